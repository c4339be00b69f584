package garvavex.guiadapter;

import garvavex.WindowOperation;
import garvavex.annotations.Prompt;
import garvavex.domain.DomainObjectReference;
import garvavex.util.AnnotationHelper;

import java.awt.Font;
import java.awt.event.FocusEvent;
import java.util.Set;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.validation.ConstraintViolation;

/**
 * Synchronizing a text field (for attributes of class String).
 */

public class StringSynchronizer extends FieldSynchronizer {
	/** trim all text typed into this field. */
	protected boolean trim;
	/** Example text to display in an empty field. */
	protected String example;
	/** Currently the example was displayed. */
	protected boolean exampleDisplayed;

	/**
	 * Constructor for JTextField.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propName Java name of asscociated property 
	 * @param comp Swing component
	 */
	public StringSynchronizer(DomainObjectReference ref, String propName, JTextField comp) {
		super(ref, propName, comp);
	} // StringSynchronizer()

	/**
	 * Constructor for JTextArea.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propName Java name of asscociated property 
	 * @param comp Swing component
	 */
	public StringSynchronizer(DomainObjectReference ref, String propName, JTextArea comp) {
		super(ref, propName, comp);
	} // StringSynchronizer()

	/**
	 * Constructor for JTextPane.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propName Java name of asscociated property 
	 * @param comp Swing component
	 */
	public StringSynchronizer(DomainObjectReference ref, String propName, JTextPane comp) {
		super(ref, propName, comp);
	} // StringSynchronizer()

	/**
	 * Construction by replicate()
	 * @param repl replication connection
	 * @param proto prototype instance
	 */
	public StringSynchronizer(ConnectionReplication repl, StringSynchronizer proto) {
		super(repl, proto);
		// Trim and example are copied from the prototype because postInit, which sets them, may
		// not run for replicas.
		trim = proto.trim;
		example = proto.example;
		// Display the example, if any
		setText(null);
	} // StringSynchronizer()

	@Override
	public StringSynchronizer replicate(ConnectionReplication replication) {
		return new StringSynchronizer(replication, this);
	} // replicate()
	
	/**
	 * @return component cast to JTextComponent
	 */
	public JTextComponent field() {
		return (JTextComponent)comp;
	} // field()
	
	/**
	 * Enabled is the text field if it is editable.
	 */
	public boolean fieldEnabled() {
		return field().isEditable();
	} // fieldEnabled()

	/**
	 * Fetch value of field in raw representation.
	 */
	protected Object rawInputValue() {
		// While the example is shown the field counts as empty, so the example text never reaches
		// the model.
		return exampleDisplayed ? "" : field().getText();
	} // rawInputValue()

	/**
	 * Set the field text.
	 * Empty text in an unfocused field shows the example, if there is one.
	 * @param text text to display into field
	 */
	protected void setText(String text) {
		JTextComponent field = field();
		// A focused field never shows the example, so a user typing into an empty field sees plain
		// text.
		if ( (text != null && text.length() > 0) || field.hasFocus()) {
			if (exampleDisplayed) {
				// Leaving example mode restores edit constraints, normal colour and plain font
				// before real text is set.
				installEditConstraints();
				field.setForeground(desc.normalForeground);
				field.setFont(field.getFont().deriveFont(Font.PLAIN));
				exampleDisplayed = false;
			}
			field.setText(text);
		} else {
			if (example != null) {
				// show the example unless it is already displayed
				if (!exampleDisplayed) {
					WindowOperation windowOperation = new WindowOperation();
					// Colour and font switch to example style only if unrestrict accepted the
					// example text.
					if (windowOperation.unrestrict(field, example)) {
						field.setForeground(desc.exampleForeground);
						field.setFont(field.getFont().deriveFont(Font.ITALIC));
						exampleDisplayed = true;
					}
				}
			} else {
				field.setText(null);
			}
		}
	} // setText()

	public void postInit() {
		super.postInit();
		trim = needsTrimming();

		// Retrieve example text, if so configured.
		if (! desc.lazySync) {
			Prompt prompt = (new AnnotationHelper(desc.getter)).getAnnotation(Prompt.class);
			if (prompt != null && prompt.example() != null 
					&& prompt.example().length() > 0) {
				example = prompt.example();
			}
		}
		setText(null);
	} // postInit()

	// Synchronization operations ===================================
	
	/**
	 * Empty string is converted to null object.
	 * Leading and trailing white space is removed if trimming is configured.
	 */
	protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
		String guiStringInput = (String)guiInput;
		if (trim) {   
			// guiInput must be a non-null String here; null would throw.
			guiStringInput = guiStringInput.trim();
		}
		// Empty string is converted to null object
		return ! (guiStringInput.length() == 0) ? guiStringInput : null;
	} // guiInput2ModelInput()

	protected void redisplayNormalized(Object modelTypedValue) {
		Object guiTypedValue = modelOutput2GuiOutput(modelTypedValue);
		String guiString = guiTypedValue != null ? guiTypedValue.toString() : "";
		setText(guiString);
	} // redisplayNormalized()
	
	protected void validateInput(Object modelInput, Object guiInput) 
	throws ValidationException {
		// A mandatory field reports empty input before the general bean validation runs.
		if (! desc.optional && modelInput == null) {
			constraintViolationException("validation.mandatory",
					"validation.mandatory", null);	
		}
		Set<ConstraintViolation> errors = validateValue(modelInput);
		handleErrors(errors);
	} // validateInput()
	
	protected Object modelOutput2GuiOutput(Object modelOutput) {
		return modelOutput != null ? modelOutput.toString() : "";
	} // modelOutput2GuiOutput()
	
	public void setEditable(boolean editable) {
		field().setEditable(editable);
	} // setEditable()
	
	// Listeners ===========================================================

	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		if (exampleDisplayed) {
			// Gaining focus clears the example so the user starts with an empty field.
			setText("");
		}
		if (comp instanceof JTextField) {
			( (JTextField)comp).selectAll();
		}
	} // focusGained()
}
