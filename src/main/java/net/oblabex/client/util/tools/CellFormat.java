/*
 * Turns raw values into display text for SmartGWT grid cells, form items and detail viewers. Each
 * build method keeps the Format steps it was given and returns a formatter whose callback turns
 * the value into text, applies the steps in order, and joins tag, value and endTag. Each step
 * either rewrites the shared valueCell field or adds markup around it. All formatters built from
 * one instance share its fields, so token settings, personal tags and decimals set later still
 * change the output of formatters built earlier. The parseTo methods run the same money routine
 * outside any widget.
 */
package net.oblabex.client.util.tools;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.viewer.DetailFormatter;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import java.util.ArrayList;
import java.util.Arrays;

public class CellFormat {

	public enum Format {
		MONEY, PERCENT, TOKEN_STRONG, TOKEN_PERSONAL, MONEY_PERSONAL
	}
	
	//TOKENS
	private String tokenValue = null;
	/**
	 * Name of the record attribute compared with tokenValue; while it is null, every record reads
	 * as empty text and setTokenActive has no effect.
	 */
	private String tokenField = null;
	/**
	 * When true, TOKEN_STRONG and TOKEN_PERSONAL wrap only records whose tokenField attribute
	 * equals tokenValue; when false they wrap every non-null value.
	 */
	private boolean tokenActive = false;
	
	
	//TAG
	private String tag = "";
	/**
	 * Opening and closing markup for the current call. Wrappers prepend to tag and append to
	 * endTag, so a later step becomes the outer layer and the pairs stay nested.
	 */
	private String endTag = "";
	//VAL
	private String valueCell = "";
	/**
	 * Until setPersonalTag is called, TOKEN_PERSONAL adds nothing.
	 */
	private String personalTag = "";
	private String endPersonalTag = "";
    /**
     * Number from the last successful money parse; parseToDouble returns it and the form formatter
     * may write it back into the item.
     */
    private double val = 0;
    /**
     * True only when the last money parse needed the comma-decimal fallback.
     */
    private boolean secondFormat = false;
    /**
     * Digit count used by MONEY_PERSONAL; plain MONEY always uses 2.
     */
    private int decimals = 2;
	
	public CellFormat(){
	}
	
    /**
     * The steps are copied once, so their order here is the order they run in; a null array leaves
     * only the text conversion and the joining.
     */
    public CellFormatter buildCellFormatter(final Format... format){	   
    	final ArrayList<Format> formats;
		if(format != null){
			formats = new ArrayList<Format>(Arrays.asList(format));
		}else{
			formats = null;
		}
		CellFormatter m = new CellFormatter(){
			public String format(Object value, ListGridRecord record, int rowNum, int colNum){
				
				String recordTokenField = null;
				// A record without the attribute is read as empty text, so it can still be
				// compared safely.
				if(tokenField != null){
					recordTokenField = record.getAttribute(tokenField);
				}
				if(recordTokenField == null){
					recordTokenField = "";
				}
				
				if (value == null){
					// Null values skip every step and return null rather than empty markup.
					return null;
				}else{
					
					// The tag fields persist between calls, so they are reset here; otherwise
					// wrappers from the previous value would pile up.
					tag = "";
					endTag = "";
					
					valueCell = value.toString();
					if(formats != null){
						// Each step works on the text the previous step left in valueCell, and a
						// step whose parse fails leaves that text unchanged.
						for (Format f : formats) {
							if(f.equals(Format.MONEY)){	
								moneyFormat();
							}else if(f.equals(Format.PERCENT)){
								percentFormat();
							}else if(f.equals(Format.TOKEN_STRONG)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										strongTag();
									}
								} else {
									strongTag();
								}
							}else if(f.equals(Format.TOKEN_PERSONAL)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										personalTag();
									}
								} else {
									personalTag();
								}
							}else if(f.equals(Format.MONEY_PERSONAL)){
								// decimals is read at call time, so a later setDecimals changes
								// formatters that already exist.
								moneyFormat(decimals);
							}
						}
					}
					return tag +valueCell + endTag;
				}
			}
		};
		return m;
	}
    /**
     * Runs the same pipeline as the grid formatter, except that MONEY may also write the parsed
     * number back into the form item.
     */
    public FormItemValueFormatter buildItemFormatter(final Format... format){	   
    	final ArrayList<Format> formats;
		if(format != null){
			formats = new ArrayList<Format>(Arrays.asList(format));
		}else{
			formats = null;
		}
		FormItemValueFormatter m = new FormItemValueFormatter(){
			public String formatValue(Object value, Record record, DynamicForm form, FormItem item){
				
				String recordTokenField = null;
				if(tokenField != null){
					recordTokenField = record.getAttribute(tokenField);
				}
				if(recordTokenField == null){
					recordTokenField = "";
				}
				
				if (value == null){
					return null;
				}else{
					
					tag = "";
					endTag = "";
					
					valueCell = value.toString();
					if(formats != null){
						for (Format f : formats) {
							if(f.equals(Format.MONEY)){	
								if(moneyFormat()){
									try {
										// The number is written back only when the text had to go
										// through the comma-decimal fallback, so the item then
										// holds a double instead of the localized text. Any
										// exception from setValue is ignored.
										if(secondFormat){
											item.setValue(val);
										}
									} catch (Exception e) {
									}
								}
							}else if(f.equals(Format.PERCENT)){
								percentFormat();
							}else if(f.equals(Format.TOKEN_STRONG)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										strongTag();
									}
								} else {
									strongTag();
								}
							}else if(f.equals(Format.TOKEN_PERSONAL)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										personalTag();
									}
								} else {
									personalTag();
								}
							}else if(f.equals(Format.MONEY_PERSONAL)){
								moneyFormat(decimals);
							}
						}
					}
					return tag +valueCell + endTag;
				}
				
			}
		};
		return m;
	}

    /**
     * Runs the same pipeline for detail viewer fields; here MONEY only reformats the text.
     */
    public DetailFormatter buildViewerFormatter(final Format... format){
    	final ArrayList<Format> formats;
		if(format != null){
			formats = new ArrayList<Format>(Arrays.asList(format));
		}else{
			formats = null;
		}
		DetailFormatter m = new DetailFormatter(){
			public String format(Object value, Record record, DetailViewerField field){
				String recordTokenField = null;
				if(tokenField != null){
					recordTokenField = record.getAttribute(tokenField);
				}
				if(recordTokenField == null){
					recordTokenField = "";
				}
				
				if (value == null){
					return null;
				}else{
					
					tag = "";
					endTag = "";
					
					valueCell = value.toString();
					if(formats != null){
						for (Format f : formats) {
							if(f.equals(Format.MONEY)){	
								moneyFormat();
							}else if(f.equals(Format.PERCENT)){
								percentFormat();
							}else if(f.equals(Format.TOKEN_STRONG)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										strongTag();
									}
								} else {
									strongTag();
								}
							}else if(f.equals(Format.TOKEN_PERSONAL)){
								if (tokenActive) {
									if(recordTokenField.equals(tokenValue)){
										personalTag();
									}
								} else {
									personalTag();
								}
							}else if(f.equals(Format.MONEY_PERSONAL)){
								moneyFormat(decimals);
							}
						}
					}
					return tag +valueCell + endTag;
				}
			}
		};
		return m;
	}
    
    /**
     * Adds the configured personal markup as the outermost layer so far.
     */
    private void personalTag() {
    	tag = personalTag + tag;
		endTag = endTag + endPersonalTag;
	}
    
    private void strongTag() {
    	tag = "<strong>" + tag;
		endTag = endTag + "</strong>";
	}
    
    private boolean moneyFormat(){
    	return moneyFormat(2);
    }
    
    /**
     * Builds a grouped pattern with the requested decimals, and a negative count falls back to 2:
     * 3 gives "#,##0.000" and 0 gives "#,##0". A negative value is shown as its magnitude in
     * parentheses, so -1234.5 becomes "(1,234.50)". Returns false and leaves valueCell unchanged
     * when both parses fail.
     */
    private boolean moneyFormat(int decimales){
    	int numerosDecimales = 2;
    	String formatDecimal = "#,##0";
    	if(decimales >= 0){
    		numerosDecimales = decimales;
    	}
    	if(numerosDecimales > 0){
    		formatDecimal = formatDecimal + ".";
    	}
    	for(int j = 0; j < numerosDecimales; j++){
    		formatDecimal = formatDecimal + "0";
    	}
    	 NumberFormat nf = NumberFormat.getFormat(formatDecimal);
         String num = valueCell;
         // Cleared first so a true left by an earlier value is not reported for this one.
         secondFormat = false;
         double val2 = 0;
         try {
             val = Double.parseDouble(valueCell);
             if(val < 0){
            	 val2 = val * -1;
            	 valueCell = "(" + nf.format(val2) + ")";
             }else{
            	 valueCell = nf.format(val);
             }
             return true;
         } catch(Exception ex1) {
             // The fallback reads comma-decimal text with parentheses for negatives: "(1.234,50)"
             // becomes "-1234.50", which is shown as "(1,234.50)". Only where a comma stands before
             // the last point, as in this class's own "(1,234.50)", the point stays the decimal separator.
             if (num.indexOf(",") >= 0 && num.indexOf(",") < num.lastIndexOf(".")) {
                 num = num.replace(",", "");
             } else {
                 // Text with points but no comma loses every point, so "1.234.567" is read as
                 // 1234567.
                 num = num.replace(".", "");
                 num = num.replace(",", ".");
             }
             num = num.replace("(", "-");
             num = num.replace(")", "");
             try {
                 val = Double.parseDouble(num);
                 if(val < 0){
                	 val2 = val * -1;
                	 valueCell = "(" + nf.format(val2) + ")";
                 }else{
                	 valueCell = nf.format(val);
                 }
                 secondFormat = true;
                 return true;
             } catch(Exception ex2) { 
                 System.out.println("Falla Cambio de Formato a MONEY en CellFormat");
             }
         }
         return false;
    }
    
    /**
     * Parses valueCell as a fraction and applies the locale percent pattern, which multiplies by
     * 100, so 0.25 shows as 25%. Unparsable text is left as it was.
     */
    private boolean percentFormat(){
    	try{
		   double num = Double.parseDouble(valueCell);
	       NumberFormat nf = NumberFormat.getPercentFormat();
	       valueCell = nf.format(num);
	       return true;
	    } catch(Exception e){
	    	e.printStackTrace();
	    }
	    return false;
    }
    
    /**
     * A null field name is rejected and leaves all token settings untouched. A null tokenValue
     * makes no record match while the token is active.
     */
    public boolean setToken(String tokenField, String tokenValue, boolean tokenActive){
    	if(tokenField == null){
			return false;
		}
		setTokenField(tokenField);
		setTokenValue(tokenValue);
		setTokenActive(tokenActive);
		return true;
    }
    
	public String getTokenValue() {
		return tokenValue;
	}
	private void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}
	
	public String getTokenField() {
		return tokenField;
	}
	private void setTokenField(String tokenField) {
		this.tokenField = tokenField;
	}
	
	public boolean isTokenActive() {
		return tokenActive;
	}
	/**
	 * Has no effect until a token field is set, so turning the token on needs setToken first.
	 */
	public void setTokenActive(boolean tokenActive) {
		if(tokenField != null){
			this.tokenActive = tokenActive;
		}
	}
	
	
	//PERSONAL TAGS
	public boolean setPersonalTag(String pTag, String endpTag){
		// Both markers must be given together, so opening and closing markup stay paired.
		if(pTag == null || endpTag == null){
			return false;
		}
		personalTag = pTag;
		endPersonalTag = endpTag;
		return true;
	}
	
	
	//PARSERS
	public String parseToString(double num){
		return parseToString(num, 2);
	}
	/**
	 * Goes through String.valueOf, so the double's Java text passes the first, plain parse.
	 * Returns the literal "Error" if formatting fails.
	 */
	public String parseToString(double num, int decimals){
		valueCell = String.valueOf(num);
		if(moneyFormat(decimals)){
			return valueCell;
		}
		return "Error";
	}
	public String parseToString(String num){
		return parseToString(num, 2);
	}
	public String parseToString(String num, int decimals){
		valueCell = num;
		if(moneyFormat(decimals)){
			return valueCell;
		}
		return "Error";
	}
	
	/**
	 * Accepts plain or comma-decimal money text. Unparsable input returns 0, which cannot be told
	 * apart from a real zero. It also overwrites the shared valueCell.
	 */
	public double parseToDouble(String num){
		valueCell = num;
		if(moneyFormat()){
			return val;
		}
		return 0;
	}
	
	public int getDecimals(){
		return decimals;
	}
	public void setDecimals(int decimals){
		// A negative count falls back to the default of 2 instead of being stored.
		if(decimals < 0){
			this.decimals = 2;
		}else{
			this.decimals = decimals;
		}
	}
}
