// Stand-in for AjaxSwing (com.creamtec.ajaxswing), the host serving Swing programs to browsers;
// written from its callers.
package com.creamtec.ajaxswing.rendering.html.positioned;

/**
 * The page of a client; scripts go to the browser with its Ajax response.
 */
public class AjaxPage {
	private final AjaxResponse ajaxResponse = new AjaxResponse();

	public AjaxResponse getAjaxResponse() {
		return ajaxResponse;
	}
}
