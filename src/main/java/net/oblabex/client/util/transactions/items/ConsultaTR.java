/*
 * Query screen that shows one component from the subclass's visualizarComponent in the results
 * area, wrapped according to the Contenedor choice: a draggable detail window, a portal entry, a
 * plain member or a portlet. Each filter call asks for a fresh component and adds it. The portal
 * is created once and stays hidden until a portal mode uses it, and buttons 1 to 4 are hidden.
 */
package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.Portlet;

import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.detail.DetailWindowVisualizer;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.portal.PortalLayout;

/**
 * Transaccion de consulta
 */
public abstract class ConsultaTR extends GenericTransaction {
	/**
	 * Width passed to DetailWindowVisualizer; 850 unless set.
	 */
	private int sizeWin;
	/**
	 * When set, replaces getTitulo() as the base of the displayed title.
	 */
	private String tituloAlterno;
	/**
	 * Component last shown in UNICO mode; it is removed from the results at the start of every
	 * filter.
	 */
	private Canvas unico;
	private PortalLayout portal;

	/** Se define el contenedor */
	private Contenedor contenedor;

	/** Define el tipo de contenedor */
	public enum Contenedor {
		DETAILHOLDER, PORTAL_COMPONENT, UNICO, PORTLET
	}

	public ConsultaTR() {
		inicializar();
	}

	private void inicializar() {
		tituloAlterno = null;
		sizeWin = 850;

		portal = new PortalLayout();
		getResultados().addMember(portal.getComponent());
		portal.getComponent().setVisible(false);

		contenedor = Contenedor.DETAILHOLDER;

		getButton4().setVisible(false);
		getButton3().setVisible(false);
		getButton2().setVisible(false);
		getButton1().setVisible(false);

		unico = null;
	}

	/**
	 * Se maximiza la transaccion
	 */
	public void maximizar() {
		showHeadLayout(null);
		showFilterLayout(null);
		showResultadosLayout(null);

		hideEditLayout(null);
	}

	/**
	 * Se filtra la transaccion consulta
	 */
	public void eventoFiltrarTransaction() {
		String titulo;
		Canvas component;
		Canvas mini;

		component = visualizarComponent();

		// With no component a placeholder is shown and the mode is set to null, which becomes
		// UNICO below and stays so for later filters until setContenedor is called.
		if (component == null) {
			component = new Canvas();
			component.setContents("<center><b>Sin Componente para visualizar</b></center>");
			component.setWidth100();
			setContenedor(null);
		}

		if (tituloAlterno != null) {
			titulo = tituloAlterno;
		} else {
			titulo = getTitulo();
		}

		// The filter number is appended after a space.
		titulo = titulo + " " + this.getNumFiltro();

		// Drag stays off except in DETAILHOLDER mode, which adds the window as a freely placed
		// child instead of a layout member.
		setDrag(false);

		Canvas comp = new Canvas();
		try {
			if (unico != null)
				getResultados().removeMember(unico);

			if (contenedor == null)
				contenedor = Contenedor.UNICO;

			switch (contenedor) {
			case DETAILHOLDER:
				setDrag(true);

				// The cast needs the component to be a DetailHolder; a ClassCastException falls
				// into the catch below.
				DetailWindowVisualizer win = new DetailWindowVisualizer(titulo, 0, (DetailHolder) component, sizeWin);
				win.setKeepInParentRect(true);

				comp = win;
				break;
			case PORTAL_COMPONENT:
				component.setWidth100();
				portal.getComponent().setVisible(true);

				mini = new Label("<center><b>" + titulo + "</b></center>");
				// Each filter adds another entry to the portal; earlier entries are not removed
				// here.
				portal.addComponent(component, mini, titulo, true);
				comp = portal.getComponent();
				break;
			case UNICO:
				portal.getComponent().setVisible(false);
				component.setMargin(10);
				comp = component;
				unico = component;
				unico.setVisible(true);

				getResultados().addMember(unico);
				break;
			case PORTLET:
				component.setWidth100();
				portal.getComponent().setVisible(true);

				portal.addPortlet((Portlet) component);
				comp = portal.getComponent();
				break;

			}
		} catch (Exception e) {
			// On failure the bare component is added instead, and the warning names the mode.
			comp = component;
			e.printStackTrace();
			SC.warn("Error al agregar al Contenedor: " + contenedor.toString());
		}
		
		if(isDrag()) {
			getResultados().addChild(comp);
		} else {
			getResultados().addMember(comp);
		}
	}

	/**
	 * Se define el metodo visualizarComponent que contendra el componente que
	 * se muestra
	 * 
	 * @return
	 */
	public abstract Canvas visualizarComponent();

	/************************************************************************
	 * @return tituloAlterno
	 ***********************************************************************/
	public String getTituloAlterno() {
		return tituloAlterno;
	}

	/**
	 * @param tituloAlterno
	 */
	public void setTituloAlterno(String tituloAlterno) {
		this.tituloAlterno = tituloAlterno;
	}

	public int getSizeWin() {
		return sizeWin;
	}

	public void setSizeWin(int sizeWin) {
		this.sizeWin = sizeWin;
	}

	public Contenedor getContenedor() {
		return contenedor;
	}

	public void setContenedor(Contenedor contenedor) {
		this.contenedor = contenedor;
	}
}
