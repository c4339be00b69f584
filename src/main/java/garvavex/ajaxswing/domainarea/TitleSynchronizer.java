package garvavex.ajaxswing.domainarea;

import garvavex.guiadapter.AbstractReadonlySynchronizer;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.InputState;
import garvavex.guiadapter.TitleSynchronizerI;
import garvavex.util.ReflectionUtil;

/**
 * Title synchronizer needed when Frame switches.
 */
public class TitleSynchronizer extends AbstractReadonlySynchronizer implements TitleSynchronizerI {
	private DomainAreaManager domainAreaContainer;

	/**
	 * UI Class to set title.
	 * 
	 * @param domainAreaContainer
	 *            display manager
	 * @param domainObjectOrProtoClass
	 *            domain object or proto class
	 */
	public TitleSynchronizer(DomainAreaManager domainAreaContainer, Object domainObjectOrProtoClass) {
		super(domainObjectOrProtoClass);
		this.domainAreaContainer = domainAreaContainer;
		// Registering in the constructor lets the display sync manager call model2validgui
		// whenever this object or proto class changes, so the title follows the model.
		DisplaySyncManager.registerSynchronizer(this, domainObjectOrProtoClass);
	}

	@Override
	public InputState model2validgui() {
		// The title is recomputed from the object on every sync, and the result is always reported
		// as valid because nothing is read back from the GUI.
		String title = ReflectionUtil.toTitle(domainObjectOrProtoClass);
		domainAreaContainer.setTitle(domainObjectOrProtoClass, title);
		return InputState.valid;
	}
}
