/*
 * Overlays a FancyMessageBox on the glass pane of the window that contains a trigger component,
 * and removes it after a typed key or a mouse click there. The constructor attaches the box,
 * registers itself as listener, remembers the focus owner, schedules a fade-in and focuses the
 * glass pane. fadeOut animates backward and, at its end, detaches the box and listeners and
 * restores focus; setting box to null marks that this teardown has run. Both fades are posted with
 * invokeLater and last 400 ms.
 */
package garvavex.swing.fancy;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

public class FancyMessageBoxController implements KeyListener, MouseListener {

	FancyMessageBox box;				// registered panel
	JPanel glassPane; 					// where registered component is drawn
	/**
	 * May be null; it is given focus again once the fade-out ends.
	 */
	Component lastFocusOwner;
	Window window;
	/**
	 * Shared by all controllers and created once, on the first message box; it also becomes the
	 * default source for every Animator.Builder.
	 */
	static TimingSource ts;				// used by animation
	
	
	/**
	 * @param trigger 			component whose window shows the message box
	 * @param fancyMessageBox
	 */
	public FancyMessageBoxController(final Component trigger, FancyMessageBox fancyMessageBox) {
		
		// Init TimingSource (used for animation)
		if( ts == null ) {
			// Created only by the first controller and made the default for every Animator built
			// here; init starts the timer.
			ts = new SwingTimerTimingSource();
			Animator.setDefaultTimingSource(ts);
			ts.init();
		}
		
		box = fancyMessageBox;

		// Find window parent
		Component test = trigger;
		// The trigger must lie inside a Window, or getParent eventually returns null and the loop
		// throws.
		while( !(test instanceof Window) )
			test = test.getParent();
		window = (Window)test;

		// Get glassPane of window
		if( window instanceof JFrame ) {
			// Only JFrame and JDialog windows with a JPanel glass pane are handled; any other kind
			// fails the casts.
			glassPane = (JPanel)((JFrame)window).getGlassPane();
		} else {
			glassPane = (JPanel)((JDialog)window).getGlassPane();
		}
		glassPane.setLayout(null);		

		// Listening on the glass pane means a click anywhere over the window's content dismisses
		// the box.
		glassPane.addKeyListener(this);
		glassPane.addMouseListener(this);
		// Read before focus moves to the glass pane below.
		lastFocusOwner = window.getFocusOwner();
		glassPane.add(box);
		this.fadeIn(box);
		glassPane.setVisible(true);
		glassPane.setFocusable(true);
		glassPane.requestFocus();		
		// Focus must be on the glass pane for keyTyped to arrive; disabling traversal keys lets
		// Tab reach it too.
		glassPane.setFocusTraversalKeysEnabled(false);
	}


	/**
	 * @param arg0
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(final KeyEvent arg0) {
	}

	/**
	 * @param arg0
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(final KeyEvent arg0) {
	}

	/**
	 * @param arg0
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(final KeyEvent arg0) {
		// Each event starts its own fade-out; only the first one to end runs the teardown.
		fadeOut(this);		
	}

	/**
	 * @param arg0
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(final MouseEvent arg0) {
		fadeOut(this);		
	}


	@Override
	public void mouseEntered(MouseEvent mouseEvent) {
		
	}


	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		
	}


	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		
	}


	@Override
	public void mouseReleased(MouseEvent mouseEvent) {
		
	}


	/**
	 * Makes detailPanel visible using animation
	 * 
	 * @param detailPanel
	 */
	public void fadeIn(final FancyMessageBox detailPanel) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Accelerates over the first 30% and decelerates over the last 30%, so the
				// fraction rises smoothly from 0 to 1.
				Animator animator = new Animator.Builder().setInterpolator(new AccelerationInterpolator(.3f, .3f))
					.setStartDirection(Animator.Direction.FORWARD)
					.setDuration(400, TimeUnit.MILLISECONDS)
					.addTarget(new TimingTarget() {
						public void timingEvent(final Animator source, final double fraction) {
							detailPanel.setAlpha((float)fraction);
						}

						public void reverse(final Animator source) {
						}

						public void repeat(final Animator source) {
						}

						public void end(final Animator source) {
						}

						public void begin(final Animator source) {
						}
					}).build();
				animator.start();
			}
		});
	}


	/**
	 * Makes this panel invisible using animation
	 * @param contoller listener to unregister from the glass pane
	 */
	public void fadeOut(final FancyMessageBoxController contoller) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// BACKWARD makes the fraction fall from 1 to 0, with the same timing as fadeIn.
				Animator animator = new Animator.Builder().setInterpolator(new AccelerationInterpolator(.3f, .3f))
					.setStartDirection(Animator.Direction.BACKWARD).setDuration(400, TimeUnit.MILLISECONDS).addTarget(new TimingTarget() {
						public void timingEvent(final Animator source, final double fraction) {
							if (box != null) {
								box.setAlpha((float)fraction);
							}
						}

						public void reverse(final Animator source) {
						}

						public void repeat(final Animator source) {
						}

						public void end(final Animator source) {
							if (box != null) {
								glassPane.setVisible(false);
								glassPane.remove(box);
								// Removing the listeners stops further events from starting fades,
								// and clearing box makes later end calls and timing events skip
								// their work.
								glassPane.removeKeyListener(contoller);
								glassPane.removeMouseListener(contoller);
								box = null;
								if( lastFocusOwner != null )
									lastFocusOwner.requestFocus();
							}
						}

						public void begin(final Animator source) {
						}
					}).build();
				animator.start();
			}
		});
	}
}
