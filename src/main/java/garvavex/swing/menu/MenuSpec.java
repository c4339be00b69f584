package garvavex.swing.menu;

/**
 * Specification of a menu: a title and the domain types it offers. A root frame takes the first
 * MenuSpec as its top-level menu and the following ones as submenus.
 */
public class MenuSpec {

    private final String title;

    private final Class<?>[] domainTypes;

    /**
     * @param title the menu title, may be empty
     * @param domainTypes the domain types the menu opens new objects of
     */
    public MenuSpec(String title, Class<?>... domainTypes) {
        this.title = title;
        // The varargs array is kept as passed, not copied, so later changes by the caller show
        // through getDomainTypes.
        this.domainTypes = domainTypes;
    }

    public String getTitle() {
        return title;
    }

    public Class<?>[] getDomainTypes() {
        // Returns the stored array itself; changing it changes this spec.
        return domainTypes;
    }
}
