package garvavex.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.text.View;

/**
 * A read-only text area showing a multi-line text. Lines longer than MAX_WIDTH pixels are wrapped
 * at word boundaries, and the preferred size fits the wrapped text.
 */
public class DisplayTextArea extends JTextArea {

    /** Width in pixels at which lines are wrapped. */
    public static final int MAX_WIDTH = 400;

    public DisplayTextArea(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    /** @return the width of the longest line (at most MAX_WIDTH) and the height of the wrapped text */
    @Override
    public Dimension getPreferredSize() {
        FontMetrics metrics = getFontMetrics(getFont());
        int width = 0;
        // The width comes from the longest unwrapped line, so a short text gets a narrow area.
        for (String line : getText().split("\n", -1)) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        // two pixels more keep the longest line from wrapping
        width = Math.min(width + 2, MAX_WIDTH);
        View view = getUI().getRootView(this);
        // With the width fixed and the height unbounded, the root view lays out the wrapped lines
        // and its Y span is their total height; a 600-pixel line fitted into 400 pixels takes at
        // least two lines.
        view.setSize(width, Integer.MAX_VALUE);
        Insets insets = getInsets();
        return new Dimension(width + insets.left + insets.right,
            (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom);
    }
}
