/*
 * Builds a dark, rounded, semi-transparent message panel with a blurred shadow on a window's glass
 * pane. The main constructor first creates a FancyMessageBoxController, which attaches the panel
 * and schedules a fade-in. It then positions an optional title, a type icon and the text by hand
 * and centres the panel. Each setBounds call rebuilds the shadow image that paintComponent draws
 * beneath the rounded rectangle.
 */
package garvavex.swing.fancy;

import garvavex.GUIServiceI;
import garvavex.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.jdesktop.swingx.graphics.ShadowRenderer;

/** A rounded component with shadow. */
public class FancyMessageBox extends JXPanel {

	public static final int ROUNDING_SIZE = 25;
	public static final int SHADOW_SIZE = 12;
	public static final int BORDER_SIZE = SHADOW_SIZE + 2;
	public static final int INSET = 17;
	public static final int MINIMAL_WIDTH = 250;

	/**
	 * Starts at 0, so the box is invisible until an animator calls setAlpha.
	 */
	float alpha = 0.0f;
	/**
	 * Width of the title tab; it stays 0 without a title, which makes paintComponent skip the tab
	 * outline.
	 */
	int titleWidth;
	BufferedImage shadow;

	public FancyMessageBox(Component parent, String message) {
		this(parent, message, null, null);
	}

	public FancyMessageBox(Component trigger, String message, String title, GUIServiceI.MessageType type) {
		
		// Created before layout because it attaches this panel and supplies the glass pane used
		// for centring below.
		FancyMessageBoxController controller = new FancyMessageBoxController(trigger, this);
		
		// A null type falls back to INFO, which also picks the icon file name.
		if( type == null )
			type = GUIServiceI.MessageType.INFO;
		
		setLayout(null);
		setOpaque(false);

		// Title ?
		if( title != null ) {
			JLabel titleLabel = new JLabel(title);
			titleLabel.setOpaque(false);
			titleLabel.setForeground(new Color(200, 200, 200));
			titleLabel.setFont(new Font("Arial", Font.PLAIN, 14));      
			add(titleLabel);
			// Centres the title in the ROUNDING_SIZE-high tab, plus one pixel; e.g. a 17-pixel
			// label gets y = 14 + (25 - 17) / 2 + 1 = 19.
			titleLabel.setBounds(INSET + BORDER_SIZE, BORDER_SIZE + (int)((ROUNDING_SIZE - titleLabel.getPreferredSize().getHeight()) / 2) + 1,
				titleLabel.getPreferredSize().width, titleLabel.getPreferredSize().height);
			titleWidth = titleLabel.getPreferredSize().width + 2*INSET;
		}
		
		// Icon ?
		Icon icon = SwingUtil.getIcon("images/icon-" + type.name() + ".png");
		JLabel iconLabel = new JLabel(icon);
		iconLabel.setOpaque(false);
		add(iconLabel);

		// Text ?
		JComponent messageArea = new FancyMessageTextArea(message);
		add(messageArea);

		// Compute total size
		int requiredWidth = Math.max(messageArea.getPreferredSize().width + icon.getIconWidth() + 2*BORDER_SIZE + 3*INSET,
				Math.max(titleWidth + 2*BORDER_SIZE, MINIMAL_WIDTH));
		// Width covers text, icon, both borders and three insets, but is at least the title tab or
		// MINIMAL_WIDTH. Height takes the taller of text and icon, plus borders, two insets and
		// any title row. E.g. text 200x40 with icon 32x32 gives 311 by 102.
		int requiredHeight = Math.max(messageArea.getPreferredSize().height, icon.getIconHeight()) + 2*BORDER_SIZE + 2*INSET;
		if( title != null )
			requiredHeight += ROUNDING_SIZE;

		// Calculate position
		int x = Math.max(0, (controller.glassPane.getWidth() - requiredWidth) / 2);
		// Centred on the glass pane and clamped to 0, so an oversized box starts at the top-left
		// corner.
		int y = Math.max(0, (controller.glassPane.getHeight() - requiredHeight) / 2);
		setBounds(x, y, requiredWidth, requiredHeight);
		
		// Valign message area
		int messageAreaY = BORDER_SIZE + INSET + (title != null ? ROUNDING_SIZE : 0);
		// Text shorter than the icon is moved down by half the difference, e.g. (32 - 16) / 2 = 8,
		// so both share a centre line.
		if( messageArea.getPreferredSize().height < icon.getIconHeight() )
			messageAreaY += (icon.getIconHeight() - messageArea.getPreferredSize().height) / 2;
		messageArea.setBounds(BORDER_SIZE + 2*INSET + icon.getIconWidth(), messageAreaY,
				messageArea.getPreferredSize().width, messageArea.getPreferredSize().height); 
		iconLabel.setBounds(BORDER_SIZE + INSET, BORDER_SIZE + INSET + (title != null ? ROUNDING_SIZE : 0),
			icon.getIconWidth(), icon.getIconHeight());
	}

	/** Creates an empty box at the given placement 
	 * @param placement */
	public FancyMessageBox(Rectangle placement) {
		super();
		setOpaque(false);
		setBounds(placement);
	}

	/** 
	 * @return transparency of message dialog between 0.0 and 1.0
	 * @see org.jdesktop.swingx.JXPanel#getEffectiveAlpha()
	 */
	@Override
	public float getEffectiveAlpha() {
		return alpha;
	}

	/** 
	 * @param alpha transparency
	 * @see org.jdesktop.swingx.JXPanel#setAlpha(float)
	 */
	@Override
	public void setAlpha(final float alpha) {
		// The 0.9 factor caps opacity: the fade's final fraction of 1.0 yields 0.9.
		this.alpha = alpha * 0.9f;
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		
		// The rectangle is inset by BORDER_SIZE on every side, leaving room for the shadow around
		// it.
		int x = BORDER_SIZE;
		int y = BORDER_SIZE;
		int w = getWidth() - 2*BORDER_SIZE;
		int h = getHeight() - 2*BORDER_SIZE;

		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Shadow
		if( shadow != null ) {
			
			// Shifts the shadow back by half of any size difference so it stays centred under the
			// rectangle.
			int xOffset = (shadow.getWidth() - w) / 2;
			int yOffset = (shadow.getHeight() - h) / 2;
			g2.drawImage(shadow, x - xOffset, y - yOffset, null);
		}

		// Fill Round Rect
		g2.setColor(new Color(0, 0, 0, 220));
		g2.fillRoundRect(x, y, w, h, ROUNDING_SIZE, ROUNDING_SIZE);

		g2.setStroke( new BasicStroke(3.0f) );
		g2.setColor( Color.WHITE );
		g2.drawRoundRect(x, y, w, h, ROUNDING_SIZE, ROUNDING_SIZE);

		if( titleWidth > 0 ) {
			g2.setStroke( new BasicStroke(1.5f) );
			g2.drawRoundRect(x, y, titleWidth, ROUNDING_SIZE, ROUNDING_SIZE, ROUNDING_SIZE);
		}
		
		g2.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {
		// Resized first, since the shadow size below is read from getWidth and getHeight; both
		// must exceed 2*BORDER_SIZE or no image can be created.
		super.setBounds(x, y, width, height);

		// Calculate shadow 
		int w = getWidth() - 2*BORDER_SIZE;
		int h = getHeight() - 2*BORDER_SIZE;

		// Paint shadow 
		shadow = GraphicsUtilities.createCompatibleTranslucentImage(w, h);
		Graphics2D g2 = shadow.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRoundRect(0, 0, w, h, ROUNDING_SIZE, ROUNDING_SIZE);
		g2.dispose();
		g2 = shadow.createGraphics();
		g2.setColor(Color.RED);
		// Clear erases whatever it covers regardless of colour, so only a SHADOW_SIZE-wide band of
		// the white shape stays opaque.
		g2.setComposite(AlphaComposite.Clear);
		g2.fillRoundRect(SHADOW_SIZE, SHADOW_SIZE, w-SHADOW_SIZE*2, h-SHADOW_SIZE*2, ROUNDING_SIZE, ROUNDING_SIZE);
		g2.dispose();

		// Transform shadow
		ShadowRenderer renderer = new ShadowRenderer(SHADOW_SIZE, 0.5f, Color.GRAY);
		// Blurs that band in gray at half opacity into a new image, which replaces the source.
		shadow = renderer.createShadow(shadow);
	}
}
