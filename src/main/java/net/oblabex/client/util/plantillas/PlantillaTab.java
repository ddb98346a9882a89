/*
 * Builds a full-page frame as a tree of SmartGWT layouts: a header, a body holding the shared
 * module TabSet, and a foot. The header has three columns: left (title image over menu button),
 * center (shared alert panel, centered info rows, optional clock) and right (help button beside
 * logo over auxiliary info). The constructor sizes the parts in condicionesIniciales, nests them
 * in generarEstructura, and leaves the frame hidden. Callers fill the areas through the setters
 * and adders, then call draw, which renders once and makes the frame visible. The width setters
 * keep the stored width strings in step with the column widths.
 */
package net.oblabex.client.util.plantillas;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.IMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.Date;

import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.module.ModuleContainer;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.TimeOblabexWidget;

public class PlantillaTab implements InterfazPlantillas{

	/**
	 * Root of the frame, returned by getComponent and hidden until draw().
	 */
	private final VLayout marcoLayout = new VLayout();
	private final HLayout headLayout = new HLayout();
	private final VLayout leftHeadLayout = new VLayout();
	private final VLayout leftHeadLayoutArriba = new VLayout();
	private final VLayout leftHeadLayoutAbajo = new VLayout();
	private final VLayout centerHeadLayout = new VLayout();
	private final HLayout rightHeadLayout = new HLayout();
	private final VLayout rightHeadLayoutLeft= new VLayout();
	private final VLayout rightHeadLayoutRight= new VLayout();
	private final VLayout rightHeadLayoutRightArriba = new VLayout();
	
	private final VLayout rightHeadLayoutRightAbajo = new VLayout();
	private final VLayout mainLayout;
	private final VLayout body;
	private final HLayout footLayout;
	/**
	 * Kept in step with the menu the button shows; setMenuPrincipal replaces it.
	 */
	private Menu menuPrincipal;
	private final IMenuButton menu;
	private final TabSet topTabSet;	
	/**
	 * Clock label: actionOnTimer writes the current time with weekday and month spelled out and a
	 * 12-hour hh field with no AM/PM marker. Only showHour places it on screen.
	 */
	private final TimeOblabexWidget horaActual = new TimeOblabexWidget() {
		
		@Override
		public void actionOnTimer() {
			//*Fecha y fuciones extraidas del API de GWT*//
			DateTimeFormat formato = DateTimeFormat.getFormat("EEEE, MMMM dd, yyyy, hh:mm:ss");
			setContents(formato.format(new Date()));	
		}
	};
	private final AlertMessagePanel alertMessage;
	
	private final VLayout centralInfo;
	
	private final ImgButton helpButton;
	
	/**
	 * Last width string accepted by the matching setter; 300 and 200 after construction.
	 */
	private String widthRightLayout;
	private String widthLeftLayout;
		
	public PlantillaTab(){
		horaActual.implementTimer(1000);
		alertMessage = AlertMessagePanel.getInstance();
		centralInfo = new VLayout();
		mainLayout = new VLayout();
		body = new VLayout();
		// The TabSet comes from a shared getInstance(), so every frame built here refers to the
		// same tab set.
		topTabSet = ModuleContainer.getInstance();
		
		footLayout = new HLayout();
		
		menuPrincipal = new Menu();
		// The button wraps an empty menu and stays hidden until setMenuPrincipal supplies a
		// non-null one.
		menu = new IMenuButton("Menú", menuPrincipal);
		
		helpButton = new ImgButton();
		helpButton.setSize(20);
		helpButton.setShowRollOver(true);
		helpButton.setSrc("buttons/help.png");	
		helpButton.setPrompt("Ayuda");
		helpButton.setAlign(Alignment.CENTER);
		helpButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Opens the configured help address in a new browser window with default features,
				// then flashes a warning in the shared alert panel.
				Window.open(ServicesPropertiesHandler.getInstance().getHelpUrl(), "", "");
				AlertMessagePanel.getInstance().warningMessage("Boton de ayuda Activado");				
			}
		});
		
		// Sizes are set before the tree is assembled, and the frame is then hidden so nothing
		// appears until draw().
		condicionesIniciales();
		generarEstructura();
		marcoLayout.setVisible(false);
	
	}
	
	private void generarEstructura(){
		marcoLayout.addMember(mainLayout);	
			
		leftHeadLayout.addMember(leftHeadLayoutArriba);
		leftHeadLayout.addMember(leftHeadLayoutAbajo); 
		leftHeadLayoutAbajo.addMember(menu); 
		
		centerHeadLayout.addMember(alertMessage);
		
		centerHeadLayout.addMember(centralInfo);
		
		rightHeadLayoutLeft.addMember(helpButton);
	
		
		rightHeadLayoutRight.addMember(rightHeadLayoutRightArriba);
		rightHeadLayoutRight.addMember(rightHeadLayoutRightAbajo);
		
		rightHeadLayout.addMember(rightHeadLayoutLeft);
		rightHeadLayout.addMember(rightHeadLayoutRight);
		
		headLayout.addMember(leftHeadLayout);
		headLayout.addMember(centerHeadLayout);
		headLayout.addMember(rightHeadLayout);
		
		// Added as a child, not a member, so the VLayout does not stack or size the tab set along
		// with its members.
		body.addChild(topTabSet);
		
		// Vertical order: header, body, foot.
		mainLayout.addMember(headLayout);
		mainLayout.addMember(body);
		mainLayout.addMember(footLayout);
	}
	
	private void condicionesIniciales(){
		// Pixel strings. The center column's "*" takes whatever the 200 px left and 300 px right
		// columns leave, e.g. 780 px in a 1280 px wide frame.
		String heightHead = "40";
		String heightFoot = "10";
		widthLeftLayout = "200";
		widthRightLayout = "300";
		
		marcoLayout.setWidth100();
		marcoLayout.setHeight100();
		marcoLayout.setAlign(Alignment.CENTER);	
		// Two different overloads: the first sets horizontal and the second vertical alignment, so
		// both apply.
		marcoLayout.setAlign(VerticalAlignment.CENTER);	
		leftHeadLayoutAbajo.setAlign( VerticalAlignment.BOTTOM);
		horaActual.setHeight("5%");
		centralInfo.setHeight("40%");
		headLayout.setHeight(heightHead);
		headLayout.setWidth100();
		
		menu.setWidth(widthLeftLayout);
		menu.setVisible(false);
		leftHeadLayout.setWidth(widthLeftLayout);
		
		centerHeadLayout.setWidth("*");
			
		rightHeadLayout.setWidth(widthRightLayout);
		rightHeadLayout.setAlign(Alignment.RIGHT);
	
		centralInfo.setAlign(Alignment.CENTER);
		rightHeadLayoutLeft.setAlign(VerticalAlignment.CENTER);
		// 5% of the right column, which is 15 px at its initial 300 px width.
		rightHeadLayoutLeft.setWidth("5%");
		
		footLayout.setWidth100();
		footLayout.setAlign(Alignment.CENTER);
		footLayout.setHeight(heightFoot);
	
		// The lower right column is given the right width so that addAuxiliarInfo can read it back
		// in pixels.
		rightHeadLayoutRightAbajo.setWidth(widthRightLayout);
	}

	
	/**
	 * The int overloads take pixels; the String overloads accept forms such as "10" or "5%".
	 */
	public void setHeightFoot(int heightFoot){
		footLayout.setHeight(heightFoot);
	}
	
	public void setHeightHead(int heightHead){
		headLayout.setHeight(heightHead);
	}
	
	public void setHeightFoot(String heightFoot){
		footLayout.setHeight(heightFoot);
	}
	
	public void setHeightHead(String heightHead){
		headLayout.setHeight(heightHead);
	}
	
	@Override
	public void draw(){
		// Renders only on the first call; later calls just make the frame visible again.
		if(!marcoLayout.isDrawn()) marcoLayout.draw();
		marcoLayout.setVisible(true);
	}

	@Override
	public void setMenuPrincipal(Menu menu){
		// A null menu hides the button; a non-null one is attached to it and shows it.
		this.menuPrincipal = menu;
		this.menu.setMenu(menu);
		if(menu==null) this.menu.setVisible(false);
		else this.menu.setVisible(true);
	}
	
	/**
	 * Empties the shared tab set; a throwaway tab is added and removed before the loop.
	 */
	public void closeTabs(){
		Tab temp = new Tab();
		topTabSet.addTab(temp);
		topTabSet.removeTab(temp);
		// With several tabs allowed, addTab leaves the others open: each pane is detached and its
		// tab removed.
		for (Tab t : topTabSet.getTabs()) {
			topTabSet.updateTab(t, null);
			topTabSet.removeTab(t);
		}
	}
	
	@Override
	public void setFootComponent(Canvas footComponent){
		// Appends, so each call adds one more centered component to the foot row.
		footComponent.setAlign(Alignment.CENTER);
		footLayout.addMember(footComponent);
	}
	
	@Override
	public void setImagenTitulo(Img imagenTitulo){
		// A null image keeps the current title; otherwise every current member is removed so the
		// new image is the only one.
		if(imagenTitulo == null) return;
		leftHeadLayoutArriba.removeMembers(leftHeadLayoutArriba.getMembers());
		leftHeadLayoutArriba.addMember(imagenTitulo);
	}
	
	@Override
	public void setLogo(Img imagenLogo){
		// Same replace-or-ignore rule as the title image.
		if(imagenLogo == null) return;
		rightHeadLayoutRightArriba.removeMembers(rightHeadLayoutRightArriba.getMembers());
		rightHeadLayoutRightArriba.addMember(imagenLogo);
	}
	
	@Override
	public void addAuxiliarInfo(Canvas info){
		if(info == null) return;
		// Fixes the width in pixels at the time of the call, 300 at first or the one that
		// setWidthRightLayout() gave; that setter also resets every member to the new width.
		info.setWidth(rightHeadLayoutRightAbajo.getWidth().intValue());
		rightHeadLayoutRightAbajo.addMember(info);
	}
	
	@Override
	public void addCentralInfo(Canvas info){
		// Null is ignored. Each call stacks a new row below the earlier ones, with the info at 50%
		// width between two empty VLayouts that share the rest of the row and keep it centered.
		if(info == null) return;
		HLayout m = new HLayout();
		info.setWidth("50%");
		m.addMember(new VLayout());
		m.addMember(info);
		m.addMember(new VLayout());
		centralInfo.addMember(m);
	}
	
	@Override
	public Canvas getComponent(){
		return marcoLayout;
	}

	public String getWidthRightLayout() {
		return widthRightLayout;
	}

	public void setWidthRightLayout(String widthRightLayout) {
		// Null is ignored. With "350", the right header column, its lower column and each
		// auxiliary item all take 350. The stored string changes only if every setWidth call
		// returns; otherwise the exception is printed and the old string is kept, though widths
		// set before the failure stay.
		if(widthRightLayout == null) return;
		try{
			rightHeadLayout.setWidth(widthRightLayout);
			rightHeadLayoutRightAbajo.setWidth(widthRightLayout);
			for(Canvas m:rightHeadLayoutRightAbajo.getMembers()){
				m.setWidth(widthRightLayout);
			}
			this.widthRightLayout=widthRightLayout;
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public String getWidthLeftLayout() {
		return widthLeftLayout;
	}

	/**
	 * Null is ignored. The menu button is resized with the column so it fills it, and on an
	 * exception the old string is kept, as in the right-width setter.
	 */
	public void setWidthLeftLayout(String widthLeftLayout) {
		if(widthLeftLayout == null) return;
		try{
			leftHeadLayout.setWidth(widthLeftLayout);
			menu.setWidth(widthLeftLayout);
			this.widthLeftLayout=widthLeftLayout;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Places the clock in the header's center column, below the alert panel and the central info.
	 */
	protected void showHour(){
		centerHeadLayout.addMember(horaActual);	
	}
}
