/*
 * Provides one shared full-size tab set, with tabs along the top left, in which modules are shown.
 * By default it keeps a single tab: adding one removes the others first, unless multiTab is on.
 */
package net.oblabex.client.util.module;

import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public class ModuleContainer extends TabSet {

	private static ModuleContainer instance;
	private boolean canClose;
	private boolean multiTab;

	private ModuleContainer() {
		setTabBarPosition(Side.TOP);
		setTabBarAlign(Side.LEFT);
		setWidth100();
		setHeight100();
		canClose = true;
		multiTab = false;
	}

	public static ModuleContainer getInstance() {
		if (null == instance) {
			instance = new ModuleContainer();
		}
		return instance;
	}

	@Override
	public void addTab(Tab tab) {
		// In single-tab mode each existing tab has its pane cleared before it is removed.
		Tab tabs[] = getTabs();
		if (!multiTab && tabs != null) {
			for (Tab ta : tabs) {
				updateTab(ta, null);
				removeTab(ta);
			}
		}
		// canClose is applied when a tab is added, so changing it later leaves existing tabs as
		// they were.
		tab.setCanClose(canClose);
		super.addTab(tab);
	}

	public boolean isCanClose() {
		return canClose;
	}

	public void setCanClose(boolean canClose) {
		this.canClose = canClose;
	}

	/**
	 * @return the multiTab
	 */
	public boolean isMultiTab() {
		return multiTab;
	}

	/**
	 * @param multiTab
	 *            the multiTab to set
	 */
	public void setMultiTab(boolean multiTab) {
		this.multiTab = multiTab;
	}

}
