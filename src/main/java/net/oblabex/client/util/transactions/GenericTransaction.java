/*
 * Extends the generic query screen into a transaction that can host child transactions in one
 * container. Five hook buttons go into the filter button row, and a hidden edit area with Guardar
 * and Cancelar plus a foot row sit below the inherited content. getComponent returns an outer
 * container holding this screen's inner layout and each child's component, so switching between
 * parent and child means hiding one inner layout and showing the other. Data moves in maps keyed
 * by ConstanteItem: a parent hands its record down, and a child hands back its record and action,
 * which drains any queue registered for that action.
 */
package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.detail.DetailWindowVisualizer;
import net.oblabex.client.util.tools.colaAlgoritmica.ColaAlgoritmica;

/**
 * Transaccion base: la consulta generica con los botones 1 a 5, un area de edicion y el
 * intercambio de datos entre padre e hijos.
 */
public abstract class GenericTransaction extends ConsultaGenerica implements itemTransaction {

	protected DynamicForm editForm;

	private IButton button1, button2, button3, button4, button5;
	private IButton guardarFormButton, cancelFormButton;
	private VLayout contenedor;
	private VLayout editLayout;
	private VLayout formLayout;
	private HLayout formButtonLayout;
	private HLayout footLayout;

	private GenericTransaction padre;
	private List<GenericTransaction> hijos = new ArrayList<GenericTransaction>();
	private Record recordItem;
	private ConstanteItem accionItem;
	private Map<ConstanteItem, ColaAlgoritmica> secuencias = new HashMap<ConstanteItem, ColaAlgoritmica>();

	public GenericTransaction() {
		super();
		setTransaction(this);

		// Each crearBoton call appends its button to the filter button row, so this order fixes
		// the buttons' order in that row.
		button1 = crearBoton(1);
		button2 = crearBoton(2);
		button3 = crearBoton(3);
		button4 = crearBoton(4);
		button5 = crearBoton(5);

		// Regresa al padre; el head layout solo se muestra cuando hay padre
		IButton regresarButton = new IButton("Regresar");
		regresarButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				invocarPadre();
			}
		});
		getHeadLayout().addMember(regresarButton);

		guardarFormButton = new IButton("Guardar");
		guardarFormButton.setIcon("./icon/ok.png");
		guardarFormButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoGuardar();
			}
		});
		cancelFormButton = new IButton("Cancelar");
		cancelFormButton.setIcon("./icon/cancel.png");
		cancelFormButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoCancelar();
			}
		});
		formButtonLayout = new HLayout();
		formButtonLayout.setAlign(Alignment.CENTER);
		formButtonLayout.setMembersMargin(10);
		formButtonLayout.setHeight(30);
		formButtonLayout.addMember(guardarFormButton);
		formButtonLayout.addMember(cancelFormButton);

		// A subclass overriding initEditForm must still assign editForm, because formLayout adds
		// it immediately afterwards.
		initEditForm();
		formLayout = new VLayout();
		formLayout.setAutoHeight();
		formLayout.addMember(editForm);
		formLayout.addMember(formButtonLayout);
		editLayout = new VLayout();
		editLayout.setAutoHeight();
		editLayout.addMember(formLayout);
		// The edit area starts hidden; showEditLayout and hideEditLayout toggle it.
		editLayout.hide();
		footLayout = new HLayout();
		footLayout.setAutoHeight();

		// Both layouts are appended after the inherited component's existing members, so they
		// appear below the query content.
		super.getComponent().addMember(editLayout);
		super.getComponent().addMember(footLayout);

		// El contenedor guarda esta transaccion y las de sus hijos
		contenedor = new VLayout();
		contenedor.setWidth100();
		contenedor.setAutoHeight();
		// At first only the inherited component is in contenedor; addTransaction appends each
		// child's component after it.
		contenedor.addMember(super.getComponent());
	}

	private IButton crearBoton(final int numero) {
		IButton boton = new IButton("Boton " + numero);
		boton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The captured numero picks the hook, and any value other than 1 to 4 falls to
				// eventoBoton5.
				switch (numero) {
				case 1: eventoBoton1(); break;
				case 2: eventoBoton2(); break;
				case 3: eventoBoton3(); break;
				case 4: eventoBoton4(); break;
				default: eventoBoton5(); break;
				}
			}
		});
		// Los botones 1 a 4 se ven hasta que la transaccion los esconde; el 5 solo si se pide
		if (numero == 5)
			boton.hide();
		getFilterButtonLayout().addMember(boton);
		return boton;
	}

	/**
	 * Crea un formulario de edicion nuevo.
	 */
	protected void initEditForm() {
		editForm = new DynamicForm();
		editForm.setNumCols(4);
		editForm.setIsGroup(true);
		editForm.setWidth100();
		editForm.setWrapItemTitles(false);
		editForm.setAutoHeight();
	}

	@Override
	public VLayout getComponent() {
		// This returns the outer container, not the inherited layout; the show and hide methods
		// use super.getComponent() to reach the inner one, which is what lets a parent hide itself
		// while a child in the same container stays visible.
		return contenedor;
	}

	/**
	 * La transaccion usa eventoFiltrarTransaction, no hay componente que mostrar.
	 */
	@Override
	protected DetailWindowVisualizer eventoFiltrar() {
		return null;
	}

	/**
	 * The button and form hooks are empty, so a subclass overrides only the ones it uses.
	 */
	protected void eventoBoton1() {
	}

	protected void eventoBoton2() {
	}

	protected void eventoBoton3() {
	}

	protected void eventoBoton4() {
	}

	protected void eventoBoton5() {
	}

	protected void eventoGuardar() {
	}

	protected void eventoCancelar() {
	}

	public void minimizar() {
		// Hides only this transaction's inner layout; the children's components in contenedor are
		// not touched.
		hidePrincipalLayout(null);
	}

	public void addTransaction(GenericTransaction tr) {
		// A child already in hijos is ignored, so calling invocarHijo again with the same instance
		// neither duplicates it nor adds its component twice, though invocarHijo still refreshes
		// its data.
		if (hijos.contains(tr))
			return;
		hijos.add(tr);
		tr.setPadre(this);
		// The child is hidden before it is appended so it does not appear next to the parent until
		// invocarHijo shows it.
		tr.hidePrincipalLayout(null);
		contenedor.addMember(tr.getComponent());
	}

	public void removeTransaction(GenericTransaction tr) {
		// Undoes both places addTransaction put the child: the list and the container.
		hijos.remove(tr);
		contenedor.removeMember(tr.getComponent());
	}

	public String getNombre() {
		return getTitulo();
	}

	public void invocarHijo(GenericTransaction tr) {
		// The order matters: attach and hide the child, pass it this record (which runs its
		// actualizarEstadoItem), then hide this layout and show the child's. For example,
		// P.invocarHijo(C) leaves P's inner layout hidden and C's shown, both inside P's
		// container.
		addTransaction(tr);
		tr.obtieneDatosDePadre(defineDatosParaHijo());
		minimizar();
		tr.showPrincipalLayout(null);
		tr.maximizar();
	}

	public void invocarPadre() {
		// A transaction without a parent does nothing here.
		if (padre == null)
			return;
		// The parent reads the child's record and action before the screens switch, so any queue
		// for that action is drained first.
		padre.actualizarDesdeHijo(this);
		minimizar();
		padre.showPrincipalLayout(null);
		padre.maximizar();
	}

	public Map<ConstanteItem, Object> defineDatosParaPadre() {
		Map<ConstanteItem, Object> datos = new HashMap<ConstanteItem, Object>();
		datos.put(ConstanteItem.RECORD_ITEM, recordItem);
		datos.put(ConstanteItem.ACCION_ITEM, accionItem);
		return datos;
	}

	public void obtieneDatosDePadre(Map<ConstanteItem, Object> dataActualizacion) {
		// Only the record is taken, and a map without RECORD_ITEM leaves it null. accionItem is
		// cleared directly rather than through setAccionItem, so no queue is drained here.
		recordItem = (Record) dataActualizacion.get(ConstanteItem.RECORD_ITEM);
		accionItem = null;
		actualizarDesdePadre();
	}

	public Map<ConstanteItem, Object> defineDatosParaHijo() {
		Map<ConstanteItem, Object> datos = new HashMap<ConstanteItem, Object>();
		datos.put(ConstanteItem.RECORD_ITEM, recordItem);
		return datos;
	}

	public void obtieneDatosDeHijo(Map<ConstanteItem, Object> dataMantenimiento) {
		// Going through setAccionItem empties the queue for the returned action; a missing action
		// is null and finds a queue only if one was queued under a null key.
		setAccionItem((ConstanteItem) dataMantenimiento.get(ConstanteItem.ACCION_ITEM));
	}

	public void setPadre(GenericTransaction padre) {
		this.padre = padre;
	}

	public GenericTransaction getPadre() {
		return padre;
	}

	private void mostrar(Canvas layout, AnimationEffect efecto) {
		if (efecto == null)
			layout.show();
		else
			layout.animateShow(efecto);
	}

	private void ocultar(Canvas layout, AnimationEffect efecto) {
		if (efecto == null)
			layout.hide();
		else
			layout.animateHide(efecto);
	}

	public void showPrincipalLayout(AnimationEffect originAnimation) {
		mostrar(super.getComponent(), originAnimation);
	}

	public void hidePrincipalLayout(AnimationEffect originAnimation) {
		ocultar(super.getComponent(), originAnimation);
	}

	public void showHeadLayout(AnimationEffect originAnimation) {
		mostrar(getHeadLayout(), originAnimation);
	}

	public void hideHeadLayout(AnimationEffect originAnimation) {
		ocultar(getHeadLayout(), originAnimation);
	}

	public void showResultadosLayout(AnimationEffect originAnimation) {
		mostrar(getResultados(), originAnimation);
	}

	public void hideResultadosLayout(AnimationEffect originAnimation) {
		ocultar(getResultados(), originAnimation);
	}

	public void showEditLayout(AnimationEffect originAnimation) {
		mostrar(editLayout, originAnimation);
	}

	public void hideEditLayout(AnimationEffect originAnimation) {
		ocultar(editLayout, originAnimation);
	}

	public void showFilterLayout(AnimationEffect originAnimation) {
		mostrar(getFilterLayout(), originAnimation);
	}

	public void hideFilterLayout(AnimationEffect originAnimation) {
		ocultar(getFilterLayout(), originAnimation);
	}

	public void showFootLayout(AnimationEffect originAnimation) {
		mostrar(footLayout, originAnimation);
	}

	public void hideFootLayout(AnimationEffect originAnimation) {
		ocultar(footLayout, originAnimation);
	}

	public AnimationEffect getEffectDefault() {
		return AnimationEffect.FADE;
	}

	public void actualizarDesdePadre() {
		actualizarEstadoItem();
	}

	public void notificarHijos() {
		// Each child gets a fresh map built by defineDatosParaHijo with this transaction's current
		// record.
		for (GenericTransaction hijo : hijos) {
			hijo.obtieneDatosDePadre(defineDatosParaHijo());
		}
	}

	public void actualizarDesdeHijo(GenericTransaction hijo) {
		obtieneDatosDeHijo(hijo.defineDatosParaPadre());
	}

	public void actualizarEstadoItem() {
	}

	/**
	 * Encola una accion que se ejecuta cuando sucede la constante.
	 */
	public void secuenciaTransaction(ConstanteItem constante, PostSecuencia accion) {
		// A constant's queue is created on first use, and later calls append to it in call order.
		if (secuencias.get(constante) == null)
			secuencias.put(constante, new ColaAlgoritmica());
		secuencias.get(constante).enColar(accion);
	}

	public ConstanteItem getAccionItem() {
		return accionItem;
	}

	public void setAccionItem(ConstanteItem accionItem) {
		this.accionItem = accionItem;
		ColaAlgoritmica cola = secuencias.get(accionItem);
		// deColar is called until isVacia, so queued entries are used once. After a child returns
		// ACTUALIZAR, a second ACTUALIZAR finds the queue empty until new entries are queued.
		while (cola != null && !cola.isVacia()) {
			cola.deColar();
		}
	}

	public Record getRecordItem() {
		return recordItem;
	}

	public void setTituloForm(String titulo) {
		editForm.setGroupTitle(titulo);
	}

	public VLayout getFormLayout() {
		return formLayout;
	}

	public HLayout getFormButtonLayout() {
		return formButtonLayout;
	}

	public IButton getGuardarFormButton() {
		return guardarFormButton;
	}

	public IButton getCancelFormButton() {
		return cancelFormButton;
	}

	public IButton getButton1() {
		return button1;
	}

	public IButton getButton2() {
		return button2;
	}

	public IButton getButton3() {
		return button3;
	}

	public IButton getButton4() {
		return button4;
	}

	public IButton getButton5() {
		return button5;
	}
}
