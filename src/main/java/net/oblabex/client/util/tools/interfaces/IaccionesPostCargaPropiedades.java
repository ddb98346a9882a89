package net.oblabex.client.util.tools.interfaces;

/**
 * Callback that runs after external property data has finished loading.
 */
public interface IaccionesPostCargaPropiedades {
	/**
	 * Este metodo debe contener la secuencia de afirmaciones complementarias
	 * ha efectuarsen luego que se hayan cargado datos externos de propiedades.
	 * */
	public void continuar();
}
