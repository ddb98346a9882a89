/*
 * Fetch-only JSON data source that posts request parameters to propsUser.php under the host page
 * base URL. No other operation is bound and no fields are declared, so records take whatever shape
 * the response gives.
 */
package net.oblabex.client.util.ds;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

public class AplicationPropertiesUserDS extends RestDataSource {

	public AplicationPropertiesUserDS() {
		
		super();
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);
		setFetchDataURL(GWT.getHostPageBaseURL() + "propsUser.php");
	}
}
