/*
 * Builds the application's top menu from a root data source. Every fetch is filtered by the
 * properties in the ADICIONALES group and carries the token as an Authorization header when one is
 * set. The list form turns each root row into a CMIt, while the tree form takes the first root
 * row, fetches its children through menuDS and turns those into CMIt entries. Both fill the menu
 * asynchronously, when the reply arrives. The static factories store the new menu in instance,
 * which the callbacks use to reach menuDS.
 */
package net.oblabex.client.util.menu;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModalError;

public class MainMenu extends Menu {

	/**
	 * Replaced on each factory call with a non-null data source, so a callback still pending from
	 * an older menu reads the newer menu's menuDS.
	 */
	private static MainMenu instance;
	private MenuDSInterfaz menuDS;
	private Criteria criteriaAdicionales;
	/**
	 * Holds only the last CMIt created.
	 */
	private CMIt child;

	private MainMenu(DataSource menuRootDS, MenuDSInterfaz menuDS) {
		this.menuDS = menuDS;
		criteriaAdicionales = new Criteria();

		// Each property of the ADICIONALES group becomes one criterion, keyed by its property
		// name.
		for (String key : AppPropertiesHolder.getInstance().getKeybyGroup(
				GruposHolder.ADICIONALES.toString())) {
			criteriaAdicionales.addCriteria(key, AppPropertiesHolder.getInstance().getProperty(key));
		}

		DSRequest requestParams = new DSRequest();
		final String token = AppPropertiesHolder.getInstance().getProperty(
				"token");

		if (token != null && !token.isEmpty()) {
			HashMap<String, String> httpHeaders = new HashMap<String, String>();
			httpHeaders.put("Authorization", token);
			requestParams.setHttpHeaders(httpHeaders);
		}

		menuRootDS.fetchData(criteriaAdicionales,
				new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						ArrayList<MenuItem> subMenus = new ArrayList<MenuItem>();

						for (Record recordMenuRootDS : response.getData()) {

							child = new CMIt(criteriaAdicionales, recordMenuRootDS,
									MainMenu.instance.menuDS, token);
							subMenus.add(child);
						}
						// Replaces the menu's items with the root rows' entries, in reply order.
						setData(subMenus.toArray(new MenuItem[] {}));
					}
				}, requestParams);
	}

	/**
	 * Builds the menu from the children of the first root record.
	 */
	private MainMenu(DataSource menuRootDS, MenuDSInterfaz menuDS,
			boolean arbol) {
		this.menuDS = menuDS;
		criteriaAdicionales = new Criteria();

		for (String key : AppPropertiesHolder.getInstance().getKeybyGroup(
				GruposHolder.ADICIONALES.toString())) {
			criteriaAdicionales.addCriteria(key, AppPropertiesHolder.getInstance().getProperty(key));
		}

		// As in the list menu, every fetch carries the token as its Authorization header.
		final DSRequest requestParams = new DSRequest();
		final String token = AppPropertiesHolder.getInstance().getProperty(
				"token");

		if (token != null && !token.isEmpty()) {
			HashMap<String, String> httpHeaders = new HashMap<String, String>();
			httpHeaders.put("Authorization", token);
			requestParams.setHttpHeaders(httpHeaders);
		}

		menuRootDS.fetchData(criteriaAdicionales,
				new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						// With no root rows there is no node to list, so the menu stays empty.
						if (response.getStatus() != DSResponse.STATUS_SUCCESS
								|| response.getData().length == 0) {
							return;
						}
						// Children are matched on the extra criteria plus the query attributes of
						// the first root row only, so later root rows are not used.
						Criteria criteria = new Criteria();
						criteria.addCriteria(criteriaAdicionales);
						for (String s : MainMenu.instance.menuDS
								.getAtributosDeConsulta()) {
							criteria.addCriteria(s, response.getData()[0]
									.getAttribute(s));
						}

						// The same request, and so the same Authorization header, is reused for
						// this second fetch.
						MainMenu.instance.menuDS.getDataSource().fetchData(criteria,
								new DSCallback() {
									@Override
									public void execute(DSResponse response,
											Object rawData, DSRequest request) {
										WinModalError.mostrarMensaje(response,
												rawData, request);
										if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
											return;
										}
										ArrayList<MenuItem> subMenus = new ArrayList<MenuItem>();
										for (Record recordMenuRootDS : response
												.getData()) {

											child = new CMIt(criteriaAdicionales,
													recordMenuRootDS,
													MainMenu.instance.menuDS, token);
											subMenus.add(child);
										}
										
										setData(subMenus.toArray(new MenuItem[] {}));
									}
								}, requestParams);
					}
				}, requestParams);

	}

	/**
	 * With a null data source no menu is built, and the last stored instance, possibly null, is
	 * returned.
	 */
	public static Menu getInstance(final DataSource menuRootDS,
			final MenuDSInterfaz menuDS) {
		if (menuRootDS != null) {
			instance = new MainMenu(menuRootDS, menuDS);
		}
		return instance;
	}

	/**
	 * Same contract as getInstance, but builds the tree form.
	 */
	public static Menu getInstanceArbol(final DataSource menuRootDS,
			final MenuDSInterfaz menuDS) {
		if (menuRootDS != null) {
			instance = new MainMenu(menuRootDS, menuDS, true);
		}
		return instance;
	}

}
