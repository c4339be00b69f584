package garvavex.guiadapter;

import garvavex.EditRestrictions;
import garvavex.WindowOperation;
import garvavex.domain.DomainObjectReference;
import garvavex.util.AnnotationHelper;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;
import garvavex.util.I18n;
import garvavex.util.ValidationIconPanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Binds one bean property of a domain object to one Swing component and keeps both in sync.
 * <p>
 * Model to GUI: {@link #model2validgui()} reads the getter and shows the value through
 * {@link #model2gui(Object)} unless the field holds invalid input. GUI to model:
 * {@link #gui2model(SynchronizerI.GUI2ModelOperation)} takes the raw input, converts it
 * ({@link #guiInput2ModelInput(Object)}), validates it ({@link #validateInput(Object, Object)}, bean
 * validation) and hands it to the setter. Invalid input is marked with a validation icon and
 * reported to the user.
 * <p>
 * Life cycle: construct, then {@link #postInit()} (registration with the DisplaySyncManager,
 * constraints, listeners), for a replica as well as for an original.
 */
public abstract class FieldSynchronizer implements SynchronizerI, ConnectedI, FocusListener {
	/** setting holding the eager synchronization delay in ms, -1 for none */
	public static final String EAGER_SYNC_DELAY = "eager.sync.delay";

	/** synchronized Swing component */
	protected JComponent comp;
	/** accessors and display settings of the property */
	protected FieldDescriptor desc;
	/** processing state of the input */
	protected InputState inputState = InputState.unprocessed;
	/** domain object holding the property */
	protected DomainObjectReference domainObjectRef;
	/** the model value was changed through this field */
	protected boolean touched;

	/** model value displayed or written last */
	private Object modelValue;
	/** copy of a primitive array model value, for change detection */
	private Object modelSnapshot;
	/** listeners are installed */
	private boolean listening;
	/** a direct synchronization is running (no normalized redisplay while typing) */
	private boolean synchronizingDirectly;

	/** starts eager synchronization on typing */
	private final KeyAdapter eagerSyncListener = new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
			// Every keystroke starts or prolongs the pause before eager synchronization.
			startEagerSync();
		}
	};

	/**
	 * Constructor.
	 * @param ref reference to object, bean property is being synchronized with
	 * @param propertyName Java name of associated property
	 * @param comp Swing component
	 */
	protected FieldSynchronizer(DomainObjectReference ref, String propertyName, JComponent comp) {
		this.domainObjectRef = ref;
		this.comp = comp;
		// Throws IllegalArgumentException from the descriptor if the class has no getter for the
		// name.
		desc = new FieldDescriptor(ref.getDomainClass(), propertyName, comp);
	} // FieldSynchronizer()

	/**
	 * Construction by replicate(): the replica shares the prototype's descriptor.
	 * @param replication replication connection
	 * @param prototype prototype instance
	 */
	protected FieldSynchronizer(ConnectionReplication replication, FieldSynchronizer prototype) {
		// The replicant is found by component name in the replica panels. With ConnectionReuse it
		// is the same component.
		comp = (JComponent) replication.findReplicant(prototype.comp);
		domainObjectRef = replication.replicate(prototype.domainObjectRef);
		// Sharing the descriptor is harmless for postInit. installConstraints only sets optional
		// to false and lowers maxLength, so repeating it gives the same result.
		desc = prototype.desc;
	} // FieldSynchronizer()

	/**
	 * @param replication replication connection
	 * @return copy of this synchronizer for the replicated component and domain object
	 */
	@Override
	public abstract FieldSynchronizer replicate(ConnectionReplication replication);

	/**
	 * Read the constraints, restrict input, install the listeners, register with the
	 * DisplaySyncManager and show the model value. The input stays unprocessed, so the next
	 * synchronization shows the model value again after subclasses have finished their set-up.
	 */
	@Override
	public void postInit() {
		// The constraints are read first, because installEditConstraints builds its restrictions
		// from desc.optional and desc.maxLength.
		installGetterConstraints();
		installSetterConstraints();
		installEditConstraints();
		installListeners();
		DisplaySyncManager.registerSynchronizer(this, domainObjectRef.getRoot());
		model2validgui();
		// Resetting to unprocessed makes the next model2validgui redisplay even an unchanged
		// value.
		inputState = InputState.unprocessed;
	} // postInit()

	/**
	 * Connect the component to the replicated domain object of a reused GUI.
	 */
	@Override
	public void reconnect(ReConnection reconnection) {
		// All per-object state is reset, so the next synchronization shows the new object's value
		// rather than comparing it with the old one.
		domainObjectRef = reconnection.replicate(domainObjectRef);
		inputState = InputState.unprocessed;
		touched = false;
		modelValue = null;
		modelSnapshot = null;
		removeValidationIcon();
		// Listener installation is idempotent, so reconnecting with or without a prior drop ends
		// with exactly one set of listeners.
		installListeners();
		DisplaySyncManager.registerSynchronizer(this, domainObjectRef.getRoot());
	} // reconnect()

	// Accessors ======================================================

	@Override
	public JComponent getComponent() {
		return comp;
	} // getComponent()

	@Override
	public Object guiComponent() {
		return comp;
	} // guiComponent()

	@Override
	public DomainObjectReference getDomainObjectReference() {
		return domainObjectRef;
	} // getDomainObjectReference()

	@Override
	public InputState inputState() {
		return inputState;
	} // inputState()

	@Override
	public boolean markUnprocessed() {
		// True only if the state actually changed.
		boolean newlyMarked = inputState != InputState.unprocessed;
		inputState = InputState.unprocessed;
		return newlyMarked;
	} // markUnprocessed()

	/**
	 * The field belongs to its domain object, to the root of its window and, for arrays and
	 * collections, to the model value displayed.
	 */
	@Override
	public boolean visits(Object obj) {
		if (obj == null) {
			return false;
		}
		// These are identity comparisons. The model value counts only for arrays and collections,
		// since those can change in place.
		return obj == domainObjectRef.getDomainObject() || obj == domainObjectRef.getRoot()
			|| (obj == modelValue && (obj instanceof Collection || obj.getClass().isArray()));
	} // visits()

	@Override
	public boolean modelTouched() {
		return touched;
	} // modelTouched()

	@Override
	public void untouchModel() {
		touched = false;
	} // untouchModel()

	@Override
	public void touchModel() {
		touched = true;
	} // touchModel()

	/**
	 * Remove listeners and validation icon. The synchronizer may be reconnected later.
	 */
	@Override
	public void drop() {
		uninstallListeners();
		removeValidationIcon();
	} // drop()

	/**
	 * Enable or disable input.
	 * @param editable if input is allowed
	 */
	public void setEditable(boolean editable) {
		comp.setEnabled(editable);
	} // setEditable()

	/**
	 * @return if the field accepts input
	 */
	protected boolean fieldEnabled() {
		return comp.isEnabled();
	} // fieldEnabled()

	@Override
	public boolean acceptsFocusGenerally() {
		return comp.isVisible() && comp.isFocusable() && fieldEnabled();
	} // acceptsFocusGenerally()

	@Override
	public boolean acceptsFocusCurrently() {
		// isShowing also requires every ancestor to be visible and on screen.
		return acceptsFocusGenerally() && comp.isEnabled() && comp.isShowing();
	} // acceptsFocusCurrently()

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + desc.propertyName + ")";
	} // toString()

	// Model to GUI ==================================================

	/**
	 * Show the model value unless the field holds invalid input, which is kept for correction.
	 * For a prototype class there is no value and no input.
	 */
	@Override
	public InputState model2validgui() {
		// Invalid input is never overwritten by the model value, so the user can correct it.
		if (inputState == InputState.invalid) {
			return inputState;
		}
		// A prototype class has no value. The field is disabled and counts as valid.
		if (domainObjectRef.getDomainObject() == null) {
			setEditable(false);
			inputState = InputState.valid;
			return inputState;
		}
		Object value = invokeGetter();
		// Unprocessed forces a redisplay even when the value is equal, for example after postInit
		// or reconnect.
		if (inputState == InputState.unprocessed || modelStateChanged(value)) {
			rememberModelValue(value);
			model2gui(value);
			removeValidationIcon();
		}
		// Editability follows the setter on every synchronization and overrides any setEditable
		// call in between.
		setEditable(desc.setter != null);
		inputState = InputState.valid;
		return inputState;
	} // model2validgui()

	/**
	 * Arrays of objects and collections always count as changed since their elements may have
	 * changed; primitive arrays are compared by content, other values with equals().
	 * @param modelValue current model value
	 * @return if the display must be refreshed
	 */
	protected boolean modelStateChanged(Object modelValue) {
		// Object arrays and collections may have changed elements even when the same instance is
		// returned, so they are always redisplayed.
		if (modelValue instanceof Collection || modelValue instanceof Object[]) {
			return true;
		}
		if (modelValue != null && modelValue.getClass().isArray()) {
			// Wrapping the values makes deepEquals compare primitive arrays by content. The
			// snapshot is a copy, so an array changed in place still differs from it.
			return !Arrays.deepEquals(new Object[] { modelValue }, new Object[] { modelSnapshot });
		}
		return !Objects.equals(modelValue, this.modelValue);
	} // modelStateChanged()

	/**
	 * Display the model value; the default shows it as text of a text component.
	 * @param modelValue value to display
	 * @return the value displayed
	 */
	public Object model2gui(Object modelValue) {
		redisplayNormalized(modelValue);
		return modelValue;
	} // model2gui()

	/**
	 * Show a model-typed value in normalized form; the default sets the text of a text component.
	 * @param modelTypedValue value to show
	 */
	protected void redisplayNormalized(Object modelTypedValue) {
		if (comp instanceof JTextComponent) {
			// null shows as empty text.
			Object guiValue = modelOutput2GuiOutput(modelTypedValue);
			((JTextComponent) comp).setText(guiValue != null ? guiValue.toString() : "");
		}
	} // redisplayNormalized()

	/**
	 * Convert a model value to its display form.
	 * @param modelOutput model value
	 * @return display value
	 */
	protected Object modelOutput2GuiOutput(Object modelOutput) {
		return modelOutput;
	} // modelOutput2GuiOutput()

	private void rememberModelValue(Object value) {
		modelValue = value;
		// Only primitive arrays are copied. Object arrays and collections always count as changed
		// and need no snapshot.
		if (value != null && value.getClass().isArray() && !(value instanceof Object[])) {
			int length = Array.getLength(value);
			modelSnapshot = Array.newInstance(value.getClass().getComponentType(), length);
			System.arraycopy(value, 0, modelSnapshot, 0, length);
		} else {
			modelSnapshot = null;
		}
	} // rememberModelValue()

	// GUI to model ==================================================

	/**
	 * Take the input into the model. Without domain object, setter or enabled input there is
	 * nothing to take. Invalid input gets a validation icon and, for operation standard, is
	 * reported to the user.
	 */
	@Override
	public InputState gui2model(SynchronizerI.GUI2ModelOperation operation) {
		Object domainObject = domainObjectRef.getDomainObject();
		// With no object, no setter or disabled input, the input is accepted as is and any
		// validation icon is removed.
		if (domainObject == null || desc.setter == null || !fieldEnabled()) {
			return markInputAccepted();
		}
		// This is remembered so that a standard synchronization after a correction reports again,
		// with null arguments.
		boolean wasInvalid = inputState == InputState.invalid;
		try {
			Object guiInput = rawInputValue();
			// Choice items are unwrapped after conversion, so validation and the setter both see
			// the model value.
			Object modelInput = unwrapGuiItem(guiInput2ModelInput(guiInput));
			validateInput(modelInput, guiInput);
			// validate only checks the input. Neither the model nor the display changes.
			if (operation != SynchronizerI.GUI2ModelOperation.validate) {
				// The setter runs only when the value differs. For primitive arrays, equal content
				// in a new instance still counts as different.
				if (!Objects.equals(modelInput, invokeGetter())) {
					invokeSetter(domainObject, modelInput);
					touchModel();
				}
				rememberModelValue(modelInput);
				// During a direct synchronization the typed text is left as is. It is normalized
				// on the next synchronization not run through synchronizeDirectly, such as on
				// focus loss.
				if (!synchronizingDirectly) {
					redisplayNormalized(modelInput);
				}
			}
		} catch (ValidationException vx) {
			// The invalid state makes model2validgui keep the input until it is corrected.
			inputState = InputState.invalid;
			drawValidationIcon(vx.getMessage());
			// silent and validate only mark the field.
			if (operation == SynchronizerI.GUI2ModelOperation.standard) {
				new WindowOperation().reportConstraintViolation(domainObject, vx.getMessage(), null);
			}
			return inputState;
		}
		if (wasInvalid && operation == SynchronizerI.GUI2ModelOperation.standard) {
			new WindowOperation().reportConstraintViolation(null, null, null);
		}
		return markInputAccepted();
	} // gui2model()

	/**
	 * @return the model value of a choice item (translated enum, file item), else the value
	 */
	private static Object unwrapGuiItem(Object value) {
		if (value instanceof TranslatedEnum) {
			return ((TranslatedEnum) value).getEnum();
		}
		if (value instanceof GUIItemFactory.FileItem) {
			return ((GUIItemFactory.FileItem) value).getValue();
		}
		return value;
	} // unwrapGuiItem()

	/**
	 * @return input in GUI form
	 */
	protected abstract Object rawInputValue();

	/**
	 * Convert GUI input to the model type.
	 * @param guiInput raw input
	 * @return model-typed input
	 * @throws ValidationException if the input cannot be converted
	 */
	protected Object guiInput2ModelInput(Object guiInput) throws ValidationException {
		return guiInput;
	} // guiInput2ModelInput()

	/**
	 * Check mandatory input and the bean validation constraints of the property.
	 * @param modelInput model-typed input
	 * @param guiInput raw input
	 * @throws ValidationException if a constraint is violated
	 */
	protected void validateInput(Object modelInput, Object guiInput) throws ValidationException {
		// The mandatory check runs before bean validation. Both keys are validation.mandatory, so
		// a property-specific translation can replace the general one.
		if (!desc.optional && modelInput == null) {
			constraintViolationException("validation.mandatory", "validation.mandatory", null);
		}
		handleErrors(validateValue(modelInput));
	} // validateInput()

	/**
	 * Bean validation of a value against the constraints of the property.
	 * @param value value to check
	 * @return violations, empty if none or if the property is unknown to bean validation
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Set<ConstraintViolation> validateValue(Object value) {
		try {
			// Checks the value against the constraints the class declares for the property,
			// without needing an instance.
			return (Set) BeanValidation.VALIDATOR.validateValue(
				domainObjectRef.getDomainClass(), desc.propertyName, value);
		} catch (IllegalArgumentException x) {
			// no such bean property for bean validation
			return Collections.emptySet();
		}
	} // validateValue()

	/**
	 * @param errors bean validation violations
	 * @throws ValidationException with the messages of all violations, if any
	 */
	@SuppressWarnings("rawtypes")
	protected void handleErrors(Set<ConstraintViolation> errors) throws ValidationException {
		if (errors == null || errors.isEmpty()) {
			return;
		}
		List<String> messages = new ArrayList<String>();
		for (ConstraintViolation error : errors) {
			messages.add(error.getMessage());
		}
		// Sorted because Set iteration order is not fixed. For example, the messages "b" and "a"
		// always give "a; b".
		Collections.sort(messages);
		throw new ValidationException(String.join("; ", messages));
	} // handleErrors()

	/**
	 * Always throws a ValidationException with a translated message. A property-specific
	 * translation <code>&lt;propertyName&gt;.&lt;key2&gt;</code> wins over key; without any
	 * translation the key is the message. The value replaces "{0}" in the message or is
	 * appended to it.
	 * @param key translation key of the message
	 * @param key2 property-specific key, may be null
	 * @param value offending value, may be null
	 * @throws ValidationException always
	 */
	protected void constraintViolationException(String key, String key2, Object value)
	throws ValidationException {
		Class<?> domainClass = domainObjectRef.getDomainClass();
		I18n i18n = new DomainProperties(domainClass).getI18NFactory().getI18N(domainClass);
		// A property-specific translation comes first, then the general key, then the key itself.
		String message = key2 != null ? i18n.translate(desc.propertyName + "." + key2) : null;
		if (message == null) {
			message = i18n.translate(key);
		}
		if (message == null) {
			message = key;
		}
		// For example "Value {0} too large" with 12 gives "Value 12 too large", while "Illegal
		// input" with x gives "Illegal input: x".
		if (value != null) {
			message = message.contains("{0}")
				? message.replace("{0}", value.toString())
				: message + ": " + value;
		}
		throw new ValidationException(message);
	} // constraintViolationException()

	/**
	 * Mark the input as valid and remove the validation icon.
	 * @return the new state, valid
	 */
	protected InputState markInputAccepted() {
		inputState = InputState.valid;
		removeValidationIcon();
		return inputState;
	} // markInputAccepted()

	/**
	 * Synchronize at once, for a selection made, an assisted input or a pause in typing: take the
	 * input into the model (reporting errors unless the user is still typing) and refresh all
	 * displays.
	 * @param source component or event source asking for the synchronization
	 */
	public void synchronizeDirectly(Object source) {
		// While a focused text field is being typed in, synchronization is silent. Errors are
		// reported on focus loss.
		boolean typing = comp instanceof JTextComponent && comp.hasFocus();
		synchronizingDirectly = true;
		try {
			gui2model(typing ? SynchronizerI.GUI2ModelOperation.silent
				: SynchronizerI.GUI2ModelOperation.standard);
		} finally {
			synchronizingDirectly = false;
		}
		DisplaySyncManager.synchronizeGUI();
	} // synchronizeDirectly()

	// Reflection ======================================================

	/**
	 * @return model value, null for a prototype class
	 */
	protected Object invokeGetter() {
		Object domainObject = domainObjectRef.getDomainObject();
		return domainObject != null ? invoke(desc.getter, domainObject) : null;
	} // invokeGetter()

	/**
	 * Choices of the property: the result of the choicer as an array; without choicer the
	 * constants of an enum or the two Booleans, preceded by null for an optional property.
	 * @return array of choices
	 */
	protected Object invokeChoicer() {
		if (desc.choicer == null) {
			return defaultChoices();
		}
		Object target = null;
		// A static choicer runs without an object, so it also works for a prototype class. An
		// instance choicer gives no choices there.
		if (!Modifier.isStatic(desc.choicer.getModifiers())) {
			target = domainObjectRef.getDomainObject();
			if (target == null) {
				return new Object[0];
			}
		}
		Object result = invoke(desc.choicer, target);
		if (result == null) {
			return new Object[0];
		}
		if (result instanceof Collection) {
			return ((Collection<?>) result).toArray();
		}
		// Primitive arrays are boxed. For example int[]{1, 2} gives Object[]{1, 2}.
		if (!(result instanceof Object[])) {
			Object[] boxed = new Object[Array.getLength(result)];
			for (int i = 0; i < boxed.length; i++) {
				boxed[i] = Array.get(result, i);
			}
			return boxed;
		}
		return result;
	} // invokeChoicer()

	private Object[] defaultChoices() {
		Class<?> type = desc.getter.getReturnType();
		Object[] choices;
		if (type.isEnum()) {
			choices = type.getEnumConstants();
		} else if (type == Boolean.class || type == boolean.class) {
			choices = new Object[] { Boolean.TRUE, Boolean.FALSE };
		} else {
			return new Object[0];
		}
		// null comes first for optional non-primitive types. For example an optional Boolean gives
		// {null, TRUE, FALSE}; boolean never includes null.
		if (desc.optional && !type.isPrimitive()) {
			Object[] withNull = new Object[choices.length + 1];
			System.arraycopy(choices, 0, withNull, 1, choices.length);
			return withNull;
		}
		return choices;
	} // defaultChoices()

	/**
	 * Hand the value to the setter. An exception thrown by the setter rejects the input with its
	 * message; a value the setter cannot take is illegal input.
	 */
	private void invokeSetter(Object domainObject, Object value) throws ValidationException {
		try {
			desc.setter.invoke(domainObject, value);
		} catch (InvocationTargetException x) {
			Throwable cause = x.getTargetException();
			// Errors pass through unchanged.
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			// A setter exception without a message is shown through its toString().
			throw new ValidationException(cause.getMessage() != null ? cause.getMessage() : cause.toString());
		} catch (IllegalArgumentException x) {
			// Raised when the setter cannot take the value, for example the by-name fallback
			// setter with another parameter type. This call always throws.
			constraintViolationException("validation.illegal.input", null, value);
		} catch (IllegalAccessException x) {
			throw DefaultSevereExceptionHandler.handler().process(x);
		}
	} // invokeSetter()

	private static Object invoke(Method method, Object target) {
		try {
			return method.invoke(target);
		} catch (InvocationTargetException x) {
			Throwable cause = x.getTargetException();
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			// The cast holds because Errors were rethrown above.
			throw DefaultSevereExceptionHandler.handler().process((Exception) cause);
		} catch (IllegalAccessException x) {
			throw DefaultSevereExceptionHandler.handler().process(x);
		}
	} // invoke()

	// Constraints ======================================================

	/**
	 * Read mandatory and maximum length from the bean validation annotations of the getter.
	 */
	protected void installGetterConstraints() {
		installConstraints(desc.getter);
	} // installGetterConstraints()

	/**
	 * Read mandatory and maximum length from the bean validation annotations of the setter and
	 * its parameter.
	 */
	protected void installSetterConstraints() {
		if (desc.setter != null) {
			installConstraints(desc.setter);
			// Parameter 0 exists because findSetter only returns one-argument methods.
			installConstraints(desc.setter.getParameters()[0]);
		}
	} // installSetterConstraints()

	private void installConstraints(AnnotatedElement element) {
		AnnotationHelper annotations = new AnnotationHelper(element);
		// Any of these makes input mandatory. Nothing here makes it optional again.
		if (annotations.isAnnotationPresent(NotNull.class)
				|| annotations.isAnnotationPresent(NotEmpty.class)
				|| annotations.isAnnotationPresent(NotBlank.class)) {
			desc.optional = false;
		}
		Size size = annotations.getAnnotation(Size.class);
		// The smallest finite max of getter, setter and parameter wins, and Integer.MAX_VALUE, the
		// Size default, means no limit. For example, 40 on the getter and 20 on the setter give
		// 20.
		if (size != null && size.max() < Integer.MAX_VALUE
				&& (desc.maxLength <= 0 || size.max() < desc.maxLength)) {
			desc.maxLength = size.max();
		}
	} // installConstraints()

	/**
	 * @return maximum input length, -1 for unlimited
	 */
	protected int maxLength() {
		return desc.maxLength;
	} // maxLength()

	/**
	 * @return input restrictions of the property: maximum length, mandatory and lazy sync
	 */
	protected EditRestrictions assembleEditRestrictions() {
		return new EditRestrictions(maxLength(), null, null, !desc.optional, desc.lazySync);
	} // assembleEditRestrictions()

	/**
	 * Apply the edit restrictions to a text component.
	 */
	protected void installEditConstraints() {
		if (comp instanceof JTextComponent) {
			// Only text components get edit restrictions.
			new WindowOperation().restrict(comp, assembleEditRestrictions());
		}
	} // installEditConstraints()

	/**
	 * Single-line text fields are trimmed, password fields and multi-line text is not.
	 * @return if input is to be trimmed
	 */
	protected boolean needsTrimming() {
		return comp instanceof JTextField && !(comp instanceof JPasswordField);
	} // needsTrimming()

	// Validation icon ======================================================

	private void drawValidationIcon(String message) {
		ValidationIconPanel panel = validationIconPanel();
		if (panel != null) {
			panel.removeValidationIcon(comp);
			panel.drawValidationIcon(comp, message);
		}
	} // drawValidationIcon()

	private void removeValidationIcon() {
		ValidationIconPanel panel = validationIconPanel();
		if (panel != null) {
			panel.removeValidationIcon(comp);
		}
	} // removeValidationIcon()

	private ValidationIconPanel validationIconPanel() {
		return (ValidationIconPanel) SwingUtilities.getAncestorOfClass(ValidationIconPanel.class, comp);
	} // validationIconPanel()

	// Listeners ======================================================

	private void installListeners() {
		// Guarded so that postInit followed by reconnect never adds the listeners twice.
		if (listening) {
			return;
		}
		listening = true;
		comp.addFocusListener(this);
		if (comp instanceof JTextComponent) {
			// The key listener goes only on text components. Removing it from others later has no
			// effect.
			comp.addKeyListener(eagerSyncListener);
		}
		addListener();
	} // installListeners()

	private void uninstallListeners() {
		if (!listening) {
			return;
		}
		listening = false;
		comp.removeFocusListener(this);
		comp.removeKeyListener(eagerSyncListener);
		removeListener();
	} // uninstallListeners()

	/**
	 * Add the listeners of a subclass (installed with the focus listener).
	 */
	protected void addListener() {
	} // addListener()

	/**
	 * Remove the listeners of a subclass.
	 */
	protected void removeListener() {
	} // removeListener()

	/**
	 * @return delay of eager synchronization in ms after the last keystroke,
	 * {@link DirectSynchronizingThread#NO_DIRECT_SYNCHRONIZATION} for none
	 */
	public int getEagerSyncValue() {
		String delay = new DomainProperties(domainObjectRef.getDomainClass()).getProperty(EAGER_SYNC_DELAY);
		// A missing or blank setting means no eager synchronization. A non-numeric value throws
		// NumberFormatException.
		return delay != null && delay.trim().length() > 0
			? Integer.parseInt(delay.trim())
			: DirectSynchronizingThread.NO_DIRECT_SYNCHRONIZATION;
	} // getEagerSyncValue()

	/**
	 * Start or prolong the pause after which the typed input is synchronized.
	 */
	private void startEagerSync() {
		// A zero or negative delay disables eager synchronization, and lazy fields wait for
		// submit.
		if (desc.lazySync || !fieldEnabled() || getEagerSyncValue() <= 0) {
			return;
		}
		DirectSynchronizingThread thread = DirectSynchronizingThread.getInstance(this);
		DirectSynchronizingThread.refresh();
		// A Thread may be started only once, so only a new one is started. refresh prolongs the
		// pause of one already running.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	} // startEagerSync()

	@Override
	public void focusGained(FocusEvent e) {
		// nothing to do here; subclasses react to the focus
	} // focusGained()

	/**
	 * Leaving the field takes its input into the model and refreshes all displays.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// A temporary focus loss, for example to another window, does not synchronize.
		if (e.isTemporary()) {
			return;
		}
		// The pending eager synchronization is stopped first, so no silent run follows this
		// standard one.
		DirectSynchronizingThread.halt();
		gui2model(SynchronizerI.GUI2ModelOperation.standard);
		DisplaySyncManager.synchronizeGUI();
	} // focusLost()

	/** Bean validator, created on first use. */
	private static final class BeanValidation {
		/**
		 * The holder class builds the validator on first access, guarded by class initialisation.
		 */
		static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();
	} // BeanValidation
} // FieldSynchronizer
