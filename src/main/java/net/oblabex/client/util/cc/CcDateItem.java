/*
 * A date form item limited to a range from the start of 1994 to eight years ahead, which can open
 * on the first day of the working period and can remember the chosen date between sessions. The
 * constructors set the range, then inicializar picks the starting value and adds a blur handler
 * that stores the date as milliseconds under the item's name. The update methods set the first or
 * last day of a month or year, and getDaysInMonth supplies month lengths on a zero-based month
 * index.
 */
package net.oblabex.client.util.cc;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;

import java.util.Date;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;

public class CcDateItem extends DateItem {

	private boolean rememberDate;
	private boolean fecha_ini;

	private CcDateItem() {
		super();
	}

	public CcDateItem(String name, String title, boolean fecha_ini) {
		super(name, title);
		this.fecha_ini = fecha_ini;
		this.rememberDate = false;

		DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");

		Date date = allFormat.parse("1994-01-01");

		this.setStartDate(date);

		// 252288000000 ms is 2920 days, that is eight 365-day years past the current time.
		this.setEndDate(new Date(new Date().getTime() + 252288000000L));

		inicializar();
	}

	public CcDateItem(String name, String title, boolean fecha_ini,
			boolean rememberDate) {
		super(name, title);
		this.fecha_ini = fecha_ini;
		this.rememberDate = rememberDate;

		DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");

		Date date = allFormat.parse("1994-01-01");

		this.setStartDate(date);
		
		this.setEndDate(new Date(new Date().getTime() + 252288000000L));

		inicializar();
	}

	private void inicializar() {

		// The period comes from the services properties, vigencia as year and periodo as month,
		// where 0 means unset and is replaced by today's year or month. Example: vigencia 2023 and
		// periodo 0 in March give the text 2023-3-01.
		if (fecha_ini) {
			Date date = (Date) this.getValue();
			try {
				int year = ServicesPropertiesHandler.getInstance()
						.getVigencia();
				int month = ServicesPropertiesHandler.getInstance()
						.getPeriodo();
				if (year == 0) {
					year = Integer.valueOf(DateToolSH.getYear(new Date()));
				}
				if (month == 0) {
					month = Integer.valueOf(DateToolSH.getMonth(new Date()));
				}
				DateTimeFormat allFormat = DateTimeFormat
						.getFormat("yyyy-MM-dd");

				date = allFormat.parse(year + "-" + month + "-01");
				// Without remembering, the period start is applied only as the default value, not
				// as the current value.
				if (!rememberDate) {
					this.setDefaultValue(date);
				} else {
					this.setValue(date);
				}
			} catch (NumberFormatException ex) {
				System.out.println("Falla asignar fecha inicial.");
			}
		}

		if (rememberDate) {
			if (AppPropertiesHolder.getInstance().getProperty(this.getName()) != null) {
				// The stored string must be a decimal millisecond count. It is set as the value, so it
				// wins over the period's first day that the fecha_ini branch above sets.
				Date date = new Date(Long.valueOf(AppPropertiesHolder
						.getInstance().getProperty(this.getName())));
				this.setValue(date);
			}
		}

		this.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {

				if (rememberDate) {
					// Uses the same millisecond format that the constructor reads back. A cleared
					// date forgets the stored one.
					if (getValue() != null) {
						AppPropertiesHolder.getInstance().putProperty(getName(),
								String.valueOf(((Date) getValue()).getTime()));
					} else {
						AppPropertiesHolder.getInstance().removeProperty(getName());
					}
				}
			}
		});

	}

	public void updateFirstDay (int year, int month) {
		try {
			DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");

			Date date = allFormat.parse(year + "-" + month + "-01");

			this.setValue(date);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void updateFirstDay(int year) {
		updateFirstDay(year, 1);
	}

	public void updateFirstDay() {
		updateFirstDay(Integer.valueOf(DateToolSH.getYear(new Date())),
				Integer.valueOf(DateToolSH.getMonth(new Date())));
	}
	
	public void updateYearFirstDay() {
		updateFirstDay(Integer.valueOf(DateToolSH.getYear(new Date())), 1);
	}
	
	/**
	 * Sets January 1 of the current year only when tag_remember is true and nothing is stored
	 * under this item's name, so a remembered date is left alone.
	 */
	public void updateYearFirstDayTag(boolean tag_remember) {
		if(tag_remember && AppPropertiesHolder
						.getInstance().getProperty(this.getName()) == null) {
		updateFirstDay(Integer.valueOf(DateToolSH.getYear(new Date())), 1);
		}
	}
	
	/**
	 * month arrives 1-based and is lowered for getDaysInMonth, then raised again while building
	 * the text. Example: 2024, 2 gives index 1, 29 days, and parses 2024-2-29.
	 */
	public void updateLastDay(int year, int month) {
		try {

			month--;
			int day = getDaysInMonth(year, month);
			DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");

			Date date;
			if (day > 9) {

				date = allFormat.parse(year + "-" + ++month + "-" + day);

			} else {

				date = allFormat.parse(year + "-" + ++month + "-0" + day);

			}
			this.setValue(date);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Last day of December of the given year.
	 */
	public void updateLastDay(int year) {
		updateLastDay(year, 12);
	}

	public void updateLastDay() {
		updateLastDay(Integer.valueOf(DateToolSH.getYear(new Date())),
				Integer.valueOf(DateToolSH.getMonth(new Date())));
	}

	public void updateYearLastDay() {
		updateLastDay(Integer.valueOf(DateToolSH.getYear(new Date())), 12);
	}
	
	/**
	 * getYear counts from 1900 and getMonth is already zero-based, so the Date maps straight onto
	 * the int overload.
	 */
	public static int getDaysInMonth(Date date) {
		return getDaysInMonth(date.getYear()+1900, date.getMonth());
	}

	/**
	 * month is zero-based: 1 is February, and 3, 5, 8 and 10 are April, June, September and
	 * November. February uses the Gregorian leap rule, so 2024 gives 29, 1900 gives 28 and 2000
	 * gives 29.
	 */
	public static int getDaysInMonth(int year, int month) {
		switch (month) {
		case 1:
			if ((year % 4 == 0 && !(year % 100 == 0)) || year % 400 == 0) {
				return 29;
		} else {
			return 28;
		}
		case 3:
		case 5:
		case 8:
		case 10:
			// There are 30 days in these months
			return 30;
		default:
			// There are 31 days in every other month
			return 31;
	  }
	}
	
	 /**
	  * The value is cast to Date before formatting, so a value of any other type fails here.
	  */
	 public String getValueAsStringOblaBex() {
		 Date date = (Date)this.getValue();
		 return DateToolSH.formatDate(date);
	 }

}
