/*
 * Turns a SmartGWT DSResponse into a message for the user. A success status only warns when no
 * data came back. Status 3 shows the "mensaje" entry of the error map. Any other status, or an
 * exception inside the status 3 branch, falls through to read "mensaje" from the last returned
 * record. generarModal builds a centered 600x250 WinModal that gets its title and HTML body from
 * anonymous WinModalAcciones callbacks, and mostrarMensaje opens it with iniciarWinModal.
 */
package net.oblabex.client.util.winModal;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;

import java.util.Map;

public class WinModalError {

	


	/**
	 * Codes are compared with DSResponse.getStatus(), but only SUCCESS (0) and FAILURE (3) are
	 * checked in this class.
	 */
	public enum Status {
		STATUS_FAILURE (3),
		STATUS_LOGIN_INCORRECT (-5),
		STATUS_LOGIN_REQUIRED (-7),
		STATUS_LOGIN_SUCCESS (-8),
		STATUS_MAX_LOGIN_ATTEMPTS_EXCEEDED (-6),
		STATUS_SERVER_TIMEOUT (-100),
		STATUS_SUCCESS (0),
		STATUS_TRANSPORT_ERROR (-90),
		STATUS_VALIDATION_ERROR (-4);
	
	
		int status;
		Status (int status){
			this.status=status;
		}
		public int getStatus(){
			return status;
		}
		
	}
	
	/**
	 * Its one key is used both to look up the error map and as a record attribute name.
	 */
	public enum Mensaje{
		MENSAJE("mensaje");
	
		String cad;
		Mensaje(String mensaje){
			cad=mensaje;
		}
		public String getTitulo(){
			return cad;
		}
	}
	
	public static void mostrarMensaje(DSResponse response, Object rawData,
			final DSRequest request) {
		String mensaje =null;

		// A success never opens a modal. It only warns when getData() is null.
		if (response.getStatus() == Status.STATUS_SUCCESS.getStatus()) {
			
			if (response.getData() == null) {
				SC
						.warn("SERVICIO NO RETORNA DATOS DE RESPUESTA");
				return;
			}else{
				return;
		
			}
		} else if (response.getStatus() == Status.STATUS_FAILURE.getStatus()){
			try{
				if(response.getErrors()==null){
					System.out.println("Response.getErrors() es null");
				}else{
					System.out.println("Response.getErrors() es " + response.getErrors().toString());
				}

				Map<String, String> errors = response.getErrors();
				
				
				// A null error map leaves mensaje null, so the text falls back to "Sin mensaje".
				if(errors!=null){
					mensaje = errors.get(Mensaje.MENSAJE.getTitulo());
				}
				
				if (mensaje == null) {
					mensaje = "Sin mensaje";
				}
				// Enum toString gives the constant name, so the title reads "STATUS_FAILURE
				// Status: 3".
				generarModal(Status.STATUS_FAILURE.toString()+" Status: " + response.getStatus(), mensaje).iniciarWinModal();
				return;
			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("*****************************************************************************************");
				System.out.println("*                                                                                       *");
				System.out.println("*    RECORDATORIO: MODIFICAR RECEPCION DE ERRORES                                       *");
				System.out.println("*                                                                                       *");
				System.out.println("*****************************************************************************************");
			}
		}
		// Runs for any status other than 0 and 3, and after an exception in the failure branch.
		final Record[] data = response.getData();

		if (data != null && data.length > 0) {
			// Only the last record is read: with three records, data[2].
			Record record = data[data.length - 1];
			if(record.getAttribute(Mensaje.MENSAJE.getTitulo())!=null){
				mensaje = record.getAttribute(Mensaje.MENSAJE.getTitulo());
			}
		}
		if (mensaje == null) {
			mensaje = "Sin mensaje de error en CallBack";
		}
		generarModal("¡¡¡ Mensaje !!! ", mensaje).iniciarWinModal();

	}
	
	private static  WinModal generarModal(final String titulo, final String mensaje){
		
		
		WinModal win = new WinModal();
		
		win.setWinModalAcciones(new WinModalAcciones() {
			
			@Override
			public void postDraw() {
				
			}
			
			@Override
			public boolean permiteCancelar() {
				
				return false;
			}
			
			@Override
			public void eventoCancelar() {
				
				
			}
			
			@Override
			public void eventoAceptar(WinModal winModal) {
				// Accepting destroys the window rather than just hiding it.
				winModal.winModalDestroy();
			}
			
			@Override
			public String defineTituloWinModal() {
				
				return titulo;
			}
			
			@Override
			public Canvas defineCuerpoWinModal() {
				
				
				// Turns both single and double escaped angle brackets into literal characters, so
				// tags in the message render as markup.
				String mensaje_mod = mensaje;
				mensaje_mod = mensaje_mod.replace("&amp;lt;", "<");
				mensaje_mod = mensaje_mod.replace("&lt;", "<");
				mensaje_mod = mensaje_mod.replace("&amp;gt;", ">");
				mensaje_mod = mensaje_mod.replace("&gt;", ">");
				mensaje_mod = mensaje_mod.replace("&amp;quot;", "\"");
				
				Label mensajeLabel = new Label();
				
				mensajeLabel.setWidth("80%");
				
				// The text is set as HTML contents, so the unescaped tags take effect inside the
				// bold, centered wrapper.
				mensajeLabel.setContents("<strong><center>" + mensaje_mod + "</center></strong>");
				return mensajeLabel;
			}
		});
		
		
		win.setAlign(Alignment.CENTER);
		win.setHeight(250);
		win.setWidth(600);
		
		
		return win;
	}
	
}
