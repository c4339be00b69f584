package garvavex.ajaxswing;

import com.creamtec.ajaxswing.AjaxSwingManager;
import com.creamtec.ajaxswing.core.ClientAgent;
import com.creamtec.ajaxswing.rendering.html.positioned.AjaxPage;

import garvavex.swing.help.HelpFactory;
import garvavex.util.DomainProperties;

import java.io.File;

/**
 * An extension of HelpFactory for AjaxSwing.
 * It simply tells AjaxSwing's current HTML page to go to the desired page when ajaxswing is running.
 */
public class AjaxSwingHelpFactory extends HelpFactory {

	public static AjaxSwingHelpFactory getInstance() {
		// Lazily created on first call; the instance field is shared with HelpFactory, so the cast
		// fails if a plain HelpFactory was created there first.
		if (instance == null) {
			instance = new AjaxSwingHelpFactory() ;
		}
		return (AjaxSwingHelpFactory) instance ;
	}

	/**
	 * Tell the webbrowser to switch pages.
	 */
	@Override
	protected void displayHelpfile(File file) {
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			String helpFileURL = (new DomainProperties()).getHTMLHelpFileURL() ;
			// The help file is addressed by its name under the configured help URL, so its
			// directory on disk does not matter here.
			String url = helpFileURL + "/" + file.getName() ;
			displayHelpAjaxSwing(url) ;
		}
		else {
			super.displayHelpfile(file) ;
		}
	}

	protected void displayHelpAjaxSwing(String url) {
		// Opening happens in the browser through a script appended to the current Ajax response,
		// not on the server.
		AjaxPage ajaxPage = (AjaxPage) (Object) ClientAgent.getCurrentInstance().getHTMLPage();
		ajaxPage.getAjaxResponse().appendScript("window.open('" + url + "')");  
	}
}
