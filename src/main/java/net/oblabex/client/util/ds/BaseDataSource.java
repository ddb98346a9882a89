/*
 * Base for REST data sources that exchange JSON with module services, configured entirely during
 * construction. Each public constructor records the module name, report name, type and optional
 * alternate URL, then calls init. Init asks the subclass for its fields, binds operations and URLs
 * by type, and builds a separate fetch-only copy for queries. Every URL comes from the
 * ServicesPropertiesHandler singleton with its additional suffix appended. Because the abstract
 * define methods run inside the base constructor, they execute before subclass constructors
 * finish.
 */
package net.oblabex.client.util.ds;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ServicesPropertiesHandler;

/**
 * Estructura base para definir los DataSource.
 */
public abstract class BaseDataSource extends RestDataSource {

	/**
	 * Selects the bindings in init: CRUD gets fetch, add, remove and update; QUERY gets fetch
	 * only; SUM gets a fetch aimed at the module's custom-operation URL.
	 */
	public enum TypeDS {
		CRUD,
		QUERY,
		SUM;
	}

	/**
	 * El nombre del módulo a donde es llamado este DataSorce
	 */
	public final String MOD_NAME, JASPER_NAME;

	/**
	 * Especifica el tipo del DataSource (CRUD, consulta o suma), que determina las operaciones y URLs configuradas
	 */
	public final TypeDS TYPE;

	/**
	 * Grid fields from defineListGridFields with auto-fit width switched off, or null when the
	 * subclass defines none.
	 */
	private ListGridField[] fieldsLabel;

	private DataSourceField[] dataSourceFields;

	/**
	 * Fetch-only companion built by buildConsultaDS from copies of this source's fields. It stays
	 * null on the two private constructors, which skip init.
	 */
	private DataSource consultaDS = null;

	/**
	 * Para poder usar un URL alterno a los definidos en el propertie.
	 * Va Unido con usaUrlAlterna
	 */
	private boolean usaUrlAlterna;

	/**
	 * Set and read only when usaUrlAlterna is true, and passed to the handler with the module name
	 * for every URL.
	 */
	private String urlAlterna;

	/**
	 * Se crea siempre el crud de consulta y el crud de administración. 
	 * <P>Este constructor usa las URLs por defecto del módulo.
	 */
	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name) {
		MOD_NAME = mod_name;
		JASPER_NAME = jasper_name;
		TYPE = typeDS;
		usaUrlAlterna = false;
		// Must run after the final fields are assigned, because init reads TYPE and MOD_NAME.
		// Subclass fields are still at their default values at this point.
		init();
	}

	/**
	 * Se crea siempre el crud de consulta y el crud de administración. 
	 * <P>Este constructor usa urlAlterna cuando no es nula ni vacía.
	 */
	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		MOD_NAME = mod_name;
		JASPER_NAME = jasper_name;
		TYPE = typeDS;
		usaUrlAlterna = false;
		// A null or zero-length argument leaves usaUrlAlterna false, so this constructor then
		// behaves like the three-argument one.
		if (urlAlterna != null && urlAlterna.length() != 0) {
			usaUrlAlterna = true;
			this.urlAlterna = urlAlterna;
		}
		init();
	}

	private void init() {
		dataSourceFields = defineDataSourceFields();
		if (dataSourceFields != null) {
			// Fields are set only when defined. A null result leaves this source, and the query
			// copy, without declared fields.
			super.setFields(dataSourceFields);
		}
		fieldsLabel = defineListGridFields();
		if (fieldsLabel != null) {
			for (ListGridField s : fieldsLabel) {
				s.setAutoFitWidth(false);
			}
		}
		// A null type falls back to query bindings.
		if (TYPE == null) {
			initServiceQuery();
		} else if (TYPE.equals(TypeDS.CRUD)) {
			initServiceCRUD();
		} else if (TYPE.equals(TypeDS.QUERY)) {
			initServiceQuery();
		} else if (TYPE.equals(TypeDS.SUM)) {
			initServiceSum();
		}
		// Runs last because it copies the fields stored above and reads the same URL settings.
		buildConsultaDS();
	}

	private void buildConsultaDS() {

		RestDataSource baseDS = new RestDataSource();

		if (dataSourceFields != null && dataSourceFields.length != 0) {
			// New field objects are built carrying only name, type, title, primary key, required
			// and hidden. Any other attribute the subclass set is not carried into the query copy.
			DataSourceField[] auxFields = new DataSourceField[dataSourceFields.length];
			int i = 0;
			for (DataSourceField s : dataSourceFields) {
				auxFields[i] = new DataSourceField(s.getName(), s.getType(), s.getTitle());
				auxFields[i].setPrimaryKey(s.getPrimaryKey());
				auxFields[i].setRequired(s.getRequired());
				auxFields[i].setHidden(s.getHidden());
				i++;
			}
			baseDS.setFields(auxFields);
		}

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		baseDS.setOperationBindings(fetch);
		baseDS.setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		if (usaUrlAlterna) {
			// The query copy always uses the FETCH URL, even for SUM sources whose own fetch goes
			// to the custom URL.
			baseDS.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, urlAlterna, MOD_NAME)+adicionales);
		} else {
			baseDS.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, MOD_NAME)+adicionales);
		}
		consultaDS = baseDS;
	}

	private void initServiceSum() {

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		if (usaUrlAlterna) {
			// Although the binding is a fetch, the URL is looked up with the CUSTOM operation
			// type, so SUM fetch requests reach the module's custom endpoint.
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, urlAlterna, MOD_NAME)+adicionales);
		} else {
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, MOD_NAME)+adicionales);
		}
	}

	private void initServiceQuery() {

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		if (usaUrlAlterna) {
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, urlAlterna, MOD_NAME)+adicionales);
		} else {
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, MOD_NAME)+adicionales);
		}
	}

	private void initServiceCRUD() {

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTPARAMS);

		// All four operations post parameters, and each receives its own URL below from the same
		// module name and optional alternate URL.
		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		
		if (usaUrlAlterna) {
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, urlAlterna, MOD_NAME)+adicionales);
			setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, urlAlterna, MOD_NAME)+adicionales);
			setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, urlAlterna, MOD_NAME)+adicionales);
			setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, urlAlterna, MOD_NAME)+adicionales);
		} else {
			setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, MOD_NAME)+adicionales);
			setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, MOD_NAME)+adicionales);
			setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, MOD_NAME)+adicionales);
			setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, MOD_NAME)+adicionales);
		}
	}

	/**
	 * These constructors skip init, so no fields, bindings, URLs or query copy are set, and the
	 * final names and type stay null.
	 */
	@SuppressWarnings("unused")
    private BaseDataSource() {
		MOD_NAME = null;
		JASPER_NAME = null;
		TYPE = null;
	}

	@SuppressWarnings("unused")
    private BaseDataSource(JavaScriptObject jsObj) {
		super(jsObj);
		MOD_NAME = null;
		JASPER_NAME = null;
		TYPE = null;
	}

	/**
	 * Los campos especificos para el DataSource.
	 */
	public abstract DataSourceField[] defineDataSourceFields();

	/**
	 * Define los campos que deben ser visibles de cara al usuario de la interfaz.
	 */
	public abstract ListGridField[] defineListGridFields();

	public ListGridField[] getFieldsLabel() {
		return fieldsLabel;
	}

	/**
	 * Los campos que se desea reemplazar en el Overlay de administración.
	 */
	public abstract FormItem[] defineReplaceFieldItem();

	public DataSourceField [] getDataSourceFields () {
		return dataSourceFields;
	}

	public DataSource getConsultaDS () {
		return consultaDS;
	}
	
	/**
	 * Obtiene solo las ListGridField de la definición global cuyos nombres están en listFields
	 */
	public ListGridField [] getDefineListGridFields(String[] listFields) {
		
		// A null list returns every grid field the subclass defines, which may itself be null.
		if (listFields == null) {
			return defineListGridFields();
		}
		
		ListGridField [] gridFields = defineListGridFields();
		if (gridFields == null) {
			return null;
		}
		Collection<ListGridField> selectedFields = new ArrayList<ListGridField>();

		// It calls defineListGridFields again rather than reading fieldsLabel. Result order
		// follows listFields, and names match ignoring case. Unknown names are skipped, a repeated
		// name adds the field again, and an empty list gives an empty array. For example,
		// {"VALOR", "nombre"} against fields nombre and valor yields [valor, nombre].
		for (String g : listFields) {
			for (ListGridField f : gridFields) {
				if (f.getName().equalsIgnoreCase(g)) {
					selectedFields.add(f);
				}
			}
		}
		
		return selectedFields.toArray(new ListGridField[0]);
	}
}
