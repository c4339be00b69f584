// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.rendering.html.positioned;

import java.util.ArrayList;
import java.util.List;

/**
 * The response sent to the browser. The stand-in collects the appended scripts and prints each
 * one to stdout as it would be sent.
 */
public class AjaxResponse {
	private final List<String> scripts = new ArrayList<>();

	public synchronized void appendScript(String script) {
		scripts.add(script);
		System.out.println("AjaxSwing script to browser: " + script);
	}

	/** The scripts appended so far, in order. */
	public synchronized List<String> getScripts() {
		return new ArrayList<>(scripts);
	}
}
