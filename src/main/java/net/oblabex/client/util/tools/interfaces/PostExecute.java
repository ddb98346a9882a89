package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;

/**Clase especializada en encapsular las acciones posteriores a una peticion al servidor.
 * 
 * */

public interface PostExecute {	
	/**
	 * Called after a server request with its response, data and originating request.
	 */
	public void postExecute(DSResponse dsResponse, Object data, DSRequest dsRequest);	
}
