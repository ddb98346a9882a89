package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

import net.oblabex.client.util.tools.interfaces.AccionEnColumna;

/**
 * Boton de una columna de grilla detalle: reemplaza las celdas del campo reemplazo y ejecuta su
 * accion con el registro de la fila.
 */
public class ADHButton extends IRButton {

	private String reemplazo;
	private AccionEnColumna accion;

	public ADHButton(String titulo, String reemplazo, AccionEnColumna accion) {
		this.reemplazo = reemplazo;
		this.accion = accion;
		setTitle(titulo);
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				if (ADHButton.this.accion != null)
					ADHButton.this.accion.accion(getRecord());
			}
		});
	}

	public String getReemplazo() {
		return reemplazo;
	}

	/**
	 * Crea el boton que va en la celda de la fila del registro.
	 */
	public Canvas spawnNewSelf(Record record) {
		ADHButton nuevo = new ADHButton(getTitle(), reemplazo, accion);
		nuevo.setRecord(record);
		nuevo.setWidth(getWidth());
		nuevo.setHeight(18);
		return nuevo;
	}
}
