// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing;

import com.creamtec.ajaxswing.core.ClientAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Entry point of the stand-in host. Its main serves one client: it makes a new ClientAgent the
 * current client and starts the program named by args[0] (its main, with the remaining arguments)
 * inside it.
 */
public class AjaxSwingManager {

	private AjaxSwingManager() {
	}

	/** True only while a client is served, i.e. while there is a current ClientAgent. */
	public static boolean isAjaxSwingRunning() {
		return ClientAgent.getCurrentInstance() != null;
	}

	/**
	 * Usage: AjaxSwingManager &lt;program class&gt; [program arguments...]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			throw new IllegalArgumentException("usage: AjaxSwingManager <program class> [arguments...]");
		}
		Method programMain = Class.forName(args[0]).getMethod("main", String[].class);
		ClientAgent client = new ClientAgent();
		ClientAgent.setCurrentInstance(client);
		System.out.println("AjaxSwing stand-in: serving one client with " + args[0]);
		try {
			programMain.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
		} catch (InvocationTargetException x) {
			// the program's own failure, not the host's
			throw x.getCause() instanceof Exception ? (Exception) x.getCause() : x;
		}
	}
}
