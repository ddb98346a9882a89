package net.oblabex.client.util.tools;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.ds.AplicationPropertiesDS;
import net.oblabex.client.util.ds.AplicationPropertiesUserDS;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.client.util.winModal.acciones.ModalSelectedGrid;

public class AppPropertiesHolder {

	/**
	 * Insertion order is kept so that the grids list entries in the order they were added.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();
	private Map<String, List<String>> grupos = new LinkedHashMap<String, List<String>>();
	private Map<String, String> titulo = new LinkedHashMap<String, String>();
	/**
	 * Values are AplicationProperty instances, which getPropiedadAplicacion and the grid code rely
	 * on when casting.
	 */
	private Map<String, Object> propiedadesAplicacion;

	private static AppPropertiesHolder instance;

	private IButton boton = new IButton();
	private String titleComponent;
	private String valueComponent;
	private String keyComponent;
	private WinModalProgressBar progreso;
	private int propiedades;
	private int propCargadas;

	private ListGrid gridPropiedadesAplicacion;
	private ListGrid gridPropiedadesModulo;

	/**
	 * Created on first call; every later call returns the same holder.
	 */
	public static AppPropertiesHolder getInstance() {
		if (instance == null) {
			instance = new AppPropertiesHolder();
		}
		return instance;
	}

	/**
	 * Constructor usado para cargar los grupos existentes en las propiedades
	 * 
	 * @post propiedades cargadas datos default
	 */
	private AppPropertiesHolder() {
		propiedadesAplicacion = new LinkedHashMap<String, Object>();
		cargarGruposEnHolder();
		propiedades = 0;
		propCargadas = 0;
	}

	public void cargarPropiedadesAplicacion(
			final IaccionesPostCargaPropiedades accionesPostCarga) {
		// A fetch with root "0" returns one row per property name. Each name is then fetched on
		// its own with root "1", and those replies can arrive in any order.
		Criteria cri = new Criteria("root", "0");
		AplicationPropertiesDS appProp = new AplicationPropertiesDS();
		progreso = new WinModalProgressBar();
		appProp.fetchData(cri, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				// The progress bar total is the number of root rows; a row skipped below for having
				// no name counts as loaded, so the total can still be reached.
				propiedades = response.getData().length;
				progreso.progressBarInit("Cargando Propiedades",
						"Espere un momento por favor", propiedades, true, false);
				// The counter is reset here so that a repeated load counts from zero against the
				// new total.
				propCargadas = 0;
				for (Record record : response.getData()) {
					final String name = record.getAttribute("name");
					if (name == null || name.length() == 0) {
						propCargadas++;
						progreso.progressBarIncremento("Propiedad sin nombre");
						continue;
					}
					Criteria cri2 = new Criteria("name", name);
					cri2.addCriteria("root", "1");
					AplicationPropertiesDS appProp2 = new AplicationPropertiesDS();
					appProp2.fetchData(cri2, new DSCallback() {
						@Override
						public void execute(DSResponse response,
								Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData,
									request);
							if (response.getStatus() != DSResponse.STATUS_SUCCESS
									|| response.getData().length == 0) {
								progreso.progressBarError("Error al cargar propiedad de la aplicacion",
										false);
								return;
							}

							AplicationProperty property = new AplicationProperty(
									name);

							Record r = response.getData()[0];
							// Copies every attribute into the property except the name and GWT's
							// internal object id.
							for (String s : r.getAttributes()) {
								if (!s.equalsIgnoreCase("name")
										&& !s.equalsIgnoreCase("__gwt_ObjectId")) {
									property.getProperties().put(s,
											r.getAttribute(s));
								}
							}
							propiedadesAplicacion.put(name, property);
							propCargadas++;
							progreso.progressBarIncremento("Propiedad agregada: "
									+ r.getAttribute("name"));
							// The grid is built only once the count of loaded rows equals the number
							// of root rows; the callback runs first, when one was given.
							if (propCargadas == propiedades) {
								// continuar() runs before the grid below is built, so code inside
								// it cannot rely on gridPropiedadesAplicacion holding the new
								// rows.
								if (accionesPostCarga != null)
									accionesPostCarga.continuar();
								gridPropiedadesAplicacion = new ListGrid();
								gridPropiedadesAplicacion.setHeight(300);
								gridPropiedadesAplicacion.setWidth(650);
								gridPropiedadesAplicacion
										.setCanResizeFields(false);
								gridPropiedadesAplicacion
										.setCanFreezeFields(false);
								for (String s : propiedadesAplicacion.keySet()) {
									ListGridRecord lgf = new ListGridRecord();
									AplicationProperty prop = (AplicationProperty) propiedadesAplicacion
											.get(s);
									lgf.setAttribute("name", prop.getName());
									lgf.setAttribute("value", prop.getValue());
									gridPropiedadesAplicacion.addData(lgf);
								}
								ListGridField f = new ListGridField("name",
										"name");
								f.setFrozen(true);
								f.setAutoFitWidth(true);
								ListGridField f2 = new ListGridField("value",
										"value");
								f2.setAutoFitWidth(true);
								ListGridField[] fields = { f, f2 };
								gridPropiedadesAplicacion.setFields(fields);
							}
						}
					});
				}
			}
		});

		// This fetch starts without waiting for the property fetch above, so the two callbacks may
		// finish in either order.
		AplicationPropertiesUserDS appPropUser = new AplicationPropertiesUserDS();
		appPropUser.fetchData(null, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				// Each row with a non-empty ip overwrites ip_address, so the last such row wins.
				// Rows without an ip leave any earlier value in place.
				for (Record record : response.getData()) {
					String ip_address = record.getAttribute("ip");
					if (ip_address != null && ip_address.length() != 0) {
						properties.put("ip_address", ip_address);
					}
				}
			}
		});

	}

	/**
	 * Metodo que carga los grupos existentes a mapa de grupos
	 * 
	 * @post grupos cargados en sus respectivas entradas
	 */
	private void cargarGruposEnHolder() {
		// Creates one empty list per GruposHolder constant. Group lookups therefore return a list
		// for each enum name and null for any other string.
		for (GruposHolder grupo : GruposHolder.values()) {
			List<String> elGrupo = new ArrayList<String>();
			grupos.put(grupo.name(), elGrupo);
		}
	}

	/**
	 * Metodo usado para agregar key-value al gestor
	 * 
	 * @param key
	 * @param value
	 * @post agrega pareja key-value
	 * @return boolean , true si se agrego, false si no se agrego
	 */
	public boolean putProperty(final String key, final String value) {
		try {
			properties.put(key, value);
			// The shared button is refreshed after every put, whichever key changed.
			actualizarComponent();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Metodo para agregar propiedades al Mapa y a la vez agregar la key a un
	 * grupo; los grupos posibles estan en GruposHolder. En caso de no indicar
	 * un grupo valido se retornara false, aunque la pareja queda agregada al
	 * mapa
	 * 
	 * @param key
	 * @param value
	 * @param gruposHolder
	 * @return true si se agrego la pareja y la key al grupo
	 */
	public boolean putProperty(final String key, final String value,
			final String gruposHolder) {
		if (putProperty(key, value)) {
			return addKeyInGroup(key, gruposHolder);
		}
		return false;
	}

	/**
	 * Metodo para obtener un valor del gestor
	 * 
	 * @param key
	 * @return String, valor encontrado al buscar la key, null si no encontro
	 *         nada
	 */
	public String getProperty(final String key) {
		try {
			return properties.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Metodo usado para obtener todos los Keys que tienen un nombre de grupo
	 * definido, estos grupos estan definidos en la clase Enum GruposHolder
	 * 
	 * @param gruposHolder
	 * @return lista de keys del grupo, null si el grupo no existe
	 */
	public List<String> getKeybyGroup(final String gruposHolder) {
		try {
			return grupos.get(gruposHolder);
		} catch (Exception e) {
			return null;

		}
	}

	/**
	 * Metodo usado para poner un titulo diferente al key de una determinada
	 * pareja, para mostrar al usuario un texto mas descriptivo que la key
	 * 
	 * @param key
	 * @param tituloAlterno
	 * @return true en caso de exito, false en caso de no poder poner tituloAlterno
	 */
	public boolean setKeyTituloAlterno(String key, String tituloAlterno) {
		try {
			titulo.put(key, tituloAlterno);
			return true;
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * obtiene el titulo alterno del key espeficifado , en caso de no encontrar
	 * titulo alterno, retorna el titulo original si existe propiedad bajo key
	 * @param key
	 * @return en caso de no encontrar retorna null
	 */
	public String getKeyTituloAlterno(String key) {
		if (titulo.get(key) != null) {
			return titulo.get(key);
		}
		if (getProperty(key) != null) {
			return key;
		}
		return null;
	}

	public boolean addKeyInGroup(String key, String gruposHolder) {
		boolean res = false;
		try {

			List<String> elGrupo = grupos.get(gruposHolder);
			if (elGrupo != null) {
				// A key is stored at most once per group. The method still returns true when the
				// key was already present.
				if (!elGrupo.contains(key)) {
					elGrupo.add(key);
				}
				res = true;
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * There is a single shared button. Each call rebinds it to the new key and title, so a button
	 * handed out earlier shows the new key too.
	 */
	public IButton getComponent(String title, String key) {
		this.keyComponent = key;
		this.titleComponent = title;
		actualizarComponent();
		return boton;
	}

	/**
	 * The button title is "title : value", or "E!" when the key has no value. For example, title
	 * "Host" with value "10" gives "Host : 10". With no title and no value it shows just "E!".
	 */
	public void actualizarComponent() {
		String visual = "";
		valueComponent = getProperty(keyComponent);
		if (titleComponent != null) {
			visual = titleComponent + " : ";
		}
		if (valueComponent == null) {
			visual += "E!";
		} else {
			visual += valueComponent;
		}
		boton.setTitle(visual);
	}

	public AplicationProperty getPropiedadAplicacion(String name) {
		return (AplicationProperty) propiedadesAplicacion.get(name);
	}

	public void verAplicacionPropiedades() {
		generarModalInfo(gridPropiedadesAplicacion, "<center>"
				+ "Propiedades de la Aplicación" + "</center>");
	}

	/**
	 * The grid is rebuilt on every call, so it always lists the current properties.
	 */
	public void verModuloPropiedades() {
		gridPropiedadesModulo = new ListGrid();
		gridPropiedadesModulo.setHeight(300);
		gridPropiedadesModulo.setWidth(650);
		gridPropiedadesModulo.setCanResizeFields(false);
		gridPropiedadesModulo.setCanFreezeFields(false);
		for (String s : properties.keySet()) {
			ListGridRecord lgf = new ListGridRecord();
			lgf.setAttribute("key", s);
			lgf.setAttribute("value", getProperty(s));
			lgf.setAttribute("titulo", getKeyTituloAlterno(s));
			// Group names are joined with a trailing space, e.g. "A B ".
			String allGroup = "";
			for (String grupo : grupos.keySet()) {
				// Safe to dereference because grupos only holds names filled in at construction,
				// each with a non-null list.
				if (getKeybyGroup(grupo).contains(s)) {
					allGroup += grupo + " ";
				}
			}
			lgf.setAttribute("grupo", allGroup);
			gridPropiedadesModulo.addData(lgf);
		}
		ListGridField f = new ListGridField("key", "Propiedad");
		f.setFrozen(true);
		f.setAutoFitWidth(true);
		ListGridField f2 = new ListGridField("value", "Valor");
		f2.setAutoFitWidth(true);
		ListGridField f3 = new ListGridField("titulo", "titulo Alterno");
		f3.setAutoFitWidth(true);
		ListGridField f4 = new ListGridField("grupo", "Grupo(s)");
		f4.setAutoFitWidth(true);
		ListGridField[] fields = { f, f2, f3, f4 };
		gridPropiedadesModulo.setFields(fields);

		generarModalInfo(gridPropiedadesModulo, "<center>"
				+ "Propiedades del Modulo" + "</center>");
	}

	private void generarModalInfo(ListGrid grid, String titulo) {
		WinModal modal = new WinModal();
		// Selecting a row does nothing, so the window only displays data.
		ModalSelectedGrid propiedades = new ModalSelectedGrid() {
			@Override
			protected void seleccionoRecord(ListGridRecord selectedRecord) {
			}
		};

		propiedades.setGrid(grid);
		propiedades.setSeleccionObligatoria(false);
		propiedades.setTitulo(titulo);

		modal.setWinModalAcciones(propiedades);
		modal.setWidth(700);
		modal.setHeight(500);
		modal.iniciarWinModal();
	}

	public void removeProperty(String key) {
		properties.remove(key);
	}

}
