/*
 * Five constants, each holding a fixed string that getEstado returns unchanged.
 */
package net.oblabex.client.util;

public enum Estado {

	TRUE("true"),
	FALSE("0"),
	TODOS("false"),
	
	NULO(" null "),
	NOTNULL(" not null ");
	
	private String estado;
	
	Estado(String valor){
		this.estado = valor;
	}
	
	public String getEstado(){
		return this.estado;
	}
	
}
