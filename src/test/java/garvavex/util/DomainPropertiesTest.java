/*
 * Checks that a setting stored for one domain class, by Class or by class name, applies only to
 * that class while the others keep the defaults, and that a global setting reaches per-class
 * instances.
 */
package garvavex.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DomainPropertiesTest {

    public static class Tuned {}
    public static class Plain {}

    @Test
    public void perClassSettingsOverGlobalOnesAndSharedSetProperty() {
        // Only Tuned gets 24. Plain and the global instance keep the default of 18.
        new DomainProperties(Tuned.class).setProperty("table.row.height", "24");
        assertEquals(24, new DomainProperties(Tuned.class).getTableRowHeight());
        assertEquals(24, new DomainProperties(Tuned.class.getName()).getTableRowHeight());
        assertEquals(18, new DomainProperties(Plain.class).getTableRowHeight());
        assertEquals(18, new DomainProperties().getTableRowHeight());
        // A setting made through the class name is read through the Class, and Tuned keeps the
        // default format.
        new DomainProperties(Plain.class.getName()).setProperty("date.format", "yyyy");
        assertEquals("yyyy", new DomainProperties(Plain.class).getDateFormat());
        assertEquals("dd.MM.yyyy", new DomainProperties(Tuned.class).getDateFormat());
        // a global value set on one instance (the example's help path) reaches later per-class ones
        new DomainProperties().setProperty("htmlhelp.file.path", "./test/");
        assertEquals("./test/", new DomainProperties(Tuned.class).getHTMLHelpFilePath());
    }
}
