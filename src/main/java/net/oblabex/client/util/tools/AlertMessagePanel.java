/*
 * Lazily created single panel that flashes a short HTML message in its middle column. Each message
 * method hides the message canvas, writes the text in a font tag of its own color and size, fades
 * it in, and fades it out again from the fade-in callback. Fade durations come from the time
 * field, 2000 ms unless setTime changes it, except that notifications fade in over a fixed 1500
 * ms. The three columns can also hold widgets, whose maximum widths are recomputed from the panel
 * height on each addition.
 */
package net.oblabex.client.util.tools;

import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class AlertMessagePanel extends HLayout {

	private static AlertMessagePanel instancia;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one message area.
	 */
	public static AlertMessagePanel getInstance(){
		if(instancia==null) instancia=new AlertMessagePanel();
		return instancia;
	}
	
	Canvas mensajes = new Canvas();
	
	VLayout left;
	VLayout right;
	VLayout center;
	
	/**
	 * Milliseconds for both fades of warning, success and important messages; for notifications,
	 * only the fade-out.
	 */
	private int time=2000;	
	
	/**
	 * Left and right take 20% each and center takes the rest, so the message canvas sits in the
	 * middle 60%. It starts 10 px wide and widens to full width when a message is shown.
	 */
	private AlertMessagePanel() {
		super();
		left = new VLayout();
		left.setWidth("20%");
		center = new VLayout();
		
		center.setWidth("*");
		right = new VLayout();
		right.setWidth("20%");
		
		setWidth100();
		mensajes.setHeight(20);
		mensajes.setWidth(10);
		
		
		center.addMember(mensajes);
		
		addMember(left);
		addMember(center);
		addMember(right);
	}


	public void warningMessage(String mensaje) {
		// Hidden first so that animateShow starts from an invisible canvas even while a previous
		// message is showing.
		mensajes.hide();
		System.out.println("message[Warning]: " + mensaje);
		// Red at font size 6; success uses green at 6 and important uses black at 4.
		mensajes.setContents("<div align='center'><font size='6' color='red'>" + mensaje + "</font></div>");		
		mensajes.setWidth100();
		
		// Runs when the fade-in ends and starts the fade-out, so at the default 2000 ms a message
		// fades in for 2 s, then out for 2 s.
		AnimationCallback callback = new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				System.out.println("Calling hide!");
				mensajes.animateHide(AnimationEffect.FADE, null, time);
				
			}
		};
		
		mensajes.animateShow(AnimationEffect.FADE, callback, time);
	}
	
	public void successfulMessage(String mensaje){
		mensajes.hide();
		System.out.println("message[Warning]: " + mensaje);
		mensajes.setContents("<div align='center'><font size='6' color='green'>" + mensaje + "</font></div>");		
		mensajes.setWidth100();
		
		AnimationCallback callback = new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				System.out.println("Calling hide!");
				mensajes.animateHide(AnimationEffect.FADE, null, time);
				
			}
		};
		
		mensajes.animateShow(AnimationEffect.FADE, callback, time);
		
	}
	
	
	public void importantMessage(String mensaje) {
		mensajes.hide();
		System.out.println("message[Warning]: " + mensaje);
		mensajes.setContents("<div align='center'><font size='4' color='black'>" + mensaje + "</font></div>");		
		mensajes.setWidth100();
		
		AnimationCallback callback = new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				System.out.println("Calling hide!");
				mensajes.animateHide(AnimationEffect.FADE, null, time);
				
			}
		};
		
		mensajes.animateShow(AnimationEffect.FADE, callback, time);
	}
	
	public void notificationMessage(String mensaje) {
		mensajes.hide();
		System.out.println("message[Notification]: " + mensaje);
		// No font tag, so the canvas's default text style applies.
		mensajes.setContents("<div align='center'>" + mensaje + "</div>");
		System.out.println("message[Notification - W]: " + mensajes.getContents());
		mensajes.setWidth100();
		
		AnimationCallback callback = new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				System.out.println("calling hide");
				mensajes.animateHide(AnimationEffect.FADE, null, time);				
			}
		};
		
		// A fixed 1500 ms fade-in regardless of time; with the default, a notification takes 1.5 s
		// to appear and 2 s to fade.
		mensajes.animateShow(AnimationEffect.FADE, callback, 1500);
	}

	public Canvas getMensajes() {
		return mensajes;
	}

	public void setMensajes(Canvas mensajes) {
		// Only swaps the canvas that the message methods animate; center keeps the member it
		// already holds.
		this.mensajes = mensajes;
	}
	
	public void addWidgetOnLeftPanel(OblabexWidget wid){
		left.addMember(wid);
		// The column takes the panel's height string. Each widget's max width is then the panel
		// height divided by the widget count using integer division, e.g. a height of 40 with 3
		// widgets gives 13.
		left.setHeight(getHeightAsString());
		Canvas[] arr = left.getMembers();
		for (int i = 0; i < arr.length; i++) {
			arr[i].setMaxWidth(getHeight()/arr.length);
		}
		left.redraw("New widget added");
	}
	
	public void addWidgetOnRightPanel(OblabexWidget wid){
		// Same sizing as the left column.
		right.addMember(wid);
		right.setHeight(getHeightAsString());
		Canvas[] arr = right.getMembers();
		for (int i = 0; i < arr.length; i++) {
			arr[i].setMaxWidth(getHeight()/arr.length);
		}
		right.redraw("New widget added");
	}
	
	public void addWidgetOnCenterPanel(OblabexWidget wid){
		center.addMember(wid);
		center.setHeight(getHeightAsString());
		Canvas[] arr = center.getMembers();
		for (int i = 0; i < arr.length; i++) {
			arr[i].setMaxWidth(getHeight()/arr.length);
		}
		center.redraw("New widget added");
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
