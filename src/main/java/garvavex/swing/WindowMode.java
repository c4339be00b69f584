package garvavex.swing;

/**
 * Window modes of the Swing GUI.
 */
public enum WindowMode
{
    /**
     * Multiple windows may be present simultaneously.
     */
    MultiWindow,
    
    /**
     * Single window mode.
     */
    SingleWindow,
    
    /**
     * Single window mode without a title bar.
     */
    SingleWindowNoTitle
}
