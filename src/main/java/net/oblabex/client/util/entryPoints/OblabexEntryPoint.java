package net.oblabex.client.util.entryPoints;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.List;
import java.util.Map;

import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.menu.MenuDSInterfaz;
import net.oblabex.client.util.module.InterfazModuleHolder;
import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.plantillas.InterfazPlantillas;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModalError;

public abstract class OblabexEntryPoint {
	private boolean continuar = false;
	private boolean detener = false;

	/**
	 * Se define el data source para la autenticacion
	 * 
	 * @return DataSource
	 */
	protected abstract DataSource getAccesDataSource();

	/**
	 * Nombre de atributo a concultar para validar autenticacion
	 * 
	 * @return String
	 */
	protected abstract String getAccesAttributeName();

	/**
	 * Datasource para menu maestro
	 * 
	 * @return DataSource
	 */
	protected abstract DataSource getMenuRootDS();

	/**
	 * Interfaz que contiene el datasource para carga de menus.
	 * 
	 * @return MenuDSInterfaz
	 */
	protected abstract MenuDSInterfaz getMenuDS();

	/**
	 * Intefaz con el armador de modulos
	 * 
	 * @return InterfazModuleHolder
	 */
	protected abstract InterfazModuleHolder getInterfazModuleHolder();

	/**
	 * Para realizar alguna acción intermedia en la llamada asíncrona
	 * 
	 * @param autorizado
	 */
	protected abstract void accionesIntermedias(Record autorizado);

	/**
	 * Se define plantilla a usar.
	 * 
	 * @return InterfazPlantillas
	 */
	protected abstract InterfazPlantillas getPlantilla();

	/**
	 * Obtiene todos los parametros enviados por URL y los almacena como
	 * propiedades adicionales.
	 */
	public void run() {
		if (detener) {
			SC.warn("INVOCACION INCORRECTA DE METODO continuar()");
			return;
		}
		Map<String, List<String>> paramMap = Window.Location.getParameterMap();
		for (String llave : paramMap.keySet()) {
			String valor = paramMap.get(llave).toString();
			valor = valor.substring(1, valor.length() - 1);
			AppPropertiesHolder.getInstance().putProperty(llave, valor,
					GruposHolder.ADICIONALES.toString());
		}

		/**
		 * Obtiene todas las propiedades del grupo de adicionales y las
		 * usa como criterio para validar acceso usuario
		 */
		Criteria cri = new Criteria();
		for (String s : AppPropertiesHolder.getInstance().getKeybyGroup(
				GruposHolder.ADICIONALES.toString())) {
			cri.addCriteria(s, AppPropertiesHolder.getInstance().getProperty(s));
		}

		if (getAccesDataSource() == null) {
			SC.warn("SIN DATASOURCE DE AUTENTICACION");
		} else {
			/**
			 * Validación de acceso
			 */
			getAccesDataSource().fetchData(cri, new DSCallback() {
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) { // Pudo haber error
						return;
					}
					Record[] data = response.getData();
					// Sin registros el usuario no esta creado: se le niega el ingreso
					if (data.length > 0 && data[0].getAttribute(getAccesAttributeName()) == null) {
						// El atributo de acceso no viene en la respuesta
						SC.warn("ATRIBUTO DE ACCESO NO EXISTE");
						return;
					}
					boolean permiso = data.length > 0 && data[0]
							.getAttributeAsBoolean(getAccesAttributeName());
					if (permiso) {
						// Cuenta con permiso para ingreso
						continuar = true;
						accionesIntermedias(data[0]);
					} else {
						// No cuenta con permiso para ingreso
						String cadena = "PERMISO DENEGADO: No se encuentra creado este funcionario "
								+ "en el Maestro de Terceros de Financiera,"
								+ " por favor comun\u00edquese con el administrador "
								+ "para que este inconveniente le sea solucionado.";
						SC.warn(cadena);
					}

				}
			});
		}
	}

	/**
	 * Se invoca para continuar con el proceso despues de una validación con
	 * datasource.
	 */
	protected void continuar() {
		if (!continuar || detener) {
			SC.warn("INVOCACION INCORRECTA DE METODO continuar()");
			detener = true;
			return;
		}

		if (getMenuRootDS() == null) {
			SC.warn("SIN DATASOURCE DE MENUROOT");
			return;
		}
		/** Crear el menu principal */
		Menu mMain = MainMenu.getInstance(getMenuRootDS(), getMenuDS());
		/** Definiendo armador de modulo */
		ModuleHolder.getInstance().setmHolder(getInterfazModuleHolder());
		/**
		 * Obteniendo e iniciando plantilla
		 */
		InterfazPlantillas entrada = getPlantilla();
		if (entrada != null) {
			entrada.setMenuPrincipal(mMain);
			entrada.draw();
		} else {
			SC.warn("SIN PLANTILLA");
		}
	}

	protected native void redirect(String url)
	/*-{
		$wnd.location = url;
	}-*/;
}
