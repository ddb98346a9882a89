/*
 * Builds a single-record create, edit and delete screen on top of GenericTransaction: a result
 * grid bound to the given BaseDataSource, plus one edit form used for new and existing records.
 * Construction sets up the grid, the shared save callback and the form, then fetches unless told
 * not to. Selecting a row enables the action buttons. Buttons 1 and 2 open the form, eventoGuardar
 * saves through the shared callback, and eventoBoton3 deletes after a confirmation. Optional
 * PostSecuencia hooks run before saving, before editing, while the form is rebuilt, and after each
 * successful save or delete.
 */
package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

public abstract class CompoundEditorTR extends GenericTransaction{
	/**
	 * Every refresh, selection lookup and delete goes through this grid.
	 */
	private ListGrid listGrid;
	/**
	 * Built once in defineDSCallback and passed to every editForm.saveData call, so adds and
	 * updates share one success and failure path.
	 */
	private DSCallback dsCallback;
	private BaseDataSource baseDataSource;
	/**
	 * Runs after a successful save or delete, after the refetch is started; its exceptions are
	 * caught and only shown as a warning.
	 */
	private PostSecuencia accionesPostCRUD;
	/**
	 * Runs at the start of eventoGuardar; if it throws, nothing is validated or saved.
	 */
	private PostSecuencia accionesPreGuardado;
	/**
	 * Runs after the selected row is loaded into the form; if it throws, the edit layout is not
	 * shown.
	 */
	private PostSecuencia accionesPreEditado;
	/**
	 * Runs inside initForm only when the data source supplies replacement items, after the new
	 * items are set and before the form goes back into its layout.
	 */
	private PostSecuencia accionesInitForm;
	/**
	 * When true the constructor skips its first fetch; maximizar can still fetch later.
	 */
	private boolean omitirFetchAlConstruir;
	/**
	 * Assigned only in the row-click handler; refetches and cancel do not reset it.
	 */
	private ListGridRecord selectedRecord;
	/**
	 * Stays null when the default grid is built.
	 */
	private ListGridSH listGridSH;
	/**
	 * Read in inicializar right after defineAdminGrid has run, so a subclass's defineAdminGrid can
	 * set it to keep its grid's own DataSource.
	 */
	private boolean useAditionalDatasource = false;
	/**
	 * When true, a custom grid keeps its own fields and auto-fetch setting instead of the data
	 * source labels.
	 */
	private boolean useAditionalLabels = false;
	
	/**
	 * Set by the save callback before the refetch and the post hooks run, so accionesPostCRUD can
	 * read it through getResponsePostGuardado.
	 */
	private DSResponse responsePostGuardado;

	public CompoundEditorTR(BaseDataSource baseDataSource) {
		this.baseDataSource = baseDataSource;
		this.omitirFetchAlConstruir = false;
		inicializar();
	}

	public CompoundEditorTR(BaseDataSource baseDataSource, boolean omitirFetchAlConstruir) {
		this.baseDataSource = baseDataSource;
		this.omitirFetchAlConstruir = omitirFetchAlConstruir;
		inicializar();
	}

	/**
	 * defineAdminGrid, cambiaSelectedRecord and initForm are overridable and run here during
	 * construction, so subclass overrides execute before the subclass's own field initializers.
	 */
	private void inicializar() {
		// Se ocultan los botnes
		getButton5().setVisible(false);
		getButton4().setVisible(false);

		// Button 3 gets the delete title and icon but stays hidden here, like buttons 4 and 5.
		getButton3().setVisible(false);
		getButton2().setVisible(true);
		getButton1().setVisible(true);

		getButton3().setTitle("Eliminar");
		getButton3().setIcon("./icon/trash.png");
		getButton2().setTitle("Editar");
		getButton2().setIcon("./icon/edit.png");
		getButton1().setTitle("Nuevo");
		getButton1().setIcon("./icon/add.png");

		// With no filter items the filter form and its button are hidden and fetches run without
		// criteria.
		if (!isTieneFormItems()) {
			getFilterForm().hide();
			getFiltrarButton().hide();
		}		
		
		if (defineAdminGrid() != null) {
			listGridSH = defineAdminGrid();
			listGrid = listGridSH.getListGrid();
			if (!useAditionalDatasource)
				listGrid.setDataSource(baseDataSource);
			if (!useAditionalLabels) {
				listGrid.setAutoFetchData(false);
				listGrid.setFields(baseDataSource.getFieldsLabel());				
			}
		} else {
			// The default grid reads from getConsultaDS(), while the form and deletes use
			// baseDataSource itself.
			listGrid = new ListGrid();
			listGrid.setAutoFetchData(false);
			listGrid.setDataSource(baseDataSource.getConsultaDS());
			listGrid.setFields(baseDataSource.getFieldsLabel());
		}

		listGrid.setWidth("100%");
		listGrid.setHeight("280px");
		listGrid.setShowRecordComponents(true);
		listGrid.setShowRecordComponentsByCell(true);
		// With showAllRecords off and a page size of 200, the grid loads rows in pages of 200
		// rather than all at once.
		listGrid.setShowAllRecords(false);
		listGrid.setShowRowNumbers(true);

		listGrid.setSelectionType(SelectionStyle.SINGLE);
		listGrid.setDataPageSize(200);
		listGrid.addRecordClickHandler(new RecordClickHandler() {
			public void onRecordClick(RecordClickEvent event) {
				// SINGLE selection means getSelectedRecord returns at most one row.
				selectedRecord = listGrid.getSelectedRecord();
				cambiaSelectedRecord(listGrid.getSelectedRecord());
			}
		});

		// defineAdminGrid is called again here only to pick which component to add; the wrapper
		// stored earlier is the one used.
		if (defineAdminGrid() != null) {
			getResultados().addMember(listGridSH.getComponent());
		} else {
			getResultados().addMember(listGrid);
		}

		// The callback has to exist before any save, and the form stays hidden until New or Edit
		// is pressed.
		defineDSCallback();
		hideEditLayout(null);
		
		this.initForm();
		
		if (!omitirFetchAlConstruir)
			eventoFiltrarTransaction();
	}

	/**
	 * 
	 * @param listGridRecord
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Every selection change closes the form, then enables buttons 2 to 5 for a row or
		// disables them for null.
		hideEditLayout(null);
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
		} else {
			getButton2().enable();
			getButton3().enable();
			getButton4().enable();
			getButton5().enable();
		}
	}

	/**
	 * The head layout is shown only when there is a parent. With a data source, a null or
	 * ACTUALIZAR action item refreshes the grid; any other value drops the selection and disables
	 * the row buttons.
	 */
	public void maximizar() {
		// se muestra el Layout Head de tansacciones
		if (getPadre() == null) {
			hideHeadLayout(null);
		} else {
			showHeadLayout(null);
		}

		showFilterLayout(null);
		showResultadosLayout(null);
		hideEditLayout(null);
		
		if (baseDataSource != null) {
			if (getAccionItem() == null) {
				eventoFiltrarTransaction();
			} else if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
				eventoFiltrarTransaction();
			} else {
				if (listGrid.getSelectedRecord() != null)
					listGrid.deselectRecord(listGrid.getSelectedRecord());
				cambiaSelectedRecord(null);
			}
		}
	}

	public void eventoFiltrarTransaction() {
		showResultadosLayout(null);
		// Discarding the cached rows makes the following fetch reflect current server data even
		// when the criteria are unchanged.
		listGrid.invalidateCache();

		if (isTieneFormItems())
			listGrid.fetchData(getCriteriaFilter());
		else
			listGrid.fetchData();

		// Rows may change after the refetch, so the row buttons are disabled until the next click.
		cambiaSelectedRecord(null);
	}

	/**
	 * Whether saveData adds or updates follows from how the form was opened: editNewRecord in
	 * eventoBoton1 gives an add, editRecord in eventoBoton2 an update.
	 */
	@Override
	protected void eventoGuardar() {
		// acciones de pre !!
		if (accionesPreGuardado != null) {
			try {
				accionesPreGuardado.accionesPostSecuencia();
			} catch (Exception e) {
				e.printStackTrace();
				SC.warn("Error en acciones de PREGUARDADO, no se Guarda/Actualiza el registro.");
				return;
			}
		}

		// An invalid form shows its errors and nothing is sent.
		if (editForm.validate()) {
			// Se realiza el ajuste de fecha
			Record record = DateToolSH.mapDateToRecord(editForm.getValuesAsRecord());
			// Any attribute whose name contains "fecha", for example "fecha_alta", gets its
			// converted value written back to the form item, because saveData sends the item
			// values.
			for (String s : record.getAttributes()) {
				// mape de fecha
				if (s.contains("fecha")) {
					// se actualiza el item formato fecha
					try {
						// A failure on one field is only logged, so the other fields and the save
						// still go ahead.
						editForm.getItem(s).setValue(record.getAttribute(s));
					} catch (Exception e) {
						System.out.println(
								"CompoundEditorTR: Error al intentar sobreescribir el valor del atributo " + s);
					}
				}

				// control de adjuntos obviados
				if (s.contains("ver_adjuntos")) {
					// Attributes containing "ver_adjuntos" are blanked before the save.
					editForm.getItem(s).setValue("");
				}
			}

			editForm.saveData(dsCallback);
		}
	}

	@Override
	protected void eventoCancelar() {
		// The form is cleared and rebuilt through initForm so the next New or Edit starts without
		// stale values, errors or items.
		hideEditLayout(null);

		editForm.clearValues();
		editForm.clearErrors(true);
		
		initForm();
		
		if (listGrid.getSelectedRecord() != null) {
			listGrid.deselectRecord(listGrid.getSelectedRecord());
			cambiaSelectedRecord(null);
		}
	}

	@Override
	protected void eventoBoton3() {
		editForm.setGroupTitle("Eliminar");

		// The SmartGWT confirmation dialog is asynchronous, so the delete runs in the callback and
		// not after this call returns.
		SC.ask("Confirme la ELIMINACI\u00d3N del registro", new BooleanCallback() {
			public void execute(Boolean value) {
				// Only a non-null true answer deletes.
				if (value != null && value) {
					baseDataSource.removeData(listGrid.getSelectedRecord(), new DSCallback() {
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// The server message is shown before the status check, so failures are
							// reported too.
							WinModalError.mostrarMensaje(response, rawData, request);

							if (response.getStatus() != DSResponse.STATUS_SUCCESS)
								return;

							// fetchData is asynchronous, so the post hook below runs before the
							// refreshed rows arrive.
							eventoFiltrarTransaction();

							// Se ejecutan acciones post
							if (accionesPostCRUD != null) {
								try {
									accionesPostCRUD.accionesPostSecuencia();
								} catch (Exception e) {
									e.printStackTrace();
									SC.warn("Error en acciones POSTERIORES a la eliminacion del registro.");
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void eventoBoton2() {
		editForm.clearErrors(true);
		editForm.setGroupTitle("Editar");
		// editRecord puts the form in update mode for the selected row.
		editForm.editRecord(listGrid.getSelectedRecord());

		// ejecuta acciones Pre-edicion definidades por el developer del aplicativo
		if (accionesPreEditado != null) {
			try {
				accionesPreEditado.accionesPostSecuencia();
			} catch (Exception e) {
				e.printStackTrace();
				SC.warn("Error en acciones de PREEDITADO del registro.");
				return;
			}
		}

		showEditLayout(null);
	}

	@Override
	protected void eventoBoton1() {
		editForm.clearErrors(true);
		editForm.setGroupTitle("Nuevo");
		// editNewRecord empties the form and puts it in add mode.
		editForm.editNewRecord();

		showEditLayout(null);
	}

	private void defineDSCallback() {
		dsCallback = new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					// The form stays open with the values the user entered while the error shows:
					// it took the reply as saved, so the values sent come back, as a new record or
					// as the same edit.
					if (request.getOperationType() == DSOperationType.ADD) {
						editForm.editNewRecord(JSOHelper.convertToMap(request.getData()));
					} else {
						editForm.editRecord(new Record(request.getData()));
					}
					WinModalError.mostrarMensaje(response, rawData, request);

					return;
				}
				
				// Stored before the refresh and the hooks, so they see this save's response.
				responsePostGuardado = response;

				// The data is already saved at this point, so a failing post hook only produces a
				// warning.
				eventoFiltrarTransaction();
				hideEditLayout(null);

				// Se ejecutan acciones post
				if (accionesPostCRUD != null) {
					try {
						accionesPostCRUD.accionesPostSecuencia();
					} catch (Exception e) {
						e.printStackTrace();
						SC.warn("Error en acciones POSTERIORES al GUARDAR/ACTUALIZAR el registro.");
					}
				}

			}
		};
	}

	/**
	 * Runs at construction and on every cancel. It binds editForm to baseDataSource and, when
	 * replacement items exist, rebuilds the form with them standing in for same-named fields.
	 */
	protected void initForm() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		Collection<FormItem> itemsToReplace = new ArrayList<FormItem>();

		editForm.setDataSource(baseDataSource);

		// With no replacement items the form keeps the items generated from the data source, and
		// accionesInitForm is not run.
		if (baseDataSource.defineReplaceFieldItem() == null)
			return;

		// The form and its buttons are taken out during the rebuild and added back in the same
		// order, so the buttons stay below the form.
		this.getFormLayout().removeMember(editForm);
		this.getFormLayout().removeMember(getFormButtonLayout());

		for (FormItem replaceItem : baseDataSource.defineReplaceFieldItem()) {
			itemsToReplace.add(replaceItem);
		}

		// se sustituyen los items del datasource por los de reemplazo con el mismo nombre
		for (String name : baseDataSource.getFieldNames(true)) {
			boolean bandera = true;
			for (FormItem f : itemsToReplace) {
				if (name.equalsIgnoreCase(f.getName())) {
					items.add(f);
					// Removing from the collection inside the for-each is allowed only because the
					// break leaves the loop at once; continuing would throw
					// ConcurrentModificationException.
					itemsToReplace.remove(f);
					bandera = false;
					break;
				}
			}
			if (bandera)
				items.add(editForm.getItem(name));
		}
		

		editForm.clear();
		// The form is re-initialized and re-bound before the items are set, so they end up in the
		// data source's field order.
		this.initEditForm();
		editForm.setDataSource(baseDataSource);
		editForm.setItems(items.toArray(new FormItem[0]));
		
		if(accionesInitForm != null) {
	    	try {
	    		accionesInitForm.accionesPostSecuencia();
	    	}catch (Exception e) {
	    		e.printStackTrace();
				SC.warn("Error en acciones de inicializaci\u00f3n del formulario");
	    	}
	    }
		
		this.getFormLayout().addMember(editForm);
		this.getFormLayout().addMember(getFormButtonLayout());
	}
	
	
	/**
	 * @return the accionesPostCRUD
	 */
	public PostSecuencia getAccionesPostCRUD() {
		return accionesPostCRUD;
	}

	/**
	 * @param accionesPostCRUD the accionesPostCRUD to set
	 */
	public void setAccionesPostCRUD(PostSecuencia accionesPostCRUD) {
		this.accionesPostCRUD = accionesPostCRUD;
	}

	/**
	 * @return the accionesPreGuardado
	 */
	public PostSecuencia getAccionesPreGuardado() {
		return accionesPreGuardado;
	}

	/**
	 * @param accionesPreGuardado the accionesPreGuardado to set
	 */
	public void setAccionesPreGuardado(PostSecuencia accionesPreGuardado) {
		this.accionesPreGuardado = accionesPreGuardado;
	}
	
	/**
	 * @return the accionesPreEditado
	 */
	public PostSecuencia getAccionesPreEditado() {
		return accionesPreEditado;
	}

	/**
	 * @return the accionesInitForm
	 */
	public PostSecuencia getAccionesInitForm() {
		return accionesInitForm;
	}

	/**
	 * @param accionesInitForm the accionesInitForm to set
	 */
	public void setAccionesInitForm(PostSecuencia accionesInitForm) {
		this.accionesInitForm = accionesInitForm;
	}

	/**
	 * 
	 * @param accionesPreEditado
	 */
	public void setAccionesPreEditado(PostSecuencia accionesPreEditado) {
		this.accionesPreEditado = accionesPreEditado;
	}

	/**
	 * Last row clicked in the grid.
	 */
	public ListGridRecord getSelectedRecord() {
		return this.selectedRecord;
	}

	// Define el ListGrid administrador
	protected ListGridSH defineAdminGrid() {
		return null;
	}

	public ListGrid getListGrid() {
		return listGrid;
	}

	/**
	 * Response of the last successful save.
	 */
	public DSResponse getResponsePostGuardado() {
		return responsePostGuardado;
	}

	public void setResponsePostGuardado(DSResponse responsePostGuardado) {
		this.responsePostGuardado = responsePostGuardado;
	}

	protected boolean isUseAditionalDatasource() {
		return useAditionalDatasource;
	}

	protected void setUseAditionalDatasource(boolean useAditionalDatasource) {
		this.useAditionalDatasource = useAditionalDatasource;
	}

	protected boolean isUseAditionalLabels() {
		return useAditionalLabels;
	}

	protected void setUseAditionalLabels(boolean useAditionalLabels) {
		this.useAditionalLabels = useAditionalLabels;
	}

}
