package garvavex.guiadapter;

/**
 * The connection side of an object-gui pair.
 */
public interface SynchronizerI {
	/** 
	 * Transfer the model value to the GUI.
	 * @return resulting input state 
	 */
	InputState model2validgui();

	/**
	 * @return input state of representation
	 */
	InputState inputState();
	
	/**
	 * Mark that this synchronizer needs to be synchronized due to somebody else's correction.
	 * @return if it has been newly marked
	 */
	boolean markUnprocessed();
	
	/**
	 * Synchronize model to gui component contents.
	 * If standard is passed, the input is validated and error messages regarding 
	 * constraint violations are popped up to the user for correction.
	 * If silent is passed (table entry), no popup is done.
	 * If validate is passed (OK button activated), this step is a pure validation. 
	 * No model update is done.
	 * @param oper how to synchronize: standard, silent validation or pure validation 
	 * @return state after synchronization
	 */
	InputState gui2model(GUI2ModelOperation oper);
	
	/**
	 * Remove this synchronizer and its recursive descendants from the synchronization map.
	 */
	void drop();

	/**
	 * Find out if this synchronizer belongs to domain object or synchronizer.
	 * @param obj querying object
	 * @return if synchronizer belongs it
	 */
	boolean visits(Object obj);
	
	/**
	 * @return model value touched?
	 */
	boolean modelTouched();
	
	/**
	 * Reset modelTouched.
	 */
	void untouchModel();
	
	/**
	 * Set modelTouched.
	 */
	void touchModel();
	
	/**
	 * @return contained Swing component
	 */
	Object guiComponent();

	/** level of GUI synchronization. */
	public static enum GUI2ModelOperation {
		/** display error messages while doing normal synchronization. */
		standard,
		/** synchronization, e.g. when moving within a table. */
		silent,
		/** activating OK button, don't touch model, but validate. */
		validate
	} // GUI2ModelOperation
} // SynchronizerI
