/*
 * Entry point base that copies the page's URL parameters into the additional-properties group of
 * AppPropertiesHolder, then either opens a login modal or starts a module directly. Subclasses
 * supply each piece through the abstract define* hooks, and run fixes the order in which they are
 * called. The WinModal is shared state: it is created on the first private entry and reused after
 * that.
 */
package net.oblabex.client.util.entryPoints;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.DynamicForm;

import java.util.List;
import java.util.Map;

import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.acciones.ModalAccesoUsuario;

public abstract class IngresoPrincipalEP {
	/**
	 * Entry mode chosen by defineTipoIngreso: private entry goes through the login modal, public
	 * entry starts the module at once.
	 */
	public enum TipoIngreso {
		INGRESO_PRIVADO(1),
		INGRESO_PUBLICO(2);

		private int opcion;

		private TipoIngreso(int tipo)
		{
			opcion = tipo;
		}

		public int getOpcion() {
			return opcion;
		}
	}

	/**
	 * Created lazily by iniciarAutenticacion unless a WinModal is injected first through
	 * setWinModal.
	 */
	private WinModal winModal = null;
	
	protected abstract void modificarAdicionalesApp(Record info);

	protected abstract TipoIngreso defineTipoIngreso();

	protected abstract DynamicForm defineFormulario();

	protected abstract String defineTitulo();

	protected abstract DataSource defineDataSourceAcceso();

	protected abstract String defineNombreAtributoAcceso();

	protected abstract InterfazModulo defineModulo();

	protected abstract boolean defineUsaDataSource();

	public void run() {
		Record info = new Record();
		/**
		 * Obtiene todos los parametros enviados por URL y los almacena como
		 * propiedades adicionales
		 */
		Map<String, List<String>> paramMap = Window.Location.getParameterMap();

		for (String llave : paramMap.keySet()) {
			// A parameter's values arrive as a list, so its toString is bracketed, e.g. ?id=7
			// gives "[7]". The substring drops the first and last characters to yield "7".
			// Repeated keys such as ?a=1&a=2 end up as "1, 2".
			String valor = paramMap.get(llave).toString();
			valor = valor.substring(1, valor.length() - 1);
			AppPropertiesHolder.getInstance().putProperty(llave, valor,
					GruposHolder.ADICIONALES.toString());
			info.setAttribute(llave, valor);
		}

		modificarAdicionalesApp(info);

		// The record is rebuilt from the whole ADICIONALES group of the holder. Properties that
		// modificarAdicionalesApp put in the holder are therefore included, while changes it made
		// only to the previous record are dropped.
		info = new Record();
		/**
		 * Obtiene todas las propiedades del grupo de adicionales y las
		 * almacena en el registro
		 */
		for (String s : AppPropertiesHolder.getInstance().getKeybyGroup(
				GruposHolder.ADICIONALES.toString())) {
			info.setAttribute(s, AppPropertiesHolder.getInstance().getProperty(
					s));
		}

		/**
		 * Inicio de autenticación
		 */
		TipoIngreso tipoIngreso = defineTipoIngreso();
		if (tipoIngreso == null) {
			SC.warn("DEFINA EL TIPO DE INGRESO");
			return;
		}

		// Read before the switch, so it is queried even on public entry, where it is not used.
		boolean usaDataSource = defineUsaDataSource();

		switch (tipoIngreso) {
		case INGRESO_PRIVADO:
			iniciarAutenticacion(info, usaDataSource);
			break;
		case INGRESO_PUBLICO:
			InterfazModulo modulo = defineModulo();
			if (modulo == null) {
				SC.warn("MODULO SIN DEFINIR");
				return;
			}
			// Public entry gets no credentials record, only the parameters in info.
			modulo.iniciarModulo(info, null);
			break;
		}

	}

	private void iniciarAutenticacion(final Record info, boolean usaDataSource) {
		// The modal's actions are rebuilt on every call from the subclass hooks, together with the
		// parameter record and the data-source flag.
		ModalAccesoUsuario acciones = new ModalAccesoUsuario();
		acciones.setForm(defineFormulario());
		acciones.setTitulo(defineTitulo());
		acciones.setDataSource(defineDataSourceAcceso());
		acciones.setAtributoDeAcceso(defineNombreAtributoAcceso());
		acciones.setModulo(defineModulo());
		acciones.setUsaDataSource(usaDataSource);
		acciones.setInfo(info);

		// The same window instance is kept across calls and only its actions are replaced.
		if (winModal == null)
			winModal = new WinModal();
		winModal.setWinModalAcciones(acciones);
		winModal.iniciarWinModal();
	}

	public WinModal getWinModal() {
		return winModal;
	}

	public void setWinModal(WinModal winModal) {
		this.winModal = winModal;
	}

}
