/*
 * Shows a caller-supplied ListGrid in a modal and hands the row the user picks to the subclass. If
 * a data source was set, the body binds it to the grid and fetches, with the stored criteria when
 * present. On accept, a selection is required by default: the selected record goes to
 * seleccionoRecord, then the window is destroyed. setGrid must be called before the body is built,
 * and the dialog cannot be cancelled.
 */
package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

public abstract class ModalSelectedGrid implements WinModalAcciones{
	private ListGrid grid;
	private Criteria criteria;
	private DataSource dataSource;
	private String titulo;
	/**
	 * When set to false, accept closes the window without calling seleccionoRecord, even if a row
	 * is selected.
	 */
	private boolean seleccionObligatoria = true;
	
	/**
	 * Receives a non-null record, and is called before the window is destroyed.
	 */
	protected abstract void seleccionoRecord(ListGridRecord registro); 
	
	@Override
	public boolean permiteCancelar() {
		return false;
	}
	
	public String defineTituloWinModal() {
		return titulo;
	}
	
	@Override
	public Canvas defineCuerpoWinModal() {
		// Without a grid, the body is null and nothing is fetched.
		if(grid == null)
			return grid;
		// Without a data source, the grid keeps whatever data it already holds and no fetch is
		// made.
		if(dataSource != null){
			grid.setDataSource(dataSource);
			if (criteria == null) {
				grid.fetchData();
			} else {
				grid.fetchData(criteria);
			}
		}
		// Single selection means getSelectedRecord refers to the one row the user picked.
		grid.setSelectionType(SelectionStyle.SINGLE);
		return grid;
	}
	
	@Override
	public void eventoAceptar(WinModal winModal) {
		if(seleccionObligatoria){
			if(grid.getSelectedRecord() == null){
				SC.warn("Seleccione un Registro");
				return;
			}
			seleccionoRecord(grid.getSelectedRecord());
		}
		// Reached after a valid selection, or at once when no selection is required.
		winModal.winModalDestroy();
	}
	
	@Override
	public void eventoCancelar() {
		
	}
	
	@Override
	public void postDraw() {
		
	}

	public ListGrid getGrid() {
		return grid;
	}

	public void setGrid(ListGrid grid) {
		this.grid = grid;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public boolean isSeleccionObligatoria() {
		return seleccionObligatoria;
	}

	public void setSeleccionObligatoria(boolean seleccionObligatoria) {
		this.seleccionObligatoria = seleccionObligatoria;
	}
}
