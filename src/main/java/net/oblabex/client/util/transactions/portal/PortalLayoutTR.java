/*
 * Lays out portlets in columns inside a transaction screen, using the results layout inherited
 * from the transaction base as the row of columns, and hides the edit area and shows the head area
 * once the columns are built. A new portlet goes to the column with the fewest members. The
 * component overloads wrap a canvas in a portlet and route it through addPortlet, and closing a
 * portlet removes it from its column. One overload swaps a restore view for a maximize view, after
 * a short waiting label, when the portlet is maximized. Filter items, date filters and the report
 * service are declared empty.
 */
package net.oblabex.client.util.transactions.portal;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.CloseClientEvent;
import com.smartgwt.client.widgets.events.MaximizeClickEvent;
import com.smartgwt.client.widgets.events.MaximizeClickHandler;
import com.smartgwt.client.widgets.events.RestoreClickEvent;
import com.smartgwt.client.widgets.events.RestoreClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Portlet;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.transactions.GenericTransaction;

public class PortalLayoutTR extends GenericTransaction {

	/**
	 * Refers to the inherited results layout rather than a new one; every member is a
	 * PortalColumn, and the methods below cast members to that type.
	 */
	private HLayout component;

	public PortalLayoutTR() {
		inicializar(3);
	}

	public PortalLayoutTR(int numColumns) {
		// A zero or negative count falls back to one column, so placement has a column to use from
		// the start.
		if (numColumns > 0) {
			inicializar(numColumns);
		} else {
			inicializar(1);
		}
	}

	private void inicializar(int numColumns) {
		// Must be assigned before the loop and before any other method runs, since every method
		// here reads component.
		this.component = getResultados();
		component.setWidth100();
		component.setHeight100();
		component.setMembersMargin(6);
		for (int i = 0; i < numColumns; i++) {
			component.addMember(new PortalColumn());
		}
		hideEditLayout(null);
		showHeadLayout(null);
	}

	public PortalColumn addPortlet(Portlet portlet) {

		if (portlet == null) {
			return null;
		}

		// The strict less-than keeps the leftmost column on ties; with counts 0, 2, 0 the first
		// column is chosen.
		int fewestPortlets = Integer.MAX_VALUE;
		PortalColumn fewestPortletsColumn = null;

		for (int i = 0; i < component.getMembers().length; i++) {
			int numPortlets = ((PortalColumn) component.getMember(i)).getMembers().length;
			if (numPortlets < fewestPortlets) {
				fewestPortlets = numPortlets;
				fewestPortletsColumn = (PortalColumn) component.getMember(i);
			}
		}

		adicionarCierrePortlet(portlet);

		fewestPortletsColumn.addMember(portlet);

		return fewestPortletsColumn;
	}

	public void addComponent(Canvas component, String title) {
		addComponent(component, title, HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON, HeaderControls.CLOSE_BUTTON);
	}

	/**
	 * Gives the canvas a 10-pixel margin, wraps it in a portlet with the given controls and title,
	 * and places it through addPortlet; a null canvas adds nothing and returns null.
	 */
	public Portlet addComponent(Canvas component, String title, HeaderControls... hControls) {

		if (component == null) {
			return null;
		}

		Portlet newPortlet = new Portlet();
		newPortlet.setHeaderControls(hControls);
		newPortlet.setTitle(title);
		component.setMargin(10);
		newPortlet.addItem(component);
		adicionarCierrePortlet(newPortlet);
		addPortlet(newPortlet);
		return newPortlet;
	}
	
	/**
	 * Holds three stacked canvases in one portlet: a hidden waiting label, the restore view (an
	 * empty canvas if null), visible at first, and the hidden maximize view. The close button
	 * follows permiteCerrar except while maximized, when it is hidden.
	 */
	public void addComponent(Canvas maximizeComponent, Canvas restoreComponent, String title,boolean permiteCerrar) {

		if (maximizeComponent == null) {
			return;
		}
		
		Canvas mensaje = new Label("<center><b> Un momento por favor... </b></center>");
		final Canvas restoreComponent2 = restoreComponent == null?new Canvas():restoreComponent;
		
		VLayout vLayout = new VLayout();
		
		vLayout.addMember(mensaje);
		vLayout.addMember(restoreComponent2);
		vLayout.addMember(maximizeComponent);
		
		mensaje.setVisible(false);
		maximizeComponent.setVisible(false);
		restoreComponent2.setVisible(true);
		
		final Portlet portlet = addComponent(vLayout, title, HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON, HeaderControls.CLOSE_BUTTON);
		portlet.setShowCloseButton(permiteCerrar);
		
		// One-shot: when it fires it shows the maximize view and hides the label; with a 250 ms
		// animation time it fires 750 ms after the maximize click.
		final Timer timer = new Timer() {

			@Override
			public void run() {
				maximizeComponent.setVisible(true);
				mensaje.setVisible(false);
				cancel();
			}

		};
		
		
		portlet.addMaximizeClickHandler(new MaximizeClickHandler() {

			@Override
			public void onMaximizeClick(MaximizeClickEvent event) {
				
				mensaje.setVisible(true);
				restoreComponent2.setVisible(false);
				portlet.setShowCloseButton(false);
				timer.schedule(portlet.getAnimateTime()*3);
			}
		});
		
		portlet.addRestoreClickHandler(new RestoreClickHandler() {
			
			@Override
			public void onRestoreClick(RestoreClickEvent event) {
				// A maximize still waiting is dropped with its message.
				timer.cancel();
				mensaje.setVisible(false);
				maximizeComponent.setVisible(false);
				restoreComponent2.setVisible(true);
				portlet.setShowCloseButton(permiteCerrar);
			}
		});
	}

	/**
	 * Every call adds one more close handler, which removes this portlet from its column.
	 */
	private void adicionarCierrePortlet(final Portlet portlet) {
		portlet.addCloseClickHandler(new CloseClickHandler() {

			@Override
			public void onCloseClick(CloseClientEvent event) {
				removePortlet(portlet);
			}
		});
	}

	/**
	 * Stops at the first column that contains the portlet; if no column does, nothing changes.
	 */
	protected void removePortlet(Portlet portlet) {
		for (Canvas c : component.getMembers()) {
			if (c.contains(portlet)) {
				((PortalColumn) c).removeMember(portlet);
				return;
			}
		}
	}

	public void addColumn() {
		PortalColumn portalColumn = new PortalColumn();
		component.addMember(portalColumn);
	}

	public void removeLastColumn() {

		Canvas canvases[] = component.getMembers();
		int numMembers = canvases.length;
		if (numMembers > 0) {
			Canvas lastMember = canvases[numMembers - 1];
			component.removeMember(lastMember);
		}
	}

	/**
	 * Column is 1-based: with three columns, 3 removes the rightmost, and 0 or 4 change nothing.
	 */
	public void removeColumn(int column) {

		Canvas canvases[] = component.getMembers();
		int numMembers = canvases.length;
		if (numMembers > 0 && column > 0 && column <= numMembers) {
			Canvas member = canvases[column - 1];
			component.removeMember(member);
		}
	}

	/**
	 * Counts columns, including any that are empty.
	 */
	public int numColums() {
		return component.getMembers().length;
	}

	public void maximizar() {

	}

	public void eventoFiltrarTransaction() {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}


}
