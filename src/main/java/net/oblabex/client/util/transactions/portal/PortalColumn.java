package net.oblabex.client.util.transactions.portal;

import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Columna de portlets de un portal.
 */
public class PortalColumn extends VLayout {

	public PortalColumn() {
		setMembersMargin(6);
	}
}
