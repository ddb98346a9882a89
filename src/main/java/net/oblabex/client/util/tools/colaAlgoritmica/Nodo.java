package net.oblabex.client.util.tools.colaAlgoritmica;

/**
 * Nodo de la cola: un dato y el siguiente nodo.
 */
public class Nodo {

	private Object dato;
	private Nodo sig;

	public Nodo(Object dato, Nodo sig) {
		this.dato = dato;
		this.sig = sig;
	}

	public Object getDato() {
		return dato;
	}

	public Nodo getSig() {
		return sig;
	}

	public void setSig(Nodo sig) {
		this.sig = sig;
	}
}
