/*
 * A form item that shows a time of day as three required drop-downs, hour, minute and AM/PM, in
 * one embedded six-column form. inicializar builds the value maps and creates the selects through
 * BuilSelectItem. It keeps them in arrayItems in display order and hands the form to this item as
 * its canvas. Callers read the pieces through getHora, getMinutos and getHorario.
 */
package net.oblabex.client.util.cc;

import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.oblabex.client.util.tools.BuilSelectItem;

public class CcHoraMin extends CanvasItem {
	
	/**
	 * The form gets these items only once, at build time, so this setter and those for the three
	 * selects swap references without changing what the form shows.
	 */
	private ArrayList<FormItem> arrayItems;
	private DynamicForm dynForm;
	
	private FormItem hora;
	private FormItem minutos;
	private FormItem horario;
	
	public CcHoraMin(String name, String title) {
		super(name, title);
		inicializar();
	}

	public ArrayList<FormItem> getArrayItems() {
		return arrayItems;
	}

	public void setArrayItems(ArrayList<FormItem> arrayItems) {
		this.arrayItems = arrayItems;
	}

	public DynamicForm getDynForm() {
		return dynForm;
	}

	public void setDynForm(DynamicForm dynForm) {
		this.dynForm = dynForm;
	}

	public FormItem getHora() {
		return hora;
	}

	public void setHora(FormItem hora) {
		this.hora = hora;
	}

	public FormItem getMinutos() {
		return minutos;
	}

	public void setMinutos(FormItem minutos) {
		this.minutos = minutos;
	}

	public FormItem getHorario() {
		return horario;
	}

	public void setHorario(FormItem horario) {
		this.horario = horario;
	}
	
	private void inicializar() {
		
		this.setColSpan(2);
		this.setWidth(100);
		
		dynForm = new DynamicForm();
		dynForm.setWidth(300);
		// Six columns hold the three selects, each with its title, on a single row.
		dynForm.setNumCols(6);
		
		arrayItems = new ArrayList<FormItem>();
		
		LinkedHashMap<String, String> valueMapHora = new LinkedHashMap<String, String>();
		
		// Hours run 1 to 12 with 12 as the default; keys and labels are the same unpadded numbers.
		for (int i = 1; i <= 12; i++) {
			
			valueMapHora.put(String.valueOf(i), String.valueOf(i));
			
		}
		
		hora = BuilSelectItem.buildSelectItemMap("hora", "Hora", valueMapHora, "12");
		hora.setRequired(true);
		hora.setWidth(50);
		
		LinkedHashMap<String, String> valueMapMinutos = new LinkedHashMap<String, String>();
		
		// Minutes run 0 to 59, unpadded, so five minutes is 5, not 05; the default is 0.
		for (int i = 0; i <= 59; i++) {
			
			valueMapMinutos.put(String.valueOf(i), String.valueOf(i));
			
		}
		
		minutos = BuilSelectItem.buildSelectItemMap("minutos", "Minutos", valueMapMinutos, "0");
		minutos.setRequired(true);
		minutos.setWidth(50);
		
		LinkedHashMap<String, String> valueMapHorario = new LinkedHashMap<String, String>();
		
		valueMapHorario.put("AM", "AM");
		valueMapHorario.put("PM", "PM");
		
		// The empty title leaves the AM/PM select unlabeled; AM is the default.
		horario = BuilSelectItem.buildSelectItemMap("horario", "", valueMapHorario, "AM");
		horario.setRequired(true);
		horario.setWidth(50);
		
		arrayItems.add(hora);
		arrayItems.add(minutos);
		arrayItems.add(horario);
		
		dynForm.setFields(arrayItems.toArray(new FormItem[0]));
		
		this.setCanvas(dynForm);
	}

}
