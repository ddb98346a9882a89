/*
 * A lazily created singleton reads base URLs from AppPropertiesHolder once, at construction, and
 * then joins them with module names, action names and a ".json" suffix to build service endpoints.
 * Construction also sends two asynchronous POST requests through Comprobar, and their answers
 * overwrite periodo and vigencia. Those two fields start as the local month and year, so callers
 * see those defaults until the responses arrive. Query strings of extra parameters are built from
 * the ADICIONALES property group in three separator styles. Setters can replace any URL later, and
 * the builders read the fields each time they are called.
 */
package net.oblabex.client.util;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;

import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.interfaces.GruposHolder;

public class ServicesPropertiesHandler {

	/**
	 * The name of the only constant supplies the "json" extension that the URL builders append.
	 */
	private enum ServiceTypes {
		json
	}
	
	/**
	 * Each constant's name string is both the path segment that Comprobar requests and the key it
	 * compares to decide which field to update.
	 */
	private enum datos{
		
		MESES("meses"),
		VIGENCIA("vigencia");
		
		private String name;
		
		datos(String name){
			this.name = name;
		}
		
		public String getName(){
			return this.name;
		}
	}

	/**
	 * Builds "?t1=v1;t2=v2" from ADICIONALES keys whose alternate title is non-null, skipping null
	 * keys, and returns "" when none qualify. Example: titles A and B with values 1 and "x y" give
	 * "?A=1;B=x_y", because every space in the whole result, titles included, becomes an
	 * underscore.
	 */
	public String getAdicionales() {
		String adicionales = "";
		AppPropertiesHolder appHolder = AppPropertiesHolder.getInstance();
		for (String key : appHolder.getKeybyGroup(GruposHolder.ADICIONALES.toString())) {
			if (key != null) {
				String titulo = appHolder.getKeyTituloAlterno(key);
				if (titulo != null) {
					if (adicionales.length() == 0) {
						adicionales += "?";
					} else {
						adicionales += ";";
					}
					String value = appHolder.getProperty(key);
					adicionales += titulo + "=" +value;
				}
			}
		}
		adicionales = adicionales.replaceAll(" ", "_");
		return adicionales;
	}
	
	/**
	 * Same as getAdicionales but joins the pairs with "&", so titles A and B give "?A=1&B=2".
	 */
	public String getAdicionalesSF() {
		String adicionales = "";
		AppPropertiesHolder appHolder = AppPropertiesHolder.getInstance();
		for (String key : appHolder.getKeybyGroup(GruposHolder.ADICIONALES.toString())) {
			if (key != null) {
				String titulo = appHolder.getKeyTituloAlterno(key);
				if (titulo != null) {
					if (adicionales.length() == 0) {
						adicionales += "?";
					} else {
						adicionales += "&";
					}
					String value = appHolder.getProperty(key);
					adicionales += titulo + "=" +value;
				}
			}
		}
		adicionales = adicionales.replaceAll(" ", "_");
		return adicionales;
	}

	/**
	 * Prefixes every pair with "&PARAM_" and adds no leading "?", keeps spaces as they are, and
	 * returns "" when no title qualifies. Example: titles A and B give "&PARAM_A=1&PARAM_B=2",
	 * which must be appended to a URL that already has a query.
	 */
	public String getAdicionalesJasper() {
		String adicionales = "";
		AppPropertiesHolder appHolder = AppPropertiesHolder.getInstance();
		for (String key : appHolder.getKeybyGroup(GruposHolder.ADICIONALES.toString())) {
			if (key != null) {
				String titulo = appHolder.getKeyTituloAlterno(key);
				if (titulo != null) {
					adicionales += "&PARAM_";
					String value = appHolder.getProperty(key);
					adicionales += titulo + "=" +value;
				}
			}
		}
		return adicionales;
	}


	private static ServicesPropertiesHandler instance;

	/**
	 * The first call runs the constructor, so AppPropertiesHolder must already hold the URL
	 * properties by then; later calls return the same object.
	 */
	public static ServicesPropertiesHandler getInstance() {
		if (instance == null) {
			instance = new ServicesPropertiesHandler();
		}
		return instance;
	}

	/**
	 * Base URL parts stay null until cargarUrlDelHolder or a setter fills them. A null part is
	 * concatenated into built URLs as the text "null".
	 */
	private String jsonFwd_url = null;
	private String webSafiURL = null;
	private String service_url = null;
	private String serviceHtml_url = null;
	private String serviceTS_url = null;
	private String help_url = null;
	private String user_url = null;
	private String soporte_home_url=null;

	private String jasper_url = null;
	private String jasper_url_admin = null;
	
	/**
	 * @return the jasper_url_admin
	 */
	public String getJasper_url_admin() {
		return jasper_url_admin;
	}

	private String list_menu = null;

	/**
	 * Action segments placed between the module path and ".json"; only sum_action has a setter.
	 */
	private String fetch_action = "list";
	private String add_action = "add";
	private String update_action = "update";
	private String remove_action = "remove";
	private String sum_action = "sum";

	/**
	 * These start as the local year and month from DateToolSH and are replaced asynchronously when
	 * Comprobar's responses parse as integers.
	 */
	private int vigencia = Integer.valueOf(DateToolSH.getYear(new Date()));
	private int periodo = Integer.valueOf(DateToolSH.getMonth(new Date()));

	/**
	 * URLs must be loaded first, because Comprobar builds its request address from jsonFwd_url and
	 * service_url.
	 */
	private ServicesPropertiesHandler() {
		cargarUrlDelHolder();
		Comprobar(datos.MESES.getName());
		Comprobar(datos.VIGENCIA.getName());
	}

	/**
	 * Copies each application property that exists into its field. A missing property leaves the
	 * field at its current value instead of overwriting it.
	 */
	private void cargarUrlDelHolder() {
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("help_url")!=null)
			this.setHelp_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("help_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url")!=null)
			this.setJasper_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_admin")!=null)
			this.setJasper_url_admin(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_admin").getValue());
				
				
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jsonFwd_url")!=null)
			this.setJsonFwd_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jsonFwd_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("list_menu")!=null)
			this.setList_menu(AppPropertiesHolder.getInstance().getPropiedadAplicacion("list_menu").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url")!=null)
			this.setService_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("serviceHtml_url")!=null)
			this.setServiceHtml_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("serviceHtml_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("serviceTS_url")!=null)
			this.setServiceTS_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("serviceTS_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("soporte_home_url")!=null)
			this.setSoporteHomeUrl(AppPropertiesHolder.getInstance().getPropiedadAplicacion("soporte_home_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("user_url")!=null)
			this.setUser_url(AppPropertiesHolder.getInstance().getPropiedadAplicacion("user_url").getValue());
		
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("webSafiURL")!=null)
			this.setWebSafiURL(AppPropertiesHolder.getInstance().getPropiedadAplicacion("webSafiURL").getValue());
	}
	
	/**
	 * @return the jasper_url
	 */
	public String getJasper_url() {
		return jasper_url;
	}
	/**
	 * @return the HTML context
	 */
	public String getServiceHtml_url() {
		return serviceHtml_url;
	}
	/**
	 * @return the soporte_home_url
	 */
	public String getSoporteHomeUrl() {
		return soporte_home_url;
	}
	/**
	 * @return the jsonFwd_url
	 */
	public String getJsonFwdUrl() {
		return jsonFwd_url;
	}

	/**
	 * @return the service url
	 */
	public String getServiceUrl() {
		return service_url;
	}

	/**
	 * @return the Tesoreria url service
	 */
	public String getServiceTS_Url() {
		return serviceTS_url;
	}
	/**
	 * @return the fetch action url service
	 */
	public String getFetchAction() {
		return fetch_action;
	}
	
	/**
	 * @return the add action url service
	 */
	public String getAddAction() {
		return add_action;
	}
	
	/**
	 * @return the update action url service
	 */
	public String getUpdateAction() {
		return update_action;
	}
	
	/**
	 * @return the remove action url service
	 */
	public String getRemoveAction() {
		return remove_action;
	}
	
	/**
	 * @return the sum action url service
	 */
	public String getSumAction() {
		return sum_action;
	}
	
	public String getSum_action() {
		return sum_action;
	}

	public void setSum_action(String sum_action) {
		this.sum_action = sum_action;
	}

	/**
	 * Builds jsonFwd_url + service_url + module + "/" + action + ".json". Example: "/fwd/",
	 * "svc/", module "clientes" and FETCH give "/fwd/svc/clientes/list.json". CUSTOM maps to the
	 * sum action; any other operation type adds no action and yields "clientes/.json".
	 */
	public String getJsonUrlModule(DSOperationType opType, String module) {
		String res = jsonFwd_url + service_url + module + "/";

		switch (opType) {
		case FETCH:
			res += getFetchAction();
			break;
		case ADD:
			res += getAddAction();
			break;
		case REMOVE:
			res += getRemoveAction();
			break;
		case UPDATE:
			res += getUpdateAction();
			break;
		case CUSTOM:
			res += getSumAction();
			break;
		default:
			break;
		}

		res += "." + ServiceTypes.json.name();
		return res;
	}

	/**
	 * Same layout, but the service_url parameter shadows the field, so the caller chooses the
	 * service segment while jsonFwd_url still comes from the field.
	 */
	public String getJsonUrlModule(DSOperationType opType, String service_url, String module) {
		String res = jsonFwd_url + service_url + module + "/";

		switch (opType) {
		case FETCH:
			res += getFetchAction();
			break;
		case ADD:
			res += getAddAction();
			break;
		case REMOVE:
			res += getRemoveAction();
			break;
		case UPDATE:
			res += getUpdateAction();
			break;
		case CUSTOM:
			res += getSumAction();
			break;
		default:
			break;
		}
		res += "." + ServiceTypes.json.name();
		return res;
	}

	/**
	 * Same as the module builder but uses serviceTS_url as the service segment.
	 */
	public String getJsonTesorUrl(DSOperationType opType, String module) {
		String res = jsonFwd_url + serviceTS_url + module + "/";

		switch (opType) {
		case FETCH:
			res += getFetchAction();
			break;
		case ADD:
			res += getAddAction();
			break;
		case REMOVE:
			res += getRemoveAction();
			break;
		case UPDATE:
			res += getUpdateAction();
			break;
		case CUSTOM:
			res += getSumAction();
			break;
		default:
			break;
		}
		res += "." + ServiceTypes.json.name();
		return res;
	}

	/**
	 * Unlike the other builders this omits jsonFwd_url, and cname takes the place of the action:
	 * "svc/", module "m" and cname "saldo" give "svc/m/saldo.json".
	 */
	public String getJsonUrlModule(String cname, String module) {
		String res = service_url + module + "/";
		res += cname;

		res += "." + ServiceTypes.json.name();
		return res;
	}

	/**
	 * @return the help url for the current command
	 */
	public String getHelpUrl() {
		// Appends the command that ModuleHolder currently holds, so the result changes with the
		// active command; a null help_url yields a "null" prefix.
		String modulo = ModuleHolder.getInstance().getComandoActual();
		return help_url + modulo +"/";
	}

	/**
	 * @param cname
	 * @param modulo
	 * @return the user service url
	 */
	public String getUser_url(String cname, String modulo) {
		// Builds jsonFwd_url + user_url + modulo + "/" + cname + ".json", with cname in place of
		// an action.
		String res = jsonFwd_url + user_url + modulo + "/";
		res += cname;

		res += "." + ServiceTypes.json.name();
		return res;
	}
	
	/**
	 * Equals the two-argument getJsonUrlModule result with jsonFwd_url prefixed.
	 */
	public String getSaldo_action(String cname, String modulo) {
		String res = jsonFwd_url + service_url + modulo + "/";
		res += cname;
		res += "." + ServiceTypes.json.name();
		return res;
	}

	public int getVigencia() {
		return vigencia;
	}

	/**
	 * A value set here is overwritten if a pending Comprobar response for vigencia arrives
	 * afterwards.
	 */
	public void setVigencia(int vigencia) {
		this.vigencia = vigencia;
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
	}

	/**
	 * Asks the server for the current value of the given datum (month or
	 * year) and stores it in periodo or vigencia when it answers.
	 */
	public void Comprobar(final String service) {

		// Example: service "meses" posts to jsonFwd_url + service_url + "meses/dato.json",
		// followed by the ";"-joined getAdicionales query.
		String directory = getJsonFwdUrl() + service_url + service + "/dato.json"+getAdicionales();
		
		// POST with a null body, so every parameter travels in the URL.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, directory);

		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onError(Request request, Throwable exception) {
					// A connection failure only alerts the user, and periodo and vigencia keep
					// their previous values.
					Window.alert("Ocurrio un error al intentar conectar");
				}

				@Override
				public void onResponseReceived(Request request, Response response) {
					// Non-200 statuses, empty bodies and text that does not parse as an integer
					// are ignored, leaving the field unchanged. The service name is matched
					// case-insensitively, and for any name other than meses or vigencia the answer
					// is discarded.
					if (Response.SC_OK == response.getStatusCode()) {
						String respuesta = response.getText();
						if (respuesta != null && respuesta.length() != 0) {
							if(service.equalsIgnoreCase(datos.MESES.getName())){
								try{
									periodo = Integer.parseInt(respuesta.trim());
								}catch(Exception e){}
							}else if(service.equalsIgnoreCase(datos.VIGENCIA.getName())){
								try{
									vigencia = Integer.parseInt(respuesta.trim());
								}catch(Exception e){}
							}
						}
					}
				}
			});
		} catch (RequestException e) {
			// Raised when the request cannot be sent at all, and handled the same way as onError.
			Window.alert("Ocurrio un error al intentar conectar");
		}

	}
	
	/**
	 * This method, mapDateToRecord and formatDate delegate straight to DateToolSH and use no state
	 * of this class.
	 */
	public Criteria mapDateToCriteria(DynamicForm fConsulta,FormItem[] dates) {

		return DateToolSH.mapDateToCriteria(fConsulta, dates);
	}

	public Record mapDateToRecord(Record infoRecord) {

		return DateToolSH.mapDateToRecord(infoRecord);
	}

	public String formatDate(Date fecha) {

		return DateToolSH.formatDate(fecha);

	}

	/**
	 * @return the webSafiURL
	 */
	public String getWebSafiURL() {
		return webSafiURL;
	}

	/**
	 * @return the jsonFwd_url
	 */
	public String getJsonFwd_url() {
		// Returns the same field as getJsonFwdUrl.
		return jsonFwd_url;
	}

	/**
	 * @param jsonFwd_url the jsonFwd_url to set
	 */
	public void setJsonFwd_url(String jsonFwd_url) {
		this.jsonFwd_url = jsonFwd_url;
	}

	/**
	 * @return the service_url
	 */
	public String getService_url() {
		return service_url;
	}

	/**
	 * @param service_url the service_url to set
	 */
	public void setService_url(String service_url) {
		// A new service_url affects URLs built later, but not Comprobar requests already sent.
		this.service_url = service_url;
	}

	/**
	 * @param serviceTS_url the serviceTS_url to set
	 */
	public void setServiceTS_url(String serviceTS_url) {
		this.serviceTS_url = serviceTS_url;
	}
	
	/**
	 * @return the serviceTS_url
	 */
	public String getServiceTS_url() {
		return serviceTS_url;
	}

	/**
	 * @param help_url the help_url to set
	 */
	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}

	/**
	 * @return the help_url
	 */
	public String getHelp_url() {
		return help_url;
	}

	/**
	 * @param user_url the user_url to set
	 */
	public void setUser_url(String user_url) {
		this.user_url = user_url;
	}

	/**
	 * @return the user_url
	 */
	public String getUser_url() {
		return user_url;
	}

	/**
	 * @param list_menu the list_menu to set
	 */
	public void setList_menu(String list_menu) {
		// list_menu, webSafiURL, serviceHtml_url and soporte_home_url are only stored and
		// returned; no builder here puts them into a URL.
		this.list_menu = list_menu;
	}

	/**
	 * @return the list_menu
	 */
	public String getList_menu() {
		return list_menu;
	}


	/**
	 * @param webSafiURL the webSafiURL to set
	 */
	public void setWebSafiURL(String webSafiURL) {
		this.webSafiURL = webSafiURL;
	}

	/**
	 * @param URL the soporte_home_url to set
	 */
	public void setSoporteHomeUrl(String URL) {
		this.soporte_home_url=URL;
	}

	/**
	 * @param serviceHtml_url the serviceHtml_url to set
	 */
	public void setServiceHtml_url(String serviceHtml_url) {
		this.serviceHtml_url = serviceHtml_url;
	}

	/**
	 * jasper_url and jasper_url_admin are likewise only stored and returned; getAdicionalesJasper
	 * does not read them.
	 */
	public void setJasper_url(String jasper_url) {
		this.jasper_url = jasper_url;
	}
	
	public void setJasper_url_admin(String jasper_url_admin) {
		this.jasper_url_admin = jasper_url_admin;
	}
	
	
}
