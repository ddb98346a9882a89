/*
 * A text form item with optional click-to-clear, optional memory of its last value under the
 * item's name, and a money mode that formats and restricts input. inicializar adds the click
 * handler and one of two blur handlers. Both redraw in money mode, and the remembering one first
 * stores or removes the value. The overridden redraw parses the shown text back into a number, so
 * in money mode each blur leaves a numeric value behind.
 */
package net.oblabex.client.util.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

public class CcTextItem extends TextItem {
	
	private boolean onClickClear;
	/**
	 * Only the setMoney overloads turn this on; passing false leaves the current mode and
	 * formatting as they were.
	 */
	private boolean isMoney;
	private boolean remember;

	private CcTextItem() {
		super();
		this.remember = false;
		inicializar();
	}

	public CcTextItem(String name, String title) {
		super(name, title);
		this.remember = false;
		inicializar();
	}
	
	public CcTextItem(String name, String title, boolean remember) {
		super(name, title);
		this.remember = remember;
		inicializar();
	}

	private void inicializar() {
		this.isMoney = false;
		this.setOnClickClear(false);
		
		this.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				
				if (isOnClickClear() && getValue() != null) {
					clearValue();
					redraw();
				}
				
			}
		});
		
		if (remember) {
			
			if (AppPropertiesHolder.getInstance()
					.getProperty(this.getName()) != null) {

				String codigo = String.valueOf(AppPropertiesHolder
						.getInstance().getProperty(this.getName()));
				// The stored text is loaded as it is, before any money formatting applies, since
				// setMoney can only be called after construction.
				this.setValue(codigo);
			}
			
			this.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					
					if (remember) {
						// The value is saved before the money redraw below, so the stored text is
						// the value as it stood when focus left.
						if (getValue() != null) {
							AppPropertiesHolder
							.getInstance().putProperty(getName(),
									String.valueOf(getValue()));
						} else {
							AppPropertiesHolder
							.getInstance().removeProperty(getName());
						}
					}
					
					if (isMoney) {
						redraw();
					}
				}
			});
			
		} else {
			
			this.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					
					if (isMoney) {
						redraw();
					}
				}
			});
			
		}
		
		this.setShowDisabled(false);
		this.setWidth(300);
	}

	public boolean isOnClickClear() {
		return onClickClear;
	}

	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}
	
	public boolean isMoney() {
		return isMoney;
	}

	public void setMoney(boolean isMoney) {
		
		CellFormat format = new CellFormat();
		
		if (isMoney) {
			this.isMoney = isMoney;
			setTextAlign(Alignment.RIGHT);
			setEditorValueFormatter(format.buildItemFormatter(CellFormat.Format.MONEY));
			// Only digits, commas and periods can be typed.
			setKeyPressFilter("[0-9,.]");
		}
	}
	
	public void setMoney(boolean isMoney, int decimals) {
		
		CellFormat format = new CellFormat();
		
		if (isMoney) {
			this.isMoney = isMoney;
			setTextAlign(Alignment.RIGHT);
			// The decimals count goes onto the CellFormat before buildItemFormatter is called, and
			// this overload uses MONEY_PERSONAL instead of MONEY.
			format.setDecimals(decimals);
			setEditorValueFormatter(format.buildItemFormatter(CellFormat.Format.MONEY_PERSONAL));
			setKeyPressFilter("[0-9,.]");
		}
	}

	 @Override
	 public void redraw() {
	 super.redraw();
	 // The text is parsed to a double, cleared and set back as a number for the editor formatter
	 // to display; a null text skips this.
	 if (this.isMoney && this.getValueAsString() != null) {
	 CellFormat format = new CellFormat();
	
	 double num = format.parseToDouble(this.getValueAsString());
	 this.clearValue();
	 this.setValue(num);
	 }
	 }
	
}
