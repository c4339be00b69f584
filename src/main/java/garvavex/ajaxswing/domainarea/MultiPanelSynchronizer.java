/*
 * Connects the group-choicer logic of AbstractMultiPanelSynchronizer to one MultiPanelContainer by
 * forwarding each panel and tab hook to it unchanged.
 */
package garvavex.ajaxswing.domainarea;

import garvavex.guiadapter.AbstractMultiPanelSynchronizer;

import java.lang.reflect.Method;

public class MultiPanelSynchronizer extends AbstractMultiPanelSynchronizer {
	private MultiPanelContainer container;
	
	public MultiPanelSynchronizer(Object domainObject, Method groupChoicer, MultiPanelContainer container) {
		super(domainObject, groupChoicer);
		this.container = container;
		// init() runs only after container is assigned, so any hook it triggers can reach the
		// container.
		init();
	}
	@Override
	protected int getPanelCount() {
		return container.getPanelCount();
	}
	@Override
	protected int getSelectedTabIndex() {
		return container.getSelectedTabIndex();
	}
	@Override
	protected void setSelectedTabIndex(int index) {
		container.setSelectedTabIndex(index);
	}
	@Override
	protected void setIndexOfTab(String panelName, int index) {
		container.setIndexOfTab(panelName, index);
	}
	@Override
	protected String getPanelName(int modelIndex) {
		// The model index is the panel's position among the panels as first added, not its current
		// tab position.
		return container.getPanelName(modelIndex);
	}
	@Override
	protected void close(String panelName) {
		container.close(panelName);
	}
	@Override
	protected void restore(String panelName) {
		container.restore(panelName);
	}
}
