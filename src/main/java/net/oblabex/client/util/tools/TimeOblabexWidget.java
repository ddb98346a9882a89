package net.oblabex.client.util.tools;

import com.google.gwt.user.client.Timer;

/**
 * Widget que ejecuta actionOnTimer() en cada ciclo de su temporizador.
 */
public abstract class TimeOblabexWidget extends OblabexWidget {

	public abstract void actionOnTimer();

	public void implementTimer(int millis) {
		Timer timer = new Timer() {
			@Override
			public void run() {
				actionOnTimer();
			}
		};
		timer.scheduleRepeating(millis);
	}
}
