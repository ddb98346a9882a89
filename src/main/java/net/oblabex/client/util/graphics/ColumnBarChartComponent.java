/*
 * Draws the subclass's data both as a 3D column chart and as a 3D pie chart, in two tabs placed in
 * the given container. Each tab shows a loading image until the Visualization API package for its
 * chart has loaded. The load callback then builds the chart from createTable and createOptions and
 * swaps it into the tab. A click on either chart calls selecionGrafica. getGraphic is left to
 * subclasses.
 */
package net.oblabex.client.util.graphics;

import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.Color3D;
import com.google.gwt.visualization.client.CommonOptions;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.ColumnChart;
import com.google.gwt.visualization.client.visualizations.PieChart;
import com.google.gwt.visualization.client.visualizations.Visualization;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public abstract class ColumnBarChartComponent extends GraphicsComponent {

	private Visualization graphic;
	private Layout grap;
	private Layout layoutBar;
	private Layout layoutPie;

	private Tab tTab1;
	private Tab tTab2;
	private Img tImg = new Img("loader.gif", 100, 100);

	private Visualization bar;
	private Visualization pie;

	private TabSet topTabSet;

	public ColumnBarChartComponent(Canvas temp) {

		// The container must be a Layout. Its current members are removed so that repeated
		// construction on the same container does not stack tab sets.
		if (temp != null && ((Layout) temp).getMembers().length != 0)
			((Layout) temp).removeMembers(((Layout) temp).getMembers());

		topTabSet = new TabSet();
		topTabSet.setTabBarPosition(Side.TOP);
		topTabSet.setHeight(300);

		tTab1 = new Tab("Gráfica de Barras");
		tTab2 = new Tab("Gráfica de Torta");

		grap = (Layout) temp;
		layoutBar = new Layout();
		layoutPie = new Layout();

		// Both tabs start with the same loader image as their pane.
		tTab1.setPane(tImg);
		tTab2.setPane(tImg);

		topTabSet.addTab(tTab1);
		topTabSet.addTab(tTab2);

		grap.addMember(topTabSet);

		Runnable onLoadCallbackBar = new Runnable() {
			public void run() {
				// createOptions is called once for each chart, so each chart gets its own options
				// object, cast here to the column chart's type.
				ColumnChart.Options temp = (ColumnChart.Options) createOptions();
				temp.set3D(true);
				temp.setColors(new Color3D[] { Color3D.create("blue", "black") });
				bar = new ColumnChart(createTable(), temp);
				((ColumnChart) bar).addSelectHandler(createSelectHandler(bar));
				layoutBar.addMember(bar);
				topTabSet.updateTab(tTab1, layoutBar);
			}
		};

		Runnable onLoadCallbackPie = new Runnable() {
			public void run() {
				// The cast goes through Object because the declared options type does not convert
				// directly to PieChart.Options.
				PieChart.Options temp = (PieChart.Options) (Object) createOptions();
				temp.set3D(true);

				pie = new PieChart(createTable(), temp);
				((PieChart) pie).addSelectHandler(createSelectHandler(pie));
				layoutPie.addMember(pie);
				topTabSet.updateTab(tTab2, layoutPie);
			}
		};

		// The two loads are asynchronous and finish in any order. getPie and getBar return null
		// until their own callback has run.
		VisualizationUtils.loadVisualizationApi(onLoadCallbackPie,
				new String[] { "piechart" });
		VisualizationUtils.loadVisualizationApi(onLoadCallbackBar,
				new String[] { "columnchart" });
	}

	public Canvas getGrap() {
		return grap;
	}

	public void setGrap(Layout grap) {
		this.grap = grap;
	}

	@Override
	public abstract AbstractDataTable createTable();

	@Override
	protected abstract CommonOptions createOptions();

	@Override
	protected SelectHandler createSelectHandler(Visualization type) {
		// The same handler is used for both charts. It ignores which chart fired and which item
		// was picked, and only calls selecionGrafica.
		return new SelectHandler() {
			public void onSelect(SelectEvent event) {
				String message = "";

				selecionGrafica();

			}
		};
	}

	public Visualization getPie() {
		return pie;
	}

	public Visualization getBar() {
		return bar;
	}

}
