package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.interfaces.PostExecute;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * 
 * Clase para la generación de formularios sobre dataSources (cada vez que se llama el padre se renueva la informacion)
 * 
 */
public abstract class FormularioDataSourceTR  extends GenericTransaction{

	/**
	 * Must be set before initForm() runs; when defineReplaceFieldItem() returns non-null, this
	 * must be non-null, because its field names are read without a null check.
	 */
	private BaseDataSource baseDataSource;
	
	private DSCallback callBack;
	private DSCallback callBackSecundario;
	private boolean usaCallBackSecundario;
	
	private PostExecute accionesPostGuardar;
	
	private PostSecuencia accionesPreGuardado;
	
	/**
	 * Constructor De la clase
	 * 
	 * @param baseDataSource dataSource base, se usa para generar los campos del formulario
	 * 
	 */
	public FormularioDataSourceTR( BaseDataSource baseDataSource) {
		
		// Assigned before inicializar() because initForm() reads it during construction.
		this.baseDataSource=baseDataSource;
		
		inicializar();
	}

	/**
	 * This runs from the constructor, so subclass overrides of defineReplaceFieldItem() run before
	 * the subclass's own fields are initialized.
	 */
	private void inicializar() {

		getJasperButton().hide();
		getPdfButton().hide();
		getExcelButton().hide();
		
		getFiltrarButton().setTitle("Guardar");
		getFiltrarButton().setIcon("./icon/ok.png");
		
		getFilterForm().setGroupTitle("Nuevo");
		
		getButton4().setTitle("Cancelar");
		getButton4().setIcon("./icon/cancel.png");
		
		getButton3().hide();
		getButton2().hide();
		getButton1().hide();
		
		hideResultadosLayout(null);
		hideEditLayout(null);
		
		initForm();
		
		defineCallBack();
		
		// Checked after initForm() so that the form's final item set decides whether the form and
		// save button are shown.
		if(!isTieneFormItems()){
			getFilterForm().hide();
			getFiltrarButton().hide();
		}else{
			getFilterForm().show();
			getFiltrarButton().show();
		}
	}
	
	public void maximizar() {

		if (getPadre()!=null) {
			showHeadLayout(null);
		}
		
		showFilterLayout(null);
	}
	
	public void eventoFiltrarTransaction(){
		
		// The secondary callback is used only when the flag is true and a callback is set;
		// otherwise the default callback handles the save.
		if(usaCallBackSecundario && callBackSecundario != null){
			getFilterForm().saveData(callBackSecundario);
		}else{
			getFilterForm().saveData(callBack);
		}
	}
	
	/**
	 * Defne la función de call Back cada vez que se guarda o actualiza el registro del formulario
	 */
	private void defineCallBack() {
		
		callBack=new DSCallback() {
			
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				// A non-zero status is an error: its message is shown and the form keeps what the
				// user entered, so the save can be corrected or cancelled. The form took the reply
				// as saved, so the values sent come back, as a new record or as the same edit.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					
					WinModalError.mostrarMensaje(response, rawData, request);
					if (request.getOperationType() == DSOperationType.ADD) {
						getFilterForm().editNewRecord(JSOHelper.convertToMap(request.getData()));
					} else {
						getFilterForm().editRecord(new Record(request.getData()));
					}
					
					return;
				}

				getFilterForm().editNewRecord();

				// The post-save actions run after the form reset and before the parent is invoked.
				setAccionItem(ConstanteItem.ACTUALIZAR);
				
				if (accionesPostGuardar!=null) {
					accionesPostGuardar.postExecute(response, rawData, request);
				}
				
				if (getPadre()!=null) {
					invocarPadre();
				}
			}
		};
		
		// These are reset only here, and this runs only in the constructor, so setter values given
		// after construction are kept.
		callBackSecundario=null;
		usaCallBackSecundario=false;
	}
	
	/**
	 * Función para detener la edición del formulario
	 */
	@Override
	protected void eventoBoton4() {

		getFilterForm().clearErrors(true);
		getFilterForm().clearValues();
		
		setAccionItem(ConstanteItem.NINGUNA);
		
		if (getPadre()!=null) {
			invocarPadre();
		}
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
	
	private void initForm() {

		Collection<FormItem> items=new ArrayList<FormItem>();
		Collection<FormItem> itemsToReplace=new ArrayList<FormItem>();
		
		if (baseDataSource!=null) {
			getFilterForm().setDataSource(baseDataSource);
		}
		
		// defineReplaceFieldItem() is called twice, here and in the loop below, so it must return
		// a consistent non-null result. A null result keeps the fields generated from the data
		// source.
		if (defineReplaceFieldItem()==null) {
			return;
		}
		
		removerFormPrincipal();
		
		//Items a remplazar
		for (FormItem replaceItem : defineReplaceFieldItem()) {
			itemsToReplace.add(replaceItem);
		}

		boolean bandera = true;
		// Items keep the data source's field order. A replacement whose name matches a field
		// case-insensitively takes that field's place. Replacements whose names match no field are
		// left out.
		for (String name:baseDataSource.getFieldNames(true)) {
			
			bandera=true;

			for (FormItem f : itemsToReplace) {
				
				if (name.equalsIgnoreCase(f.getName())) {
					
					items.add(f);
					// Removing the matched item is safe only because the loop breaks right after.
					// Each replacement is used at most once.
					itemsToReplace.remove(f);
					
					bandera=false;
					break;
				}
			} 

			if(bandera){
				items.add(getFilterForm().getItem(name));
			}
		}
		
		// The generated items are collected before the form is cleared and bound again.
		getFilterForm().clear();

		initFilterForm();

		getFilterForm().setDataSource(baseDataSource);

		getFilterForm().setItems(items.toArray(new FormItem[0]));
		addFormPrincipal();
	}

	/**
	 * Lista los campos que se deben remplazar en el dataSource, Lista de campos que
	 * tienen titulo, icono o validaciones especiales
	 * 
	 * @return lista de Formularios con el/los campos que se deben remplazar
	 */
	protected abstract FormItem[] defineReplaceFieldItem();

	/**
	 * Retorna el callBack CallBackSecundario
	 * @return the callBackSecundario
	 */
	public DSCallback getCallBackSecundario() {
		return callBackSecundario;
	}

	/**
	 * Define el callBack secundario
	 * @param callBackSecundario the callBackSecundario to set
	 */
	public void setCallBackSecundario(DSCallback callBackSecundario) {
		this.callBackSecundario = callBackSecundario;
	}

	/**
	 * 1 usa el callback secundario, el callback secundario debe estar definido
	 * @return the usaCallBackSecundario
	 */
	public boolean isUsaCallBackSecundario() {
		return usaCallBackSecundario;
	}

	/**
	 * 1 usa el callback secundario, el callback secundario debe estar definido
	 * @param usaCallBackSecundario the usaCallBackSecundario to set
	 */
	public void setUsaCallBackSecundario(boolean usaCallBackSecundario) {
		this.usaCallBackSecundario = usaCallBackSecundario;
	}

	@Override
	public void actualizarEstadoItem(){
		
		if(getRecordItem()!=null){
			
			getFilterForm().editRecord(getRecordItem());
			
			getFiltrarButton().setTitle("Actualizar");
			
			getFilterForm().setGroupTitle("Editar");
		}else{
			
			getFiltrarButton().setTitle("Guardar");
			
			getFilterForm().setGroupTitle("Nuevo");
			
			getFilterForm().editNewRecord();
		}
	}

	/**
	 * Retorna las acciones a realizar despues de guardar el datasource
	 * @return the accionesPostGuardar
	 */
	public PostExecute getAccionesPostGuardar() {
		return accionesPostGuardar;
	}

	/**
	 * Definir las acciones a realizar despues de guardar el datasource
	 * @param accionesPostGuardar the accionesPostGuardar to set
	 */
	public void setAccionesPostGuardar(PostExecute accionesPostGuardar) {
		this.accionesPostGuardar = accionesPostGuardar;
	}

	/**
	 * Retorna las acciones de validaciones personalizadas
	 * @return the accionesPreGuardado
	 */
	public PostSecuencia getAccionesPreGuardado() {
		return accionesPreGuardado;
	}

	/**
	 * Define las acciones de validaciones personalizadas
	 * @param accionesPreGuardado the accionesPreGuardado to set
	 */
	public void setAccionesPreGuardado(PostSecuencia accionesPreGuardado) {
		this.accionesPreGuardado = accionesPreGuardado;
	}
}
