/*
 * Resolves a menu record to a module component through a pluggable InterfazModuleHolder, which
 * must be set with setmHolder before lookups can succeed. It reads the command from the record
 * attribute the holder names, keeps it as the current command and publishes it in the ADICIONALES
 * property group, which MainMenu reads for its extra criteria. When no component results, a
 * notification is shown and the current command falls back to the default.
 */
package net.oblabex.client.util.module;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;

public class ModuleHolder {

	private enum AyudaComando {
		ini
	}

	private static ModuleHolder instance;

	private InterfazModuleHolder mHolder = null;
	/**
	 * Starts as the optional anexoHelp property followed by ini; for example, with anexoHelp set
	 * to help it is helpini.
	 */
	private String comandoActual;

	private ModuleHolder() {
		if (AppPropertiesHolder.getInstance().getProperty("anexoHelp") != null) {
			comandoActual = AppPropertiesHolder.getInstance().getProperty(
					"anexoHelp")
					+ AyudaComando.ini.toString();
		} else {
			comandoActual = AyudaComando.ini.toString();
		}
	}

	public static ModuleHolder getInstance() {
		if (null == instance) {
			instance = new ModuleHolder();
		}
		return instance;
	}

	/**
	 * Obtener componente del módulo por el comando de la definida en la clase
	 * que implemente la interfaz
	 * 
	 * @param record
	 */
	public Canvas getContentByAttribute(Record record) {
		Canvas transaction = null;
		if (getmHolder() != null) {
			comandoActual = record.getAttribute(mHolder
					.getCommandAttributeName());
			AppPropertiesHolder.getInstance().putProperty(
					mHolder.getCommandAttributeName(), comandoActual,
					GruposHolder.ADICIONALES.toString());
			// An exception from the holder is reported by a warning and handled like a null
			// result.
			try {
				transaction = getmHolder().getTransactionByCommand(
						comandoActual);
			} catch (Exception e) {
				SC.warn("Error al asignar componente");
			}
			if (transaction != null) {
				transaction.setAlign(Alignment.CENTER);
			} else {
				AlertMessagePanel
						.getInstance()
						.notificationMessage(
								"Funcionalidad en proceso de desarrollo "
										+ comandoActual);
			}
		} else {
			AlertMessagePanel.getInstance().notificationMessage(
					"Aun NO define o asigna los componentes del ModuleHolder ");
		}
		// The fallback is plain ini, without the anexoHelp prefix the constructor adds.
		if (transaction == null) {
			comandoActual = AyudaComando.ini.toString();
		}
		return transaction;
	}

	/**
	 * @return the mHolder
	 */
	public InterfazModuleHolder getmHolder() {
		return mHolder;
	}

	/**
	 * @param mHolder
	 *            the mHolder to set
	 */
	public void setmHolder(InterfazModuleHolder mHolder) {
		this.mHolder = mHolder;
	}

	public String getComandoActual() {
		return comandoActual;
	}

	public void inicializarComandoActual() {
		this.comandoActual = AyudaComando.ini.toString();
	}

}
