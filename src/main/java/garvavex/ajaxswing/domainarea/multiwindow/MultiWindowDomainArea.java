/*
 * Shows each domain object window in its own InternalDomainFrame on a JDesktopPane. A frame is
 * found by scanning the desktop for the one whose domain object equals the given object;
 * restoreWindow selects it and setTitle renames it, and both throw IllegalArgumentException when
 * nothing matches. Closing removes the frame, repaints the area it covered and disposes it without
 * notifying the root frame.
 */
package garvavex.ajaxswing.domainarea.multiwindow;

import garvavex.ajaxswing.domainarea.AbstractDomainArea;
import garvavex.ajaxswing.domainarea.DomainAreaManager;
import garvavex.ajaxswing.domainarea.DomainObjectWindow;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Domain area where several frames can be displayed in a desktop.
 */
public class MultiWindowDomainArea extends AbstractDomainArea {
	private JDesktopPane desktop = new JDesktopPane();
	
	/**
	 * Multiwindow domain area.
	 * 
	 * @param domainAreaContainer
	 *            container to send events to
	 */
	public MultiWindowDomainArea(DomainAreaManager domainAreaContainer) {
		super(domainAreaContainer);
		add(desktop, BorderLayout.CENTER);
	}
	
	@Override
    protected void doCloseWindow(DomainObjectWindow domainObjectWindow) {
		InternalDomainFrame frame = findFrameUnchecked(domainObjectWindow.getDomainObject());
		if (frame != null) {
			desktop.remove(frame);
			// Removing does not repaint, so the closed frame would otherwise stay on screen.
			desktop.repaint(frame.getBounds());
			// disposeDirectly skips the closeWindow call that InternalDomainFrame.dispose makes,
			// so a close started from the root frame does not call back into it.
			frame.disposeDirectly();
		}
	}

	@Override
    protected void doCreateWindow(DomainObjectWindow dow) {
		InternalDomainFrame frame = new InternalDomainFrame(this, dow);
		desktop.add(frame);
	}

	@Override
	protected void restoreWindow(Object domainObject) {
		if (domainObject != null) {	
			InternalDomainFrame frame = findFrame(domainObject);
			try {
				// Selecting the frame activates it, which also runs its internalFrameActivated
				// handler; a veto is passed to the severe exception handler.
				frame.setSelected(true);
				SwingUtil.setDefaults(domainObject, frame);
			} catch (PropertyVetoException e) {
				DefaultSevereExceptionHandler.handler().process(
						"Supposed not to happen as FindFrame already throws exception.", e);
				
			}
		}
	}

	@Override
	public void setTitle(Object domainObjectOrProtoClass, String title) {
		InternalDomainFrame frame = findFrame(domainObjectOrProtoClass);
		frame.setTitle(title);
	}

	private InternalDomainFrame findFrameUnchecked(Object domainObject) {
		JInternalFrame[] allFrames = desktop.getAllFrames();
	
		for (JInternalFrame frame: allFrames) {
			// The desktop is private and only doCreateWindow adds to it, so every frame here is an
			// InternalDomainFrame; the first frame whose domain object is equal is returned.
			InternalDomainFrame asf = (InternalDomainFrame)frame;
			if (asf.getDomainObject().equals(domainObject)) {
				return asf;
			}
		}
		return null;
	}

	private InternalDomainFrame findFrame(Object domainObject) {
		InternalDomainFrame frame = findFrameUnchecked(domainObject);
		if (frame != null) {
			return frame;
		}

		throw new IllegalArgumentException(
				"No internalframe found for domainObject: " + domainObject.getClass().getName());
	}
}
