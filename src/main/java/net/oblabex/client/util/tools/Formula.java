package net.oblabex.client.util.tools;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;

import javag.io.StringReader;

import net.oblabex.formula.parser.FormulaParser;
import net.oblabex.formula.parser.ParseException;

/**
 * Clase encargada de evaluar formulas dinamicas
 *
 */

public class Formula {
    private Formula(){}
    
    /**
     * Se comprueba si contiene la especie original, si la
     * posee lo corta y le pega la nueva especie.
     * Lo realiza varias veces hasta no contener la especie
     * anterior, de esta forma se remplazan todas las ocurrencias
     * @param formula
     * @param viejo
     * @param nuevo
     * @return formula
     */
    public static String replace(String formula, String viejo, String nuevo) {
        // A null search or replacement text returns the formula unchanged.
        if(viejo == null || nuevo == null) {
            return formula;
        }
        String r = null;
        // Replaces every occurrence, one per pass. For example, replace("a+a", "a", "b") gives
        // "b+b".
        while(formula.contains(viejo)) {
            int inicia = formula.indexOf(viejo);
            int fin = viejo.length();
            r = formula.substring(0, inicia) + nuevo + formula.substring(inicia+fin);
            formula = r;
        }
        return formula;
    }
    /**
     * Se el pasa una formula y un registro de valores, los cuales se van
     * recorriendo una a una hasta lograr el valor calculado
     * @param formula
     * @param variables
     * @param valores
     * @return result valor calculado
     */
    public static String valueOfFormula(String formula, Record variables, Record valores) {

        // Trace of each substitution stage. It is returned only when parsing fails.
        String result = "Formula inicial: \n" + formula +"\n";

        //Se remplazan los valores para poder identificar la formula
        formula = replace(formula, "&lt;", "<");
        // HTML entities are decoded before substitution, so names and values can contain < and >.
        formula = replace(formula, "&gt;", ">");

        if(variables != null) {
            for (String s : variables.getAttributes()) {
                // Variables are matched as "$" plus the lowercased name, and replaced by their
                // lowercased value.
                formula = replace(formula, "$"+s.toLowerCase(), variables.getAttribute(s).toLowerCase());
            }
        }
        result += "Formula con variables: \n" + formula +"\n";

        if(valores != null) {
            // Runs after variables, so values can fill names that variables produced. Names are
            // matched without "$". Attributes with a null value are skipped.
            for (String s : valores.getAttributes()) {
                if(valores.getAttribute(s)!=null){
                    formula = replace(formula, s.toLowerCase(), valores.getAttribute(s).toLowerCase());
                }
            }
        }
        result += "Formula con valores: \n" + formula +"\n";


        FormulaParser parser = new FormulaParser(new StringReader(formula));
        try{
            // On success the trace is discarded and only the parsed number is returned.
            result = String.valueOf(parser.parse());
            // con esta linea se comprueba que obtuvo un resultado
            if (result.equalsIgnoreCase("NaN")) {
            	result += " " + formula;
            }
        }catch (ParseException e) {
            SC.say("error");
            result += "Error parsing: " + e.getMessage() + "\n";
        }
        return result;
    }
    
    /**
     * Evaluates the formula with no variable or value substitution.
     */
    public static String valueOfFormula(String formula) {
    	return valueOfFormula(formula, null, null);
    }
    
}
