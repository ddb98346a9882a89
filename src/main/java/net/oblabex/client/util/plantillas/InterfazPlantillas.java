/*
 * Page-template contract: setters and adders fill the menu, foot, title image, logo and header
 * info areas, draw renders the page, and getComponent exposes its root canvas.
 */
package net.oblabex.client.util.plantillas;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.menu.Menu;

public interface InterfazPlantillas{
	public void setMenuPrincipal(Menu menu);
	public void setFootComponent(Canvas foot);
	public void setImagenTitulo(Img img);
	public void setLogo(Img img);
	public void addAuxiliarInfo(Canvas aux);
	public void addCentralInfo(Canvas cen);
	public void draw();
	public Canvas getComponent();
}
