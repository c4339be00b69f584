package garvavex.util;

/**
 * Interface which some listener of view components must implement, 
 * and which is invoked at generic view widget construction.
 */
public interface ViewListener {
    
    /**
     * Called when a view component has been created.
     * @param view  the component just built
     * @return the parameter itself, or an object to be used in its place
     */
    Object viewCreated(Object view);

}
