package garvavex.swing.fancy;

import garvavex.swing.DisplayTextArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** The message text of a FancyMessageBox: light, wrapped text on the box's dark background. */
public class FancyMessageTextArea extends DisplayTextArea {

	public FancyMessageTextArea(String message) {
		super(message);
		// Not opaque, so the box's dark background shows through behind the white text.
		setOpaque(false);
		setFocusable(false);
		setBorder(null);
		setForeground(Color.WHITE);
		setFont(new Font("Arial", Font.PLAIN, 14));
		// without mouse listeners a click on the text reaches the glass pane and dismisses the box
		for (MouseListener listener : getMouseListeners())
			removeMouseListener(listener);
		// Motion listeners go as well, so no drag or hover on the text is handled by the text area
		// itself.
		for (MouseMotionListener listener : getMouseMotionListeners())
			removeMouseMotionListener(listener);
	}
}
