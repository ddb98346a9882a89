/*
 * Defines the "asignados" CRUD data source with two fields, a hidden integer primary key "id" and
 * a text "nombre". It returns null both for the grid field list and for the replacement form
 * items.
 */
package net.oblabex.ejemplo.client;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Modulo CRUD "asignados" del servidor stub.
 */
public class AsignadoDS extends BaseDataSource {

	public AsignadoDS() {
		super(TypeDS.CRUD, "asignados", null);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Transacciones.transferir adds records to this source that carry only "nombre", so the
		// hidden key never shows in grid B.
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "Id");
		id.setPrimaryKey(true);
		id.setHidden(true);
		return new DataSourceField[] { id, new DataSourceField("nombre", FieldType.TEXT, "Nombre") };
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}
