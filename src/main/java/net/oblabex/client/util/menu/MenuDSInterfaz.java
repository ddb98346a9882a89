/*
 * Supplies menu items with their title, leaf and query attribute names and data source.
 */
package net.oblabex.client.util.menu;

import com.smartgwt.client.data.DataSource;

public interface MenuDSInterfaz {
	String getAtributoTitulo();

	String getAtributoHoja();

	String[] getAtributosDeConsulta();

	DataSource getDataSource();

}
