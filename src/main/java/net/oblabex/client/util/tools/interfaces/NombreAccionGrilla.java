package net.oblabex.client.util.tools.interfaces;

/**
 * Define las acciones asociadas a la grilla que realizan algun proceso en especifico.
 * */
public enum NombreAccionGrilla {

	ANULAR("Anular"),
	IMPRIMIR("Imprimir");
	
	/**
	 * Each constant carries the display label that getAccion returns.
	 */
	NombreAccionGrilla(String accion){
		this.accion = accion; 
	}
	String accion;
	
	public String getAccion(){
		return accion;
	}
}
