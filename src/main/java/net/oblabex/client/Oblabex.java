/*
 * Wires the application start: once application properties finish loading, it calls the inherited
 * run() and supplies the hooks the base entry point asks for. These hooks are an access data
 * source, the access and command attribute names, the two menu data sources, a module holder that
 * maps commands to screens, and a tab template. The access data source is built on first request
 * and kept in accesoDS, so every later call returns the same instance. accionesIntermedias goes
 * straight to continuar() and ignores the authorized record.
 */
package net.oblabex.client;

import com.google.gwt.core.client.EntryPoint;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.entryPoints.OblabexEntryPoint;
import net.oblabex.client.util.menu.MenuDSInterfaz;
import net.oblabex.client.util.module.InterfazModuleHolder;
import net.oblabex.client.util.plantillas.InterfazPlantillas;
import net.oblabex.client.util.plantillas.PlantillaTab;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;
import net.oblabex.client.util.transactions.modelos.CeAplicacionPropertiesTR;

/**
 * Entrada del programa: carga las propiedades de la aplicacion, valida el acceso del usuario de la
 * URL y arma la plantilla con el menu.
 */
public class Oblabex extends OblabexEntryPoint implements EntryPoint {

	private static final String mod_acceso = "acceso";
	private static final String comando_propiedades = "propiedades";

	private DataSource accesoDS;

	@Override
	public void onModuleLoad() {
		// Putting run() inside this callback delays the whole inherited flow until
		// cargarPropiedadesAplicacion reports completion.
		AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(new IaccionesPostCargaPropiedades() {
			@Override
			public void continuar() {
				run();
			}
		});
	}

	@Override
	protected DataSource getAccesDataSource() {
		// The data source is built only on first use, so URL values read below come from
		// properties already loaded by then.
		if (accesoDS == null) {
			RestDataSource ds = new RestDataSource();
			OperationBinding fetch = new OperationBinding();
			fetch.setOperationType(DSOperationType.FETCH);
			// Fetches send their criteria as POST parameters, and replies are parsed as JSON.
			fetch.setDataProtocol(DSProtocol.POSTPARAMS);
			ds.setOperationBindings(fetch);
			ds.setDataFormat(DSDataFormat.JSON);
			ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
			// The URL joins sph.getUser_url for "usuario" with the access module name, then
			// appends sph.getAdicionales().
			ds.setFetchDataURL(sph.getUser_url("usuario", mod_acceso) + sph.getAdicionales());
			accesoDS = ds;
		}
		return accesoDS;
	}

	@Override
	protected String getAccesAttributeName() {
		return "acceso";
	}

	@Override
	protected DataSource getMenuRootDS() {
		return MenuRootDS.getInstance();
	}

	@Override
	protected MenuDSInterfaz getMenuDS() {
		return MenuDS.getInstance();
	}

	@Override
	protected InterfazModuleHolder getInterfazModuleHolder() {
		return new InterfazModuleHolder() {
			@Override
			public Canvas getTransactionByCommand(String comando) {
				// Only "propiedades" maps to a screen; any other command returns null, including a
				// null command, since equals is called on the constant.
				if (comando_propiedades.equals(comando))
					return new CeAplicacionPropertiesTR().getComponent();
				return null;
			}

			@Override
			public String getCommandAttributeName() {
				return "comando";
			}
		};
	}

	@Override
	protected void accionesIntermedias(Record autorizado) {
		continuar();
	}

	@Override
	protected InterfazPlantillas getPlantilla() {
		return new PlantillaTab();
	}
}
