package net.oblabex.client.util.detail;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;

public class DetailWindowVisualizer extends Window {
	
	public DetailWindowVisualizer(String title, int top, DetailHolder holder, int width) {
		super();
		setTitle(title);
		setCanDragReposition(true);
		setCanDragResize(true);
		if(width > 0){
			setWidth(width);
		}		
		setHeight(500);
		setTop(top);
		
		if(width > 0){
			holder.setSubWidth(width - 50);
		}
		
		addItem(holder.spawnNewSelf());
	}
	
	/**
	 * Shows the holder's content followed by an additional component.
	 * @param title window title
	 * @param top top position of the window
	 * @param holder detail holder whose content is shown
	 * @param component component added below the holder's content
	 */
	public DetailWindowVisualizer(String title, int top, DetailHolder holder, Canvas component) {
		super();
		setTitle(title);
		setCanDragReposition(true);
		setCanDragResize(true);
		setWidth(850);
		setHeight(500);
		setTop(top);
				
		addItem(holder.spawnNewSelf());
		addItem(component);
	}
	
	public void AgregarItem(Canvas component){
		addItem(component);
	}
}
