/*
 * Fixed 1 by 20 pixel coloured strip used to separate and pad the selector buttons.
 */
package garvavex.ajaxswing.domainarea;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SelectionSpacer extends JPanel {
	public SelectionSpacer(Color color) {
		super();

		setBorder(null);
		Dimension d = new Dimension(1, 20);
		setSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		setBackground(color);
	}
}
