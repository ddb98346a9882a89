/*
 * Describes application parameter records to the client, each keyed by a required name with a
 * required value plus an optional label and description. The single instance is created lazily as
 * a CRUD source for the servicios_yaml module with no report name. The base constructor therefore
 * binds fetch, add, remove and update URLs, and it calls the field definitions below while the
 * object is being built. The form items for the administration overlay reuse the same four field
 * names.
 */
package net.oblabex.client.util.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;

/**
 * DataSource a nivel de aplicación, contiene las propiedades ( parámetros de ahora en adelante ) de la aplicación.
 * <p>
 * El Singleton se define de modo que se puede inicializar el DataSource cuando ella en verdad se vaya a usar.
 */
public class AplicationPropertiesCRUDDS extends BaseDataSource {

	public enum Fields {
		name,
		value,
		desc,
		label;
	}

	private static AplicationPropertiesCRUDDS instance;
	
	/**
	 * Later calls return the same object, whose service URLs were resolved when it was first
	 * built.
	 */
	public static AplicationPropertiesCRUDDS getInstance() {
		if (instance == null) {
			instance = new AplicationPropertiesCRUDDS(
					BaseDataSource.TypeDS.CRUD,
					"servicios_yaml",
					null);
		}
		return instance;
	}
	
	private AplicationPropertiesCRUDDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Called from the base constructor before this class's own constructor body runs, so it must
	 * not depend on instance state. The name field is the primary key that identifies each record.
	 * Declaration order here is name, value, label, desc, which differs from the enum order.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.name.toString(), FieldType.TEXT, "Nombre");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.value.toString(), FieldType.TEXT, "Valor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.label.toString(), FieldType.TEXT, "Label");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.desc.toString(), FieldType.TEXT, "Descripción");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Returning null leaves the base class with no grid fields. The auto-fit loop in init is
		// skipped, and both getFieldsLabel and getDefineListGridFields return null.
		return null;
	}
	

	public FormItem[] defineReplaceFieldItem() {

		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();

		CcTextItem name = new CcTextItem(Fields.name.toString(), "Nombre");

		CcTextItem value = new CcTextItem(Fields.value.toString(), "Valor");

		CcTextItem label = new CcTextItem(Fields.label.toString(), "Label");
		
		// Unlike the single-line items above, the description is a text area limited to 200
		// characters, spanning four form columns and 725 pixels wide.
		TextAreaItem descripcion = new TextAreaItem(Fields.desc.toString(), "Descripción");
		descripcion.setLength(200);
		descripcion.setColSpan(4);
		descripcion.setWidth(725);
		
		fieldsDS.add(name);
		fieldsDS.add(value);
		fieldsDS.add(label);
		fieldsDS.add(descripcion);
		
		return fieldsDS.toArray(new FormItem[0]);
	}
}
