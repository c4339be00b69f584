/*
 * Checks that a class's own bundle wins over the global one for the same key, that enums translate
 * by their constant, and that unknown keys give null instead of an error.
 */
package garvavex.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** garvavex/util/I18nTest.properties is the per-class bundle of this class */
public class I18nTest {

    public enum Colour { RED, BLUE }

    @Test
    public void perClassBundleOverGlobalAndNullForMissingKey() {
        I18nFactory factory = new DomainProperties().getI18NFactory();
        I18n global = factory.getI18N();
        I18n own = factory.getI18N(I18nTest.class);
        assertEquals("Eingabe erforderlich", global.translate("validation.mandatory"));
        // The same key gives "Eingabe erforderlich" globally and "Pflichtfeld" from this class's
        // bundle.
        assertEquals("Pflichtfeld", own.translate("validation.mandatory"));
        assertEquals("Kein Objekt vorhanden", own.translate("validation.null.object"));
        assertNull(own.translate("no.such.key"));
        assertNull(global.translate("no.such.key"));
        // For String.class the factory yields the text for validation.selection.
        assertEquals("Ung\u00fcltige Auswahl", factory.getI18N(String.class).translate("validation.selection"));
    }

    @Test
    public void enumTranslatesByConstant() {
        I18n own = new DomainProperties().getI18NFactory().getI18N(I18nTest.class);
        assertEquals("rot", own.translate(Colour.RED));
        assertEquals("blau", own.translate(Colour.BLUE));
        // The global bundle has no entry for Colour.RED, so translate returns null.
        assertNull(new DomainProperties().getI18NFactory().getI18N().translate(Colour.RED));
    }
}
