/*
 * Builds SmartGWT SelectItem drop-downs from string arrays or a map, including year lists that run
 * from a given start year up to the current year, optionally extended by some following years. The
 * year builders collect the year strings and pass them to buildSelectItem, which sets the name,
 * title, an optional default and the value map.
 */
package net.oblabex.client.util.tools;

import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

public class BuilSelectItem {

	public static SelectItem buildVigencia(String name, String title,
			int vigenciaIni, boolean tieneEspBlanco) {
		Date actual = new Date();
		Collection<String> anyos = new ArrayList<String>();
		// The blank entry goes first, so it lets the user leave the year empty.
		if (tieneEspBlanco) {
			anyos.add("");
		}
		int i = vigenciaIni;
		for (; i <= Integer.valueOf(DateToolSH.getYear(actual)); i++) {
			anyos.add(String.valueOf(i));
		}
		// The loop leaves i one past the current year, so the pre-decrement makes the current year
		// the default.
		return buildSelectItem(name, title, anyos.toArray(new String[0]),
				String.valueOf(--i));
	}

	public static SelectItem buildVigencia(String name, String title,
			int vigenciaIni, boolean tieneEspBlanco, int numAnhosSiguientes) {
		Date actual = new Date();
		Collection<String> anyos = new ArrayList<String>();
		if (tieneEspBlanco) {
			anyos.add("");
		}
		int i = vigenciaIni;
		for (; i <= Integer.valueOf(DateToolSH.getYear(actual))+numAnhosSiguientes; i++) {
			anyos.add(String.valueOf(i));
		}
		// The loop stops at the current year plus numAnhosSiguientes plus one; with 2 following
		// years, subtracting 3 brings the default back to the current year rather than the last
		// listed year.
		return buildSelectItem(name, title, anyos.toArray(new String[0]),
				String.valueOf(i-(1+numAnhosSiguientes)));
	}

	public static SelectItem buildSelectItem(String name, String title,
			String[] values, String defaultValue) {
		SelectItem uniqueSelect = new SelectItem();
		uniqueSelect.setName(name);
		uniqueSelect.setTitle(title);
		if (defaultValue != null)
			uniqueSelect.setDefaultValue(defaultValue);
		Collection<String> valores = new ArrayList<String>();
		// values must not be null here, since the for-each loop would throw; the multiple variant
		// checks for null first.
		for (String s : values) {
			valores.add(s);
		}
		uniqueSelect.setValueMap(valores.toArray(new String[0]));
		return uniqueSelect;
	}

	public static SelectItem buildSelectItemMultiplePickList(String name,
			String title, String[] values, String defaultValue) {
		SelectItem multipleSelect = new SelectItem();
		multipleSelect.setName(name);
		multipleSelect.setTitle(title);
		multipleSelect.setMultiple(true);
		multipleSelect.setMultipleAppearance(MultipleAppearance.PICKLIST);
		if (defaultValue != null) {
			multipleSelect.setDefaultValue(defaultValue);
		}
		if (values != null) {
			Collection<String> valores = new ArrayList<String>();
			for (String s : values) {
				valores.add(s);
			}
			multipleSelect.setValueMap(valores.toArray(new String[0]));
		}
		return multipleSelect;
	}

	public static SelectItem buildSelectItemMap(String name, String title,
			LinkedHashMap<String, String> valueMap, String defaultValue) {
		SelectItem uniqueSelect = new SelectItem();
		uniqueSelect.setName(name);
		uniqueSelect.setTitle(title);
		if (defaultValue != null) {
			uniqueSelect.setDefaultValue(defaultValue);
		}
		// Keys of the map are the stored values and its values are the labels shown, kept in
		// insertion order.
		uniqueSelect.setValueMap(valueMap);
		return uniqueSelect;
	}

}
