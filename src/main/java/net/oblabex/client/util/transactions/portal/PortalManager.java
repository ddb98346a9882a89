/*
 * Builds a page with a collapsible head strip above a portal of columns, as two sections of a
 * section stack inside a vertical layout. The head section holds an 80-pixel horizontal stack for
 * top items under the centered title. The portal section has no header and cannot collapse.
 * Callers add top items here and reach the portal through getPortalLayout to add portlets.
 */
package net.oblabex.client.util.transactions.portal;

import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.HStack;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

public class PortalManager {

	private VLayout component;
	private SectionStack sectionStack;
	private SectionStackSection headSection;
	private SectionStackSection portalSection;
	private HStack topStack;
	private PortalLayout portalLayout;
	/**
	 * Starts false, so the head is shown expanded only until the first top item is added.
	 */
	private boolean headExpanded;
	private String titulo;

	public PortalManager() {
		this.titulo = "";
		iniciar();
	}

	public PortalManager(String titulo) {
		this.titulo = titulo;
		iniciar();
	}

	private void iniciar() {

		component = new VLayout();
		topStack = new HStack();
		portalLayout = new PortalLayout();
		sectionStack = new SectionStack();
		headSection = new SectionStackSection("<center>" + titulo + "</center>");
		portalSection =  new SectionStackSection();

		topStack.setBackgroundColor("#d7e6ec");

		component.setWidth100();
		component.setHeight100();
		
		topStack.setHeight(80);
		topStack.setWidth100();

		// MULTIPLE lets both sections stay expanded at the same time.
		sectionStack.setVisibilityMode(VisibilityMode.MULTIPLE);

		headSection.setExpanded(true);
		headSection.setCanCollapse(true);
		headSection.setResizeable(false);
		
		portalSection.setExpanded(true);
		portalSection.setCanCollapse(false);
		portalSection.setResizeable(false);
		portalSection.setShowHeader(false);
		

		headExpanded = false;
		
		headSection.addItem(topStack);
		portalSection.addItem(portalLayout.getComponent());

		sectionStack.addSection(headSection);
		sectionStack.addSection(portalSection);

		component.addMember(sectionStack);

	}

	public void addTopItem(Canvas component) {
		topStack.addMember(component);
		// Re-applies headExpanded on every add; nothing sets it to true, so each add leaves the
		// head collapsed.
		headSection.setExpanded(headExpanded);
	}

	public VLayout getComponent() {
		return component;
	}

	public PortalLayout getPortalLayout() {
		return portalLayout;
	}

}
