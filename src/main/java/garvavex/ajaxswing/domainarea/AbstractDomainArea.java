/*
 * Base panel for a domain area: it keeps the list of open DomainObjectWindow entries and leaves
 * showing, restoring, titling and closing to subclass hooks. Creation adds the window to the list
 * before calling doCreateWindow. Closing runs the close procedure first and drops the window only
 * if that succeeds. In single-object mode, as reported by the owning DomainAreaManager, every open
 * window is closed through the manager before a new one is created.
 */
package garvavex.ajaxswing.domainarea;

import com.creamtec.ajaxswing.support.ComponentUtils;

import garvavex.util.ReflectionUtil;
import garvavex.util.WindowCloseProcedure;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractDomainArea extends JPanel {
	protected DomainAreaManager domainAreaContainer;
	/**
	 * Open windows in creation order; lookups match domain objects with equals.
	 */
	protected List<DomainObjectWindow> windows = new ArrayList<DomainObjectWindow>();

	public AbstractDomainArea(DomainAreaManager domainAreaContainer) {
		this.domainAreaContainer = domainAreaContainer;
		setLayout(new BorderLayout());
	}
	public DomainAreaManager getDomainAreaContainer() {
		return domainAreaContainer;
	}

	/*
	 * CREATE
	 */
	protected void createWindow(DomainObjectWindow dow) {
		checkSingleWindowMode();
		
		windows.add(dow);
		doCreateWindow(dow);
	}
	protected void createWindow(Object domainObject, JPanel[] panels) {
		checkSingleWindowMode();
		
		for(JPanel panel : panels) {
			// Only panels whose domain object declares a custom tab order get explicit tabindex
			// attributes.
			if(ReflectionUtil.hasCustomTabOrder(domainObject, panel))
				defineTabOrder(panel);                
		}
		
		JComponent topPanel;
		// A single panel is wrapped in a borderless scroll pane; two or more go into a
		// MultiPanelContainer, which shows them as tabs.
		if(panels.length == 1) {
			JScrollPane scroll = new JScrollPane(panels[0]);
			scroll.setBorder(null);
			topPanel = scroll;
		} else
			topPanel = new MultiPanelContainer(domainObject, panels);

		DomainObjectWindow dow = new DomainObjectWindow(topPanel, domainObject);
		windows.add(dow);
		new TitleSynchronizer(domainAreaContainer, dow.getDomainObject());
		doCreateWindow(dow);
				
	}
	protected void defineTabOrder(JPanel panel) {
		// Only a focus cycle root has a chain to walk. Starting from its next focusable component,
		// the components get tabindex 1, 2, 3 and so on until the chain ends or returns to its
		// head.
		if (!panel.isFocusCycleRoot()) {
	        return;
	    }
		int tabIndex = 1;
		Component head = panel.getNextFocusableComponent();
		JComponent current = (JComponent) head;
		do {
			Map htmlAttrs = ComponentUtils.getHtmlAttributes( current );
			htmlAttrs.put("tabindex", ""+tabIndex );
			current = (JComponent) current.getNextFocusableComponent();
			tabIndex++;
		} while(current != null && current != head);
	}
	private void checkSingleWindowMode() {
		if(domainAreaContainer.isSingleObjectMode()) {
			// The list is copied to an array first because closing through the manager removes
			// windows from this same list while it is being iterated.
			DomainObjectWindow[] winArr = new DomainObjectWindow[windows.size()];
			windows.toArray(winArr);
			for(DomainObjectWindow dow : winArr)
				domainAreaContainer.closeWindow(dow.getDomainObject());
		}
	}
	protected abstract void doCreateWindow(DomainObjectWindow dow);

	/*
	 * RESTORE
	 */
	protected abstract void restoreWindow(Object select);

	/*
	 * CLOSE
	 */
	protected boolean closeWindow(Object domainObject) {
		DomainObjectWindow dow = findWindow(domainObject);
		
		try {
			// If the close procedure throws InvocationTargetException, the window stays listed and
			// shown and false is returned.
			new WindowCloseProcedure().close(dow.getDomainObject(), dow.getPanel());
		} catch(InvocationTargetException itx) {
			return false;
		}

		doCloseWindow(dow);
		windows.remove(dow);
		return true;
	}
	protected abstract void doCloseWindow(DomainObjectWindow dow);

	/*
	 * MISC
	 */
	protected abstract void setTitle(Object domainObjectOrProtoClass, String title);

	protected List<DomainObjectWindow> getWindows() {
		return windows;
	}
	protected DomainObjectWindow findWindow(Object domainObject) {
		if (domainObject == null)
			return null;
		DomainObjectWindow window = findWindowUnchecked(domainObject);
		if (window != null)
			return window;
		throw new IllegalArgumentException("No window found for domainObject: " + domainObject.getClass().getName());
	}
	protected DomainObjectWindow findWindowUnchecked(Object domainObject) {
		if (domainObject == null)
			return null;
		for (DomainObjectWindow dow : windows) {
			if (dow.getDomainObject().equals(domainObject))
				return dow;
		}
		return null;
	}
	
	public boolean isShowing(JComponent comp) {
		Container container = comp;
		// Finds the nearest enclosing MultiPanelContainer. A component outside any such container
		// counts as showing; otherwise that container decides.
		while( !(container instanceof MultiPanelContainer) && container != null )
			container = container.getParent();
		return container != null ? ((MultiPanelContainer)container).isShowing(comp) : true;
	}


}
