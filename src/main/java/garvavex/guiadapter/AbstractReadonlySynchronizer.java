package garvavex.guiadapter;

/**
 * Template for a readonly synchronizer whose input state is always valid.
 * {@link #visits(Object)} returns <code>true</code> only for its own domain object or proto class.
 *
 */
public abstract class AbstractReadonlySynchronizer implements SynchronizerI {
    protected Object domainObjectOrProtoClass;

    protected AbstractReadonlySynchronizer(Object domainObjectOrProtoClass) {
        this.domainObjectOrProtoClass = domainObjectOrProtoClass;
    }


    public boolean visits(Object domainObject) {
        // Identity comparison; an equal but distinct object is not visited.
        return domainObjectOrProtoClass == domainObject;
    }


    public InputState inputState() {
        return InputState.valid;
    }


    /**
     * Never reports unprocessed or touched state, so it never triggers a write-back.
     */
    public boolean markUnprocessed() {
        return false;
    }

    public boolean modelTouched() {
        return false;
    }


    public void untouchModel() {}

    public void touchModel() {}

    public InputState gui2model(SynchronizerI.GUI2ModelOperation operation) {
        return InputState.valid;
    }

    public void drop() {}

    public Object guiComponent() {
        return null;
    }
}
