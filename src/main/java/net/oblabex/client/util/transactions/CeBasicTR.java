/*
 * Wraps a CompoundEditorTR built from a BaseDataSource and exposes its component and the editor
 * itself as a GenericTransaction.
 */
package net.oblabex.client.util.transactions;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

/**
 * Complemento para listar campos por defecto con botones de configuracion.**/
public class CeBasicTR  {

	private CompoundEditorTR editor;

	private BaseDataSource dataSource;

	/**
	 * inicializar takes permiteEliminar before permiteEditar, so the arguments are swapped on the
	 * way in. urlAdmin defaults to false here.
	 */
	public CeBasicTR(BaseDataSource dataSource, boolean permiteEditar, boolean permiteEliminar) {
		inicializar(dataSource, permiteEliminar, permiteEditar, false);
	}
	
	public CeBasicTR(BaseDataSource dataSource, boolean permiteEditar,boolean permiteEliminar,boolean urlAdmin) {
		inicializar(dataSource, permiteEliminar, permiteEditar, urlAdmin);
	}

	private void inicializar(BaseDataSource dataSource,boolean permiteEliminar,boolean permiteEditar,boolean urlAdmin){
		// The data source is stored before the editor is built because the overridden
		// defineServicioJasper reads it from this instance.
		this.dataSource = dataSource;
		// The anonymous subclass supplies no filter or date-filter items and uses the data
		// source's JASPER_NAME as the jasper service.
		editor = new CompoundEditorTR(dataSource){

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
				return CeBasicTR.this.dataSource.JASPER_NAME;
			}
		};
		editor.setTitulo("");
		// Button3 visibility follows permiteEliminar and button2 follows permiteEditar.
		editor.getButton3().setVisible(permiteEliminar);
		editor.getButton2().setVisible(permiteEditar);
		editor.setUrlAdmin(urlAdmin);
		
	}

	/**
	 * Private, so instances come only from the constructors that take a data source.
	 */
	private CeBasicTR() {}

	public Canvas getComponent() {
		return editor.getComponent();
	}
	
	public GenericTransaction getTransaction(){
		return editor;
	}
}
