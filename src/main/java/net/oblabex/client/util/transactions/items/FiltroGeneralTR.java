/*
 * Filter-and-list screen: a grid from defineAdminGrid bound to the given BaseDataSource, refreshed
 * from the filter form, with row clicks reported to the subclass through cambiaSelectedRecord.
 * There is no edit-form flow. removeRecord deletes a row and refreshes the grid afterwards. The
 * first fetch happens when maximizar's show animation finishes, unless omitirFetch is set.
 */
package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

public abstract class FiltroGeneralTR extends GenericTransaction {
	private BaseDataSource baseDataSource;
	private ListGrid listGrid;
	private ListGridSH gridManager;
	/**
	 * Last row clicked; cleared after each fetch that starts without an exception.
	 */
	private Record selectedRecord;
	/**
	 * Skips only the fetch for a null action item in maximizar; ACTUALIZAR still fetches.
	 */
	private boolean omitirFetch = false;

	public FiltroGeneralTR(BaseDataSource baseDataSource) {
		this.baseDataSource = baseDataSource;
		inicializar();
	}

	public FiltroGeneralTR(BaseDataSource baseDataSource, boolean omitirFetchInicio) {
		this.baseDataSource = baseDataSource;
		omitirFetch = omitirFetchInicio;
		inicializar();
	}

	/**
	 * Se inicializa el generic form
	 */
	private void inicializar() {
		if (!isTieneFormItems()) {
			getFilterForm().hide();
			getFiltrarButton().hide();
		}

		// The result must not be null, since its component and grid are used at once.
		gridManager = defineAdminGrid();

		getResultados().addMember(gridManager.getComponent());
		listGrid = gridManager.getListGrid();

		if (baseDataSource != null) {
			listGrid.setDataSource(baseDataSource);
			// The default defineAdminGrid already binds the grid; this repeats the binding for
			// subclass grids.
			listGrid.setFields(baseDataSource.getFieldsLabel());
		}

		listGrid.addRecordClickHandler(new RecordClickHandler() {
			public void onRecordClick(RecordClickEvent event) {
				// The subclass is told before selectedRecord changes, so getSelectedRecord inside
				// cambiaSelectedRecord still returns the previous row.
				cambiaSelectedRecord(listGrid.getSelectedRecord());
				selectedRecord = listGrid.getSelectedRecord();
			}
		});

		hideEditLayout(null);
	}

	protected ListGridSH defineAdminGrid() {
		ListGridSH aux = new ListGridSH();

		if (baseDataSource != null) {
			aux.getListGrid().setDataSource(baseDataSource);
			aux.getListGrid().setFields(baseDataSource.getFieldsLabel());
		}

		return aux;
	}

	protected abstract void cambiaSelectedRecord(ListGridRecord listGridRecord);

	public void maximizar() {
		if (getPadre() != null) {
			showHeadLayout(null);
		} else {
			hideHeadLayout(null);
		}

		showFilterLayout(null);
		hideResultadosLayout(null);

		// The fetch runs in the animation callback, after the results are shown, and is skipped
		// when the grid has no DataSource.
		getResultados().animateShow(getEffectDefault(), new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				if (listGrid == null || listGrid.getDataSource() == null) {
					return;
				}

				if (getAccionItem() == null) {
					if (!omitirFetch)
						eventoFiltrarTransaction();
				} else if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
					eventoFiltrarTransaction();
				}
			}
		});

		showResultadosLayout(null);
	}

	public void eventoFiltrarTransaction() {

		listGrid.invalidateCache();

		try {
			// If the fetch throws, the exception is only printed and the selection is not reset.
			if (isTieneFormItems()) {
				listGrid.fetchData(this.getCriteriaFilter());
			} else {
				listGrid.fetchData();
			}
			cambiaSelectedRecord(null);
			selectedRecord = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * eliminando registro
	 */
	protected void removeRecord(Record record) {
		removeRecord(record, null);
	}

	/**
	 * Deletes through the grid's DataSource. On success the optional postSecuencia runs and then
	 * the grid is refreshed; an exception from postSecuencia is not caught here and skips the
	 * refresh.
	 */
	protected void removeRecord(Record record, PostSecuencia postSecuencia) {
		listGrid.removeData(record, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);

				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;

				if (postSecuencia != null) {
					postSecuencia.accionesPostSecuencia();
				}

				eventoFiltrarTransaction();
			}
		});
	}

	/**
	 * Before the constructor stores gridManager, each call builds a new grid.
	 */
	public ListGridSH getAdminGrid() {
		if (gridManager == null)
			return defineAdminGrid();

		return gridManager;
	}

	public Record getSelectedRecord() {
		return this.selectedRecord;
	}

}
