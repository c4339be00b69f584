package garvavex.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Models a <code>javax.swing.Document</code> which has a maximal length
 * and may accept only characters out of a predefined character set.
 */
public class RestrictedDocument extends PlainDocument
{
    protected int maxLength; // -1 is allowed as value parameter, meaning: unlimited
    protected String charSet;

    public RestrictedDocument(int maxLength, String charSet) {
        this.maxLength = maxLength;
        this.charSet = charSet;
    }

    protected boolean isAcceptable(String text) {
        // A null charSet accepts every character.
        if (text == null || charSet == null)
            return true;
        for (int c = 0; c < text.length(); c++)
            if (charSet.indexOf((text.charAt(c))) == -1)
                return false;
        return true;
    }

    public void insertString(int offs, String str, AttributeSet a)
                        throws BadLocationException {
        if (str == null)
            return;

        // Any negative limit means unlimited. An insert that would pass the limit is refused
        // whole, not truncated: with limit 5 and length 3, pasting "abc" would give 6, so it
        // beeps.
        if (maxLength > -1 && (getLength() + str.length()) > maxLength) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        if (!isAcceptable(str)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        super.insertString(offs, str, a);
    }

}
