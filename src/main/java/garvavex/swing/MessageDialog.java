/*
 * Shows a message dialog the moment one of the constructors runs. The constructors chain: a bare
 * message means no owner frame, the information type, and the title that belongs to that type.
 * getLabel builds the bold, borderless, transparent text area that is used as the dialog content.
 */
package garvavex.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MessageDialog
{
    // Type codes
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    public static final int INFORM_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    public static final int WARN_MESSAGE = JOptionPane.WARNING_MESSAGE;

    public MessageDialog(JFrame frame, String title, int type, String msg) {
        // showMessageDialog blocks until the user closes the dialog, so the constructor only
        // returns after that; a null frame uses JOptionPane's default owner.
        JOptionPane.showMessageDialog(frame, getLabel(msg), title, type );
    }

    public MessageDialog(JFrame frame, int type, String msg) {
        this(frame, getDefaultTitle(type), type, msg);
    }

    public MessageDialog(JFrame frame, String msg) {
        this(frame, INFORM_MESSAGE, msg);
    }

    public MessageDialog(String msg) {
        this((JFrame)null, msg);
    }

    public static DisplayTextArea getLabel(String text) {
        DisplayTextArea textfield = new DisplayTextArea(text);
        textfield.setBorder( BorderFactory.createEmptyBorder(0,0,0,0));
        textfield.setOpaque(false);
        textfield.setFont( new Font( "Helvetica", Font.BOLD, 12 ) );
        return textfield;
    }

    protected static String getDefaultTitle(int type) {
        // Any code other than the three constants, such as JOptionPane.PLAIN_MESSAGE, gets an
        // empty title.
        switch (type) {
        case ERROR_MESSAGE:
            return "Error";
        case INFORM_MESSAGE:
            return "Info";
        case WARN_MESSAGE:
            return "Warning";
        }
        return "";
    }
}
