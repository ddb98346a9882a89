/*
 * Static date helpers for the client. They render Date values as text, copy form date items into
 * query criteria as yyyy-MM-dd strings, attach change handlers that keep a start and end date item
 * in order, and do calendar arithmetic. Most of the text output comes from GWT DateTimeFormat in
 * the browser's time zone. getLastOfMonth and the two add...Safe methods change the Date passed in
 * and return that same object, so callers who need the original must copy it first.
 */
package net.oblabex.client.util.tools;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.client.util.cc.CcDateItem;

public class DateToolSH {
    /**
     * Default suffix that the two-argument overload adds to the range warnings.
     */
    private static String texto_validar = "";
	
	public static String formatDate(Date fecha) {
		if(fecha == null){
			return "";
		}
        // Builds yyyy-MM-dd from separate zero-padded parts.
        DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
        String day = dayFormat.format(fecha);
        
        DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
        String mes = monthFormat.format(fecha);
        
        DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
        String year = yearFormat.format(fecha);

        return (year + "-" + mes + "-" + day);
	}
	
	public static String formatDate(Date fecha, String format) {
		if(fecha == null){
			return "";
		}
		try {
			DateTimeFormat fmt = DateTimeFormat.getFormat(format);
	        return fmt.format(fecha);
		} catch (Exception e) {
			// An invalid pattern returns null, whereas a null date returns empty text.
			return null;
		}
	}
	
	public static String formatDateHour(Date fecha){
		if(fecha == null){
			return "";
		}
		DateTimeFormat fmt = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
        return fmt.format(fecha);
	}
	
	public static Criteria mapDateToCriteria(DynamicForm fConsulta, FormItem[] dates){
		// Starts from all the form values as criteria, then overwrites each listed date item's
		// entry with its yyyy-MM-dd text. Null items and items without a date keep whatever the
		// form produced.
		Criteria temp = fConsulta.getValuesAsCriteria();
		if(dates != null){
			for(int i = 0; i < dates.length; i++){
				if(dates[i] != null){
					Date date = (Date)dates[i].getValue();
					if(date != null){
				        DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
				        String day = dayFormat.format(date);
				        
				        DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
				        String mes = monthFormat.format(date);
				        
				        DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
				        String year = yearFormat.format(date);

				        temp.setAttribute(dates[i].getName(), (year + "-" + mes + "-" + day));
					}
				}
			}
		}
		return temp;
	}
	
	public static Record mapDateToRecord(Record recordInfo) {
		String[] atributos = recordInfo.getAttributes();
		for(String s: atributos){
			// Each attribute whose name contains "fecha" is rewritten in place. A null date
			// becomes empty text, and a value that throws while being read as a date is left as it
			// was.
			if(s.contains("fecha")){
				try {
					Date date = recordInfo.getAttributeAsDate(s);
					recordInfo.setAttribute(s, formatDate(date));
				} catch (Exception e) { }
			}
		}
		return recordInfo;
	}
	
	public static String getYear(Date date){
		DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
        return yearFormat.format(date);
	}
	
	public static String getMonth(Date date){
		DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
        return monthFormat.format(date);
	}
	
	public static String getDay(Date date){
		DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
        return dayFormat.format(date);
	}
	
	public static String getHora(Date date){
		DateTimeFormat hourFormat = DateTimeFormat.getFormat("HH");
        return hourFormat.format(date);
	}
	
	public static String getMinutos(Date date){
		DateTimeFormat minuteFormat = DateTimeFormat.getFormat("mm");
        return minuteFormat.format(date);
	}
	
	public static String getSegundos(Date date){
		DateTimeFormat secondFormat = DateTimeFormat.getFormat("ss");
        return secondFormat.format(date);
	}
	
	/**
	 * Joins the zero-padded parts into fourteen digits, ordered from year down to seconds.
	 */
	public static String getcodigoTimeLog(Date date){
		return getYear(date) + getMonth(date) + getDay(date) + getHora(date) + getMinutos(date) + getSegundos(date);
	}
	/**
	 * Reads yyyy-MM-dd text back into a Date; DateTimeFormat.parse throws on text that does not
	 * match the pattern.
	 */
	public static Date invertFormat(String formatSH) {
        DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd");
        return dtf.parse(formatSH);
	}
	
	
	public static void validarRangoFechas(final CcDateItem fechaIni, final CcDateItem fechaFin){
		validarRangoFechas(fechaIni, fechaFin, texto_validar);
	}
	/**
	 * Adds one handler to each item. When a change puts the start after the end, a confirm dialog
	 * appears, and whichever button is pressed, the changed item is set to the other item's date
	 * and focused. Equal dates pass without a dialog.
	 */
	public static void validarRangoFechas(final CcDateItem fechaIni, final CcDateItem fechaFin, String texto_validar){
		fechaIni.addChangedHandler(new ChangedHandler(){
    		public void onChanged(ChangedEvent event){
    			if(fechaIni.getValueAsDate() != null && fechaFin.getValueAsDate() != null
    					&& fechaIni.getValueAsDate().compareTo(fechaFin.getValueAsDate()) > 0){
        		    SC.confirm(fechaIni.getTitle(), "Fecha no puede ser mayor a " + fechaFin.getValueAsStringOblaBex() + texto_validar, new BooleanCallback(){
        			    public void execute(Boolean value){
        			    	fechaIni.setValue(fechaFin.getValueAsDate());
        			    	fechaIni.focusInItem();
        			    }
        			}); 
        		}
    		}
		});
		fechaFin.addChangedHandler(new ChangedHandler(){
    		public void onChanged(ChangedEvent event){
    			if(fechaFin.getValueAsDate() != null && fechaIni.getValueAsDate() != null
    					&& fechaFin.getValueAsDate().compareTo(fechaIni.getValueAsDate()) < 0){
        		    SC.confirm(fechaFin.getTitle(), "Fecha no puede ser menor a " + fechaIni.getValueAsStringOblaBex() + texto_validar, new BooleanCallback(){
        			    public void execute(Boolean value){
        			    	fechaFin.setValue(fechaIni.getValueAsDate());
        			    	fechaFin.focusInItem();
        			    }
        			});
        		}
    		}
		});
	}
	
	/**
	 * Returns the year and month after the given period, rolling period 12 of year y into {y+1,
	 * 1}; period 5 gives {y, 6}.
	 */
	public static int[] getNextDate(int vigencia, int periodo){
		int[] nextDate = new int[2];
		int anhoSig = 0;
    	int mesSig = 0;
    	if(periodo == 12){
    		anhoSig = vigencia + 1;
    		mesSig = 1;
    	}else{
    		anhoSig = vigencia;
    		mesSig = periodo + 1;
    	}
    	nextDate[0] = anhoSig;
    	nextDate[1] = mesSig;
		return nextDate;
	}
	
	/**
	 * Adds a year as a fixed number of milliseconds, choosing 366 days when a 29 February falls
	 * inside the span. restarDia shortens both lengths by one day, so the result lands on the day
	 * before the anniversary.
	 */
	public static Date addYearToDate(Date ndate, boolean restarDia){
    	long anhoNormal = 31536000000L;//365 dias
    	long anhoBiciesto = 31622400000L;//366 dias
    	if(restarDia){
    		anhoNormal = 31449600000L;//364 dias
    		anhoBiciesto = 31536000000L;//365 dias
    	}
		int year = (ndate.getYear() + 1900); // year of the provided date
        int nYear = year + 1; // taking next year according to provided year.
        
        String month = "" + (ndate.getMonth()+1);
        String day = "" + ndate.getDate();
        if(day.length() == 1){
        	day = "0" + day;
        }
        
        // Month and zero-padded day are joined into one number, so dates can be compared by their
        // place in the year: March 5 gives 305 and February 29 gives 229.
        int iMonth = Integer.parseInt(month + "" + day);
        
        Date date = null;
        if(((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)){//ES BICIESTO
            // In a leap year, a start date up to 29 February still has that day ahead of it, so
            // the longer year is added.
            if(iMonth <= 229){
        	    date = new Date(ndate.getTime() + anhoBiciesto); // adding next year as biciesto
            }else{
        	    date = new Date(ndate.getTime() + anhoNormal); // adding next year as normal
            }
        }else{
            if(((nYear % 4 == 0) && (nYear % 100 != 0)) || (nYear % 400 == 0)){//EL SIGUIENTE AÑO ES BICIESTO
                // When only the next year is leap, only start dates after 28 February reach its 29
                // February within the span.
                if(iMonth > 228){
        	    	date = new Date(ndate.getTime() + anhoBiciesto); // adding next year as biciesto
                }else{
        	    	date = new Date(ndate.getTime() + anhoNormal); // adding next year as normal
                }
            }else{
                date = new Date(ndate.getTime() + anhoNormal); // adding next year as normal
            }
        }
        return date;
	}
	
	/**
	 * Moves the date to the first of its month, forward one month, then back one day, which gives
	 * the last day of the original month.
	 */
	public static Date getLastOfMonth(Date date){
		CalendarUtil.setToFirstDayOfMonth(date);
		CalendarUtil.addMonthsToDate(date, 1);
		CalendarUtil.addDaysToDate(date, -1);
		return date;
	}
	
	public static Date addMonthsToDateSafe(Date date, int cant){
		// Changes the caller's Date object and returns that same object.
		CalendarUtil.addMonthsToDate(date, cant);
		return date;
	}
	
	public static Date addDaysToDateSafe(Date date, int cant){
		// Changes the caller's Date object and returns that same object.
		CalendarUtil.addDaysToDate(date, cant);
		return date;
	}
	
}
