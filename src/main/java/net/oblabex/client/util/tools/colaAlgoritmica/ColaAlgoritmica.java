/*
 * Holds PostSecuencia objects in a singly linked first-in, first-out chain of Nodo. enColar
 * appends at fin, and deColar takes entries from cab and runs each one's accionesPostSecuencia.
 */
package net.oblabex.client.util.tools.colaAlgoritmica;

import com.smartgwt.client.util.SC;

import net.oblabex.client.util.PostSecuencia;

public class ColaAlgoritmica {

	private Nodo cab =null;
	private Nodo fin;
	
	public boolean enColar(PostSecuencia postSecuencia){
		if(postSecuencia == null)
			return false;
		// fin is only meaningful once a node exists, so the first entry becomes both cab and fin.
		if(cab == null){
			cab = new Nodo(postSecuencia, null);
			fin = cab;
			return true;
		}
		fin.setSig(new Nodo(postSecuencia, null));
		fin = fin.getSig();
		return true;
		
	}
	
	
	/**
	 * Returns 1 when the queue is empty. Returns -1 after showing a warning if the action throws,
	 * and 0 otherwise. The head is unlinked before running, so an entry whose action fails is not
	 * retried.
	 */
	public int deColar(){
		if(cab==null)
			return 1;
		PostSecuencia secuencia = (PostSecuencia)cab.getDato();
		cab = cab.getSig();
		try {
			secuencia.accionesPostSecuencia();
		} catch (Exception e) {
			SC.warn(e.getMessage());
			return -1;
		}
		return 0;
	}
	
	public boolean isVacia(){
		return cab==null;
	}
	
}
