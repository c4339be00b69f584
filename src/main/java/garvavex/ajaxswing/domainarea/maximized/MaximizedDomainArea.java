/*
 * Shows one domain object at a time: a TitleArea along the top and a center panel that holds the
 * panel of the current DomainObjectWindow. restoreWindow swaps that panel, refreshes the title and
 * the help button, and records the window, which TitleArea reads back through
 * getCurrentDomainObjectWindow.
 */
package garvavex.ajaxswing.domainarea.maximized;

import garvavex.ajaxswing.domainarea.AbstractDomainArea;
import garvavex.ajaxswing.domainarea.DomainAreaManager;
import garvavex.ajaxswing.domainarea.DomainObjectWindow;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Maximized domain area for AjaxSwing.
 */
public class MaximizedDomainArea extends AbstractDomainArea {
	private TitleArea titleArea;
	private JPanel centerArea;
	/**
	 * Null until restoreWindow finds a window, and null again when the lookup for the restored
	 * object returns none, which leaves the center empty.
	 */
	private DomainObjectWindow currentDomainObjectWindow;

	/**
	 * Maximized domain area.
	 * 
	 * @param domainAreaContainer
	 *            container to send events to
	 */
	public MaximizedDomainArea(DomainAreaManager domainAreaContainer) {
		super(domainAreaContainer);
		setLayout(new BorderLayout());
		titleArea = new TitleArea(this);
		add(titleArea, BorderLayout.NORTH);
		
		centerArea = new JPanel();
		centerArea.setLayout(new BorderLayout());
		add(centerArea, BorderLayout.CENTER);
	}

	/**
	 * @return the currently displayed window
	 */
	public DomainObjectWindow getCurrentDomainObjectWindow() {
		return currentDomainObjectWindow;
	}

	@Override
    protected void restoreWindow(Object domainObject) {
		titleArea.setDomainObject(domainObject);
		if (currentDomainObjectWindow != null) {
			// The previous panel is removed first, so the center holds at most one panel.
			centerArea.remove(currentDomainObjectWindow.getPanel());
		}
		currentDomainObjectWindow = findWindow(domainObject);
			if (currentDomainObjectWindow != null) {
				centerArea.add(currentDomainObjectWindow.getPanel(),
						BorderLayout.CENTER);
			}
		// hide and show again to refresh the display
		setVisible(false);
		setVisible(true);
		// Runs after currentDomainObjectWindow is reassigned, because the title area reads the new
		// window from it.
		titleArea.enableHelpButtonIfAvailable();
		// apply defaults to the newly shown panel
		if (currentDomainObjectWindow != null) {
			SwingUtil.setDefaults(
					domainObject,
					currentDomainObjectWindow.getPanel());		
		}
	}

	@Override
    protected void doCloseWindow(DomainObjectWindow domainObjectWindow) {
	}

	@Override
    protected void doCreateWindow(DomainObjectWindow dow) {
	}

	@Override
    public void setTitle(Object domainObjectOrProtoClass, String title) {
		// The objects are compared by identity, so a title for any object other than the exact one
		// shown now is ignored.
		if (currentDomainObjectWindow != null && 
				currentDomainObjectWindow.getDomainObject() == domainObjectOrProtoClass) {
			titleArea.setTitle(title);
		}
	}
}
