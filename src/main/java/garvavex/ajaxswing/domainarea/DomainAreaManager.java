/*
 * Wires the root frame's status, domain-area and selection regions together and routes window
 * operations to both the current domain area and the SelectionArea. The domain area starts as a
 * MaximizedDomainArea and can be swapped for a MultiWindowDomainArea and back, carrying the open
 * windows across. Creating a window registers it in the domain area, then adds a selector, then
 * restores it. Closing removes the window first and only then its selector, and afterwards
 * restores a neighbour.
 */
package garvavex.ajaxswing.domainarea;

import garvavex.ajaxswing.RootFrame;
import garvavex.ajaxswing.domainarea.maximized.MaximizedDomainArea;
import garvavex.ajaxswing.domainarea.multiwindow.MultiWindowDomainArea;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.swing.WindowMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DomainAreaManager {
	private AbstractDomainArea domainArea;
	private WindowMode windowMode;
	private Color menuBackgroundColor;
	private Color menuForegroundColor;
	private JPanel statusPanel;
	private JLabel status;
	private boolean statusShowHideEnabled;
	private SelectionArea selectionArea;
	private JPanel centerArea;
	private RootFrame rootFrame;
	
	public DomainAreaManager(RootFrame rootFrame, WindowMode windowMode, Color menuBackgroundColor, Color menuForegroundColor) {
		this.windowMode = windowMode;
		this.menuBackgroundColor = menuBackgroundColor;
		this.menuForegroundColor = menuForegroundColor;
		this.rootFrame = rootFrame;

		statusPanel = rootFrame.getComponentInLayout(RootFrame.ComponentInLayout.RootFrame_Status);
		// Show/hide of the status panel is managed only if the frame supplies it hidden; then it
		// stays visible only while status text is set.
		statusShowHideEnabled = !statusPanel.isVisible();
		status = new JLabel(); 
		{
			status.setHorizontalAlignment(SwingConstants.RIGHT);
			status.setForeground(java.awt.Color.RED);
			statusPanel.setLayout(new BorderLayout());
			statusPanel.add(status, BorderLayout.CENTER);
			statusPanel.add(new JLabel("<html>&nbsp;&nbsp;"), BorderLayout.EAST);
			// Starts with no status text, which hides the panel when show/hide is managed.
			setStatusText(null);
		}

		centerArea = new JPanel(new BorderLayout());
		JPanel centerAreaPanel = rootFrame.getComponentInLayout(RootFrame.ComponentInLayout.RootFrame_DomainArea);
		centerAreaPanel.add(centerArea, BorderLayout.CENTER);

		selectionArea = new SelectionArea(this);
		setDomainArea(new MaximizedDomainArea(this));
	}
	public RootFrame getRootFrame() {
		return rootFrame;
	}
	public Dimension getAllowedSize() {
		return centerArea.getSize();
	}
	public boolean isSingleObjectMode() {
		// Any mode other than MultiWindow counts as single-object mode.
		return windowMode != WindowMode.MultiWindow;
	}
	public boolean noTitle() {
		return windowMode == WindowMode.SingleWindowNoTitle;
	}
	public Color getMenuBackgroundColor() {
		return menuBackgroundColor;
	}
	public Color getMenuForegroundColor() {
		return menuForegroundColor;
	}

	public void toggleDomainAreaType(Object initiatingObject) {
		// The old area's list is read before the swap, and each window is recreated in the new
		// area; then the initiating object is restored and titles are resynchronized.
		List<DomainObjectWindow> windows = domainArea.getWindows();
		if (domainArea instanceof MaximizedDomainArea)
			setDomainArea(new MultiWindowDomainArea(this));
		else
			setDomainArea(new MaximizedDomainArea(this));

		for (DomainObjectWindow dow : windows)
			domainArea.createWindow(dow);

		restoreWindow(initiatingObject);
		DisplaySyncManager.synchronizeTitles();
	}
	
	private void setDomainArea(AbstractDomainArea domainArea) {
		this.domainArea = domainArea;
		// Only one domain area sits in the centre panel at a time.
		centerArea.removeAll();
		centerArea.add(domainArea, BorderLayout.CENTER);
		centerArea.repaint();
	}

	public void setTitle(Object domainObjectOrProtoClass, String title) {
		selectionArea.setTitle(domainObjectOrProtoClass, title);
		domainArea.setTitle(domainObjectOrProtoClass, title);
	}
	public boolean restoreWindow(Object domainObject) {
		// A null object asks the domain area to restore nothing and reports false. Otherwise the
		// window is restored only if a selector equal to the object exists.
		if (domainObject == null) {
			domainArea.restoreWindow(null);
			return false;
		}
		boolean found = selectionArea.select(domainObject);
		if (found)
			domainArea.restoreWindow(domainObject);
		return found;
	}
	public void setStatusText(String text) {
		if (text == null)
			status.setText(" ");
		else
			status.setText(text);
		if (statusShowHideEnabled)
			statusPanel.setVisible(text != null);
	}
	public int closeWindow(Object domainObject) {
		// An unknown object leaves everything unchanged and just reports the current window count.
		if (domainArea.findWindowUnchecked(domainObject) == null) {
			return domainArea.getWindows().size();
		}
		if (domainArea.closeWindow(domainObject)) {
			// removeSelector returns the selector that took the removed one's place, or null when
			// none remain, so the next lines restore that neighbour or nothing.
			DomainObjectSelector neighbourSelector = selectionArea.removeSelector(domainObject);
			if (neighbourSelector != null)
				restoreWindow(neighbourSelector.getDomainObjectOrProtoClass());
			else
				restoreWindow(null);
			DisplaySyncManager.drop(domainObject);
		}
		return domainArea.getWindows().size(); // since it may happen that user cancels, returns actual size.
	}
	public void createWindow(Object domainObjectOrProtoClass, JPanel[] panels) {
		domainArea.createWindow(domainObjectOrProtoClass, panels);
		// The selector is added after the window exists, and the new window is restored through
		// the object the selector holds.
		DomainObjectSelector selector = selectionArea.addSelector(domainObjectOrProtoClass);
		restoreWindow(selector.getDomainObjectOrProtoClass());
	}
	public void syncSelectedWindow(Object domainObject) {
		selectionArea.select(domainObject);
	}
	public boolean isMultiWindowMode() {
		return domainArea instanceof MultiWindowDomainArea;
	}
	public boolean isShowing(JComponent comp) {
		return domainArea.isShowing(comp);
	}


}
