/*
 * Gates the start of an InterfazModulo behind the caller's form. On accept the form is validated.
 * Without usaDataSource, the form values go straight to the module. With it, they become criteria
 * for an asynchronous fetch on dataSource, and the first record's boolean atributoDeAcceso decides
 * access. On success the window is destroyed and modulo.iniciarModulo receives info plus the
 * authentication record. So modulo, and on the data source path dataSource and atributoDeAcceso,
 * must be set before the user accepts.
 */
package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;

import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class ModalAccesoUsuario implements WinModalAcciones{
	
	/**
	 * Serves both as the modal body and as the source of the criteria; the no-argument constructor
	 * leaves it null until setForm is called.
	 */
	private DynamicForm form;
	private String titulo;
	private DataSource dataSource;
	private String atributoDeAcceso;
	private InterfazModulo modulo;
	private Record info;
	/**
	 * Defaults to false, so unless setUsaDataSource(true) is called the form values go to the
	 * module with no lookup.
	 */
	private boolean usaDataSource;

	public ModalAccesoUsuario(DynamicForm form){
		this.form = form;
	}
	
	public ModalAccesoUsuario(){
		this.form = null;
	}

	@Override
	public String defineTituloWinModal() {
		return titulo;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		return form;
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		// With no form set, accepting does nothing and the window stays open.
		if(form == null)
			return;
		if(form.validate()){
			Criteria cri = form.getValuesAsCriteria();
			if(usaDataSource){
				// With usaDataSource on but no data source set, the window stays open and a
				// warning is shown.
				if(dataSource != null){
					consultarDataSource(cri, winModal.getWindow());
				}else{
					SC.warn("DATASOURCE SIN DEFINIR");
				}
			}else{
				Record r = form.getValuesAsRecord();
				// The window closes before the module starts, so even when modulo is unset and
				// only a warning appears, the dialog is already gone.
				winModal.winModalDestroy();
				iniciarModulo(r);
			}
		}
	}

	@Override
	public void eventoCancelar() {
		
	}
	
	@Override
	public boolean permiteCancelar() {
		// Returns false, telling WinModal this dialog cannot be cancelled; the way out is a
		// successful accept.
		return false;
	}
	
	@Override
	public void postDraw() {
		
	}

	public DynamicForm getForm() {
		return form;
	}


	public void setForm(DynamicForm form) {
		this.form = form;
	}


	public String getTitulo() {
		return titulo;
	}


	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getAtributoDeAcceso() {
		return atributoDeAcceso;
	}

	public void setAtributoDeAcceso(String atributoDeAcceso) {
		this.atributoDeAcceso = atributoDeAcceso;
	}
	
	public boolean isUsaDataSource() {
		return usaDataSource;
	}

	public void setUsaDataSource(boolean usaDataSource) {
		this.usaDataSource = usaDataSource;
	}

	/**
	 * Receives either the form values or the fetched record, and passes it after info (set through
	 * setInfo and possibly null).
	 */
	protected void iniciarModulo(Record infoAutenticacion){
		if(modulo == null){
			SC.warn("MODULO SIN DEFINIR");
			return;
		}
		modulo.iniciarModulo(info, infoAutenticacion);
	}
	
	// Consulta el permiso del usuario y, si lo tiene, cierra la ventana e inicia el modulo
	private void consultarDataSource(Criteria cri, final Window win){
		// The fetch is asynchronous, so eventoAceptar returns at once and the window stays open
		// until the callback grants access.
		dataSource.fetchData(cri,
				new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// Any error message for the response is shown before the status is
						// checked, and a failed status ends the attempt with the window still
						// open.
						WinModalError.mostrarMensaje(
								response, rawData, request);
						if(response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						// Only the first returned record is consulted; with none the user is refused.
						Record[] data = response.getData();
						// A first record lacking the attribute is reported as a setup problem
						// rather than treated as a denial.
						if(data.length > 0 && data[0].getAttribute(atributoDeAcceso) == null){
							SC.warn("ATRIBUTO DE ACCESO NO EXISTE");
							return;
						}
						// Example: no records gives false and PERMISO DENEGADO; a first record
						// whose attribute is true destroys the window and starts the module with
						// that record.
						boolean permiso = data.length > 0 && data[0].getAttributeAsBoolean(atributoDeAcceso);
						if(permiso){
							win.destroy();
							iniciarModulo(data[0]);
						}else{
							SC.warn("PERMISO DENEGADO");
						}
					}
				});
	}

	public InterfazModulo getModulo() {
		return modulo;
	}

	public void setModulo(InterfazModulo modulo) {
		this.modulo = modulo;
	}

	public Record getInfo() {
		return info;
	}

	public void setInfo(Record info) {
		this.info = info;
	}
}
