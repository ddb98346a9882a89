/*
 * Builds a second shared REST data source with the same six menu fields, JSON format and
 * POST-parameter bindings as MenuDS. It points at the "root" service URL of the "menuGeneral"
 * module instead of the "list" one. getInstance creates the single instance lazily and returns it
 * on every later call. The console overloads print values to the browser console.
 */
package net.oblabex.client;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.client.util.ServicesPropertiesHandler;

public class MenuRootDS extends RestDataSource{

	/**
	 * Filled by the first getInstance call; every later call returns this same object.
	 */
	private static MenuRootDS instance = null;
	private static final String mod_name = "menuGeneral";

	public static MenuRootDS getInstance() {
		if(instance == null) {
			instance = new MenuRootDS(mod_name);
		}
		return instance;
	}

	private MenuRootDS(String id) {

		
		DataSourceTextField username = new DataSourceTextField("username", "Usuario", 128);
		DataSourceIntegerField id_menu = new DataSourceIntegerField("id_menu", "id_menu");

		DataSourceTextField rotulo = new DataSourceTextField("rotulo", "Rótulo");

		DataSourceTextField comando = new DataSourceTextField("comando", "Comando");
		
		DataSourceBooleanField hoja = new DataSourceBooleanField("hoja", "Hoja");

		DataSourceIntegerField id_mod = new DataSourceIntegerField("id_mod", "id_mod");

		// Field names and order match MenuDS, so records from either source carry the same
		// attributes.
		setFields(username,id_menu, rotulo,hoja,comando,id_mod);
		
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

		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// "root" selects a different service address from MenuDS's "list"; the getAdicionales
		// suffix is appended unchanged.
		String rootMod = sph.getUser_url("root", mod_name);
		String adicionales = sph.getAdicionales();
		
		console("MENUROOTDS");
		
		// One URL serves all four operations, distinguished on the server by the operation type
		// sent with each request.
		setFetchDataURL(rootMod + adicionales);
		setAddDataURL(rootMod + adicionales);
		setRemoveDataURL(rootMod + adicionales);
		setUpdateDataURL(rootMod + adicionales);
	}
	
	/**
	 * Logs through the browser's console object; the overloads differ only in the argument type
	 * passed to console.log.
	 */
	public native static void console(String log)
	/*-{ console.log(log);
	  }-*/;
	
	public native static void console(int log)
	/*-{ console.log(log);
	  }-*/;
	
	public native static void console(Record[] record)
	/*-{ console.log(record);
	  }-*/;

	public native static void console(Record record)
	/*-{ console.log(record);
	  }-*/;
	
}
