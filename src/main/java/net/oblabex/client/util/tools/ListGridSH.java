/*
 * Builds a full-width vertical stack of three parts: a right-aligned strip of controls, a
 * ListGrid, and a strip of auxiliary controls that starts hidden. The container is 300 pixels high
 * and each strip is 20, so the grid, sized "*", takes the height left between them. Callers add
 * controls to either strip, toggle or align the lower one, and place getComponent in their own
 * layout.
 */
package net.oblabex.client.util.tools;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Grilla con una franja de controles encima y una seccion de controles auxiliares debajo.
 */
public class ListGridSH {

	private static final int DEFAULT_HEIGHT = 300;

	private final ListGrid listGrid = new ListGrid();
	private final VLayout component = new VLayout();
	private final HLayout gridControls = new HLayout();
	private final HLayout auxControls = new HLayout();

	public ListGridSH() {
		component.setWidth100();
		component.setHeight(DEFAULT_HEIGHT);
		listGrid.setWidth100();
		listGrid.setHeight("*");
		gridControls.setHeight(20);
		gridControls.setMembersMargin(5);
		gridControls.setAlign(Alignment.RIGHT);
		auxControls.setHeight(20);
		auxControls.setMembersMargin(5);
		auxControls.setVisible(false);
		component.addMember(gridControls);
		// The order of addMember calls sets the stacking: control strip on top, grid in the
		// middle, auxiliary strip at the bottom.
		component.addMember(listGrid);
		component.addMember(auxControls);
	}

	public ListGrid getListGrid() {
		return listGrid;
	}

	public VLayout getComponent() {
		return component;
	}

	public void addGridControl(Canvas control) {
		gridControls.addMember(control);
	}

	public void addAuxControl(Canvas control) {
		auxControls.addMember(control);
	}

	public void setVisibleAuxControl(boolean visible) {
		auxControls.setVisible(visible);
	}

	public void setSectionAuxAlignment(Alignment alignment) {
		auxControls.setAlign(alignment);
	}

	public int getDefaultHeight() {
		return DEFAULT_HEIGHT;
	}
}
