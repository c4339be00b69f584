package garvavex.guiadapter;

import java.lang.reflect.Method;

/** collects information on activator methods from domain class */
public class MethodDescriptor {
    public Method method;

    public boolean forced;

    public Method disabler;

    public Method hider;

    /**
     * A Boolean, so null is a possible third state.
     */
    public Boolean closer;

    /**
     * If set, the button stays enabled and the disabler message is shown on click.
     */
    public boolean disableByMessage;

    /** defines initial visibility of an Activator in a customized GUI panel */
    public boolean presetHidden;

    public String staticTooltip;

    public boolean onDoubleClick;

    public boolean modal;

    /** closing behavior of a modal JDialog */
    public boolean modalClosingBehavior;

    /** simulation mode for the Activator */
    public boolean simulationMode;
}
