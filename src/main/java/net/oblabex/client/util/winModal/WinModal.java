/*
 * Builds a fixed-size modal window whose title and body come from a WinModalAcciones, which must
 * be set with setWinModalAcciones before iniciarWinModal. Width, height and alignment are read
 * only while the window is built, so their setters must also be called first. Aceptar passes this
 * WinModal to eventoAceptar and leaves closing to the actions. Cancelar, present only when
 * allowed, runs eventoCancelar and then destroys the window.
 */
package net.oblabex.client.util.winModal;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Ventana modal cuyo titulo, cuerpo y eventos los define un WinModalAcciones.
 */
public class WinModal {

	private WinModalAcciones winModalAcciones;
	private Window window;
	private VLayout cuerpo;
	private Canvas contenido;
	private int width = 400;
	private int height = 250;
	private Alignment align = Alignment.CENTER;

	public void iniciarWinModal() {
		window = new Window();
		window.setTitle(winModalAcciones.defineTituloWinModal());
		window.setWidth(width);
		window.setHeight(height);
		window.setIsModal(true);
		window.setShowModalMask(true);
		window.setShowMinimizeButton(false);
		window.setShowCloseButton(false);
		window.centerInPage();

		cuerpo = new VLayout();
		cuerpo.setWidth100();
		cuerpo.setHeight100();
		cuerpo.setAlign(align);
		cuerpo.setDefaultLayoutAlign(align);
		cuerpo.setMembersMargin(10);
		cuerpo.setPadding(10);
		// A null body is allowed; the window then holds only the button row.
		contenido = winModalAcciones.defineCuerpoWinModal();
		if (contenido != null)
			cuerpo.addMember(contenido);

		HLayout botones = new HLayout();
		botones.setAlign(Alignment.CENTER);
		botones.setMembersMargin(10);
		botones.setHeight(30);
		IButton aceptar = new IButton("Aceptar");
		aceptar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Aceptar does not close the window; the actions decide when to call
				// winModalDestroy, for example after validating.
				winModalAcciones.eventoAceptar(WinModal.this);
			}
		});
		botones.addMember(aceptar);
		// El boton cancelar solo existe cuando las acciones lo permiten
		if (winModalAcciones.permiteCancelar()) {
			IButton cancelar = new IButton("Cancelar");
			cancelar.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					winModalAcciones.eventoCancelar();
					winModalDestroy();
				}
			});
			botones.addMember(cancelar);
		}
		cuerpo.addMember(botones);

		window.addItem(cuerpo);
		window.show();
		// postDraw runs after show(), so the actions can work on the drawn window.
		winModalAcciones.postDraw();
	}

	public void winModalDestroy() {
		// Calling this before iniciarWinModal has built a window does nothing.
		if (window == null)
			return;
		// El contenido es del llamador, que puede volver a mostrarlo: sale del cuerpo antes de destruir la ventana
		if (contenido != null)
			cuerpo.removeMember(contenido);
		window.destroy();
	}

	public Window getWindow() {
		return window;
	}

	public void setWinModalAcciones(WinModalAcciones winModalAcciones) {
		this.winModalAcciones = winModalAcciones;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAlign(Alignment align) {
		this.align = align;
	}
}
