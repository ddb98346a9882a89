/*
 * Builds one entry of a data-driven menu tree from a record, using the MenuDSInterfaz to find
 * which attributes hold its title, leaf flag and query keys. A leaf entry gets a click handler
 * that asks ModuleHolder for the record's module component and shows it as a tab in
 * ModuleContainer. A branch entry at once fetches its child rows, filtered by the shared extra
 * criteria plus this record's query attributes, and builds a CMIt for each row. The tree below it
 * is therefore loaded by chained asynchronous fetches.
 */
package net.oblabex.client.util.menu;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.ArrayList;
import java.util.HashMap;

import net.oblabex.client.util.module.ModuleContainer;
import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.winModal.WinModalError;

@SuppressWarnings("serial")
public class CMIt extends MenuItem {

	private ArrayList<MenuItem> subMenus;
	private Menu subMenu;
	private Record record;
	private boolean isLeaf;

	public CMIt(final Criteria criteriaAdicionales, Record recordMenuRootDS,
			final MenuDSInterfaz menuDS, final String token) {
		record = recordMenuRootDS;
		setTitle(record.getAttribute(menuDS.getAtributoTitulo()));

		isLeaf = false;
		// Any exception from reading the leaf flag, such as a non-boolean value, leaves the item
		// with only its title: no click handler and no submenu.
		try {
			isLeaf = record.getAttributeAsBoolean(menuDS
					.getAtributoHoja());
		} catch (Exception e) {
			SC.warn("Atributo hoja no es booleano");
			return;
		}

		if (isLeaf) {
			// A leaf opens its module in a new tab of the module container
			addClickHandler(new ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					Tab tTab = new Tab(event.getItem().getTitle());
					Canvas content = ModuleHolder.getInstance()
							.getContentByAttribute(record);
					// A null component means ModuleHolder found nothing for the command, and then
					// no tab is added.
					if (content != null) {
						tTab.setPane(content);
						ModuleContainer.getInstance().addTab(tTab);
					}
				}
			});
		} else {

			// Child rows are those matching every extra criterion plus each query attribute copied
			// from this record.
			Criteria criteria = new Criteria();
			criteria.addCriteria(criteriaAdicionales);
			for (String s : menuDS.getAtributosDeConsulta()) {
				criteria.addCriteria(s, record.getAttribute(s));
			}
			DSRequest requestParams = new DSRequest();
			if (token != null && !token.isEmpty()) {
				HashMap<String, String> httpHeaders = new HashMap<String, String>();
				httpHeaders.put("Authorization", token);
				requestParams.setHttpHeaders(httpHeaders);

			}
			menuDS.getDataSource().fetchData(criteria,
					new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData,
									request);
							// On a failed fetch the entry keeps no submenu.
							if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
								return;
							}

							subMenus = new ArrayList<MenuItem>();

							for (Record recordMenuRootDS : response.getData()) {

								CMIt child = new CMIt(criteriaAdicionales,
										recordMenuRootDS, menuDS, token);
								subMenus.add(child);
							}
							subMenu = new Menu();
							subMenu.setData(subMenus
									.toArray(new MenuItem[] {}));
							setSubmenu(subMenu);
						}
					}, requestParams);
		}
	}

}
