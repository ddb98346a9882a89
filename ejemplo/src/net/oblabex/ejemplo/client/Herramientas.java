/*
 * Builds the tool screens of the example: a file attachment form, a three-row column chart, a form
 * of the library's custom items, and a screen of formatters and helpers. The helpers screen shows
 * the money and percent formatters on a grid, a form and a detail viewer. It also shows a label of
 * results computed from date, number, unit and queue helpers, and buttons that post to the shared
 * alert panel. fecha and texto convert between Date and yyyy-MM-dd text for those results.
 */
package net.oblabex.ejemplo.client;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.AbstractDataTable.ColumnType;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.visualizations.ColumnChart;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import java.util.Date;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.graphics.ColumnChartComponent;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcHoraMin;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.OblabexWidget;
import net.oblabex.client.util.tools.colaAlgoritmica.ColaAlgoritmica;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.acciones.WinModalFileUpload;

/**
 * Carga de archivos y herramientas.
 */
public class Herramientas {

	/** Adjunto ligado a un item, solo txt y pdf. */
	static Canvas adjunto() {
		DynamicForm form = new DynamicForm();
		final CcTextItem archivo = new CcTextItem("archivo", "Archivo");
		form.setItems(archivo);
		// One upload object is made per screen and reused by every Adjuntar click, so the txt/pdf
		// filter applies to each opening.
		final WinModalFileUpload carga = new WinModalFileUpload("ejemplo", archivo, "adj_");
		carga.setValidExtensions(new String[] { "txt", "pdf" });
		IButton adjuntar = new IButton("Adjuntar");
		adjuntar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// A new modal, 300 pixels high, is built on each click around the same upload
				// object.
				WinModal modal = new WinModal();
				modal.setWinModalAcciones(carga);
				modal.setHeight(300);
				modal.iniciarWinModal();
			}
		});
		VLayout v = new VLayout(5);
		v.addMember(form);
		v.addMember(adjuntar);
		return v;
	}

	/** Grafica de columnas sobre el stand-in de visualizacion. */
	static Canvas grafica(final Label estado) {
		VLayout v = new VLayout();
		v.setHeight(300);
		// The chart component is given v and not stored. The method returns v.
		new ColumnChartComponent(v) {
			protected AbstractDataTable createTable() {
				DataTable tabla = DataTable.create();
				tabla.addColumn(ColumnType.STRING, "Mes");
				tabla.addColumn(ColumnType.NUMBER, "Ventas");
				tabla.addRows(3);
				String[] meses = { "Ene", "Feb", "Mar" };
				// Three rows, with values from (i + 1) * 10: Ene 10, Feb 20, Mar 30.
				for (int i = 0; i < 3; i++) {
					tabla.setValue(i, 0, meses[i]);
					tabla.setValue(i, 1, (i + 1) * 10);
				}
				return tabla;
			}

			protected ColumnChart.Options createOptions() {
				ColumnChart.Options opciones = ColumnChart.Options.create();
				opciones.setHeight(240);
				opciones.setTitle("Ventas por mes");
				return opciones;
			}

			protected void selecionGrafica() {
				// Reads the row of the first selection, so selecting the Feb column writes
				// "Columna seleccionada: 1".
				estado.setContents("Columna seleccionada: " + ((ColumnChart) getGraphic()).getSelections().get(0).getRow());
			}
		};
		return v;
	}

	/** Los items de formulario. */
	static Canvas formulario() {
		DynamicForm form = new DynamicForm();
		// Four columns hold two items per row, since each item takes one column for its title and
		// one for its field.
		form.setNumCols(4);
		SelectItem categoria = new SelectItem("categoria", "Categoría");
		categoria.setValueMap("Ferreteria", "Electricidad");
		CcBasic subcategoria = new CcBasic("subcategoria", "Subcategoría", true);
		// Options come from the "subcategorias" fetch URL. The option stores "subcategoria" and
		// shows "nombre".
		subcategoria.setOptionDataSource(Ejemplo.consulta(ServicesPropertiesHandler.getInstance()
				.getJsonUrlModule(DSOperationType.FETCH, "subcategorias")));
		subcategoria.setValueField("subcategoria");
		subcategoria.setDisplayField("nombre");
		// Filters the options by the category select and by a fixed attribute tipo=A.
		subcategoria.addItemFiltro(categoria);
		subcategoria.addAttributeFilter("tipo", "A");
		CcDateItem desde = new CcDateItem("desde", "Desde", true, true);
		CcDateItem hasta = new CcDateItem("hasta", "Hasta", false);
		desde.setUseTextField(true);
		hasta.setUseTextField(true);
		hasta.setDefaultValue(new Date());
		// Links desde and hasta after hasta already has today as its default.
		DateToolSH.validarRangoFechas(desde, hasta);
		CcTextItem valor = new CcTextItem("valor", "Valor", true);
		valor.setMoney(true);
		CcTextItem nota = new CcTextItem("nota", "Nota");
		nota.setOnClickClear(true);
		form.setItems(categoria, subcategoria, desde, hasta, valor, nota, new CcHoraMin("hora", "Hora"),
				BuilSelectItem.buildVigencia("vigencia", "Vigencia", 2020, false));
		return form;
	}

	/**
	 * Parses fixed yyyy-MM-dd text, such as "2024-02-10", into a Date. texto formats a Date back
	 * with the same pattern.
	 */
	private static Date fecha(String yyyyMMdd) {
		return DateTimeFormat.getFormat("yyyy-MM-dd").parse(yyyyMMdd);
	}

	private static String texto(Date fecha) {
		return DateTimeFormat.getFormat("yyyy-MM-dd").format(fecha);
	}

	/** Formatos en grilla, formulario y visor, y las demas herramientas. */
	static Canvas herramientas() {
		CellFormat formato = new CellFormat();
		ListGrid grid = new ListGrid();
		grid.setHeight(100);
		ListGridField valor = new ListGridField("valor", "Moneda");
		// formato is kept for parseToString and parseToDouble below. The other formatters come
		// from separate CellFormat instances.
		valor.setCellFormatter(formato.buildCellFormatter(CellFormat.Format.MONEY));
		ListGridField tasa = new ListGridField("tasa", "Porcentaje");
		tasa.setCellFormatter(new CellFormat().buildCellFormatter(CellFormat.Format.PERCENT));
		grid.setFields(valor, tasa);
		ListGridRecord r = new ListGridRecord();
		// A negative amount beside a 0.25 rate shows how the money and percent formatters handle
		// each value.
		r.setAttribute("valor", -1234.5);
		r.setAttribute("tasa", 0.25);
		grid.setData(new ListGridRecord[] { r });

		DynamicForm form = new DynamicForm();
		CcTextItem monto = new CcTextItem("monto", "Monto");
		monto.setEditorValueFormatter(new CellFormat().buildItemFormatter(CellFormat.Format.MONEY));
		form.setItems(monto);
		// The value is given as text. The item formatter decides how it appears in the editor.
		form.setValue("monto", "98765.4");

		DetailViewer visor = new DetailViewer();
		DetailViewerField saldo = new DetailViewerField("saldo", "Saldo");
		saldo.setDetailFormatter(new CellFormat().buildViewerFormatter(CellFormat.Format.MONEY));
		visor.setFields(saldo);
		Record s = new Record();
		s.setAttribute("saldo", 5000);
		visor.setData(new Record[] { s });

		// A local String cannot be changed from the anonymous classes, so the one-element array
		// holds the text each step appends to.
		final ColaAlgoritmica cola = new ColaAlgoritmica();
		final String[] orden = { "" };
		for (final String paso : new String[] { "a", "b", "c" })
			cola.enColar(new PostSecuencia() {
				public void accionesPostSecuencia() {
					orden[0] += paso;
				}
			});
		// Dequeues until the queue is empty. The label then shows the order the steps ran in, such
		// as "abc".
		while (!cola.isVacia())
			cola.deColar();

		// The first two entries are printed as year/month next to the 2024/12 input.
		int[] siguiente = DateToolSH.getNextDate(2024, 12);
		// Each line pairs an input with the helper's output. parseToDouble receives the same
		// negative amount in parentheses with both separator styles, dot-thousands and
		// comma-thousands.
		Label resultados = new Label("addYearToDate 2024-02-10: " + texto(DateToolSH.addYearToDate(fecha("2024-02-10"), false))
				+ "<br>addYearToDate 2023-03-01: " + texto(DateToolSH.addYearToDate(fecha("2023-03-01"), false))
				+ "<br>getLastOfMonth 2024-02-10: " + texto(DateToolSH.getLastOfMonth(fecha("2024-02-10")))
				+ "<br>getNextDate 2024/12: " + siguiente[0] + "/" + siguiente[1]
				+ "<br>parseToString -1234.5: " + formato.parseToString(-1234.5)
				+ "<br>parseToDouble (1.234,50): " + formato.parseToDouble("(1.234,50)")
				+ "<br>parseToDouble (1,234.50): " + formato.parseToDouble("(1,234.50)")
				+ "<br>metrosToHectareas 25000: " + UmLongitud.metrosToHectareas(25000.0)
				+ "<br>ColaAlgoritmica: " + orden[0]);
		resultados.setHeight(180);

		HLayout mensajes = new HLayout(5);
		mensajes.setHeight(25);
		// Each button posts to the same alert panel singleton that Ejemplo places at the top of
		// the page.
		mensajes.addMember(Ejemplo.accion("Advertencia", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AlertMessagePanel.getInstance().warningMessage("Mensaje de advertencia");
			}
		}));
		mensajes.addMember(Ejemplo.accion("Exito", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AlertMessagePanel.getInstance().successfulMessage("Mensaje de exito");
			}
		}));
		mensajes.addMember(Ejemplo.accion("Importante", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AlertMessagePanel.getInstance().importantMessage("Mensaje importante");
			}
		}));
		mensajes.addMember(Ejemplo.accion("Notificacion", new ClickHandler() {
			public void onClick(ClickEvent event) {
				AlertMessagePanel.getInstance().notificationMessage("Mensaje de notificacion");
			}
		}));
		mensajes.addMember(Ejemplo.accion("Widget", new ClickHandler() {
			public void onClick(ClickEvent event) {
				// A new widget is created on each click, so repeated clicks pass more widgets to
				// the left panel.
				OblabexWidget w = new OblabexWidget();
				w.setContents("Widget izquierdo");
				AlertMessagePanel.getInstance().addWidgetOnLeftPanel(w);
			}
		}));

		VLayout v = new VLayout(5);
		v.addMember(grid);
		v.addMember(form);
		v.addMember(visor);
		v.addMember(resultados);
		v.addMember(mensajes);
		return v;
	}
}
