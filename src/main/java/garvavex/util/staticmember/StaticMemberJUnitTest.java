/*
 * Runs StaticMemberFinder and fails if it reports a non-final static member whose text does not
 * appear in the reference resource. The failure message lists the new members and asks the
 * developer to check each one. Any new member that really has to stay static must be added to the
 * reference file.
 */
package garvavex.util.staticmember;

import java.io.File;
import java.util.ArrayList;

import junit.framework.Assert;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class StaticMemberJUnitTest {

    /**
     * The %d placeholder is filled with the number of new members found.
     */
    private static final String neueStaticMemberHinzugekommenTemplate =
        "Es sind %d neue StaticMember hinzugekommen. Bitte folgendes prüfen:\n"
        + "1. Muss das Member static (nicht final) sein?\n"
        + "2. Wird das static Member synchronized initialisiert/verwendet?\n"
        + "3. Muss das static Member evtl. in die Session (WindowOperation.getSession())?\n"
        + "Wenn der Member weiterhin static sein muss (und nur dann), bitte staticmemberreference.txt erweitern.\n";

    @Test
    public void testStaticMember() throws Exception {
        // Get expected static members
        File referenzFile = FileUtils.toFile(ClassLoader.getSystemResource("garvavex/util/staticmember/staticmemberreference.txt"));
        // Unlike the finder's exclude list, a missing reference file fails the test.
        Assert.assertNotNull("Reference file not found", referenzFile);
        String references = FileUtils.readFileToString(referenzFile);

        // Find actual static members
        StaticMemberFinder staticMemberPruefer = new StaticMemberFinder();
        staticMemberPruefer.run();

        // Determine new static members, i.e. found - expected
        ArrayList<String> neueStaticMember = new ArrayList<String>();
        for (String staticMember : staticMemberPruefer.staticMembers) {
            // This is a substring search over the whole file, not a line match, so "C # x" is
            // accepted if the file only contains "C # xy".
            if (!references.contains(staticMember)) {
                neueStaticMember.add(staticMember);
            }
        }

        // build message listing the new static members; print it if there are any
        String message = String.format(neueStaticMemberHinzugekommenTemplate, neueStaticMember.size());
        for (String staticMemberString : neueStaticMember) {
            message = message.concat(staticMemberString + "\n");
        }
        // The message is always built because the assertion below uses it, but it is printed only
        // when there is something to report.
        if (neueStaticMember.size() > 0) {
            System.out.println(message);
        }

        // check
        Assert.assertEquals(message, 0, neueStaticMember.size());
    }
}
