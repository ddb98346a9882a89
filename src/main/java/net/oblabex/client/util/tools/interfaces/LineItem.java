package net.oblabex.client.util.tools.interfaces;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

/**
 * Clase especializada en encapsular una generacion de una linea con titulo para
 * ser usada dentro de los FormItem de SmartClient.
 * */
public class LineItem extends FormItem{
	
	private CanvasItem can;
	
	/**
	 * genera un objeto elaborado mediante CanvasItem para ser usado como linea en un 
	 * Dynamic Form.
	 * @param title es el texto que ha de acompaniar la sencilla linea encapsulada.
	 * */
	public LineItem(String id, String title) {
		// Blank title, so the only heading shown is the bold text inside the embedded HTML.
		can = new CanvasItem(id, "");
		// Spans four form columns so the line crosses the whole row.
		can.setColSpan(4);
		can.setWidth("100%");
		HorizontalPanel hp= new HorizontalPanel();
		hp.setWidth("100%");
		hp.setHeight("8px");
		HTML html = new HTML("<strong>"+title+"</><hr style=margin-left:0 width=95%>");
		hp.add(html);
		DynamicForm dyn = new DynamicForm();
		dyn.setWidth("100%");
		dyn.addChild(hp);
		can.setCanvas(dyn);
	}
	
	/**
	 * devuelve el componente encapsulado por si mismo.
	 * */
	public CanvasItem getLine(){
		return can;
	}
}
