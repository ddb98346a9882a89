/*
 * Wraps a FileUploader in an "Adjuntar Archivo" modal that fills the given CcTextItem with the
 * attachment name. While the uploader's getEstado is false, the body shows the upload form for
 * funcionalidad, and accept passes the window to the uploader and submits. Once getEstado is true,
 * the body shows "already added", accept just closes the window, and cancelling is refused. With
 * multiCarga, each new body starts from a freshly built uploader. bloquedar_text and
 * validExtensions live in fields so that a rebuilt uploader receives them again.
 */
package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.FileUploader;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

public class WinModalFileUpload implements WinModalAcciones{
	private FileUploader	fileUploader;
	private String 			funcionalidad;
	private Label			label;
	private boolean			multiCarga;
	private				CcTextItem	itemInterno;
	private				String		nombre_adj;
	private	String[]	validExtensions;
	/**
	 * Defaults to true and is copied to each uploader that init builds, as well as to the current
	 * one by its setter.
	 */
	private boolean bloquedar_text = true;

	
  /**
   * multiCarga is set after init, but init does not read it, so the order makes no difference.
   */
  public WinModalFileUpload(String funcionalidad,CcTextItem item,String nombre_adj){	 
	  this.funcionalidad=funcionalidad;
	  this.itemInterno = item;
	  this.nombre_adj = nombre_adj;
	  init();
	   this.multiCarga=false;
  }

  public WinModalFileUpload(String funcionalidad,CcTextItem item){	 
	  this.funcionalidad=funcionalidad;
	  this.itemInterno = item;
	  // With no attachment name given, an empty string is passed to the uploader.
	  this.nombre_adj = "";
	  init();
	   this.multiCarga=false;
  }
  
  /**
   * Builds a fresh uploader with the valid extensions and the text lock given so far.
   */
  private void init(){
	  // Replacing the uploader discards its earlier state, so a rebuilt uploader reports getEstado
	  // from scratch.
	  fileUploader =new FileUploader();
	  fileUploader.setAddButtonUpLoad(false);
	  fileUploader.setItem(itemInterno);
	  fileUploader.setNombre_adj(nombre_adj);
	  fileUploader.setBloquedar_text(bloquedar_text);
	  if(validExtensions != null)
		  fileUploader.setValidExtensions(validExtensions);
	  label = new Label();
  }
	  
	@Override
	public String defineTituloWinModal() {
			return "Adjuntar Archivo";
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		VLayout layout = new VLayout();

		layout.setWidth(100);
		// En multicarga se crea un cargador nuevo cada vez que se muestra la ventana
		if(multiCarga)
			init();
		
		// Before a file is added, the upload form is shown only when funcionalidad is non-null.
		if(!(fileUploader.getEstado())){
		  if(funcionalidad != null){
			  layout.addMember(fileUploader.uploadFile(funcionalidad));
		  }

		  // A new empty label is placed under the upload form at the height set below.
		  label = new Label();
			
		}else{
			label = new Label("El archivo ya fue adicionado.");
			layout.addMember(label);
		}
		
        if(label != null){
        	label.setHeight(10);
        	layout.addMember(label);
        }
		return layout;
	}
	
	@Override
	public void eventoAceptar(WinModal winModal) {
		// Each accept either closes a finished upload or starts the submit; the window stays open
		// while submitting.
		if(fileUploader.getEstado()){
		  winModal.winModalDestroy();
		}else {
		  fileUploader.setWindow(winModal.getWindow());
		  fileUploader.submit();
		}
	}

	@Override
	public void eventoCancelar() {
	}

	@Override
	public boolean permiteCancelar() {
		// Cancelling is allowed only until a file has been added.
		return !fileUploader.getEstado();
	}
	
	@Override
	public void postDraw() {
		
	}

	public boolean isMultiCarga() {
		return multiCarga;
	}

	public void setMultiCarga(boolean multiCarga) {
		this.multiCarga = multiCarga;
	}
	
	/**
	 * Acts on the current uploader only; with multiCarga, the next body replaces it anyway.
	 */
	public void habilitarNuevaCarga(){
		fileUploader.habilitarCarga();
	}

	public boolean isBloquedar_text() {
		return bloquedar_text;
	}

	public void setBloquedar_text(boolean bloquedar_text) {
		this.bloquedar_text = bloquedar_text;
		// Kept in the field as well as forwarded, so that an uploader rebuilt by init under
		// multiCarga gets the same lock.
		fileUploader.setBloquedar_text(bloquedar_text);
	}

	public String[] getValidExtensions() {
		return validExtensions;
	}

	public void setValidExtensions(String[] validExtensions) {
		this.validExtensions = validExtensions;
		// Stored too so a rebuilt uploader receives the same list; init applies it only when it is
		// non-null.
		fileUploader.setValidExtensions(validExtensions);
	}
}
