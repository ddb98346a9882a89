package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;

/**sirve para encapsular una accion que depende del contenido de una celda y hacia una columna especifica de un ListGrid
 * */
public interface AccionEnColumna {
	/**
	 * Se ejecuta de forma anonima tomado en cuenta solo datos del registro
	 * */
	public void accion(Record record);
}
