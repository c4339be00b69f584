package garvavex.guiadapter.assist.date;

import garvavex.WindowOperation;
import garvavex.guiadapter.DateSynchronizer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Date chooser attached to the text field of a {@link DateSynchronizer}: a double click or
 * Alt+Down in the field opens a month view below it. Choosing a day hands the date to
 * {@link DateSynchronizer#setAssistenceValue(Date)}.
 */
public class DateAssistent {
	/** action name of the key binding */
	private static final String OPEN_ACTION = "garvavex.dateAssistent.open";

	/** synchronizer of the date field */
	protected DateSynchronizer sync;
	/** date field */
	protected JTextComponent field;
	/** popup showing the month, null while closed */
	protected JPopupMenu popup;
	/** first day of the month shown */
	protected Calendar month;

	/**
	 * Attach the chooser to the field of the synchronizer.
	 * @param sync synchronizer of a date text field
	 */
	public DateAssistent(DateSynchronizer sync) {
		this.sync = sync;
		field = (JTextComponent) sync.getComponent();
		field.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					open();
				}
			}
		});
		// WHEN_FOCUSED means Alt+Down opens the view only while the field has the focus.
		field.getInputMap(JComponent.WHEN_FOCUSED).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), OPEN_ACTION);
		field.getActionMap().put(OPEN_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				open();
			}
		});
	} // DateAssistent()

	/**
	 * Open the month view of the date in the field (today if there is none), if the field takes
	 * input.
	 */
	public void open() {
		// JPopupMenu.show needs the invoker on screen, so a hidden field must not open the view.
		if (!field.isEditable() || !field.isEnabled() || !field.isShowing()) {
			return;
		}
		// Empty or unreadable text gives null, and the view then starts at today's month.
		Date current = DateSynchronizer.parseDateString(field.getText(), null);
		month = Calendar.getInstance(locale());
		month.setTime(current != null ? current : new Date());
		// Day 1 keeps the blank-cell count in createMonthPanel right and stops turn() from
		// clamping, e.g. Jan 31 plus one month would land on Feb 28 and shift the start.
		month.set(Calendar.DAY_OF_MONTH, 1);
		popup = new JPopupMenu();
		// A non-focusable popup leaves the focus and caret in the field while the view is open.
		popup.setFocusable(false);
		popup.add(createMonthPanel());
		popup.show(field, 0, field.getHeight());
	} // open()

	/**
	 * Hand the chosen date to the synchronizer and close the view.
	 * @param date chosen date
	 */
	public void choose(Date date) {
		// The view is gone before the synchronizer gets the new value.
		close();
		sync.setAssistenceValue(date);
	} // choose()

	/**
	 * Close the month view.
	 */
	public void close() {
		if (popup != null) {
			popup.setVisible(false);
			popup = null;
		}
	} // close()

	/**
	 * Show the month before or after (delta -1 or 1).
	 */
	protected void turn(int delta) {
		month.add(Calendar.MONTH, delta);
		popup.removeAll();
		popup.add(createMonthPanel());
		// A month needs four to six week rows, so the popup is resized after each turn.
		popup.pack();
		popup.revalidate();
		popup.repaint();
	} // turn()

	/**
	 * @return panel with month title, buttons to turn the month and a button for each day
	 */
	protected JPanel createMonthPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel head = new JPanel(new BorderLayout());
		head.add(createButton("<", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				turn(-1);
			}
		}), BorderLayout.WEST);
		head.add(new JLabel(new SimpleDateFormat("MMMM yyyy", locale()).format(month.getTime()),
			SwingConstants.CENTER), BorderLayout.CENTER);
		head.add(createButton(">", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				turn(1);
			}
		}), BorderLayout.EAST);
		panel.add(head, BorderLayout.NORTH);

		// Zero rows lets the grid grow as many seven-cell rows as the headers, blanks and days
		// need.
		JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
		String[] weekdays = new DateFormatSymbols(locale()).getShortWeekdays();
		int firstDayOfWeek = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// getShortWeekdays is indexed by the Calendar constants 1 (SUNDAY) to 7, and slot 0 is
			// empty. With Monday (2) first, i=0 gives 2 and i=6 gives (1+6)%7+1 = 1, Sunday.
			days.add(new JLabel(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		// Blank cells before day 1. A Wednesday (4) start with Monday (2) first gives 2. A Sunday
		// (1) start gives (1-2+7)%7 = 6, and the +7 keeps it non-negative.
		int leading = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		for (int i = 0; i < leading; i++) {
			days.add(new JLabel());
		}
		int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= length; day++) {
			// Each button needs its own copy, because month is shared and changed by turn().
			final Calendar date = (Calendar) month.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			days.add(createButton(String.valueOf(day), new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					choose(date.getTime());
				}
			}));
		}
		panel.add(days, BorderLayout.CENTER);
		return panel;
	} // createMonthPanel()

	/**
	 * @return button that does not take the focus from the field
	 */
	private JButton createButton(String text, AbstractAction action) {
		JButton button = new JButton(action);
		button.setText(text);
		button.setFocusable(false);
		return button;
	} // createButton()

	/**
	 * The session locale decides the first day of the week and the month and weekday names.
	 */
	private Locale locale() {
		return WindowOperation.getSession().getLocale();
	} // locale()
} // DateAssistent
