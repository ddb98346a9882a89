package net.oblabex.client.util.tools.interfaces;

/**
 * Construye enumeradores para identificadores de grupo en HolderLayout
 * */
public enum GruposHolder {

	/**
	 * The only group identifier this enum defines.
	 */
	ADICIONALES;	
	
}
