package garvavex.ajaxswing;

import com.creamtec.ajaxswing.AjaxSwingManager;
import com.creamtec.ajaxswing.core.NameUtils;
import com.creamtec.ajaxswing.support.ComponentUtils;
import com.creamtec.ajaxswing.support.validation.ValidationSpecs;
import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import garvavex.EditRestrictions;
import garvavex.ajaxswing.domainarea.DomainAreaManager;
import garvavex.guiadapter.table.NumberRightCellRenderer;
import garvavex.swing.AbstractRootFrame;
import garvavex.swing.LocalGUISession;
import garvavex.swing.WindowMode;
import garvavex.swing.menu.MenuSpec;
import garvavex.swing.menu.SubMenu;
import garvavex.util.DomainProperties;
import garvavex.util.SevereGUIException;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window having main menu entry buttons, one for each domain type, and a submenu per entry button.
 * Allows an ajaxswing application to be used in multiwindow or singlewindow mode
 */
public class RootFrame extends AbstractRootFrame implements ActionListener
{
	public static final String DEFAULT_ROOTFRAME_LAYOUT = "AjaxSwingRootFrame_Layout";

	public enum ComponentInLayout
	{
		RootFrame_Status,
		RootFrame_Menu,
		RootFrame_DomainArea,
		RootFrame_SelectionArea,
	}

	// the area that is used for the domain gui, managed by an instance of DomainAreaManager
	private DomainAreaManager domainAreaManager;

	// the exit button
	private JButton exit;

	// exit when no more windows?
	private boolean exitOnEmpty;

	/**
	 * Constructor. Creates and displays the root frame.
	 * @param windowMode
	 *         the WindowMode specifying how domainobject windows are displayed. If null, MultiWindow is used.
	 * @param menus
	 *<PRE>
	 *  Specify any number of MenuSpecs, starting with the top level menu and then adding submenus.
	 *  To have a MenuSpec prototype object for a new domain type, that domain type must be specified in the last MenuSpec.
	 *  To have a MenuSpec prototype object for an additional class that is not created as a domain type directly but only
	 *  during browsing through a table or tree, then that class must be specified in the last MenuSpec too.
	 *  To have a MenuSpec prototype object for an additional class with a create method (which is not the
	 *  default new object for the meta domain type), then that class must be specified in the new MenuSpec.
	 *</PRE>
	 *  If no menus are specified, closing the last domain object window terminates the application.
	 * @see MenuSpec
	 */
	public RootFrame(String rootFrameLayoutJFD, Object initialObject, WindowMode windowMode, MenuSpec... menus) throws Exception {
		// create session
		super(AjaxSwingManager.isAjaxSwingRunning() ? new AjaxSwingGUISession() : new LocalGUISession());

		// The session type is chosen above for the same condition, so web clients get per-client
		// storage and local runs use a local session.
		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			// let NumberRightCellRenderer use its null rendering by default
			NumberRightCellRenderer.defaultNullRenderer = true ;
		}

		// Layout file for this frame (if parameter = null then use base layout file)
		if (rootFrameLayoutJFD == null) rootFrameLayoutJFD = DEFAULT_ROOTFRAME_LAYOUT;

		// A null windowMode or menu array is normalised so later code never has to check for null.
		if (windowMode == null) windowMode = WindowMode.MultiWindow ;
		if (menus == null) menus =  new MenuSpec[0] ;

		// no decoration when maximized
		if (getExtendedState() == JFrame.MAXIMIZED_BOTH) setUndecorated(true) ;

		this.initialTypeOrObject = initialObject ;
		// With no menus there is no way to reopen a window, so closing the last one exits.
		this.exitOnEmpty = menus.length == 0 ;

		// The layout must be loaded before the menu and domain area look up their named panels in
		// it.
		loadLayoutFromJFD(rootFrameLayoutJFD);

		Color menuBackgroundColor = (new DomainProperties()).getColor("menu","color.background") ;
		Color menuForegroundColor = (new DomainProperties()).getColor("menu","color.foreground") ;

		// create the menu with rootfields and buttons to domain trees
		createMainMenu(menuBackgroundColor,menuForegroundColor, menus);

		// create domainAreaManager with top window for showing domain objects - must be done after the menus are created!
    domainAreaManager = new DomainAreaManager(this,windowMode,menuBackgroundColor,menuForegroundColor) ;

		setTitle((new DomainProperties()).getWindowTitle()) ;

		setVisible(true) ;
	}

	public RootFrame(Object initialObject, WindowMode windowMode, MenuSpec... menus) throws Exception {
		this(null, initialObject, windowMode, menus);
	}

	/**
	 * Load Swing Layout frame from a JFD (JFormDesigner) file
	 * @param layoutJfdName
	 *            Name of the containing layout JFD file
	 * @throws Exception
	 */
	protected void loadLayoutFromJFD(String layoutJfdName) throws Exception {
		String layoutJfdPath = new DomainProperties().getJFDFilePath()+File.separator + layoutJfdName;
		// A ".jfd" suffix is appended only when the name lacks one, in any letter case; for
		// example "Main" becomes "Main.jfd".
		if (!layoutJfdName.toLowerCase().endsWith(".jfd")) layoutJfdPath +=".jfd";
		File rootFrameFile = new File(layoutJfdPath);
		FormModel rootFrameModel = FormLoader.load(rootFrameFile.getAbsoluteFile());
		FormCreator creator = new FormCreator(rootFrameModel);
		// Component names are required because getComponentInLayout finds the target panels by the
		// ComponentInLayout names.
		creator.setSetComponentNames(true);

		JPanel pnl = creator.createPanel();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnl, BorderLayout.CENTER);
	}

	/**
	 * Return the pre-defined click points in the base layout.
	 *
	 * @param where
	 *            The area special id
	 * @return JPanel component, if not find then return a new JPanel
	 */
	public JPanel getComponentInLayout(ComponentInLayout where) {

		// Search the special component
		JComponent comp = SwingUtil.findGUIComponent((JPanel) getContentPane(), where.toString());

		// If not found create an new JPanel with a warning
		if (comp == null) {
			// A missing panel is tolerated: the returned panel is never added to the frame, so its
			// content stays invisible.
			System.out
					.println("WARNING: RootFrameLayoutJFD is missing a JPanel for the component " + where + ", that component will thus be invisible! "
							+ "Remove this warning by adding an invisible container for the component in the layout jfd.");

			return new JPanel(new BorderLayout());
		}
		// Check if there an JPanel
		else if (comp instanceof JPanel) {
			JPanel pnl = (JPanel) comp;

			// Reset Layout and clear JPanel
			pnl.removeAll();
			// An existing panel is emptied and given a BorderLayout, so calling this twice for the
			// same area discards earlier content.
			pnl.setLayout(new BorderLayout());
			return pnl;
		}
		// Any non-panel component with the requested name is a configuration error that aborts
		// construction.
		throw new SevereGUIException("Component " + where + " is not a JPanel in Layout JFD! It is a " + comp.getClass().getName());
	}

	@Override
	protected void setStatusText(String text) {
		domainAreaManager.setStatusText(text) ;
	}

	@Override
	public boolean fillMenuButtons() {
		return AjaxSwingManager.isAjaxSwingRunning() ;
	}

	/**
	 * Create the menu at RootFrame
	 *
	 * @param background
	 *            Background color
	 *
	 * @param foreground
	 *            Text color
	 *
	 * @param menues
	 *            List of menu definitions
	 */
	private void createMainMenu(Color background, Color foreground, MenuSpec...menues) {
		// Preparation
		JPanel mainMenu = getComponentInLayout(ComponentInLayout.RootFrame_Menu);
		mainMenu.setLayout(new BorderLayout());

		// If no menu defined than quit with no menu
		if (menues.length == 0 && !mainMenu.isVisible()) return;

		mainMenu.setVisible(true);
		// Create the menues with buttons and bind the according dialogs to it
		JPanel innerMenu = createMenues(background, foreground,menues);
		mainMenu.add(innerMenu, BorderLayout.CENTER);

		// Create exit button
		JPanel pnl_exit = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnl_exit.setBackground(background);

		exit = new JButton("Abmelden");
		exit.setBackground(background);
		exit.setForeground(foreground);
		exit.setBorderPainted(false);
		exit.setMargin(new Insets(0, 0, 0, 0));
		exit.addActionListener(this);
		pnl_exit.add(exit);

		mainMenu.add(pnl_exit, BorderLayout.SOUTH);
	}

	/**
	 * Close all menus beside the given one.
	 *
	 * @param exception
	 *            Menu not to be closed or null, if all menues shall close.
	 */
	@Override
	public void closeOtherMenus(SubMenu exception) {
		// Passing null closes every submenu, since no menu equals null.
		for (SubMenu menu : submenus) {
			if (menu != exception) menu.close() ;
		}
	}

	/**
	 * A simple change of the Exit-Menu-Button to another text.
	 *
	 * @param text
	 *          The text to show on the form
	 */
	public void setExitMenuButtonText(String text) {
		exit.setText(text);
	}

	// shut down when the exit button is pressed
	@Override
	public void actionPerformed(ActionEvent e) {
		SystemExit.ajaxSwingAwareSystemExit(0) ;  // this also exits if ajaxswing is not running
	}

	// event handlers

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		SystemExit.ajaxSwingAwareSystemExit(0) ;  // this also exits if ajaxswing is not running
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// Runs once the frame is open so the initial object's window is created inside an already
		// visible frame; a Class means a new instance of that type.
		if (initialTypeOrObject != null) {
			if (initialTypeOrObject instanceof java.lang.Class) {
				newObject((Class) initialTypeOrObject) ;
			}
			else {
				newObject(initialTypeOrObject) ;
			}
		}
	}

	@Override
	public boolean internalCloseWindow(Object domainObject, Component initiatingComponent){

		int numRemainingWindows = domainAreaManager.closeWindow(domainObject) ;
		// Only terminates when the frame was created without menus.
		if (numRemainingWindows == 0 && exitOnEmpty) SystemExit.ajaxSwingAwareSystemExit(0) ;
		return true ;
	}

	@Override
	public void internalCreateWindow(Object domainObjectOrProtoClass, JPanel[] panels, Component initiatingComponent) {
		domainAreaManager.createWindow(domainObjectOrProtoClass,panels) ;
		// Defaults are applied after the window exists in the domain area.
		SwingUtil.setDefaults(domainObjectOrProtoClass,this) ;
	}

	@Override
	public boolean internalRestoreWindow(Object domainObjectOrProtoClass, Component initiatingComponent) {
		boolean restored = domainAreaManager.restoreWindow(domainObjectOrProtoClass) ;
		if (restored) {
			SwingUtil.setDefaults(domainObjectOrProtoClass,this) ;
		}
		return restored ;
	}

	@Override
	public JComponent prepare(JComponent comp,Method setter) {
		return super.prepare(comp,setter) ;
	}

	@Override
	public void restrict(JComponent comp,EditRestrictions constraints) {
		// Outside AjaxSwing the Swing restriction applies and the method stops at the next check;
		// under AjaxSwing only client-side validation specs are set.
		if (! AjaxSwingManager.isAjaxSwingRunning())
		{
			super.restrict(comp,constraints) ;
		}
		if (constraints == null || ! AjaxSwingManager.isAjaxSwingRunning()) return ;
		ValidationSpecs specs = new ValidationSpecs() ;
		// Every spec is reset first, -1 and an empty mask meaning no limit, so specs from an
		// earlier call do not linger.
		specs.setMaxLength(-1) ;
		specs.setMinLength(-1) ;
		specs.setMask("") ;
		specs.setRequired(false) ;
		String regExp = constraints.getRegExp();
		if (regExp != null && regExp.length() > 0) {
			specs.setMask(regExp);
		}
		String charSet = constraints.getCharSet() ;
		if (charSet != null && charSet.length() > 0) {
			// A character set overrides any regular expression set above; for example charSet
			// "0-9" gives the mask "^[0-9]+$", one or more digits.
			String regEx = "^[" + charSet + "]+$";
			specs.setMask(regEx);
		}
		int maxLength = constraints.getMaxLength() ;
		if (maxLength > 0) {
			specs.setMaxLength(maxLength) ;
		}
		if (constraints.isMandatory()) {
			specs.setRequired(true) ;
		}
		ComponentUtils.setValidationSpecs(comp,specs) ;
		// Without lazy sync every client change event is submitted to the server at once, keeping
		// server state current.
		if (!  constraints.isLazySync()) {
			// JavaScript: "Every change event on client will be send to server."
			StringBuffer script = new StringBuffer() ;
			script.append("return doSubmit('/event/") ;
			script.append(NameUtils.getComponentName(comp)) ;
			script.append("')") ;
			ComponentUtils.getHtmlAttributes(comp).put("onchange", script.toString());
		}
	}

	@Override
	public boolean unrestrict(JComponent comp,String exampleInput) {
		// Example input is dropped under AjaxSwing.
		return super.unrestrict(comp,AjaxSwingManager.isAjaxSwingRunning()?null:exampleInput) ;
	}

	@Override
	public boolean isShowing(JComponent comp) {
		return comp.isVisible() && domainAreaManager.isShowing(comp) ;
	}

	@Override
	public void displayHelp(Object domainObject) {
		AjaxSwingHelpFactory.getInstance().displayHelp(domainObject.getClass()) ;
	}

	public static void main(String[] args) throws Exception {

		Class<?>[] rootDomainTypes = new Class[args.length] ;
		// Each argument must be a fully qualified class name; an unknown name throws
		// ClassNotFoundException.
		for (int i = 0; i < args.length; i++) rootDomainTypes[i] = Class.forName(args[i]) ;

		new RootFrame(null, null, WindowMode.MultiWindow, new MenuSpec("", rootDomainTypes));
	}
}
