package net.oblabex.client.util.transactions;

/**
 * Acciones que un hijo devuelve a su padre y llaves de los mapas que intercambian.
 */
public enum ConstanteItem {
	ACTUALIZAR,
	NINGUNA,
	/** Llave del registro que se intercambia */
	RECORD_ITEM,
	/** Llave de la accion que se intercambia */
	ACCION_ITEM;
}
