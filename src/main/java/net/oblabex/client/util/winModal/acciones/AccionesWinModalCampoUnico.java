/*
 * Shows a modal with one required field and passes its value to the subclass's razon. The field is
 * either the class's own text item, titled tituloRazon, or a FormItem the caller supplies.
 * defineCuerpoWinModal builds the form and must run before eventoAceptar, which validates that
 * form. Then it closes the window and hands over the text value or the item's display value.
 * Cancelling is allowed and does nothing.
 */
package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

public abstract class AccionesWinModalCampoUnico implements WinModalAcciones{
	
	private String titulo;
	private DynamicForm form;
	private CcTextItem razon;
	private String tituloRazon;
	private FormItem item;
	
	/**
	 * Leaves item null, so the body shows the class's own text item.
	 */
	public AccionesWinModalCampoUnico(String titulo, String tituloRazon){
		this.titulo = titulo;
		this.tituloRazon = tituloRazon;
	}
	
	/**
	 * tituloRazon stays null with this constructor; the supplied item replaces the text item in
	 * the form.
	 */
	public AccionesWinModalCampoUnico(String titulo, FormItem item){
		this.titulo = titulo;
		this.item = item;
	}

	@Override
	public String defineTituloWinModal() {
		return titulo;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		HLayout h = new HLayout();
		h.setWidth(250);
		h.setHeight(100);
		
		// The form and the text item are rebuilt on every call, so eventoAceptar always validates
		// the form from the latest body.
		form = new DynamicForm();
		form.setTitleOrientation(TitleOrientation.TOP);
		
		razon = new CcTextItem("razon", tituloRazon);
		razon.setRequired(true);
		
		// Sin item externo se usa el campo de texto propio
		if(item == null)
			form.setItems(new FormItem[]{razon});
		else{
			// Marking the external item required makes form.validate refuse an empty value, just
			// as it does for the text item.
			item.setRequired(true);
			form.setItems(item);
		}
		
		h.addMember(form);
		
		return h;
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		// If validation fails, the window stays open and razon is not called; on success the
		// window is destroyed before razon runs.
		if(form.validate()){
			winModal.winModalDestroy();
			if(item == null)
				razon(razon.getValueAsString());
			else
				razon(item.getDisplayValue());
		}
	}

	@Override
	public void eventoCancelar() {
	}
	
	@Override
	public boolean permiteCancelar() {
		return true;
	}
	
	protected abstract void razon(String valor);

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTituloRazon() {
		return tituloRazon;
	}

	public void setTituloRazon(String tituloRazon) {
		this.tituloRazon = tituloRazon;
	}

	/**
	 * Returns null until defineCuerpoWinModal has run at least once.
	 */
	public CcTextItem getRazon() {
		return razon;
	}
}
