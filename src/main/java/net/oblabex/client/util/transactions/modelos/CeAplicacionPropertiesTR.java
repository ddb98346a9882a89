/*
 * Sets up a compound editor over the application-properties data source, with its third button
 * shown and no filter items, date filters or report service. After each CRUD sequence it reloads
 * the application properties through the shared holder and then warns the user to reload the page
 * so the whole session picks up the new parameters.
 */
package net.oblabex.client.util.transactions.modelos;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.AplicationPropertiesCRUDDS;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class CeAplicacionPropertiesTR extends CompoundEditorTR {

	public CeAplicacionPropertiesTR() {
		super(AplicationPropertiesCRUDDS.getInstance());
		setTitulo("Propiedades de Aplicación");
		getButton3().setVisible(true);

		setAccionesPostCRUD(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				// The warning is raised inside the load callback, so it appears only after the
				// properties have finished reloading.
				AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(new IaccionesPostCargaPropiedades() {
					
					@Override
					public void continuar() {
						AlertMessagePanel.getInstance().warningMessage("Recuerde recargar esta pagina para actualizar todos los parametros en esta sesión");					
					}
				});
			}
		});

	}

	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

}
