package garvavex.swing.menu;

import garvavex.swing.AbstractRootFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A submenu of a root frame: a title button that opens and closes the list of its entry buttons.
 * Opening it closes the other submenus of the frame.
 */
public class SubMenu extends JPanel implements ActionListener {

    private final AbstractRootFrame rootFrame;

    /** holds the entry buttons; visible while the submenu is open */
    private final JPanel entries = new JPanel();

    /**
     * Creates a closed submenu.
     *
     * @param rootFrame the frame whose other submenus close when this one opens
     * @param title the title of the submenu
     * @param entryButtons the entry buttons
     */
    public SubMenu(AbstractRootFrame rootFrame, String title, List<JButton> entryButtons,
                   Color background, Color foreground) {
        this.rootFrame = rootFrame;
        // Vertical stacking puts the header above the entries panel.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(background);

        JButton header = new JButton(title);
        header.setHorizontalAlignment(JButton.LEADING);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        header.setBackground(background);
        header.setForeground(foreground);
        header.setBorderPainted(false);
        header.setMargin(new Insets(0, 0, 0, 0));
        header.addActionListener(this);
        AbstractRootFrame.addMenuEntry(this, header);

        entries.setLayout(new BoxLayout(entries, BoxLayout.Y_AXIS));
        entries.setBackground(background);
        // Indents the entries 10 pixels from the left under the header.
        entries.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        for (JButton button : entryButtons) {
            AbstractRootFrame.addMenuEntry(entries, button);
        }
        AbstractRootFrame.addMenuEntry(this, entries);
        // Starts closed; isOpen reads exactly this visibility.
        entries.setVisible(false);
    }

    /** @return true if the entries are shown */
    public boolean isOpen() {
        return entries.isVisible();
    }

    /** @return full width, and the height of the open or closed submenu */
    @Override
    public Dimension getMaximumSize() {
        // The unbounded width lets a BoxLayout parent stretch the submenu across the menu. The
        // height tracks the preferred size, which BoxLayout computes without the hidden entries,
        // so a closed submenu takes only the header's height.
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    /** Opens a closed submenu (closing the others) and closes an open one. */
    public void actionPerformed(ActionEvent e) {
        if (isOpen()) {
            close();
        } else {
            // The other submenus are asked to close before this one shows its entries.
            rootFrame.closeOtherMenus(this);
            entries.setVisible(true);
            // Relayout is needed because the preferred height changes when the entries appear.
            revalidate();
        }
    }

    /** Hides the entries. */
    public void close() {
        entries.setVisible(false);
        // Relayout so the submenu shrinks back to the header's height.
        revalidate();
    }
}
