package net.oblabex.client.util.winModal;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Ventana modal con una barra de progreso que avanza un paso por incremento y se cierra sola al
 * llegar al total.
 */
public class WinModalProgressBar {

	private Window window;
	private Progressbar barra;
	private Label mensaje;
	private int total;
	private int actual;

	/**
	 * @param titulo titulo de la ventana
	 * @param mensaje mensaje inicial
	 * @param total pasos que cierran la ventana
	 * @param modal si la ventana es modal
	 * @param cerrable si muestra el boton de cerrar
	 */
	public void progressBarInit(String titulo, String mensaje, int total, boolean modal, boolean cerrable) {
		this.total = total;
		this.actual = 0;
		window = new Window();
		window.setTitle(titulo);
		window.setWidth(400);
		window.setHeight(120);
		window.setIsModal(modal);
		window.setShowModalMask(modal);
		window.setShowMinimizeButton(false);
		window.setShowCloseButton(cerrable);
		window.centerInPage();
		VLayout cuerpo = new VLayout();
		cuerpo.setPadding(10);
		cuerpo.setMembersMargin(5);
		barra = new Progressbar();
		barra.setHeight(20);
		barra.setWidth100();
		barra.setPercentDone(0);
		this.mensaje = new Label(mensaje);
		this.mensaje.setHeight(20);
		cuerpo.addMember(barra);
		cuerpo.addMember(this.mensaje);
		window.addItem(cuerpo);
		window.show();
		if (total <= 0)
			progressBarDestroy();
	}

	public void progressBarIncremento(String mensaje) {
		actual++;
		if (window == null)
			return;
		barra.setPercentDone(actual * 100 / total);
		this.mensaje.setContents(mensaje);
		if (actual >= total)
			progressBarDestroy();
	}

	/**
	 * Muestra el error; la ventana se cierra cuando no se pide mantenerla.
	 */
	public void progressBarError(String mensaje, boolean mantener) {
		if (window != null)
			this.mensaje.setContents(mensaje);
		if (!mantener)
			progressBarDestroy();
		SC.warn(mensaje);
	}

	private void progressBarDestroy() {
		if (window != null)
			window.destroy();
		window = null;
	}
}
