/*
 * Builds a two-grid editing screen on top of GenericTransaction. Grid A and grid B sit in one
 * fixed SectionStack section inside the results layout, and each grid has a toolstrip whose edit
 * and delete buttons enable when a row is selected and the matching permission flag is set. The
 * inherited edit form runs in add mode or edit mode, as held by accionAdicionarFormToGrid. In add
 * mode, saving validates the form, can reject a duplicate of a unique attribute found in grid A,
 * and adds the record to grid A. In edit mode, entered from either grid's edit button,
 * listGridEditado remembers the source grid so that saving replaces the selected row there.
 * Subclasses supply filtering, a veto before a delete or replace, a callback after each add, and
 * an optional start and end-of-edit hook; eventoCancelar re-enables both grids, clears selections
 * and the form, and returns to add mode.
 */
package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.GenericTransaction;

/**
 * TRANSACCION DE CABECERA DETALLE: se tienen dos ListGrids,
 * ListGrid A y ListGrid B, cada uno con sus controles de edicion.
 */
public abstract class CabeceraDetalleTR extends GenericTransaction {
	

	/**
	 * Optional; when null, eventoGuardar skips this step, and when it throws, the save stops with
	 * a warning and the form keeps its values.
	 */
	private PostSecuencia accionesPreGrilla;
	/**
	 * GRILLAS
	 */
	private ListGrid listGridA;
	/**
	 * In this class, form records in add mode go only to grid A; grid B gets a record here only
	 * when one of its rows is edited and replaced.
	 */
	private ListGrid listGridB;
	/**
	 * La grilla cuyo registro se esta editando (A o B)
	 */
	private ListGrid listGridEditado;
	
	/**
	 * CONTROLES A
	 */
	private Label totalsLabel;
	/**
	 * Toolstrip for grid A, holding the totals label, a spacer, and the edit and delete buttons in
	 * that order.
	 */
	private ToolStrip gridEditControls;
	private ImgButton eliminarBoton;
	private ImgButton editarBoton;
	/**
	 * PARAMETROS DEL FORM
	 */
	private boolean accionAdicionarFormToGrid;
	/**
	 * Defaults come from the titulos enum in inicializar; each setter below reapplies the current
	 * mode so a new title shows at once.
	 */
	private String tituloFormEditar;
	private String tituloFormAdicionar;
	private String tituloBotonGuardarFormEditar;
	private String tituloBotonGuardarFormAdicionar;
	
	/**
	 * CONTROLES B
	 */
	private Label totalsLabelB;
	private ToolStrip gridEditControlsB;
	private ImgButton eliminarBotonB;
	private ImgButton editarBotonB;
	/**
	 * PARAMETROS DE EDICION
	 */
	private boolean atributoUnico;
	/**
	 * The duplicate check in eventoGuardar runs only when atributoUnico is true and this name is
	 * non-null and non-empty.
	 */
	private String nombreAtributoUnico;
	/**
	 * Read only when a row is selected and buttons are enabled, so clearing it does not disable a
	 * button that is already enabled.
	 */
	private boolean permiteEditar;
	private boolean permiteEliminar;
	
	private SectionStack sectionGrid;
	/**
	 * Height of the grid area alone; the SectionStack gets this plus the height of
	 * gridEditControls, so the default is 300 plus that toolstrip's height.
	 */
	private int gridHeight;
	private SectionStackSection section;
	
	private String tituloGrid;
	private boolean visibleGridTitle;

	/**
	 * Gives the default form and button titles, and tells removeRecordEnListGrid whether it is
	 * vetting a delete (ELIMINAR) or an edit replacement (EDITAR).
	 */
	public enum titulos {
		EDITAR("Actualizar"), ADICIONAR("Adicionar"), ELIMINAR("Eliminar");

		private String valor;

		titulos(String val) {
			this.valor = val;
		}

		public String getTitulo() {
			return valor;
		}
	}

	
	/**
	 * Untitled variant: the section title is empty and its header is hidden.
	 */
	public CabeceraDetalleTR() {
		tituloGrid="";
		visibleGridTitle=false;
		inicializar();
	}

	/**
	 * The title is wrapped in center tags, e.g. "Items" becomes "<center>Items</center>", before
	 * it goes to the section header.
	 */
	public CabeceraDetalleTR(String tituloGrid, boolean visibleGridTitle) {
		this.tituloGrid = "<center>"+tituloGrid+"</center>";
		this.visibleGridTitle = visibleGridTitle;
		inicializar();
	}


	/**
	 * Shared by both constructors; it relies on the inherited accessors such as getFiltrarButton
	 * and getResultados returning built widgets during construction.
	 */
	private void inicializar() {
		this.tituloFormEditar = titulos.EDITAR.getTitulo();
		this.tituloFormAdicionar = titulos.ADICIONAR.getTitulo();
		this.tituloBotonGuardarFormEditar = titulos.EDITAR.getTitulo();
		this.tituloBotonGuardarFormAdicionar = titulos.ADICIONAR.getTitulo();
		// Titles must be assigned before this call, or the form and save button would get null
		// titles.
		setValoresFormAccion(true);
		//RENOMBRAMOS EL BOTON FILTRAR A 'GUARDAR'
		getFiltrarButton().setWidth(150);
		getFiltrarButton().setTitle("Guardar");
		// ESCONDEMOS LOS BOTONES PDF, EXCEL, JASPER Y LOS BOTONES 1 A 4
		// DEL FILTER LAYOUT
		getPdfButton().hide();
		getExcelButton().hide();
		getJasperButton().hide();
		getButton4().hide();
		getButton3().hide();
		getButton2().hide();
		getButton1().hide();

		//********************************************
		//**************** ListGrid A **************************
		//********************************************
		listGridA = new ListGrid();
		listGridA.setWidth("100%");
		// Automatic fetching is off, so the grid stays empty until records are added or fetched
		// explicitly.
		listGridA.setAutoFetchData(false);
		listGridA.setShowAllRecords(false);
		listGridA.setShowRowNumbers(true);
		// Single selection makes getSelectedRecord the one row that the edit and delete buttons
		// act on.
		listGridA.setSelectionType(SelectionStyle.SINGLE);
		listGridA.setShowGridSummary(true);
		listGridA.setAlternateRecordStyles(true);
		listGridA.setCanAutoFitFields(false);
		listGridA.setCanResizeFields(false);
		//EVENTO AL SELECCIONAR UN REGISTRO
		listGridA.addRecordClickHandler(new RecordClickHandler() {
			@Override
			public void onRecordClick(RecordClickEvent event) {
				// Reads the selection after the click rather than the clicked record, so a click
				// that leaves no row selected disables the buttons.
				cambiaSelectedRecord(listGridA.getSelectedRecord());
			}
		});
		//********************************************
		//**************** ListGrid B **************************
		//********************************************
		listGridB = new ListGrid();
		listGridB.setWidth("100%");
		listGridB.setAutoFetchData(false);
		listGridB.setShowAllRecords(false);
		listGridB.setShowRowNumbers(true);
		listGridB.setSelectionType(SelectionStyle.SINGLE);
		listGridB.setShowGridSummary(true);
		listGridB.setAlternateRecordStyles(true);
		listGridB.setCanAutoFitFields(false);
		listGridB.setCanResizeFields(false);
		//EVENTO AL SELECCIONAR UN REGISTRO
		listGridB.addRecordClickHandler(new RecordClickHandler() {
			@Override
			public void onRecordClick(RecordClickEvent event) {
				cambiaSelectedRecordB(listGridB.getSelectedRecord());
			}
		});

		//******************************************
		//********************* CONTROLES A *********************
		//******************************************
		gridEditControls = new ToolStrip();
		gridEditControls.setWidth100();
		totalsLabel = new Label();
		totalsLabel.setPadding(5);

		LayoutSpacer spacer = new LayoutSpacer();
		// A width of "*" takes the free space and pushes the buttons to the right end of the
		// toolstrip.
		spacer.setWidth("*");

		eliminarBoton = new ImgButton();
		eliminarBoton.setSrc("buttons/remove.png");
		eliminarBoton.setPrompt("Eliminar Seleccion");
		eliminarBoton.setWidth(16);
		eliminarBoton.setHeight(20);
		eliminarBoton.setAlign(Alignment.CENTER);
		eliminarBoton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The subclass veto runs first; if it returns false, the row stays and the buttons
				// stay enabled.
				if(!removeRecordEnListGrid(listGridA.getSelectedRecord(),titulos.ELIMINAR)) return;
				listGridA.removeSelectedData();
				// The selected row is gone and no record click fires, so the buttons have to be
				// disabled here.
				disableBotonesGrid();
			}
		});
		eliminarBoton.disable();

		editarBoton = new ImgButton();
		editarBoton.setSrc("buttons/edit.png");
		editarBoton.setPrompt("Editar Seleccion");
		editarBoton.setWidth(16);
		editarBoton.setHeight(20);
		editarBoton.setAlign(Alignment.CENTER);
		editarBoton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Enter edit mode and remember grid A as the source, then load its selected row
				// into the form.
				setValoresFormAccion(false);
				listGridEditado = listGridA;
				editForm.editRecord(listGridA.getSelectedRecord());
				condicionesEditarRecord(true);
				// Disabling grid A keeps its selection fixed while editing, so eventoGuardar still
				// finds the row to replace.
				listGridA.disable();
				disableBotonesGrid();
			}
		});
		editarBoton.disable();

		gridEditControls.setMembers(totalsLabel, spacer,editarBoton, eliminarBoton);

		//******************************************
		//********************* CONTROLES B *********************
		//******************************************
		gridEditControlsB = new ToolStrip();
		gridEditControlsB.setWidth100();
		totalsLabelB = new Label();
		totalsLabelB.setPadding(5);

		LayoutSpacer spacerb = new LayoutSpacer();
		spacerb.setWidth("*");

		eliminarBotonB = new ImgButton();
		eliminarBotonB.setSrc("buttons/remove.png");
		eliminarBotonB.setPrompt("Eliminar Selección");
		eliminarBotonB.setWidth(16);
		eliminarBotonB.setHeight(20);
		eliminarBotonB.setAlign(Alignment.CENTER);
		eliminarBotonB.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// Same delete flow as grid A, acting on grid B and its own buttons.
				if(!removeRecordEnListGrid(listGridB.getSelectedRecord(),titulos.ELIMINAR)) return;
				listGridB.removeSelectedData();
				disableBotonesGridB();
			}
		});
		eliminarBotonB.disable();

		editarBotonB = new ImgButton();
		editarBotonB.setSrc("buttons/edit.png");
		editarBotonB.setPrompt("Editar Selección");
		editarBotonB.setWidth(16);
		editarBotonB.setHeight(20);
		editarBotonB.setAlign(Alignment.CENTER);
		editarBotonB.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				setValoresFormAccion(false);
				// Points listGridEditado at grid B so that the save replaces the row in grid B;
				// only grid B is disabled here.
				listGridEditado = listGridB;
				editForm.editRecord(listGridB.getSelectedRecord());
				condicionesEditarRecord(true);
				listGridB.disable();
				disableBotonesGridB();
			}
		});
		editarBotonB.disable();

		gridEditControlsB.setMembers(totalsLabelB, spacerb,editarBotonB, eliminarBotonB);

		
		section = new SectionStackSection(tituloGrid);
		section.setCanCollapse(false);
		section.setExpanded(true);
		section.setShowHeader(visibleGridTitle);
		// One section stacks grid A, grid B, grid A's toolstrip and grid B's toolstrip, in that
		// order.
		section.setItems(listGridA,listGridB, gridEditControls,gridEditControlsB);

		sectionGrid = new SectionStack();
		sectionGrid.setWidth100();
		gridHeight = 300;
		// Height is gridHeight plus gridEditControls' height; setGridHeight repeats this formula.
		sectionGrid.setHeight(gridHeight+gridEditControls.getHeight());
		sectionGrid.setSections(section);
		
		// The whole two-grid block goes into the inherited results layout.
		getResultados().addMember(this.sectionGrid);
		
		// setPermiteEditar(true) also shows the cancel button, and setPermiteEliminar reapplies
		// add-mode titles.
		setAtributoUnico(false);
		setPermiteEditar(true);
		setPermiteEliminar(true);
	}

	public ToolStrip getGridEditControls() {
		return gridEditControls;
	}

	public ToolStrip getGridEditControlsB() {
		return gridEditControlsB;
	}

	/**
	 * SE EJECUTA AL INICIAR (true) O TERMINAR (false) LA EDICION DE UN RECORD
	 */
	protected void condicionesEditarRecord(boolean iniciando) {}
	
	/**
	 * SI SE HA SELECCIONADO EL RECORD 
	 * SE HABILITAN LOS BOTONES DE EDICION
	 */
	private void cambiaSelectedRecord(ListGridRecord selectedRecord) {
		// A null record means nothing is selected, so both buttons of grid A are disabled.
		if(selectedRecord== null){
			disableBotonesGrid();
			return;
		}
		enableBotonesGrid();
	}

	private void enableBotonesGrid() {
		// Each button is enabled only if its permission flag is set.
		if(isPermiteEditar()) editarBoton.enable();
		if(isPermiteEliminar()) eliminarBoton.enable();
	}

	private void disableBotonesGrid() {
		// Disabling ignores the permission flags.
		editarBoton.disable();
		eliminarBoton.disable();
	}

	/**
	 * SI SE HA SELECCIONADO EL RECORD 
	 * SE HABILITAN LOS BOTONES DE EDICION
	 */
	private void cambiaSelectedRecordB(ListGridRecord selectedRecord) {
		if(selectedRecord== null){
			disableBotonesGridB();
			return;
		}
		enableBotonesGridB();
	}

	private void enableBotonesGridB() {
		if(isPermiteEditar()) editarBotonB.enable();
		if(isPermiteEliminar()) eliminarBotonB.enable();
	}

	private void disableBotonesGridB() {
		editarBotonB.disable();
		eliminarBotonB.disable();
	}

	/**
	 * Shows the filter form and its button only when isTieneFormItems is true, and shows the head
	 * layout only when there is a parent; every show call passes a null animation.
	 */
	@Override
	public void maximizar() {
		if(isTieneFormItems()){
			getFilterForm().setVisible(true);
			getFiltrarButton().setVisible(true);
		}
		showFilterLayout(null);
		showResultadosLayout(null);
		showEditLayout(null);
		if(getPadre()!=null)showHeadLayout(null);
	}
	
	public abstract void eventoFiltrarTransaction();

	/**
	 * ACCION AL PRESIONAR BOTON GUARDAR DEL FORM
	 */
	@Override
	protected void eventoGuardar() {
		// An invalid form does nothing, so the user can correct it and save again.
		if(editForm.validate()){
			Record r=editForm.getValuesAsRecord();
			if(accionesPreGrilla!=null){
				try{
					// The pre-grid action runs before either branch, so it guards both adding and
					// replacing.
					accionesPreGrilla.accionesPostSecuencia();
				}catch(Exception e){
					e.printStackTrace();
					SC.warn("Error en acciones de AGREGAR A LA GRILLA, no se Guarda/Actualiza el registro.");
					return;
				}
			}

			if(accionAdicionarFormToGrid){
				// For example, with nombreAtributoUnico "codigo", an existing row with codigo 5
				// and a form value of 5 gives a warning and no add; rows where the attribute is
				// null never match.
				if(isAtributoUnico() && getNombreAtributoUnico()!=null && getNombreAtributoUnico().length()!=0){
					// Only grid A is scanned, so a matching row in grid B does not block the add.
					for(ListGridRecord s:listGridA.getRecords()){
						if(s.getAttribute(getNombreAtributoUnico())!=null && 
								s.getAttribute(getNombreAtributoUnico()).equals(r.getAttribute(getNombreAtributoUnico()))){
							AlertMessagePanel.getInstance().warningMessage("Elemento ya Adicionado");
							return;
						}
					}
				}
				// The record is added to the grid first and the subclass callback runs after it.
				listGridA.addData(r);
				addRecordEnListGrid(r);
			}else{
				// The edited row is replaced in the grid it came from.
				if(!removeRecordEnListGrid(listGridEditado.getSelectedRecord(),titulos.EDITAR)) return;
				listGridEditado.removeSelectedData();
				listGridEditado.addData(r);
				addRecordEnListGrid(r);
				// The end-of-edit hook runs here, while still in edit mode.
				condicionesEditarRecord(false);
				// Back in add mode, eventoCancelar does not run the end-of-edit hook again.
				setValoresFormAccion(true);
			}
			// Clears the form and re-enables both grids; in add mode it does not fire the edit
			// hook.
			eventoCancelar();
		}
	}

	public PostSecuencia getAccionesPreGrilla() {
		return accionesPreGrilla;
	}

	/**
	 * Define acciones que se ejecutan antes de agregar el registro del form a la grilla;
	 * si fallan, el registro no se guarda.
	 */
	public void setAccionesPreGrilla(PostSecuencia accionesPreGrilla) {
		this.accionesPreGrilla = accionesPreGrilla;
	}

	/**
	 * SE AGREGO EL RECORD DEL FORM A LA GRILLA
	 */
	protected abstract void addRecordEnListGrid(Record r);
	/**
	 * ANTES DE ELIMINAR O EDITAR SE VALIDA UNA ACCION PROPIA DEL NEGOCIO
	 */
	protected abstract boolean removeRecordEnListGrid(Record r,titulos titulo);

	@Override
	protected void eventoCancelar() {
		// Both grids are enabled, whichever one was being edited.
		listGridA.enable();
		listGridA.deselectAllRecords();
		listGridB.enable();
		listGridB.deselectAllRecords();
		editForm.clearValues();
		// The hook fires only when cancelling from edit mode, and it has to come before
		// setValoresFormAccion(true) flips the flag.
		if(!accionAdicionarFormToGrid)condicionesEditarRecord(false);
		setValoresFormAccion(true);
	}


	@Override
	protected String defineServicioJasper() {
		// No Jasper service is defined; the Jasper button is hidden in inicializar.
		return null;
	}

	public ListGrid getListGridA() {
		return listGridA;
	}

	public ListGrid getListGridB() {
		return listGridB;
	}

	public boolean isAtributoUnico() {
		return atributoUnico;
	}

	public void setAtributoUnico(boolean atributoUnico) {
		this.atributoUnico = atributoUnico;
	}

	public String getNombreAtributoUnico() {
		return nombreAtributoUnico;
	}

	public void setNombreAtributoUnico(String nombreAtributoUnico) {
		this.nombreAtributoUnico = nombreAtributoUnico;
	}

	public boolean isPermiteEditar() {
		return permiteEditar;
	}

	/**
	 * Permite: Editar Registros adicionados a la Grilla
	 */
	public void setPermiteEditar(boolean permiteEditar) {
		this.permiteEditar = permiteEditar;
		// The cancel button is tied to this flag, so hiding it removes the manual way out of edit
		// mode.
		getCancelFormButton().setVisible(permiteEditar);
	}

	public boolean isPermiteEliminar() {
		return permiteEliminar;
	}
	/**
	 * Permite: Eliminar Registros adicionados a la Grilla
	 */
	public void setPermiteEliminar(boolean permiteEliminar) {
		this.permiteEliminar = permiteEliminar;
		// The delete flag does not affect titles; this only refreshes the titles for the current
		// mode.
		setValoresFormAccion(accionAdicionarFormToGrid);		
	}

	public String getTituloFormEditar() {
		return tituloFormEditar;
	}

	public void setTituloFormEditar(String tituloFormEditar) {
		this.tituloFormEditar = tituloFormEditar;
		// Reapplies the current mode, so the new title appears at once if the form is in edit
		// mode; the other title setters below do the same.
		setValoresFormAccion(accionAdicionarFormToGrid);
	}

	public String getTituloFormAdicionar() {
		return tituloFormAdicionar;
	}

	public void setTituloFormAdicionar(String tituloFormAdicionar) {
		this.tituloFormAdicionar = tituloFormAdicionar;
		setValoresFormAccion(accionAdicionarFormToGrid);
	}

	public String getTituloBotonGuardarFormEditar() {
		return tituloBotonGuardarFormEditar;
	}

	public void setTituloBotonGuardarFormEditar(String tituloBotonGuardarFormEditar) {
		this.tituloBotonGuardarFormEditar = tituloBotonGuardarFormEditar;
		setValoresFormAccion(accionAdicionarFormToGrid);
	}

	public String getTituloBotonGuardarFormAdicionar() {
		return tituloBotonGuardarFormAdicionar;
	}

	public void setTituloBotonGuardarFormAdicionar(String tituloBotonGuardarFormAdicionar) {
		this.tituloBotonGuardarFormAdicionar = tituloBotonGuardarFormAdicionar;
		setValoresFormAccion(accionAdicionarFormToGrid);
	}

	/**
	 * The only place the mode changes. For example, false with the defaults sets the form title
	 * and the save button title to "Actualizar".
	 */
	private void setValoresFormAccion(boolean adicionar){
		if(adicionar){
			setTituloForm(tituloFormAdicionar);
			getGuardarFormButton().setTitle(tituloBotonGuardarFormAdicionar);
			accionAdicionarFormToGrid=true;
		}else{
			setTituloForm(tituloFormEditar);
			getGuardarFormButton().setTitle(tituloBotonGuardarFormEditar);
			accionAdicionarFormToGrid=false;			
		}
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
		// Until sectionGrid exists, the value is stored but nothing is resized.
		if(sectionGrid==null)return;
		sectionGrid.setHeight(gridHeight+ gridEditControls.getHeight());
	}
}
