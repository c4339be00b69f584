/*
 * Opens a root frame in multiwindow mode with no initial object and two menus, one for KartenListe
 * and Spezial, the other for KartenListe only.
 */
package garvavex.ajaxswing;

import garvavex.swing.WindowMode;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.DomainProperties;

import test.KartenListe;
import test.Spezial;

/**
 * Shortest possible example for RootFrame using Ajaxswing.
 */
public class AjaxswingRootFrameTest {

	public static void main(String[] args) throws Exception {
		DomainProperties prop = new DomainProperties() ;
		// Sets the help file path before the frame is built.
		prop.setProperty("htmlhelp.file.path", "./test/");
		MenuSpec eins = new MenuSpec("eins",KartenListe.class, Spezial.class);
		MenuSpec zwei = new MenuSpec("zwei",KartenListe.class);
		new garvavex.ajaxswing.RootFrame(null, WindowMode.MultiWindow, eins, zwei) ;
	}
}
