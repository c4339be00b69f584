package garvavex.ajaxswing.domainarea.multiwindow;

import garvavex.ajaxswing.AjaxSwingHelpFactory;
import garvavex.ajaxswing.domainarea.DomainObjectWindow;
import garvavex.swing.help.HelpAction;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Domain frame that can be put into the JDesktop.
 */
public class InternalDomainFrame extends JInternalFrame implements InternalFrameListener {
	private MultiWindowDomainArea domainArea;
	private Object domainObject;

	/**
	 * New frame for dow.
	 * 
	 * @param domainArea domain area object
	 * @param dow window representing domain object
	 */
	public InternalDomainFrame(MultiWindowDomainArea domainArea, DomainObjectWindow dow) {
		// The title starts empty; TitleSynchronizer sets it later through
		// MultiWindowDomainArea.setTitle.
		super("",
				true, //resizable
				true, //closable
				true); //maximizable
		
		this.domainObject = dow.getDomainObject();
		this.domainArea = domainArea;
		
		// domainObject must be assigned before this call, because the help action and the enabled
		// check both use it.
		createHelpMenu();
		addInternalFrameListener(this);
		// The close button only asks the root frame (internalFrameClosing), so a closer that
		// refuses keeps the frame open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		getContentPane().add(dow.getPanel(), BorderLayout.CENTER);
		pack();
		setVisible(true);
	}

	/**
	 * Create the help menu for the domain frame.
	 */
	protected void createHelpMenu() {
		JMenuBar menu = new JMenuBar();
		// Right-to-left orientation pushes the "?" menu to the right edge of the menu bar.
		menu.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		JMenu help = new JMenu();
		help.setText("?");
		
		help.add(new HelpAction(domainObject));
		menu.add(help);
		help.setEnabled(
				AjaxSwingHelpFactory.getInstance().isHelpTextAvailable(domainObject.getClass()));
		setJMenuBar(menu);

		getContentPane().setLayout(new BorderLayout());
	}

	/**
	 * Override to go back on maximized mode.
	 * 
	 * @param b
	 *            go back to single domain area display
	 */
	@Override
	public void setMaximum(boolean b) throws PropertyVetoException {
		// Maximizing does not enlarge the frame inside the desktop; it switches the whole domain
		// area to maximized mode for this object. Un-maximizing uses the default behaviour.
		if (b) {
			domainArea.getDomainAreaContainer().toggleDomainAreaType(domainObject);
		} else {
			super.setMaximum(b);
		}
	}

	/**
	 * Closes the window via the root frame before disposing.
	 */
	@Override
    public void dispose() {
		// The root frame is notified before super.dispose(). Manager-initiated closes use
		// disposeDirectly to avoid calling back.
		domainArea.getDomainAreaContainer().getRootFrame().closeWindow(domainObject, this);
		super.dispose();
	}

	/**
	 * Disposes the frame without notifying the root frame.
	 */
	public void disposeDirectly() {
		super.dispose();
	}

	@Override
    public void resize(int width, int height) {
		// The size is clipped so the frame does not extend past the allowed area from its current
		// position. For example, with an allowed width of 800 at x=200, a requested width of 700
		// becomes 600.
		int allowedWidth = (int) domainArea.getDomainAreaContainer().getAllowedSize().getWidth()
				- getX();
		int allowedHeight = (int) domainArea.getDomainAreaContainer().getAllowedSize().getHeight()
				- getY();
		if (allowedWidth < width) {
			width = allowedWidth;
		}
		if (allowedHeight < height) {
			height = allowedHeight;
		}
		super.resize(width, height);
	}
	
	/**
	 * Get hold of domain object for domain frame.
	 * 
	 * @return domain object
	 */
	public Object getDomainObject() {
		return domainObject;
	}

	/**
	 * Focus follows action.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// Activating a frame makes it the selected window in the manager and applies defaults to
		// its content.
		domainArea.getDomainAreaContainer().syncSelectedWindow(domainObject);
		SwingUtil.setDefaults(domainObject, (Container) e.getSource());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		domainArea.getDomainAreaContainer().getRootFrame().closeWindow(domainObject, this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}
}
