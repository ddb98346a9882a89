/*
 * Builds the transaction screens of the example, each by subclassing a library transaction and
 * overriding only what it needs. The screens are a fixed query, a filter parent that opens a form
 * child, a header-detail editor, a two-grid transfer and portal layouts. Most read from
 * ProductoDS. The screens given estado report selections and results into that shared label. Each
 * method configures its transaction after construction and returns its component.
 */
package net.oblabex.ejemplo.client;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Map;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CabeceraDetalleTR;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.transactions.portal.PortalLayoutTR;
import net.oblabex.client.util.transactions.portal.PortalManager;

/**
 * Pantallas de transacciones del ejemplo, cada una con la subclase mas corta que la hace correr.
 */
public class Transacciones {

	/**
	 * A new ProductoDS per call supplies the labelled grid fields.
	 */
	private static ListGridField[] campos() {
		return new ProductoDS().getFieldsLabel();
	}

	/** Consulta fija filtrada por el formulario, con sus botones de reporte. */
	static Canvas consultaFija() {
		final ListGrid grid = new ListGrid();
		// defineListGrid configures the grid created outside the subclass, so eventoVisor reads
		// the same grid's selection.
		ConsultaFijaTR tr = new ConsultaFijaTR() {
			public ListGrid defineListGrid() {
				grid.setDataSource(new ProductoDS().getConsultaDS());
				grid.setFields(campos());
				return grid;
			}

			protected FormItem[] generarFilterItems() {
				return new FormItem[] { new TextItem("categoria", "Categoría"), new TextItem("nombre_reporte", "Reporte") };
			}

			protected FormItem[] filterFechas() {
				return null;
			}

			protected String defineServicioJasper() {
				// "productos" is the only report service named in this class. The other screens
				// return null.
				return "productos";
			}

			protected void eventoVisor() {
				// Sends the selected product to the "ficha" report as HTML. With no selection,
				// getSelectedRecord gives null.
				jasperService(FormatJasper.HTML, "ficha", grid.getSelectedRecord());
			}
		};
		tr.setTitulo("Consulta fija");
		tr.maximizar();
		return tr.getComponent();
	}

	/** Filtro general como padre y formulario como hijo. */
	static Canvas padreHijo(final Label estado) {
		// One child form is built per screen and shared by Nuevo and Editar. The record placed in
		// the child data makes the difference.
		final FormularioDataSourceTR hijo = new FormularioDataSourceTR(new ProductoDS()) {
			protected FormItem[] defineReplaceFieldItem() {
				return null;
			}
		};
		hijo.setTitulo("Producto");
		FiltroGeneralTR padre = new FiltroGeneralTR(new ProductoDS()) {
			protected void cambiaSelectedRecord(ListGridRecord registro) {
				if (registro != null)
					estado.setContents("Selección: " + registro.getAttribute("nombre"));
			}

			public Map<ConstanteItem, Object> defineDatosParaHijo() {
				Map<ConstanteItem, Object> datos = super.defineDatosParaHijo();
				// null for Nuevo and the selected row for Editar, chosen by nuevo.
				datos.put(ConstanteItem.RECORD_ITEM, nuevo ? null : getSelectedRecord());
				return datos;
			}

			// Set by eventoBoton1 and eventoBoton2 right before invocarHijo. It is false until one
			// of them runs.
			boolean nuevo;

			protected void eventoBoton1() {
				nuevo = true;
				invocarHijo(hijo);
			}

			protected void eventoBoton2() {
				nuevo = false;
				invocarHijo(hijo);
			}

			protected void eventoBoton3() {
				// After the selected product is removed, the callback writes "Eliminado" into
				// estado.
				removeRecord(getSelectedRecord(), new PostSecuencia() {
					public void accionesPostSecuencia() {
						estado.setContents("Eliminado");
					}
				});
			}

			protected FormItem[] generarFilterItems() {
				return null;
			}

			protected FormItem[] filterFechas() {
				return null;
			}

			protected String defineServicioJasper() {
				return null;
			}
		};
		padre.setTitulo("Productos");
		padre.getButton1().setTitle("Nuevo");
		padre.getButton2().setTitle("Editar");
		padre.getButton3().setTitle("Eliminar");
		// Only buttons 1 to 3 have overrides here. Button 4 is hidden.
		padre.getButton4().hide();
		// Runs the ACTUALIZAR sequence with a callback that reports it, then filters once to fill
		// the list.
		padre.secuenciaTransaction(ConstanteItem.ACTUALIZAR, new PostSecuencia() {
			public void accionesPostSecuencia() {
				estado.setContents("Padre actualizado");
			}
		});
		padre.eventoFiltrarTransaction();
		return padre.getComponent();
	}

	/** Cabecera y detalle con atributo unico y veto al eliminar. */
	static Canvas cabeceraDetalle(final Label estado) {
		// The instance initializer runs after the CabeceraDetalleTR constructor, so editForm and
		// both grids already exist when it configures them.
		CabeceraDetalleTR tr = new CabeceraDetalleTR("Detalle", true) {
			{
				editForm.setItems(new TextItem("codigo", "Código"), new IntegerItem("cantidad", "Cantidad"));
				getListGridA().setFields(new ListGridField("codigo", "Código"), new ListGridField("cantidad", "Cantidad"));
				// Grid B and its edit controls are hidden. Only grid A is used.
				getListGridB().hide();
				getGridEditControlsB().hide();
				setAtributoUnico(true);
				setNombreAtributoUnico("codigo");
			}

			// Empty, so filtering this screen fetches nothing.
			public void eventoFiltrarTransaction() {
			}

			protected void addRecordEnListGrid(Record r) {
				estado.setContents("Agregado: " + r.getAttribute("codigo"));
			}

			// Only the ELIMINAR title is checked. A FIJO row under any other title still returns
			// true.
			protected boolean removeRecordEnListGrid(Record r, titulos titulo) {
				// El codigo FIJO no se elimina
				return !(titulo == titulos.ELIMINAR && "FIJO".equals(r.getAttribute("codigo")));
			}

			protected FormItem[] generarFilterItems() {
				return null;
			}

			protected FormItem[] filterFechas() {
				return null;
			}
		};
		tr.maximizar();
		return tr.getComponent();
	}

	/** Transferir productos de A a los asignados de B. */
	static Canvas transferir() {
		TransferirTR tr = new TransferirTR() {
			protected void eventoAsignar() {
				// Without a selection nothing is added. Otherwise grid B gets a new record with
				// only "nombre" and no id.
				ListGridRecord r = getListGridA().getSelectedRecord();
				if (r != null) {
					Record asignado = new Record();
					asignado.setAttribute("nombre", r.getAttribute("nombre"));
					getListGridB().addData(asignado);
				}
			}

			// Refetches both grids. transferir calls it once after binding their data sources.
			public void eventoFiltrarTransaction() {
				getListGridA().fetchData();
				getListGridB().fetchData();
			}

			protected FormItem[] generarFilterItems() {
				return null;
			}

			protected FormItem[] filterFechas() {
				return null;
			}

			protected String defineServicioJasper() {
				return null;
			}
		};
		// Sources and fields are bound before the first eventoFiltrarTransaction, so both fetches
		// go to the bound sources.
		tr.getListGridA().setDataSource(new ProductoDS().getConsultaDS());
		tr.getListGridA().setFields(new ListGridField("nombre", "Producto"));
		tr.getListGridB().setDataSource(new AsignadoDS());
		tr.getListGridB().setFields(new ListGridField("nombre", "Asignado"));
		tr.setVerCantidadElementos(true);
		tr.eventoFiltrarTransaction();
		return tr.getComponent();
	}

	/** Portal transaccional y administrador de portal. */
	static Canvas portales() {
		final PortalLayoutTR tr = new PortalLayoutTR(2);
		tr.getResultados().setHeight(250);
		final PortalManager manager = new PortalManager("Portal");
		HLayout botones = new HLayout(5);
		botones.setHeight(25);
		botones.addMember(Ejemplo.accion("Agregar portlet", new ClickHandler() {
			// The counter lives in the handler, so portlets are numbered 1, 2, 3 in click order.
			int n = 0;

			public void onClick(ClickEvent event) {
				n++;
				tr.addComponent(new Label("Contenido " + n), "Portlet " + n);
			}
		}));
		botones.addMember(Ejemplo.accion("Agregar maximizable", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Adds to the manager's own portal layout, not to tr, with separate maximized and
				// normal views.
				manager.getPortalLayout().addComponent(new Label("Vista maximizada"), new Label("Vista normal"), "Maximizable", false);
			}
		}));
		botones.addMember(Ejemplo.accion("Agregar columna", new ClickHandler() {
			public void onClick(ClickEvent event) {
				tr.addColumn();
			}
		}));
		botones.addMember(Ejemplo.accion("Quitar columna", new ClickHandler() {
			public void onClick(ClickEvent event) {
				tr.removeLastColumn();
			}
		}));
		VLayout v = new VLayout(5);
		v.addMember(botones);
		v.addMember(tr.getComponent());
		v.addMember(manager.getComponent());
		return v;
	}
}
