package garvavex.util.staticmember;

import static org.junit.Assert.*;

import org.junit.Test;

/** StaticMemberFinder with the shipped exclude list. */
public class StaticMemberFinderTest {

    @Test
    public void findsProjectStaticsOnly() throws Exception {
        StaticMemberFinder finder = new StaticMemberFinder();
        finder.run();
        // The model cache of FormModelFactory is a project static and must be listed.
        assertTrue(finder.staticMembers.contains("garvavex.guibuilder.FormModelFactory # modelCache"));
        for (String member : finder.staticMembers) {
            // Every member found lies in a project package.
            assertTrue(member, member.startsWith("garvavex.") || member.startsWith("test."));
        }
        // the stand-ins of outside products and the libraries are excluded, the example classes not
        assertFalse(finder.accept("com.creamtec.ajaxswing.AjaxSwingManager"));
        assertFalse(finder.accept("com.jformdesigner.model.FormModel"));
        // The prefix is matched with its dot, so a package that only starts with the same letters
        // is excluded.
        assertFalse(finder.accept("garvavexx.Foo"));
        assertTrue(finder.accept("test.Spezial"));
    }
}
