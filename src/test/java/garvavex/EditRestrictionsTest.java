/*
 * Checks EditRestrictions.restrict on three pairs, comparing each result field by field, and
 * checks that restrict(null) returns the receiver itself.
 */
package garvavex;

import static org.junit.Assert.*;

import org.junit.Test;

public class EditRestrictionsTest {

    @Test
    public void restrictCombinesSpecialWithInheritedRestrictions() {
        // as IntegerSynchronizer: digits (length 3) restricted by the inherited text restrictions
        EditRestrictions digits = new EditRestrictions(3, "-0123456789", false);
        EditRestrictions r = digits.restrict(new EditRestrictions(10, null, "[0-9]*", true, false));
        assertEquals(3, r.getMaxLength());
        assertEquals("-0123456789", r.getCharSet());
        assertEquals("[0-9]*", r.getRegExp());
        assertTrue(r.isMandatory());
        assertFalse(r.isLazySync());

        // The receiver's max length of 0 gives way to the argument's 5, while the receiver's char
        // set and regexp are kept over the argument's "cbx".
        r = new EditRestrictions(0, "abc", "a+", false, true).restrict(new EditRestrictions(5, "cbx", false));
        assertEquals(5, r.getMaxLength());
        assertEquals("abc", r.getCharSet());
        assertEquals("a+", r.getRegExp());
        assertFalse(r.isMandatory());
        assertTrue(r.isLazySync());

        // A max length of -1 in the argument leaves the receiver's 8, and two null char sets stay
        // null.
        r = new EditRestrictions(8, null, false).restrict(new EditRestrictions(-1, null, false));
        assertEquals(8, r.getMaxLength());
        assertNull(r.getCharSet());
        // The same instance, not a copy.
        assertSame(digits, digits.restrict(null));
    }
}
