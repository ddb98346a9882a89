/*
 * Builds a SmartGWT panel that stacks an export bar, a filterable grid that fetches on its own,
 * and an edit form that starts hidden, with the grid and form bound by default to the same
 * DataSource. The constructor only stores data sources and reads three button-support flags from
 * application properties. The widgets are built in init, which onInit runs unless hasRunInit is
 * already set. New and Edit fade the form in, Save validates and saves through the form and then
 * refreshes the grid, and Cancel fades the form out. Criteria, the sort field and cell formatters
 * set before init are picked up when the grid is built.
 */
package net.oblabex.client.util.transactions;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FloatItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.winModal.WinModalError;

public class CompoundEditor extends VLayout {
	
	private DataSource universalDS;
	private DataSource gridDS;
	private DataSource formDS;
	protected DynamicForm form;
	public ListGrid grid;
	private IButton saveButton;
	private IButton editButton;
	private IButton newButton;
	private HTMLFlow titBal;
	private IButton pdfButton;
	private IButton jasperButton;
	private IButton excelButton;
	private IButton deleteButton;
	private IButton cancelButton;
	/**
	 * Set true only at the end of init; onInit checks it so that a caller who already ran init
	 * directly does not get a second set of widgets added to this layout.
	 */
	private boolean hasRunInit = false;
	/**
	 * Field names from formDS.getFieldNames(true), refreshed by setFormDS; replaceFormItems
	 * rebuilds the form in exactly this order.
	 */
	private String[] form_item_names;
	protected HLayout saveLayout;
	private String title;
	private VLayout editorLayout;
	/**
	 * Insertion-ordered, so formatters are applied in the order they were registered; a second put
	 * for the same field replaces the earlier formatter.
	 */
	private Map<String, CellFormatter> cellFormatters;
	protected HLayout gridLayout;
	private String modulo;
	private String format;
	private Collection<String> detail;
	 
	public String getSorted() {
		return this.sorted;
	}
	public void setSorted(String sorted) {
		this.sorted = sorted;
	}
	private VLayout layout;
	private String sorted;
	protected HLayout buttonLayout;

	/**
	 * The datasource must be non-null because setFormDS calls getFieldNames on it; since grid and
	 * form do not exist yet, setGridDS and setFormDS only record values here.
	 */
	public CompoundEditor(DataSource datasource, String mod_name) {
		super();
		this.universalDS = datasource;
		this.cellFormatters = new LinkedHashMap<String, CellFormatter>();
		this.setGridDS(datasource);
		this.setFormDS(datasource);
		this.modulo=mod_name;
		
		// Each flag is true only when the property exists and Boolean.valueOf reads its value as
		// "true", ignoring case; a missing property or any other text gives false.
		if( AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasperButtonSupport")!=null){
			jasperButtonSupport= Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasperButtonSupport").getValue());
		}else
			jasperButtonSupport=false;
		if( AppPropertiesHolder.getInstance().getPropiedadAplicacion("pdfButtonSupport")!=null){
		pdfButtonSupport= Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("pdfButtonSupport").getValue());
		}else
		pdfButtonSupport=false;
		if( AppPropertiesHolder.getInstance().getPropiedadAplicacion("excelButtonSupport")!=null){
		excelButtonSupport= Boolean.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("excelButtonSupport").getValue());
		}else
		excelButtonSupport=false;
		
	}

	
	protected void onInit(){
		super.onInit();
		if(!hasRunInit){
			this.init();
		}
	}
	
	/**
	 * Creates a new grouped four-column form bound to formDS; replaceFormItems calls this again,
	 * so anything set here also applies to rebuilt forms, while the group title is set later by
	 * New or Edit.
	 */
	private void initForm() {
		this.form = new DynamicForm();
		this.form.setIsGroup(true);
		this.form.setDataSource(this.formDS);
		this.form.setNumCols(4);
	}

	protected Criteria criteria;
	
	public Criteria getCriteria() {
		return criteria;
	}
	
	public void setCriteria(Criteria criteria){
		this.criteria=criteria;
	}
	/**
	 * The base criteria are captured once, when the grid is built, so calling setCriteria after
	 * init does not change what the fetch overrides add.
	 */
	private void initGrid(){
		final Criteria idCiaCrit;
		if (criteria==null){
			idCiaCrit= new Criteria();
		} else {
			idCiaCrit= criteria;
		}

		// Both fetchData overrides merge the base criteria into whatever criteria a fetch carries,
		// such as those from the filter editor, so user filtering always narrows within the base
		// filter.
		grid = new ListGrid() {
			@Override
			public void fetchData(Criteria criteria, DSCallback callback) {
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback);
			}
			@Override
			public void fetchData(Criteria criteria, DSCallback callback, DSRequest requestProperties) {
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback, requestProperties);
			}
		};
		grid.setWidth100();
		grid.setHeight(350);
		grid.setDataSource(this.gridDS);
		grid.setAutoFetchData(true);
		grid.setCriteria(idCiaCrit);
		// With sorted set, the grid sorts by that field name; otherwise it sorts ascending on the
		// first field.
		if (this.sorted!=null)
			grid.sort(this.sorted,SortDirection.ASCENDING);
		else{
			grid.setSortDirection(SortDirection.ASCENDING);
			grid.setSortField(0);
		}
		grid.setShowFilterEditor(true);
		// Formatters registered before init are applied here; grid.getField must find each
		// registered field name.
		this.applyCellFormatters();
	}
	public void init() {
		
		// The form is built first because the button handlers and editorLayout refer to it.
		initForm();
		
		this.gridLayout = new HLayout();
		gridLayout.setWidth100();
		this.editorLayout = new VLayout(5);
		this.editorLayout.setWidth(850);
		this.editorLayout.setLayoutAlign(Alignment.CENTER);
		this.buttonLayout = new HLayout(5);
		this.buttonLayout.setWidth(280);
		this.buttonLayout.setHeight(30);
		this.buttonLayout.setLayoutAlign(Alignment.CENTER);
		
		this.saveLayout= new HLayout(5);
		this.saveLayout.setWidth(280);
		this.saveLayout.setHeight(30);
		this.saveLayout.setLayoutAlign(Alignment.CENTER);
		
		editButton = new IButton("Editar");
		editButton.setIcon("./icon/edit.png");
		editButton.setLayoutAlign(Alignment.CENTER);
		editButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Edit needs a selected row; the form is filled from that record, so saving it
				// updates the record instead of adding one.
				if (grid.getSelectedRecord() != null) {
					showFormElements();
					form.setGroupTitle("Editar");
					form.editRecord(grid.getSelectedRecord());
				} else {
					SC.say("No ha selecciondo ningún registro para poder \"Editar\" la información.");
				}
			}
		});

		newButton = new IButton("Nuevo");
		newButton.setIcon("./icon/add.png");
		newButton.setLayoutAlign(Alignment.CENTER);
		newButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				showFormElements();
				form.setGroupTitle("Nuevo");
				form.editNewRecord();

			}
		});

		deleteButton = new IButton("Borrar selección");
		deleteButton.setIcon("./icon/trash.png");
		deleteButton.setWidth(130);
		deleteButton.setLayoutAlign(Alignment.CENTER);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

				final ListGridRecord selectedRecord = grid.getSelectedRecord();
				if (selectedRecord != null) {
					// The callback value may be null when the dialog is dismissed; only an
					// explicit true removes the record, and the cache is then invalidated so the
					// grid refetches.
					SC.confirm(" ", "Esta seguro que desea \"Eliminar\" el registro?", new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							if (value != null && value) {
								grid.removeData(selectedRecord);
								grid.invalidateCache();
							}
						}
					});
				} else {
					SC.say("No ha selecciondo ningún registro para poder \"Borrar\"" + " la información. ");
				}
			}
		});

		cancelButton = new IButton("Cancelar");
		cancelButton.setIcon("./icon/cancel.png");
		cancelButton.setLayoutAlign(Alignment.CENTER);
		cancelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				hideFormElements();
			}
		});
		saveButton= new IButton("Guardar");
		saveButton.setIcon("./icon/ok.png");
		saveButton.setLayoutAlign(Alignment.CENTER);
		saveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				
				// The form is hidden right after saveData is issued, without waiting for the
				// response; if validation fails the form stays open.
				if(form.validate()){
					form.saveData(new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// The response is passed to WinModalError.mostrarMensaje whether or
							// not it succeeded.
							WinModalError.mostrarMensaje(response, rawData, request);		
							
							// On failure only the cache is invalidated; on success the grid is
							// detached, its cache invalidated, and it is added back to gridLayout.
							if (response.getStatus() != DSResponse.STATUS_SUCCESS){
								grid.invalidateCache();
								return;
							}
							gridLayout.removeMember(grid);
							grid.invalidateCache();
							gridLayout.addMember(grid);
							
						}
					});
					hideFormElements();
				}
				
			}
		});
		
		saveLayout.addMember(saveButton);
		saveLayout.addMember(cancelButton);
		
		buttonLayout.addMember(newButton);
		buttonLayout.addMember(editButton);
		buttonLayout.addMember(deleteButton);
		
		this.editorLayout.addMember(buttonLayout);
		// Form and save buttons start hidden and appear only through showFormElements.
		this.form.hide();
		this.saveLayout.hide();
		this.editorLayout.addMember(this.form);
		this.editorLayout.addMember(saveLayout);
		
		initGrid();
		gridLayout.addMember(grid);
		
		jasperButton= new IButton("Ver en visor");
		jasperButton.setLayoutAlign(Alignment.CENTER);
		
			// Each export button calls buttonFormat with its format code: JRPRINT here, PDF and
			// XLS below.
			jasperButton.addClickHandler(
					new ClickHandler() {
						
						@Override
						public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
							buttonFormat("JRPRINT");						
						}
					
					}
			);
		
		pdfButton = new IButton("PDF");
		pdfButton.setIcon("./buttons/pdf.png");
		pdfButton.setLayoutAlign(Alignment.CENTER);
		pdfButton.addClickHandler(
				new ClickHandler() {
					
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						buttonFormat("PDF");						
					}
				
				}
		);
		
		excelButton = new IButton("Excel");
		excelButton.setIcon("./buttons/xls.png");
		excelButton.setLayoutAlign(Alignment.CENTER);
		excelButton.addClickHandler(
				new ClickHandler() {
					
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						buttonFormat("XLS");
						
					}
				
				}
		);
		
		
		this.setPadding(5);
	
		final HLayout excelLayout = new HLayout();
		
		// Only used to size the export button bar
		IButton excelPreviewButton = new IButton("Excel");
		excelPreviewButton.setIcon("./buttons/xls.png");
		excelPreviewButton.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(
					com.smartgwt.client.widgets.events.ClickEvent event) {
			}
			
		});		
		excelLayout.addMember(jasperButton);
		excelLayout.addMember(pdfButton);
		excelLayout.addMember(excelButton);	
		// The export bar takes the height of the unattached preview button rather than a fixed
		// number.
		excelLayout.setHeight(excelPreviewButton.getHeightAsString());
		
		if (titBal == null) {
			titBal = new HTMLFlow("");
		}
		
		// Add order sets the vertical stacking: export bar, grid, then editor.
		this.addMember(excelLayout);
		this.addMember(gridLayout);
		this.addMember(editorLayout);
		this.hasRunInit=true;
	}
	
	public DataSource getDatasource() {
		return this.universalDS;
	}

	/**
	 * Needs init to have run, since grid and form are used directly; gridDS, formDS and
	 * form_item_names keep their old values, so a later replaceFormItems still follows the
	 * previous field list.
	 */
	public void setDatasource(DataSource datasource) {
		this.universalDS = datasource;
		this.grid.setDataSource(datasource);
		this.form.setDataSource(datasource);
		this.grid.fetchData();
	}
	
	/**
	 * Items follow form_item_names order. A new item replaces the field with the same name; if
	 * several share a name, the last one wins, and new items matching no field are ignored.
	 * Unmatched fields typed text, boolean, float, integer or date are recreated with the same
	 * name and title, and other types reuse the existing item. For example, with fields id
	 * (integer), name (text) and a SelectItem named name, the result is a new IntegerItem id and
	 * that SelectItem.
	 */
	public void replaceFormItems(FormItem... newItems) {
		// Form and save buttons are removed and later re-added so they stay below buttonLayout in
		// the editor.
		this.editorLayout.removeMember(this.form);
		this.editorLayout.removeMember(this.saveLayout);

		FormItem[] items = new FormItem[this.form_item_names.length];
		for (int i = 0; i < items.length; i++) {
			String itemName = this.form_item_names[i];
			boolean found = false;

			for (FormItem newItem : newItems) {
				if (itemName.equals(newItem.getName())) {
					items[i] = newItem;
					found = true;
				}
			}
			if (!found) {
				FormItem origItem = form.getItem(itemName);
				System.out.println("Reusing a: " + origItem.getType());
				if (origItem.getType().equals("text")) {
					items[i] = new TextItem(origItem.getName(), origItem.getTitle());
				} else if (origItem.getType().equals("boolean")) {
					items[i] = new BooleanItem(origItem.getName(), origItem.getTitle());
				} else if (origItem.getType().equals("float")) {
					items[i] = new FloatItem(origItem.getName(), origItem.getTitle());
				} else if (origItem.getType().equals("integer")) {
					items[i] = new IntegerItem(origItem.getName(), origItem.getTitle());
				} else if (origItem.getType().equals("date")) {
					items[i] = new DateItem(origItem.getName(), origItem.getTitle());
				} else {
					items[i] = form.getItem(itemName);
				}
			}
		}
		// The old form is cleared and a new DynamicForm replaces it, so references taken earlier
		// through getForm point to the discarded form.
		this.form.clear();
		this.initForm();
		this.form.setItems(items);
		this.form.hide();
		this.editorLayout.addMember(this.form);
		this.editorLayout.addMember(this.saveLayout);
	}

	public DataSource getGridDS() {
		return this.gridDS;
	}

	/**
	 * Before init this only stores the value, which initGrid later binds.
	 */
	public void setGridDS(DataSource gridDS) {
		this.gridDS = gridDS;
		if (this.grid != null) {
			this.grid.setDataSource(gridDS);
		}
	}

	public DataSource getFormDS() {
		return this.formDS;
	}

	public void setFormDS(DataSource formDS) {
		this.formDS = formDS;
		if (this.form != null) {
			this.form.setDataSource(formDS);
		}
		// The field names are refreshed even after the form exists, so the next replaceFormItems
		// uses the new DataSource's fields.
		this.form_item_names = formDS.getFieldNames(true);
	}

	protected void showFormElements() {
		// Form and save buttons fade together over 250 ms, so they are always shown or hidden as a
		// pair.
		this.form.animateShow(AnimationEffect.FADE, null, 250);
		this.saveLayout.animateShow(AnimationEffect.FADE, null, 250);
	}

	public void hideFormElements() {
		this.form.animateHide(AnimationEffect.FADE, null, 250);
		this.saveLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	public void showGridElements() {
		this.grid.animateShow(AnimationEffect.FADE, null, 250);
		this.editorLayout.animateShow(AnimationEffect.FADE, null, 250);
	}

	public void hideGridElements() {
		this.grid.animateHide(AnimationEffect.FADE, null, 250);
		this.editorLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	/**
	 * Before init the formatter is only stored; afterwards every registered formatter is applied
	 * again, not just the new one.
	 */
	public void setGridFieldFormat(String fieldName, CellFormatter cellFormatter) {
		cellFormatters.put(fieldName, cellFormatter);
		if (this.grid != null) {
			this.applyCellFormatters();
		}
	}

	private void applyCellFormatters() {
		Iterator<Map.Entry<String, CellFormatter>> it = cellFormatters.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, CellFormatter> cf = it.next();
			grid.getField(cf.getKey()).setCellFormatter(cf.getValue());
		}
	}
	
	
	public DynamicForm getForm() {
		return this.form;
	}
	
	/**
	 * The pick list is filtered by the current value of each item in rel_items, using that item's
	 * name as the criterion key; for example, a related item named country holding "MX" gives
	 * {country: "MX"}. Changing the selection clears every dep_fields value in the container form.
	 * The value field is field_name itself, so ds must have a field with that name.
	 */
	public static SelectItem generateSelectItem(String field_name, String display_field, DataSource ds, String[] grid_names, final String[] dep_fields, final DynamicForm container, final SelectItem[] rel_items) {
		final ListGridField[] lgFields = new ListGridField[grid_names.length];
		for (int i = 0; i < lgFields.length; i++) {
			lgFields[i] = new ListGridField(grid_names[i]);
		}
		SelectItem item = new SelectItem(field_name) {
			@Override
			protected Criteria getPickListFilterCriteria() {
				Criteria criteria = new Criteria();
				for (SelectItem it : rel_items) {
					String relValue = it.getValueAsString();
					criteria.addCriteria(it.getName(), relValue);
				}
				return criteria;
			}
		};		
		item.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {				
				for (String dep : dep_fields) {					
					container.clearValue(dep);
				}
			}
		});
		item.setOptionDataSource(ds);
		item.setValueField(field_name);
		item.setDisplayField(display_field);
		item.setPickListWidth(500);
		item.setPickListFields(lgFields);
		return item;
	}
	
	/**
	 * The URL is the configured base plus modulo plus "&format=" plus the code; with modulo
	 * "ventas" and "PDF" it ends in "ventas&format=PDF", so the base must end where the module
	 * value begins. It opens in a new browser window.
	 */
	public void buttonFormat(String format){
		StringBuffer sbf = new StringBuffer();
		sbf.append(ServicesPropertiesHandler.getInstance().getJasper_url_admin());
		
		sbf.append(modulo);
		sbf.append("&format=");
		sbf.append(format);
		Window.open(sbf.toString(), "_blank", "");
	}
	
	private boolean jasperButtonSupport;
	private boolean pdfButtonSupport;
	private boolean excelButtonSupport;
	
	/**
	 * Needs init to have run. With true, each button is shown only if its support flag is set;
	 * with false, all three are hidden whatever the flags say.
	 */
	public void visibleJasperButtons(Boolean enable){
	
		if(enable){
			jasperButton.setVisible(jasperButtonSupport);
			pdfButton.setVisible(pdfButtonSupport);
			excelButton.setVisible(excelButtonSupport);
		}else{
			jasperButton.setVisible(false);
			pdfButton.setVisible(false);
			excelButton.setVisible(false);
		}
	}
}
