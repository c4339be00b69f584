/*
 * Builds and saves a form for a one-property class with bundle generation on, loads the .jfd file
 * back with FormLoader, and checks what FormModelFactory.traverse prints for it. System.out is
 * swapped for a buffer only while traverse runs and is restored in the finally block. The single
 * expected line shows that the form holds one FormMessage, keyed by the property name.
 */
package garvavex.guibuilder;

import static org.junit.Assert.*;

import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormLoader;

import garvavex.util.DomainProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The FormMessage keys of a saved .jfd file, as FormModelFactory.main lists them. */
public class TraverseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Car {
        private String brand;
        public String getBrand() { return brand; }
        public void setBrand(String brand) { this.brand = brand; }
    }

    @Test
    public void printsTheKeysOfASavedForm() throws Exception {
        DomainProperties props = new DomainProperties(Car.class);
        props.setProperty("jfd.file.path", tmp.getRoot().getPath());
        props.setProperty("jfd.retention", "keep");
        props.setProperty("i18n.generate.resources", "true");
        new FormModelFactory().createModels(Car.class, null);
        // The file name is the binary class name with its dots replaced by underscores, the "$" of
        // the nested class kept, and ".jfd" added.
        FormModel model = FormLoader.load(new File(tmp.getRoot(), "garvavex_guibuilder_TraverseTest$Car.jfd"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The autoflushing PrintStream makes sure every printed line is in the buffer before it is
        // read.
        System.setOut(new PrintStream(printed, true));
        try {
            FormModelFactory.traverse(model.getRoot(), "");
        } finally {
            System.setOut(out);
        }
        // trim drops the line separator that println adds.
        assertEquals("formMessage = brand", printed.toString().trim());
    }
}
