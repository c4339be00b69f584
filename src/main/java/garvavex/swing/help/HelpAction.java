package garvavex.swing.help;

import garvavex.WindowOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** 
 * A standard swing action 
 */
public class HelpAction extends AbstractAction {

	protected static final String HELP_CMD = "Help";
	
	/** The accessible domain object */
	protected Object domainObject;
	
	/**
	 * @param domainObject
	 */
	public HelpAction( Object domainObject ) {
		// Used as the action's name, and so as the button or menu text.
		super( "Help" );
		this.domainObject = domainObject;
	}

	/**
	 * @param evt
	 */
	public void actionPerformed( ActionEvent evt ) {
		displayHelp();
	}
	
	/**
	 * Zeige die Hilfe zum Domainobject an.
	 */
	public void displayHelp() {
		// The domain object is passed on as given, without checks.
		new WindowOperation().displayHelp(domainObject);
	}
}
