/*
 * Defines the "productos" CRUD data source that most screens of the example read. It has five
 * fields: a hidden integer key, a required name, a float price and two text category fields. The
 * grid shows four columns without the id, and the form replaces "nombre" with its own text item.
 */
package net.oblabex.ejemplo.client;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Modulo CRUD "productos" del servidor stub.
 */
public class ProductoDS extends BaseDataSource {

	public ProductoDS() {
		super(TypeDS.CRUD, "productos", "productos");
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "Id");
		id.setPrimaryKey(true);
		id.setHidden(true);
		DataSourceField nombre = new DataSourceField("nombre", FieldType.TEXT, "Nombre");
		// Required, so form validation rejects a product without a name.
		nombre.setRequired(true);
		return new DataSourceField[] { id, nombre, new DataSourceField("precio", FieldType.FLOAT, "Precio"),
				new DataSourceField("categoria", FieldType.TEXT, "Categoría"),
				new DataSourceField("subcategoria", FieldType.TEXT, "Subcategoría") };
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return new ListGridField[] { new ListGridField("nombre", "Nombre"), new ListGridField("precio", "Precio"),
				new ListGridField("categoria", "Categoría"), new ListGridField("subcategoria", "Subcategoría") };
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return new FormItem[] { new CcTextItem("nombre", "Nombre del producto") };
	}
}
