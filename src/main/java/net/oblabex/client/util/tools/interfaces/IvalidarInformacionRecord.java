package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Encapsula validaciones de informacion de un record,
 * permitiendo realizar la modificacion si lo ve prudente en caso de estar la informacion 
 * incompleta y/o mal formateada.
 * */
public interface IvalidarInformacionRecord {
	/**
	 * Returns the record to use, corrected when its data is incomplete.
	 */
	public ListGridRecord validarInformacionRecord(ListGridRecord record);
}
