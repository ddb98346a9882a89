/*
 * Declares what a transaction panel must provide. It can be maximized or minimized, it holds child
 * transactions and one parent, and it passes data to and from them as maps keyed by ConstanteItem.
 * It also shows or hides each of its layout regions (principal, head, results, edit, filter and
 * foot). Methods that define data for a parent or child are paired with methods that take such a
 * map in.
 */
package net.oblabex.client.util.transactions;

import com.smartgwt.client.types.AnimationEffect;

import java.util.Map;

import net.oblabex.client.util.PostSecuencia;

public interface itemTransaction {
	void maximizar();

	void minimizar();

	void addTransaction(GenericTransaction tr);

	void removeTransaction(GenericTransaction tr);

	String getNombre();

	void invocarHijo(GenericTransaction tr);

	void invocarPadre();

	Map<ConstanteItem, Object> defineDatosParaPadre();

	void obtieneDatosDePadre(Map<ConstanteItem, Object> dataActualizacion);

	Map<ConstanteItem, Object> defineDatosParaHijo();

	void obtieneDatosDeHijo(Map<ConstanteItem, Object> dataMantenimiento);

	void setPadre(GenericTransaction padre);

	GenericTransaction getPadre();

	/**
	 * Each show and hide method takes an AnimationEffect; CabeceraDetalleTR passes null here when
	 * it maximizes.
	 */
	void showPrincipalLayout(AnimationEffect originAnimation);

	void hidePrincipalLayout(AnimationEffect originAnimation);

	void showHeadLayout(AnimationEffect originAnimation);

	void hideHeadLayout(AnimationEffect originAnimation);

	void showResultadosLayout(AnimationEffect originAnimation);

	void hideResultadosLayout(AnimationEffect originAnimation);

	void showEditLayout(AnimationEffect originAnimation);

	void hideEditLayout(AnimationEffect originAnimation);

	void showFilterLayout(AnimationEffect originAnimation);

	void hideFilterLayout(AnimationEffect originAnimation);

	void showFootLayout(AnimationEffect originAnimation);

	void hideFootLayout(AnimationEffect originAnimation);

	void eventoFiltrarTransaction();

	void actualizarDesdePadre();

	void notificarHijos();

	void actualizarDesdeHijo(GenericTransaction hijo);

	void actualizarEstadoItem();

	/**
	 * Takes a ConstanteItem plus a PostSecuencia action; in CabeceraDetalleTR a PostSecuencia is
	 * run through accionesPostSecuencia.
	 */
	void secuenciaTransaction(ConstanteItem constante, PostSecuencia accion);
}
