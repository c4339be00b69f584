/*
 * Saves the form of a small bean to a .jfd file, copies it into a second folder with one property
 * renamed, and checks that JFDTester accepts the saved folder and reports the missing property for
 * the edited one.
 */
package garvavex.util.jfdtester;

import static org.junit.Assert.*;

import garvavex.guibuilder.FormModelFactory;
import garvavex.util.DomainProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JFDTester on .jfd files saved by FormModelFactory. */
public class JFDTesterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Auto {
        private String marke;
        private Integer ps;
        public String getMarke() { return marke; }
        public void setMarke(String marke) { this.marke = marke; }
        public Integer getPs() { return ps; }
        public void setPs(Integer ps) { this.ps = ps; }
        public void hupen() {}
    }

    @Test(timeout = 60000)
    public void savedFormsPassAndAMissingPropertyIsReported() throws Exception {
        File saved = tmp.newFolder("saved"), edited = tmp.newFolder("edited");
        DomainProperties props = new DomainProperties(Auto.class);
        // The per-class path points at the temp folder, and "keep" leaves the written file there
        // to be read.
        props.setProperty("jfd.file.path", saved.getPath());
        props.setProperty("jfd.retention", "keep");
        FormModelFactory factory = new FormModelFactory();
        factory.createModels(Auto.class, null);
        // the nested class's file name (with '$') maps back to the class
        File jfd = new File(saved, "garvavex_util_jfdtester_JFDTesterTest$Auto.jfd");
        String xml = new String(Files.readAllBytes(jfd.toPath()), StandardCharsets.UTF_8);
        // Renaming ps to kw leaves the form pointing at a property Auto does not have, while its
        // JTextField for ps is no longer found in the file.
        Files.write(new File(edited, jfd.getName()).toPath(),
            xml.replace("<string>ps</string>", "<string>kw</string>").getBytes(StandardCharsets.UTF_8));

        // Passes with the unchanged file, with an empty second folder list.
        new JFDTester(new File[] {saved}, new File[0]).run();

        factory.delete(Auto.class); // the cached forms would stand in for the edited file
        try {
            // Must throw. fail raises an AssertionError, which the catch for Exception does not
            // catch, so a silent run still fails the test.
            new JFDTester(new File[] {edited}, new File[0]).run();
            fail("missing property not reported");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Missing Property \"ps\" (javax.swing.JTextField) in JFD-file"));
            // marke was left unchanged, so it must not be reported.
            assertFalse(e.getMessage(), e.getMessage().contains("marke"));
        }
    }
}
