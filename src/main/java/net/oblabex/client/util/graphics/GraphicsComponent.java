/*
 * Base contract for chart components. Subclasses supply the data table and options, wrap the chart
 * with a select handler, react to a selection in selecionGrafica, and expose the chart through
 * getGraphic.
 */
package net.oblabex.client.util.graphics;

import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.CommonOptions;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.Visualization;

public abstract class GraphicsComponent {
	
	protected abstract AbstractDataTable createTable();
	
	protected abstract CommonOptions createOptions();
	
	protected abstract SelectHandler createSelectHandler(Visualization grafica);
	
	protected abstract void selecionGrafica();
	
	protected abstract Visualization getGraphic();
}
