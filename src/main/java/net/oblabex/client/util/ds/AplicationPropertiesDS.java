/*
 * Read-only JSON data source that fetches application properties by posting request parameters to
 * propsLoad.php under the host page base URL. Only fetch is bound, and no fields are declared
 * here.
 */
package net.oblabex.client.util.ds;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

public class AplicationPropertiesDS extends RestDataSource {

	public AplicationPropertiesDS() {
		
		super();
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);
		setFetchDataURL(GWT.getHostPageBaseURL() + "propsLoad.php");
	}
}
