// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.core;

import com.creamtec.ajaxswing.rendering.html.positioned.AjaxPage;

import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One browser client of the host: its own session store and page. The stand-in serves one client at
 * a time; the current one is shared by all threads (the program's main thread and the event
 * dispatch thread).
 */
public class ClientAgent {
	private static volatile ClientAgent current;

	private final Map<String, Object> session = Collections.synchronizedMap(new HashMap<>());
	private final AjaxPage page = new AjaxPage();
	/** Windows that existed before this client started; they do not belong to it. */
	private final Map<Window, Boolean> foreignWindows = new WeakHashMap<>();

	public ClientAgent() {
		for (Window w : Window.getWindows()) {
			foreignWindows.put(w, Boolean.TRUE);
		}
	}

	/** The client being served, null when there is none. */
	public static ClientAgent getCurrentInstance() {
		return current;
	}

	/** Makes the given client the one being served (null: none). */
	public static void setCurrentInstance(ClientAgent client) {
		current = client;
	}

	/** The session store of this client (key/value). */
	public Map<String, Object> getSession() {
		return session;
	}

	/** The page shown in this client's browser. */
	public AjaxPage getHTMLPage() {
		return page;
	}

	/**
	 * Ends this client only: the windows opened since it started are disposed and then it is no
	 * longer current. The JVM is not stopped. The events that disposing causes (e.g. a field losing
	 * the focus) still run for this client: called on the event dispatch thread, the client stops
	 * being current once those queued events are processed; called on another thread, when this
	 * method returns.
	 */
	public void exit() {
		System.out.println("AjaxSwing stand-in: client ended");
		if (EventQueue.isDispatchThread()) {
			disposeWindows();
			EventQueue.invokeLater(this::leave);
		} else {
			try {
				EventQueue.invokeAndWait(this::disposeWindows);
				EventQueue.invokeAndWait(() -> { });
			} catch (InterruptedException | InvocationTargetException x) {
				throw new IllegalStateException(x);
			}
			leave();
		}
	}

	private void disposeWindows() {
		for (Window w : Window.getWindows()) {
			if (!foreignWindows.containsKey(w)) {
				w.dispose();
			}
		}
	}

	private void leave() {
		if (current == this) {
			current = null;
		}
	}
}
