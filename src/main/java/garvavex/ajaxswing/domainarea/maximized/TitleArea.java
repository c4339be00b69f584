/*
 * Draws the header strip of the maximized domain area: a bold title label and, unless the
 * container is in single-object mode, help, multi-window and close buttons. The strip starts
 * hidden, and setDomainObject shows it only when a title is produced and the container allows
 * titles. Button clicks come back to actionPerformed, which acts on the domain object of the
 * area's current window by closing it through the root frame, switching the area type or showing
 * help. All colours come from the container's menu colours.
 */
package garvavex.ajaxswing.domainarea.maximized;

import com.creamtec.ajaxswing.AjaxSwingManager;

import garvavex.ajaxswing.AjaxSwingHelpFactory;
import garvavex.ajaxswing.domainarea.DomainObjectWindow;
import garvavex.swing.help.HelpAction;
import garvavex.util.ReflectionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Title area for AjaxSwing.
 */
public class TitleArea extends JPanel implements ActionListener {
	private MaximizedDomainArea domainArea;
	private JLabel title;
	private JButton closeButton;
	private JButton multiWindowButton;
	/**
	 * The three buttons stay null in single-object mode, which is why enableHelpButtonIfAvailable
	 * checks helpButton first.
	 */
	private JButton helpButton;
	
	/**
	 * Create titlearea.
	 * @param domainArea
	 *            used for reference back
	 */
	public TitleArea(MaximizedDomainArea domainArea) {
		this.domainArea = domainArea;
		setBackground(domainArea.getDomainAreaContainer().getMenuBackgroundColor());
		setLayout(new BorderLayout());
		title = new JLabel("");
		title.setBackground(domainArea.getDomainAreaContainer().getMenuBackgroundColor());
		title.setForeground(domainArea.getDomainAreaContainer().getMenuForegroundColor());
	
		add(title, BorderLayout.CENTER);

		if (!domainArea.getDomainAreaContainer().isSingleObjectMode()) {
			JPanel buttons = new JPanel(new GridLayout());
			buttons.setOpaque(false);
			helpButton = new JButton();
			setButtonIcon(helpButton, "ajaxswing/help.gif", "?");
			prepareButton(helpButton);
			
			closeButton = new JButton();
			setButtonIcon(closeButton, "ajaxswing/close.gif", "X");
			prepareButton(closeButton);
			
			multiWindowButton = new JButton();
			setButtonIcon(multiWindowButton, "ajaxswing/resize.gif", "W");
			prepareButton(multiWindowButton);
	
			buttons.add(helpButton);
			buttons.add(multiWindowButton);
			buttons.add(closeButton);
			// The buttons sit on the right in the order help, multi-window, close.
			add(buttons, BorderLayout.EAST);
		}
			
		setBorder(new LineBorder(Color.WHITE));
		
		setVisible(false);
	}
	
	/**
	 * Enable the help button if help is available.
	 * 
	 */
	protected void enableHelpButtonIfAvailable() {
		// The button is enabled only when a current window exists and the help factory reports
		// help text for its domain object's class; otherwise it is disabled.
		if (helpButton != null) {
			if (domainArea != null) {
				DomainObjectWindow currentDomainObjectWindow = domainArea.getCurrentDomainObjectWindow();
				if (currentDomainObjectWindow != null) {
					Class domainclass = currentDomainObjectWindow.getDomainObject().getClass();
					helpButton.setEnabled(
							AjaxSwingHelpFactory.getInstance().isHelpTextAvailable(domainclass));
				} else {
					helpButton.setEnabled(false);
				}
			} else {
				helpButton.setEnabled(false);
			}
		}
	}

	private void setButtonIcon(JButton button, String iconPath, String swingPlaceholder) {
		// Under AjaxSwing the button gets an image loaded from the path; in plain Swing it shows
		// the one-letter placeholder text instead, such as "X" for close.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			button.setIcon(new ImageIcon(iconPath));
			button.setMargin(new Insets(0, 0, 16, 12));
		} else {
			button.setText(swingPlaceholder);
			button.setBorder(new EmptyBorder(0, 0, 2, 5));
		}
	}
	
	private void prepareButton(JButton button) {
		button.setBorderPainted(false);
		button.setBackground(domainArea.getDomainAreaContainer().getMenuBackgroundColor());
		button.setForeground(domainArea.getDomainAreaContainer().getMenuForegroundColor());
		// All three buttons share this panel as their listener, and actionPerformed tells them
		// apart by the event source.
		button.addActionListener(this);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
	}
	
	/**
	 * Set the title for the specified domain object.
	 * 
	 * @param domainObject
	 *            domain object
	 */
	public void setDomainObject(Object domainObject) {
		String titleString = domainObject != null ? ReflectionUtil.toTitle(domainObject) : null;
		
		// A null domain object yields a null title, so it clears the text and hides the strip just
		// as the container's noTitle setting does.
		if (titleString == null || domainArea.getDomainAreaContainer().noTitle()) {
			// no title -> invisible
			setTitle(null);
			setVisible(false);
		} else {
			setTitle(titleString);
			setVisible(true);
		}
	}

	/**
	 * Set text for title.
	 * 
	 * @param titleString text
	 */
	public void setTitle(String titleString) {
		if (titleString == null) {
			title.setText("");
		} else {
			// The text is wrapped in HTML so the label renders it bold at 14px with a non-breaking
			// space in front; a title of Order shows as a bold " Order".
			title.setText("<html><font style=\"font-weight: bold; font-size: 14px\">&nbsp;" + titleString
					+ "</font>");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The domain object is read from the current window at click time, so each button acts on
		// whatever is shown at that moment.
		Object domainObject = domainArea.getCurrentDomainObjectWindow().getDomainObject();
		if (e.getSource().equals(closeButton)) {
			domainArea.getDomainAreaContainer().getRootFrame().closeWindow(domainObject, this);
		} else if (e.getSource().equals(multiWindowButton)) {
			domainArea.getDomainAreaContainer().toggleDomainAreaType(domainObject);
		} else if (e.getSource().equals(helpButton)) {
			new HelpAction(domainArea.getCurrentDomainObjectWindow().getDomainObject()).displayHelp();
		}
	}
}
