package garvavex.swing;

import com.creamtec.ajaxswing.AjaxSwingManager;

import garvavex.EditRestrictions;
import garvavex.GUIServiceI;
import garvavex.WindowManagerSPI;
import garvavex.WindowOperation;
import garvavex.ajaxswing.SystemExit;
import garvavex.domain.DomainObjectOrProtoClass;
import garvavex.guiadapter.ModalOperation;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.swing.fancy.FancyMessageBox;
import garvavex.swing.help.HelpFactory;
import garvavex.swing.menu.MenuSpec;
import garvavex.swing.menu.SubMenu;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.ReflectionUtil;
import garvavex.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Base of the root window of an application. It holds the GUI session and is its window manager:
 * it builds the menus from MenuSpecs, opens, restores and closes the windows of domain objects
 * (through the internal* hooks of the subclass), shows modal dialogs, messages and the status
 * line, and prepares and restricts input components.
 */
public abstract class AbstractRootFrame extends JFrame implements WindowListener, WindowManagerSPI {

    /** Domain type or object opened when the frame opens; null for none. */
    protected Object initialTypeOrObject;

    /** The submenus built by createMenues. */
    protected List<SubMenu> submenus = new ArrayList<SubMenu>();

    /** The GUI session of this frame. */
    protected GUISessionExI session;

    /**
     * Makes this frame the window manager of the session and the session the current one. The
     * frame fills the screen.
     *
     * @param session the GUI session of this frame
     */
    public AbstractRootFrame(GUISessionExI session) {
        // The session is stored before the frame registers as its window manager, and the frame
        // listens to itself so that opening shows the initial object and closing exits.
        this.session = session;
        session.putWindowManager(this);
        WindowOperation.register(session);
        addWindowListener(this);
        // The maximum window bounds are the screen area left free by task bars.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    }

    // hooks of the subclass

    /** Shows a text in the status line; null clears it. */
    protected abstract void setStatusText(String text);

    /**
     * Closes the window of a domain object and drops its synchronizers.
     *
     * @return false if closing was refused
     */
    public abstract boolean internalCloseWindow(Object domainObject, Component initiating);

    /** Shows the panels of a domain object or prototype class in a new window. */
    public abstract void internalCreateWindow(Object domainObjectOrProtoClass, JPanel[] panels, Component initiating);

    /**
     * Brings the window of a domain object or prototype class to the front.
     *
     * @return true if the window was found
     */
    public abstract boolean internalRestoreWindow(Object domainObjectOrProtoClass, Component initiating);

    // menus

    /**
     * Builds the menu: a button per domain type of the first MenuSpec, then a submenu per further
     * MenuSpec. Each button opens a new object of its type.
     *
     * @return the menu panel
     */
    public JPanel createMenues(Color background, Color foreground, MenuSpec... menus) {
        JPanel entries = new JPanel();
        entries.setLayout(new BoxLayout(entries, BoxLayout.Y_AXIS));
        entries.setBackground(background);
        // Only the first MenuSpec becomes top-level buttons under an optional bold title; every
        // further one becomes a submenu, kept in submenus so closeOtherMenus reaches it.
        for (int i = 0; i < menus.length; i++) {
            List<JButton> buttons = new ArrayList<JButton>();
            for (Class<?> type : menus[i].getDomainTypes()) {
                buttons.add(createMenuButton(type, background, foreground));
            }
            if (i > 0) {
                SubMenu submenu = new SubMenu(this, menus[i].getTitle(), buttons, background, foreground);
                submenus.add(submenu);
                addMenuEntry(entries, submenu);
                continue;
            }
            String title = menus[0].getTitle();
            if (title != null && title.length() > 0) {
                JLabel label = new JLabel(title);
                label.setForeground(foreground);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                addMenuEntry(entries, label);
            }
            for (JButton button : buttons) {
                addMenuEntry(entries, button);
            }
        }
        JPanel menu = new JPanel(new BorderLayout());
        menu.setBackground(background);
        // NORTH keeps the entries at their preferred heights at the top instead of spreading them
        // over a taller menu panel.
        menu.add(entries, BorderLayout.NORTH);
        return menu;
    }

    /** Adds a left-aligned entry of full width to a menu panel. */
    public static void addMenuEntry(JPanel menu, JComponent entry) {
        entry.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The unbounded maximum width lets BoxLayout stretch the entry to the menu's width, while
        // the height stays the preferred one.
        entry.setMaximumSize(new Dimension(Integer.MAX_VALUE, entry.getPreferredSize().height));
        menu.add(entry);
    }

    /** @return a menu button opening a new object of the type */
    protected JButton createMenuButton(final Class<?> type, Color background, Color foreground) {
        JButton button = new JButton();
        SwingUtil.setIcon(button, type);
        String title = ReflectionUtil.toTitle(type);
        if (title == null) title = type.getSimpleName();
        // A button without icon always gets its text, so it is never blank.
        if (fillMenuButtons() || button.getIcon() == null) button.setText(title);
        button.setToolTipText(title);
        button.setHorizontalAlignment(JButton.LEADING);
        button.setBackground(background);
        button.setForeground(foreground);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newObject(type);
            }
        });
        return button;
    }

    /**
     * @return true if menu buttons show their type's title beside an icon; a button without icon
     *         always shows it
     */
    public boolean fillMenuButtons() {
        return true;
    }

    /**
     * Closes all submenus but one.
     *
     * @param exception the submenu to keep open, or null to close all
     */
    public void closeOtherMenus(SubMenu exception) {
        for (SubMenu menu : submenus) {
            if (menu != exception) menu.close();
        }
    }

    // windows

    /** Opens a window for a new object of the type (made by its no-argument constructor). */
    public void newObject(Class<?> type) {
        Object domainObject;
        // A constructor that throws is reported to the user like a failing method; a missing
        // public no-argument constructor or any other reflection failure is severe.
        try {
            domainObject = type.getConstructor().newInstance();
        } catch (InvocationTargetException x) {
            new WindowOperation().reportMethodException(type, x, null);
            return;
        } catch (ReflectiveOperationException x) {
            // Throwing the handler's result ends the method, so domainObject is always assigned
            // below.
            throw DefaultSevereExceptionHandler.handler().process(x);
        }
        newObject(domainObject);
    }

    /** Opens a window for the domain object (or restores its open window). */
    public void newObject(Object domainObject) {
        createWindow(domainObject, null);
    }

    /**
     * Opens a window for the domain object or prototype class, or restores its open window.
     *
     * @param anchor the component the new window relates to, or null
     */
    public void createWindow(Object domainObjectOrProtoClass, Component anchor) {
        ObjectPanelFactory factory = new ObjectPanelFactory();
        // The wrapped form is used both to look up an open window and to build a new one, so a
        // second request for the same object restores the first window.
        Object wrapped = factory.wrap(domainObjectOrProtoClass);
        if (!internalRestoreWindow(wrapped, anchor)) {
            internalCreateWindow(wrapped, factory.createPanels(wrapped, null), anchor);
        }
    }

    /**
     * Closes the window of a domain object. The subclass drops the synchronizers of a closed
     * window.
     *
     * @return false if closing was refused
     */
    public boolean closeWindow(Object domainObject, Component initiating) {
        return internalCloseWindow(domainObject, initiating);
    }

    public boolean restoreWindow(Object domainObjectOrProtoClass, Component initiating) {
        return internalRestoreWindow(domainObjectOrProtoClass, initiating);
    }

    // modal dialogs

    public Object modal(Object domainObjectOrProtoClass) {
        return modal(domainObjectOrProtoClass, 0, 0, true);
    }

    public Object modal(Object domainObjectOrProtoClass, boolean modalClosingBehavior) {
        return modal(domainObjectOrProtoClass, 0, 0, modalClosingBehavior);
    }

    /**
     * Shows a domain object or prototype class in a modal dialog and waits until it is closed.
     *
     * @param width width of the dialog, 0 for the preferred width
     * @param height height of the dialog, 0 for the preferred height
     * @param modalClosingBehavior true: a button without @Closer decision ends the dialog
     * @return the result the dialog ended with, null when closed by its header
     */
    public Object modal(Object domainObjectOrProtoClass, int width, int height, boolean modalClosingBehavior) {
        ObjectPanelFactory factory = new ObjectPanelFactory();
        Object wrapped = factory.wrap(domainObjectOrProtoClass);
        JDialog dialog = new JDialog(this);
        ModalOperation modalOperation = new ModalOperation(dialog, modalClosingBehavior);
        JPanel[] panels = factory.createPanels(wrapped, modalOperation);
        // At least one panel is needed; a single panel is shown as it is, several go into tabs
        // titled by their panel names.
        JPanel view = panels[0];
        if (panels.length > 1) {
            JTabbedPane tabs = new JTabbedPane();
            for (JPanel panel : panels) {
                tabs.addTab(panel.getName(), panel);
            }
            view = new JPanel(new BorderLayout());
            view.add(tabs, BorderLayout.CENTER);
        }
        // begin returns only when the dialog is closed, so the dispose and the result read below
        // come afterwards.
        modalOperation.begin(wrapped, view, width, height);
        dialog.dispose();
        return modalOperation.getResult();
    }

    // messages

    /**
     * Shows a message: over the window of the triggering component as a FancyMessageBox, else in
     * a message dialog.
     *
     * @param title the title, null for the type's default title
     */
    public void message(String title, String message, GUIServiceI.MessageType type) {
        // A null type is shown as an information message.
        if (type == null) type = GUIServiceI.MessageType.INFO;
        Component trigger = fancyMessageTrigger();
        if (trigger != null) {
            new FancyMessageBox(trigger, message, title, type);
        } else if (title == null) {
            new MessageDialog(this, messageCode(type), message);
        } else {
            new MessageDialog(this, title, messageCode(type), message);
        }
    }

    /** @return the showing trigger component whose frame or dialog can show a FancyMessageBox, or null */
    private Component fancyMessageTrigger() {
        Object trigger = new WindowOperation().getTrigger();
        // A FancyMessageBox needs a showing trigger component inside a JFrame or JDialog and is
        // never used under AjaxSwing; everything else falls back to a MessageDialog on this frame.
        if (!(trigger instanceof Component) || !((Component) trigger).isShowing()
                || AjaxSwingManager.isAjaxSwingRunning()) {
            return null;
        }
        Window window = SwingUtilities.getWindowAncestor((Component) trigger);
        return window instanceof JFrame || window instanceof JDialog ? (Component) trigger : null;
    }

    private static int messageCode(GUIServiceI.MessageType type) {
        switch (type) {
        case ERROR:
            return MessageDialog.ERROR_MESSAGE;
        case WARNING:
            return MessageDialog.WARN_MESSAGE;
        // INFO and any further message type map to the information dialog.
        default:
            return MessageDialog.INFORM_MESSAGE;
        }
    }

    /**
     * Asks a question.
     *
     * @return the answer; closing the dialog counts as CANCEL or NO
     */
    public GUIServiceI.ConfirmResult confirm(String title, String question, GUIServiceI.ConfirmType type) {
        boolean yesNo = type == GUIServiceI.ConfirmType.YES_NO;
        int answer = JOptionPane.showConfirmDialog(this, MessageDialog.getLabel(question), title,
            yesNo ? JOptionPane.YES_NO_OPTION : JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which is neither YES nor OK, and so counts as
        // NO or CANCEL.
        if (yesNo) {
            return answer == JOptionPane.YES_OPTION ? GUIServiceI.ConfirmResult.YES : GUIServiceI.ConfirmResult.NO;
        }
        return answer == JOptionPane.OK_OPTION ? GUIServiceI.ConfirmResult.OK : GUIServiceI.ConfirmResult.CANCEL;
    }

    public void status(String text) {
        setStatusText(text);
    }

    // input components

    /** @return the component unchanged */
    public JComponent prepare(JComponent comp, Method setter) {
        return comp;
    }

    /** Restricts the input of text fields and areas by maximum length and character set. */
    public void restrict(JComponent comp, EditRestrictions restrictions) {
        restrictTextComponent(comp, restrictions);
    }

    /**
     * Lifts the restrictions of a text component and puts the example input in.
     *
     * @return true if the example input was put in (false for a null example)
     */
    public boolean unrestrict(JComponent comp, String exampleInput) {
        return unrestrictTextComponent(comp, exampleInput);
    }

    /**
     * Restricts the input of a text field or area by a RestrictedDocument; null restrictions lift
     * them. An existing RestrictedDocument is changed in place, so its listeners stay.
     */
    public static void restrictTextComponent(JComponent comp, EditRestrictions restrictions) {
        if (!(comp instanceof JTextField || comp instanceof JTextArea)) return;
        JTextComponent field = (JTextComponent) comp;
        // A maximum length of zero or less means no limit, held as -1.
        int maxLength = restrictions != null && restrictions.getMaxLength() > 0 ? restrictions.getMaxLength() : -1;
        String charSet = restrictions != null ? restrictions.getCharSet() : null;
        if (!(field.getDocument() instanceof RestrictedDocument)) {
            // A plain document is left alone when there is nothing to restrict.
            if (maxLength == -1 && charSet == null) return;
            // setDocument replaces the content with the new empty document, so the text is saved
            // and put back; the new document starts unrestricted so the old text is kept whole,
            // and the limits are set only afterwards.
            String text = field.getText();
            field.setDocument(new RestrictedDocument(-1, null));
            field.setText(text);
        }
        RestrictedDocument document = (RestrictedDocument) field.getDocument();
        document.maxLength = maxLength;
        document.charSet = charSet;
    }

    /**
     * Lifts the restrictions of a text component and puts the example input in.
     *
     * @return true if the example input was put in (false for a null example)
     */
    public static boolean unrestrictTextComponent(JComponent comp, String exampleInput) {
        // Accepts any text component, unlike restrictTextComponent which handles only text fields
        // and areas; a null example changes nothing.
        if (exampleInput == null || !(comp instanceof JTextComponent)) return false;
        JTextComponent field = (JTextComponent) comp;
        if (field.getDocument() instanceof RestrictedDocument) {
            RestrictedDocument document = (RestrictedDocument) field.getDocument();
            // The limits are lifted before setText so the example input is not cut or refused by
            // them.
            document.maxLength = -1;
            document.charSet = null;
        }
        field.setText(exampleInput);
        return true;
    }

    public boolean isShowing(JComponent comp) {
        return comp.isShowing();
    }

    public void displayHelp(Object domainObject) {
        HelpFactory.getInstance().displayHelp(DomainObjectOrProtoClass.extractDomainClass(domainObject));
    }

    // window events

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /** Closing the frame exits. */
    public void windowClosing(WindowEvent e) {
        exit();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    /** Opens the initial type or object. */
    public void windowOpened(WindowEvent e) {
        // A Class opens a new instance made by its no-argument constructor; any other object is
        // opened as it is.
        if (initialTypeOrObject instanceof Class) {
            newObject((Class<?>) initialTypeOrObject);
        } else if (initialTypeOrObject != null) {
            newObject(initialTypeOrObject);
        }
    }

    /** Disposes the frame and ends the application, under AjaxSwing only the current client. */
    public void exit() {
        dispose();
        SystemExit.ajaxSwingAwareSystemExit(0);
    }
}
