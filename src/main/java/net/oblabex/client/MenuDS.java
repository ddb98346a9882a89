/*
 * Provides one shared REST data source for menu entries that exchanges JSON with the server and
 * sends every fetch, add, remove and update as POST parameters to a single URL. That URL is the
 * "list" service address for the "menuGeneral" module from ServicesPropertiesHandler, followed by
 * its extra suffix. Through MenuDSInterfaz it tells generic menu code which record fields hold an
 * entry's label, its leaf flag and its query keys, and it returns itself as the data source. The
 * console overloads write to the browser console through JSNI.
 */
package net.oblabex.client;

import com.smartgwt.client.data.DataSource;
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
import net.oblabex.client.util.menu.MenuDSInterfaz;

public class MenuDS extends RestDataSource implements MenuDSInterfaz{

	/**
	 * Created on the first getInstance call and reused afterwards, so the field setup and URL
	 * lookup run only once.
	 */
	private static MenuDS instance = null;
	private static final String mod_name = "menuGeneral";

	public static MenuDS getInstance() {
		if(instance == null) {
			instance = new MenuDS(mod_name);
		}
		return instance;
	}

	private MenuDS(String id) {

		// Registers the data source under the global ID "menuGeneral".
		setID(id);

		
		DataSourceTextField username = new DataSourceTextField("username", "Usuario", 128);
		DataSourceIntegerField id_menu = new DataSourceIntegerField("id_menu", "id_menu");

		DataSourceTextField rotulo = new DataSourceTextField("rotulo", "Rótulo");

		DataSourceTextField comando = new DataSourceTextField("comando", "Comando");
		
		DataSourceBooleanField hoja = new DataSourceBooleanField("hoja", "Hoja");

		DataSourceIntegerField id_mod = new DataSourceIntegerField("id_mod", "id_mod");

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

		// All four bindings use POSTPARAMS, so request data travels as HTTP POST parameters rather
		// than as a request body.
		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String rootMod = sph.getUser_url("list", mod_name);
		String adicionales = sph.getAdicionales();
		
		console("MENUDS");
		console(rootMod + adicionales);
		
		// All four operations target the same URL, so the server tells them apart by the operation
		// type RestDataSource sends with each request.
		setFetchDataURL(rootMod + adicionales);
		setAddDataURL(rootMod + adicionales);
		setRemoveDataURL(rootMod + adicionales);
		setUpdateDataURL(rootMod + adicionales);
	}
	
	@Override
	public String getAtributoTitulo() {
		return "rotulo";
	}
	
	@Override
	public String getAtributoHoja() {
		return "hoja";
	}

	/**
	 * Names the record fields used as query criteria by MenuDSInterfaz callers; here only the
	 * integer id_menu.
	 */
	@Override
	public String[] getAtributosDeConsulta(){
		String[] array = {"id_menu"};
		return array;
	}
	
	@Override
	public DataSource getDataSource() {
		return this;
	}
	
	/**
	 * JSNI body runs as JavaScript; the overloads differ only in the argument type they pass to
	 * console.log.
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
