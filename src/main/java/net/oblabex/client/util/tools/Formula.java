package net.oblabex.client.util.tools;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;

import java.io.StringReader;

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
     * Sigue buscando despues de lo pegado, de esta forma se remplazan
     * todas las ocurrencias en las que la especie es un nombre entero
     * @param formula
     * @param viejo
     * @param nuevo
     * @return formula
     */
    public static String replace(String formula, String viejo, String nuevo) {
        // A null or empty search text, or a null replacement, returns the formula unchanged.
        if(viejo == null || nuevo == null || viejo.length() == 0) {
            return formula;
        }
        String r = null;
        // Replaces every occurrence, left to right, skipping the text just pasted and the places
        // where viejo is only part of a longer name. For example, replace("a+a", "a", "b") gives
        // "b+b" and replace("a+ab", "a", "b") gives "b+ab".
        int inicia = formula.indexOf(viejo);
        while(inicia >= 0) {
            int fin = viejo.length();
            if(parteDeNombre(formula, inicia - 1, viejo.charAt(0))
                    || parteDeNombre(formula, inicia + fin, viejo.charAt(fin - 1))) {
                inicia = formula.indexOf(viejo, inicia + 1);
                continue;
            }
            r = formula.substring(0, inicia) + nuevo + formula.substring(inicia+fin);
            formula = r;
            inicia = formula.indexOf(viejo, inicia + nuevo.length());
        }
        return formula;
    }

    /**
     * Si el caracter en la posicion i, junto al borde de la especie, la hace parte de un nombre
     * mas largo.
     */
    private static boolean parteDeNombre(String formula, int i, char borde) {
        return i >= 0 && i < formula.length() && esDeNombre(borde) && esDeNombre(formula.charAt(i));
    }

    private static boolean esDeNombre(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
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
                // lowercased value. Attributes with a null value are skipped.
                if(variables.getAttribute(s)!=null){
                    formula = replace(formula, "$"+s.toLowerCase(), variables.getAttribute(s).toLowerCase());
                }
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
