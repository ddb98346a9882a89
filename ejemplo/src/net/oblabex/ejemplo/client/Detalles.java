/*
 * Builds the account query screen. The filter form picks a container and a detail style.
 * visualizarComponent turns those two choices into a parent DetailHolder of accounts whose child
 * lists each account's movements. cuentas wires the two holders, and ds makes the fetch-only JSON
 * data sources they read from. consulta then returns the holder as it is, or wraps it in a layout
 * or a portlet together with a report button.
 */
package net.oblabex.ejemplo.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.Portlet;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.detail.ADHButton;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.detail.ExpandedDetailHolder;
import net.oblabex.client.util.detail.ExternalDetailHolder;
import net.oblabex.client.util.tools.interfaces.AccionEnColumna;
import net.oblabex.client.util.transactions.items.ConsultaTR;

/**
 * ConsultaTR que muestra las cuentas en el contenedor elegido, con sus movimientos como detalle.
 */
public class Detalles {

	/**
	 * Each call builds a new data source through Ejemplo.consulta. The parent, the child, the
	 * hover and the post grid therefore each get their own instance.
	 */
	private static DataSource ds(String modulo) {
		return Ejemplo.consulta(ServicesPropertiesHandler.getInstance().getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.FETCH, modulo));
	}

	/** Cuentas con el detalle de sus movimientos en tres formas: expandido, externo y en lista. */
	static DetailHolder cuentas(final Label estado, String forma) {
		ListGridField[] movimientos = { new ListGridField("detalle", "Detalle"), new ListGridField("valor", "Valor") };
		// Only "externo" gives the child an external holder. "expandido", "expandible" and a null
		// forma all give it a plain DetailHolder.
		DetailHolder hijo = "externo".equals(forma) ? new ExternalDetailHolder(ds("movimientos"), null, movimientos)
				: new DetailHolder(ds("movimientos"), null, movimientos);
		hijo.setDetFields(new String[][] { { "Cuenta", "id_cuenta" } });
		hijo.setNegativeRedCells(new String[] { "valor" });
		ListGridField[] campos = { new ListGridField("codigo", "Código"), new ListGridField("nombre", "Nombre"),
				new ListGridField("saldo", "Saldo"), new ListGridField("ver", "Acción") };
		// "externo" and "expandido" each pick their own holder class for the parent. "expandible",
		// or any other value including null, falls back to the plain DetailHolder.
		DetailHolder padre;
		if ("externo".equals(forma))
			padre = new ExternalDetailHolder(ds("cuentas"), null, campos);
		else if ("expandido".equals(forma))
			padre = new ExpandedDetailHolder(ds("cuentas"), null, campos);
		else
			padre = new DetailHolder(ds("cuentas"), null, campos);
		padre.setChildTitle("Movimientos");
		// The key list holds only "id_cuenta", the same field the child names in setDetFields.
		padre.setChild(new ArrayList<String>(Arrays.asList("id_cuenta")), hijo);
		padre.setUniqueBoldCells(new String[] { "codigo" });
		padre.setNegativeRedCells(new String[] { "saldo" });
		// The "ver" column in campos becomes a button column. The ADHButton added next uses the
		// same "ver" name and writes the clicked account's nombre into the shared estado label.
		padre.setButtonNamesGrid(new String[] { "ver" });
		padre.getButtonsGrid().add(new ADHButton("Ver", "ver", new AccionEnColumna() {
			public void accion(Record record) {
				estado.setContents("Cuenta: " + record.getAttribute("nombre"));
			}
		}));
		padre.setHasHover(true);
		// The hover gets its own data source with typed fields: text for code and name, float for
		// the balance.
		DataSource hover = ds("cuentas");
		hover.setFields(new DataSourceTextField("codigo", "Código"), new DataSourceTextField("nombre", "Nombre"),
				new DataSourceFloatField("saldo", "Saldo"));
		padre.setHoverDS(hover);
		// The extra grid reuses the movements columns, with "detalle" and "valor" grouped under
		// one "Movimientos" header span.
		padre.addPostGrid(ds("movimientos"), movimientos, new HeaderSpan[] { new HeaderSpan("Movimientos", new String[] { "detalle", "valor" }) });
		padre.setCriteria(new Criteria());
		padre.setFetchAll(true);
		return padre;
	}

	static Canvas consulta(final Label estado) {
		ConsultaTR tr = new ConsultaTR() {
			public Canvas visualizarComponent() {
				String contenedor = getFilterForm().getValueAsString("contenedor");
				// With no container chosen, null is returned before cuentas runs. forma may still
				// be null here, and cuentas then takes the plain branch.
				if (contenedor == null)
					return null;
				final DetailHolder holder = cuentas(estado, getFilterForm().getValueAsString("forma"));
				// valueOf uses the selected string as the constant name. A string that names no
				// Contenedor constant throws IllegalArgumentException.
				setContenedor(Contenedor.valueOf(contenedor));
				// DETAILHOLDER returns the holder itself, without a report button. Every other
				// container gets a fresh layout from spawnNewSelf.
				if (getContenedor() == Contenedor.DETAILHOLDER)
					return holder;
				VLayout vista = holder.spawnNewSelf();
				IButton reporte = new IButton("Reporte");
				reporte.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						holder.generateReport("PDF", "azul", "Cuentas");
					}
				});
				vista.addMember(reporte);
				// PORTAL_COMPONENT and UNICO both return the layout with its button. Only PORTLET
				// wraps it in a 300-pixel-high portlet titled "Cuentas".
				if (getContenedor() != Contenedor.PORTLET)
					return vista;
				Portlet portlet = new Portlet();
				portlet.setTitle("Cuentas");
				portlet.setHeight(300);
				portlet.addItem(vista);
				return portlet;
			}

			protected FormItem[] generarFilterItems() {
				SelectItem contenedor = new SelectItem("contenedor", "Contenedor");
				contenedor.setValueMap("DETAILHOLDER", "PORTAL_COMPONENT", "UNICO", "PORTLET");
				SelectItem forma = new SelectItem("forma", "Detalle");
				// cuentas tests only "expandido" and "externo", so "expandible" reaches the plain
				// DetailHolder branch.
				forma.setValueMap("expandible", "expandido", "externo");
				return new FormItem[] { contenedor, forma };
			}

			protected FormItem[] filterFechas() {
				return null;
			}

			protected String defineServicioJasper() {
				return null;
			}
		};
		tr.setTitulo("Cuentas");
		tr.getResultados().setHeight(450);
		return tr.getComponent();
	}
}
