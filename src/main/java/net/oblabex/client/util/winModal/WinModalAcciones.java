package net.oblabex.client.util.winModal;

import com.smartgwt.client.widgets.Canvas;

/**
 * Acciones que definen el titulo, el cuerpo y los eventos de un WinModal.
 */
public interface WinModalAcciones {

	String defineTituloWinModal();

	Canvas defineCuerpoWinModal();

	void eventoAceptar(WinModal winModal);

	void eventoCancelar();

	boolean permiteCancelar();

	/**
	 * Se ejecuta una vez dibujada la ventana.
	 */
	void postDraw();
}
