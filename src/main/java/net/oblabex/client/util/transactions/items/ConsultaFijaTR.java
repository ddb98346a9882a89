/*
 * Read-only query screen: it hides buttons 1 to 4 and the edit layout, and puts the subclass's
 * grid in the results area, or an empty ListGrid when defineListGrid returns null. Filtering
 * refetches that grid, using the filter form's criteria when the screen has filter items.
 */
package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.client.util.transactions.GenericTransaction;

public abstract class ConsultaFijaTR extends GenericTransaction {
	private ListGrid listGridConsulta;

	public ConsultaFijaTR() {
		inicializar();
	}

	/**
	 * Se inicializa la pantalla
	 */
	private void inicializar() {
		getButton4().setVisible(false);
		getButton3().setVisible(false);
		getButton2().setVisible(false);
		getButton1().setVisible(false);

		// Called during construction, before the subclass's field initializers run.
		listGridConsulta = defineListGrid();

		if (listGridConsulta == null) {
			listGridConsulta = new ListGrid();
		}

		listGridConsulta.setWidth("100%");
		listGridConsulta.setHeight("300px");

		// The results start hidden; maximizar shows them but does not fetch.
		hideResultadosLayout(null);
		hideEditLayout(null);
		getResultados().addMember(listGridConsulta);
	}

	/**
	 * Define el ListGrid
	 * 
	 * @return
	 */
	public abstract ListGrid defineListGrid();

	public void maximizar() {
		if (getPadre() != null) {
			showHeadLayout(null);
		} else {
			hideHeadLayout(null);
		}

		showFilterLayout(null);
		showResultadosLayout(null);
	}

	/**
	 * Se filtran los datos.
	 */
	public void eventoFiltrarTransaction() {
		eventoFiltrarTransaction(true);
	}

	/**
	 * se filtran los datos de una forma personalizada
	 * 
	 * @param showResultadosLayout
	 */
	public void eventoFiltrarTransaction(boolean showResultadosLayout) {
		// Passing false refreshes the grid without revealing the results layout.
		if (showResultadosLayout) {
			showResultadosLayout(null);
		}

		// Clearing the cache makes the fetch below reflect current server data.
		listGridConsulta.invalidateCache();

		if (isTieneFormItems()) {
			listGridConsulta.fetchData(this.getCriteriaFilter());
		} else {
			listGridConsulta.fetchData();
		}
	}

}
