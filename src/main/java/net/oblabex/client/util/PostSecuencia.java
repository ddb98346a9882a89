/*
 * Callback contract with one method, accionesPostSecuencia, for implementers.
 */
package net.oblabex.client.util;

public interface PostSecuencia {
	
	void accionesPostSecuencia();

}
