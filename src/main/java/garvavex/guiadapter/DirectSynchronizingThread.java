/*
 * Runs one delayed synchronization after typing pauses: getInstance keeps a single shared thread
 * and records the latest field, refresh moves the shared deadline syncDelayTime milliseconds
 * ahead, and run waits until the deadline passes before handing synchronizeDirectly to the Swing
 * event thread. halt sets the quit flag so a waiting run returns without synchronizing. All state
 * is static, so one pending synchronization serves every field.
 */
package garvavex.guiadapter;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class DirectSynchronizingThread extends Thread {
    public static final int NO_DIRECT_SYNCHRONIZATION = -1;
    
    private static FieldSynchronizer field;
    private static DirectSynchronizingThread instance;
    static int syncDelayTime;
    static volatile long sleepUntil;
    private static volatile boolean quit;
    
    private DirectSynchronizingThread(FieldSynchronizer field) {
        // The delay comes from the field that creates the instance, and later fields reuse it.
        DirectSynchronizingThread.syncDelayTime = field.getEagerSyncValue();
        refresh();
    }

    public static DirectSynchronizingThread getInstance(final FieldSynchronizer field) {
        if (DirectSynchronizingThread.instance == null) {
            DirectSynchronizingThread.instance = new DirectSynchronizingThread(field);
        }
        // The pending run synchronizes the field typed in last.
        DirectSynchronizingThread.field = field;
        quit = false;
        return DirectSynchronizingThread.instance;
    }

    @Override
    public void run() {
        try {
            if (quit) return;
            // Looping rechecks the deadline, because refresh may have moved it during the sleep.
            while (System.currentTimeMillis() < sleepUntil) {
                if (quit) return;
                // The deadline may pass between the check and this clock read.
                Thread.sleep(Math.max(0, sleepUntil - System.currentTimeMillis()));
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int position = 0;
                    JTextComponent textfield = null;
                    if (DirectSynchronizingThread.field.getComponent() instanceof JTextComponent) {
                        textfield = (JTextComponent) DirectSynchronizingThread.field.getComponent();
                        // The caret is saved because synchronizing may rewrite the text; it is
                        // restored clamped to the new length, since setCaretPosition rejects
                        // positions beyond the text.
                        position = textfield.getCaretPosition();
                    }
                    DirectSynchronizingThread.field
                        .synchronizeDirectly(DirectSynchronizingThread.field.getComponent());
                    if (textfield != null) {
                        position = Math.min(position, textfield.getText().length());
                        textfield.setCaretPosition(position);
                    }
                }
            });
            // Cleared as soon as the task is posted, so the next getInstance builds a fresh
            // thread.
            instance = null;
        }
        catch (InterruptedException e) { }
    }

    public static void refresh() {
        sleepUntil = System.currentTimeMillis() + syncDelayTime;
    }

    public static void halt() {
        quit = true;
        instance = null;
    }
}
