package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Encapsula la generacion de un componente para ser integrado dentro del presubmit area en el listgrid.
 * */
public interface RecordComponent {
	/**
	 * Encapsula la generacion de un componente dependiendo de la columna en el registro actual.
	 * @param fieldName
	 * 	nombre de la columna asociada al registro actual.
	 * @param record
	 *	registro actual.
	 * @return Canvas 
	 * 	componente a ser integrado.
	 * */
	public Canvas recordComponentConfiguration(String fieldName, ListGridRecord record);
}
