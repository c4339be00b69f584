/*
 * Writes the title derived from the domain object or prototype class into the view's properties
 * whenever model2validgui runs, after the constructor registers the synchronizer with
 * DisplaySyncManager.
 */
package garvavex.infonode;

import garvavex.guiadapter.AbstractReadonlySynchronizer;
import garvavex.guiadapter.DisplaySyncManager;
import garvavex.guiadapter.InputState;
import garvavex.guiadapter.TitleSynchronizerI;
import garvavex.util.ReflectionUtil;

/**
 * Keeps the title of a domain object view in line with the domain object.
 */
public class TitleSynchronizer extends AbstractReadonlySynchronizer implements TitleSynchronizerI {

    private final DomainObjectView view;

    public TitleSynchronizer(DomainObjectView view, Object domainObjectOrProtoClass) {
        super(domainObjectOrProtoClass);
        this.view = view;
        // The view is stored first, so any call of model2validgui already finds it set.
        DisplaySyncManager.registerSynchronizer(this, domainObjectOrProtoClass);
    }

    @Override
    public InputState model2validgui() {
        view.getViewProperties().setTitle(ReflectionUtil.toTitle(domainObjectOrProtoClass));
        // Nothing is read back from the title, so the result is valid on every call.
        return InputState.valid;
    }
}
