/*
 * Builds label/value tables as HTML text for SmartGWT widgets. Rows are collected with addRow or
 * addRows, then rendered as a string, HTMLPane, Label or auto-height Canvas. Each stored row
 * becomes its own single-row table whose odd cells are labels shaded with the given color and
 * whose even cells are white values. renderAsHTMLPane keeps the pane and color, so a later addRows
 * replaces the rows and redraws that same pane.
 */
package net.oblabex.client.util.detail;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.Label;

import java.util.ArrayList;
import java.util.Collection;

public class HTMLTable {
	
	private Collection<String> titles;
	private Collection<String[]> rows;
	private String style;
	private int maxCols;
	private static final String infoColStyle = "style=\"background-color: white; border-width: 1px; border-style: inset; border-style: solid; border-color: #F0F0F0;\"";
	private static final String mainColStyleI = "style=\"background-color: ";
	private static final String mainColStyleE = "; border-width: 1px; border-style: inset; border-style: solid; border-color: #F0F0F0;\"";
	private static final String tableIniI = "<table border=\"0\"";
	private static final String tableIniE = ">";
	private static final String colIniS = "<td ";
	/**
	 * Raw text placed inside each value cell's opening td tag, so it must be attribute text.
	 */
	private String colAling = "";
	private static final String colIniE = "> ";
	private static final String colEnd = "</td> ";
	private static final String rowIni = "<tr>";
	private static final String rowEnd = "</tr>";
	private static final String tableEnd = "</table>";
	/**
	 * Pixel width of every row table.
	 */
	private int width = 700;
	private HTMLPane pane;
	private String color;
	/**
	 * Percent width of each label cell, held as text.
	 */
	private String int_row_cabecera = "20";	
	
	public HTMLTable() {
		rows = new ArrayList<String[]>();
		titles = new ArrayList<String>();
	}
	
	public void addTitle(String title) {
		titles.add(title);
	}
	
	public void addRows(String rows[][]) {
		// Once a pane exists, new rows replace the old ones rather than being appended; before any
		// pane is rendered, rows accumulate.
		if (pane != null) {
			resetView();
		}
		for (String[] cols : rows) {
			addRow(cols);	
		}
		if (pane != null) {
			refreshView();
		}
	}
	
	private void resetView() {
		rows = new ArrayList<String[]>();
		titles = new ArrayList<String>();
		maxCols = 0;		
	}

	/**
	 * Refreshes the rendered pane after the data has changed.
	 */
	private void refreshView() {
		// 22 pixels per row, the same height the holders use.
		pane.setHeight(rows.size() * 22);
		pane.setContents(renderAsString(color));
	}

	public void addRow(String... cols) {
		rows.add(cols);
		maxCols = cols.length > maxCols ? cols.length : maxCols;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
	public HTMLPane renderAsHTMLPane(String color) {
		pane = new HTMLPane();
		this.color = color;
		// The color is stored so refreshView can redraw with the same shade.
		pane.setContents(renderAsString(color));
		return pane;
	}
	
	public Label renderAsLabel(String color) {
		Label label = new Label();
		this.color = color;
		label.setContents(renderAsString(color));
		return label;
	}
	
	public Canvas renderAsCanvas(String color) {
		Canvas tabCanvas = renderAsHTMLPane(color);
		tabCanvas.setAutoHeight();
		return tabCanvas;
	}
	
	public String renderAsString(String color) {
		String colspan = "";
		StringBuffer sbf = new StringBuffer();
		for (String[] row : rows) {
			sbf.append(tableIniI);
			sbf.append(" width=\"" + width + "px\" ");
			sbf.append(tableIniE);
			sbf.append(rowIni);
			
			boolean odd = true;
			for (String value : row) {
				sbf.append(colIniS);
				sbf.append(colspan);
				if (odd) {
					sbf.append(mainColStyleI);
					sbf.append(color);
					sbf.append(mainColStyleE);
					sbf.append(" width=\"" + int_row_cabecera + "%\" ");
				} else {
					sbf.append(infoColStyle);
					// Value cell width: a four-value row gives (100 - 40) / 2 = 30 percent per
					// value beside 20 percent labels, and integer division truncates.
					sbf.append(" width=\"" + (100 - row.length * 10) / (row.length/2) + "%\" ");
					sbf.append(colAling);
				}
				sbf.append(colIniE);
				// Values are inserted as they are, so any HTML in them is rendered as markup.
				sbf.append(value);
				sbf.append(colEnd);
				odd = !odd;
			} /* for cols */
			sbf.append(rowEnd);
			sbf.append(tableEnd);
		} /* for rows */
		return sbf.toString();
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public String getInt_row_cabecera() {
		return int_row_cabecera;
	}

	public void setInt_row_cabecera(String int_row_cabecera) {
		this.int_row_cabecera = int_row_cabecera;
	}

	public String getColAling() {
		return colAling;
	}

	public void setColAling(String colAling) {
		this.colAling = colAling;
	}
}
