/*
 * Draws a single column chart into the given container once the Visualization API's column chart
 * package has loaded. Clicks on the chart are forwarded to the subclass's selecionGrafica.
 */
package net.oblabex.client.util.graphics;

import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.ColumnChart;
import com.google.gwt.visualization.client.visualizations.Visualization;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.Layout;

public abstract class ColumnChartComponent extends GraphicsComponent {

	private Visualization graphic;
	private Canvas grap;

	public ColumnChartComponent(Canvas temp) {
		grap = temp;
		Runnable onLoadCallback = new Runnable() {
			// This runs asynchronously after the package loads, so getGraphic returns null until
			// then. The container is cast to Layout only at this point.
			public void run() {
				ColumnChart bar = new ColumnChart(createTable(),
						createOptions());
				bar.addSelectHandler(createSelectHandler(bar));
				bar.setHeight("auto");
				graphic = bar;
				((Layout)temp).addMember(bar);
			}
		};
		VisualizationUtils.loadVisualizationApi(onLoadCallback, new String[] { "columnchart" });
	}

	public Canvas getGrap() {
		return grap;
	}

	public void setGrap(Canvas grap) {
		this.grap = grap;
	}

	@Override
	protected abstract AbstractDataTable createTable();

	@Override
	protected abstract ColumnChart.Options createOptions();

	@Override
	protected SelectHandler createSelectHandler(Visualization type) {
		return new SelectHandler() {
			public void onSelect(SelectEvent event) {
				selecionGrafica();

			}
		};
	}

	/**
	 * Returns the chart built in the load callback, or null if the API has not finished loading.
	 */
	@Override
	public Visualization getGraphic(){
		return graphic;
	}
}
