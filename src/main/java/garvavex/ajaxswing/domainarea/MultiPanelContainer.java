package garvavex.ajaxswing.domainarea;

import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.util.ReflectionUtil;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed view of several panels of one domain object; a tab's contents are synchronized from the
 * model only when that tab is first shown.
 */
public class MultiPanelContainer extends JPanel implements ComponentListener, ChangeListener {
	private final Object domainObject;
	private final JTabbedPane tabs;
	private Map<String, JScrollPane> name_panel;
	private boolean initialized;

	/*
	 * The ComponentListeners detect when an inner panel (the scroll panes and their contents) first get shown.
	 * The initial synchronization of attributes to the contents is done only when the panel is being shown.
	 */
	
	public MultiPanelContainer(final Object domainObject, JPanel[] panels) {
		this.domainObject = domainObject;
		this.tabs = new JTabbedPane() {
			@Override
			public void setSelectedIndex(int index) {
				// Leaving a tab is allowed only if its contents sync back to the model; when that
				// sync returns false the tab stays selected.
				boolean changeTabAllowed = true;
				if(initialized) {
					JComponent selectedTab = (JComponent) tabs.getSelectedComponent();
					if(selectedTab instanceof JScrollPane) {
						JScrollPane scroll = (JScrollPane) selectedTab;
						// Tabs are scroll panes, so the panel inside the viewport is checked
						// instead.
						selectedTab = (JComponent) scroll.getViewport().getComponent(0);
					}
					if(selectedTab != null) { // e.g., no tabs at all
						JComponent genericHead = ObjectPanelFactory.findGenericHead(selectedTab);
						changeTabAllowed = DisplaySyncManager.synchronizeModel(domainObject, genericHead, true);
					}
				}
				if(changeTabAllowed)
					super.setSelectedIndex(index);
			}
		};

		setLayout(new BorderLayout(0, 0));
		add(tabs, BorderLayout.CENTER);

		initPanels(panels);

		// Client properties read by AjaxSwing.
		tabs.putClientProperty("ajaxswing.dynamicEventsEnabled", Boolean.TRUE);
		tabs.putClientProperty("ajaxswing.preChangeTab", Boolean.FALSE);

		Method groupChoicer = ReflectionUtil.findGroupChoicer(domainObject.getClass());
		if(groupChoicer != null)
			new MultiPanelSynchronizer(domainObject, groupChoicer, this);

		tabs.addChangeListener(this); // should be last in constr.
		
		// tab changes are only checked against the model once construction has finished
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initialized = true;
			}
		});
	}

	private void initPanels(JPanel[] panels) {
		boolean isFirstTab = true;
		this.name_panel = new LinkedHashMap<String, JScrollPane>();

		for(JPanel pnl : panels) {
			JScrollPane scroll = new JScrollPane(pnl);
			scroll.setBorder(null);
			scroll.setName("scroll."+pnl.getName());
			name_panel.put(pnl.getName(), scroll);
			// Adds each tab in array order; only the first is synchronized at once and the others
			// wait for their first show.
			restore(pnl.getName());
			if(isFirstTab) {
				isFirstTab = false;
				DisplaySyncManager.synchronizeGUI(scroll);
			} else
				scroll.addComponentListener(this); // lazy init on first show
		}
	}

	// MultiPanelSynchronizer
	protected void close(String name) {
		tabs.remove(tabs.indexOfTab(name));
	}

	protected int getPanelCount() {
		return name_panel.size();
	}

	protected String getPanelName(int i) {
		// The map keeps the panels in the order they were added, so i is the panel's model index.
		return name_panel.keySet().toArray(new String[0])[i];
	}

	protected void setIndexOfTab(String name, int index) {
		int indexOfTab = tabs.indexOfTab(name);
		if(indexOfTab != index) {
			JScrollPane scroll = name_panel.get(name);
			boolean hasLazyListener = lazyInitListenerAttached(scroll);
			// Removing and re-adding the tab fires component events; the listener is detached
			// meanwhile and then re-attached so the lazy init still waits for a real first show.
			if(hasLazyListener) // removeTabAt makes it hidden and when changing back, it will refer its panel only after it's shown
				scroll.removeComponentListener(this);
			tabs.removeTabAt(indexOfTab);
			// insertTab needs an index within the tab count, so an index equal to the count
			// appends with addTab instead.
			if(index == tabs.getTabCount())
				tabs.addTab(name, scroll);
			else
				tabs.insertTab(name, null, scroll, null, index);
			if(hasLazyListener)
				scroll.addComponentListener(this);
		}
	}

	protected int getSelectedTabIndex() {
		return tabs.getSelectedIndex();
	}

	protected void setSelectedTabIndex(int index) {
		tabs.setSelectedIndex(index);
		// The lazy init of a tab selected this way runs here, as its listener is removed before
		// the asynchronous shown event arrives.
		Component selected = tabs.getSelectedComponent();
		if(lazyInitListenerAttached(selected))
			DisplaySyncManager.synchronizeGUI(selected);
		selected.removeComponentListener(this);
	}

	protected void restore(String name) {
		tabs.addTab(name,  name_panel.get(name));
	}

	/*
	 * CHECKER METHODS
	 */
	public boolean isShowing(JComponent comp) {
		// False if the component lies inside a tab that has not been lazily initialized yet.
		Container container = comp;
		// Assumes comp lies inside this container; otherwise getParent() eventually returns null
		// and the loop throws.
		while(container != this) {
			container = container.getParent();
			if(container instanceof JScrollPane) {
				if(lazyInitListenerAttached(container))
					return false;
			}
		}
		return true;
	}
	protected boolean lazyInitListenerAttached(Component pane) {
		for(ComponentListener l : pane.getComponentListeners())
			if(l == this)
				return true;
		return false;
	}

	// COMPONENT LISTENER
	@Override
	public void componentHidden(ComponentEvent arg0) {}
	@Override
	public void componentMoved(ComponentEvent arg0) {}
	@Override
	public void componentResized(ComponentEvent arg0) {}
	@Override
	public void componentShown(ComponentEvent event) {
		// componentShown can fire for a tab that is not actually on screen; only a visible one is
		// initialized, and the listener is removed so it runs once.
		if(event.getComponent().isShowing()) {
			SwingUtil.setDefaults(domainObject, (Container) tabs.getSelectedComponent());
			event.getComponent().removeComponentListener(this);
			DisplaySyncManager.synchronizeGUI(event.getComponent());
			for(JScrollPane pane : name_panel.values())
				if(lazyInitListenerAttached(pane))
					return;
		}
	}
	// CHANGE LISTENER
	@Override
	public void stateChanged(ChangeEvent e) {
		// Deferred so that the newly selected tab is in place before its defaults are applied.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingUtil.setDefaults(domainObject, (Container) tabs.getSelectedComponent());
			}});
	}
}
