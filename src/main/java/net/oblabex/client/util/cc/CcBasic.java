/*
 * A combo box form item whose pick-list filter is narrowed by the values of other form items and
 * by fixed name/value filters, and which can remember its last value between sessions. The public
 * constructors run inicializar, which adds a click handler that can clear the value. When
 * remembering, inicializar also preloads the value stored under the item's name and saves or drops
 * it on every blur. getPickListFilterCriteria merges the linked items, the attribute filters and
 * any typed text into one Criteria for the pick list.
 */
package net.oblabex.client.util.cc;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.client.util.Estado;
import net.oblabex.client.util.tools.AppPropertiesHolder;

public class CcBasic extends ComboBoxItem {

	/**
	 * When true, a click on a filled combo wipes its value; inicializar sets it off.
	 */
	private boolean onClickClear;
	/**
	 * Linked items whose current values become criteria named after each item; a duplicate entry
	 * is visited twice.
	 */
	private Collection<FormItem> items;

	private Map<String, String> filtros;

	private boolean remember;

	private CcBasic() {
		super();
		this.remember = false;
	}

	private CcBasic(JavaScriptObject jsObj) {
		super(jsObj);
		this.remember = false;
	}

	private CcBasic(String name) {
		super(name);
		this.remember = false;
	}
	
	public CcBasic(String name, String title) {
		super(name, title);
		this.remember = false;
		inicializar();
	}

	public CcBasic(String name, String title, boolean remember) {
		super(name, title);
		this.remember = remember;
		inicializar();
	}

	private void inicializar() {
		this.onClickClear = false;
		this.items = new ArrayList<FormItem>();
		this.filtros = new HashMap<String, String>();

		this.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				if (getValue() != null && isOnClickClear()) {
					clearValue();
					redraw();
				}
			}
		});
		
		this.setShowDisabled(false);
		if (this.remember) {
			if (AppPropertiesHolder.getInstance()
					.getProperty(this.getName()) != null) {

				String codigo = String.valueOf(AppPropertiesHolder
						.getInstance().getProperty(this.getName()));
				this.setValue(codigo);
			}
			
			this.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					
					if (remember) {
						if (getValue() != null) {
							AppPropertiesHolder
							.getInstance().putProperty(getName(),
									String.valueOf(getValue()));
						} else {
							AppPropertiesHolder
							.getInstance().removeProperty(getName());
						}
					}
					
				}
			});
			
		}
	}

	public boolean isOnClickClear() {
		return onClickClear;
	}

	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}

	@Override
	protected Criteria getPickListFilterCriteria() {

		// Stays null until some filter applies, so with no linked values, no attribute filters and
		// no typed text the method returns null. Example: item pais holding 5, filter activo set
		// to S and typed text ab give pais=5, activo=S, input=ab.
		Criteria cri = null;

		FormItem fItem;
		for (Iterator<FormItem> iterator = items.iterator(); iterator.hasNext();) {
			fItem = iterator.next();
			if (fItem != null) {
				if (fItem.getValue() != null) {
					if (cri == null) {
						cri = new Criteria();
					}
					cri.addCriteria(fItem.getName(), String.valueOf(fItem.getValue()));
				}
			}
		}

		for (Iterator<String> iterator = filtros.keySet().iterator(); iterator.hasNext();) {
			String string = iterator.next();
			if (filtros.get(string) != null) {
				if (cri == null) {
					cri = new Criteria();
				}
				cri.addCriteria(string, filtros.get(string));
			}
		}

		// Typed text is only sent as input while no record is selected; a null value, a chosen
		// record or empty text leaves the criteria to the filters alone.
		if (this.getValue() == null) {
			return cri;
		}

		if (getSelectedRecord() != null) {
			return cri;
		}

		String input = this.getValueAsString();

		if (input == null || input.length() == 0) {
			return cri;
		}

		if (cri == null) {
			cri = new Criteria();
		}

		cri.addCriteria("input", input);

		return cri;
	}



	/**
	 * Null items are ignored; each item's value is read again whenever criteria are built, so
	 * later changes to it take effect.
	 */
	public void addItemFiltro(FormItem item) {
		if (item == null) {
			return;
		}
		this.items.add(item);
	}

	public void removeItemFiltro(FormItem item) {
		this.items.remove(item);
	}

	/**
	 * A repeated name replaces its earlier value; a null value is kept but skipped when criteria
	 * are built.
	 */
	public void addAttributeFilter(String name, String valor) {
		this.filtros.put(name, valor);
	}

	/**
	 * valor must not be null, since getEstado is called on it to get the stored string.
	 */
	public void addAttributeFilterBoolean(String name, Estado valor) {
		this.filtros.put(name, valor.getEstado());
	}

	public void removeAttributeFilter(String name) {
		this.filtros.remove(name);
	}

	public void removeAllAttributeFilter() {
		this.filtros.clear();
	}
}
