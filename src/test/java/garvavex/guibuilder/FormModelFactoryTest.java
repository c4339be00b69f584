/*
 * Tests FormModelFactory, which builds a main form and one form per @Group for a domain class.
 * Depending on "jfd.retention", it saves them as .jfd files in the folder set by "jfd.file.path"
 * and loads saved files back in place of building. Other paths checked here: delete, rebuilding
 * after an unreadable file, merging with given models, and writing labels as a resource bundle.
 * Settings are per class through DomainProperties, which is why each test uses its own class and a
 * fresh temporary folder. ObjectPanelFactory turns the models into panels whose components are
 * found by name.
 */
package garvavex.guibuilder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.jformdesigner.model.FormComponent;
import com.jformdesigner.model.FormMessage;
import com.jformdesigner.model.FormModel;

import garvavex.annotations.Group;
import garvavex.annotations.Prompt;
import garvavex.util.DomainProperties;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormModelFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * plate has a prompt, owner has none, km is in group Service and note is in group Anhang.
	 */
	public static class Car {
		private String plate, owner, note;
		private Integer km;
		@Prompt("Kennzeichen")
		public String getPlate() { return plate; }
		public void setPlate(String plate) { this.plate = plate; }
		public String getOwner() { return owner; }
		public void setOwner(String owner) { this.owner = owner; }
		@Group("Service")
		public Integer getKm() { return km; }
		public void setKm(Integer km) { this.km = km; }
		@Group("Anhang")
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	public static class Truck {
		private String load;
		@Group("Fracht")
		public String getLoad() { return load; }
		public void setLoad(String load) { this.load = load; }
	}

	/**
	 * These subclasses inherit Car's properties but have their own settings and cached models, so
	 * they do not disturb Car's test.
	 */
	public static class Bus extends Car {}

	public static class Van extends Car {}

	/** Built forms are saved, a saved (hand-edited) form is loaded back instead of building, delete removes them */
	@Test
	public void formsAreSavedLoadedBackAndDeleted() throws Exception {
		File dir = settings(Car.class, "jfd.retention", "keep");
		JPanel[] panels = new ObjectPanelFactory().createPanels(new FormModelFactory().createModels(Car.class, null));
		// One main panel plus one per group. Anhang comes second and Service third, even though km
		// is declared before note.
		assertEquals(3, panels.length);
		assertEquals("Kennzeichen", label(panels[0], "plate"));
		// Without @Prompt the label text is the property name.
		assertEquals("owner", label(panels[0], "owner"));
		// A grouped property is left out of the main form.
		assertNull(find(panels[0], "km"));
		assertNotNull(find(panels[1], "note"));
		assertNotNull(find(panels[2], "km"));

		String name = DomainProperties.filefy(Car.class.getName());
		// The main form is saved as the filefied class name plus ".jfd", and each group form adds
		// "_" and the group name.
		File main = new File(dir, name + ".jfd"), group = new File(dir, name + "_Service.jfd");
		File note = new File(dir, name + "_Anhang.jfd");
		String mainXml = new String(Files.readAllBytes(main.toPath()), UTF_8);
		byte[] groupXml = Files.readAllBytes(group.toPath()), noteXml = Files.readAllBytes(note.toPath());
		new FormModelFactory().delete(Car.class);
		// delete removes the main file and both group files.
		assertFalse(main.exists() || group.exists() || note.exists());

		// the files of an earlier run, one of them edited by hand, win over building
		Files.write(main.toPath(), mainXml.replace(">Kennzeichen<", ">Nummernschild<").getBytes(UTF_8));
		Files.write(group.toPath(), groupXml);
		Files.write(note.toPath(), noteXml);
		panels = new ObjectPanelFactory().createPanels(new FormModelFactory().createModels(Car.class, null));
		assertEquals(3, panels.length);
		assertEquals("Nummernschild", label(panels[0], "plate"));
		// the group forms come back in the order they were built
		assertNotNull(find(panels[1], "note"));
		assertNotNull(find(panels[2], "km"));
	}

	/** a class whose every property has a @Group still gets its (empty) main form first */
	@Test
	public void everyPropertyInAGroupKeepsTheMainForm() throws Exception {
		settings(Truck.class, "jfd.retention", "none");
		JPanel[] panels = new ObjectPanelFactory().createPanels(new FormModelFactory().createModels(Truck.class, null));
		assertEquals(2, panels.length);
		// The main form exists even though it is empty here.
		assertNull(find(panels[0], "load"));
		assertNotNull(find(panels[1], "load"));
	}

	/** retention none saves nothing; an unreadable file is rebuilt; merge models keep their values; label bundles */
	@Test
	public void retentionUnreadableFilesMergeAndLabelBundles() throws Exception {
		File dir = settings(Bus.class, "jfd.retention", "none");
		File busFile = new File(dir, DomainProperties.filefy(Bus.class.getName()) + ".jfd");
		FormModel[] built = new FormModelFactory().createModels(Bus.class, null);
		// With retention none, building writes no file.
		assertEquals(0, dir.list().length);

		new FormModelFactory().delete(Bus.class);
		// The file is not a valid form, so createModels builds all three models again.
		Files.write(busFile.toPath(), "no form".getBytes(UTF_8));
		FormModel[] rebuilt = new FormModelFactory().createModels(Bus.class, null);
		assertEquals(3, rebuilt.length);
		assertEquals("Kennzeichen", label(new ObjectPanelFactory().createPanels(rebuilt)[0], "plate"));

		// a merge builds new forms but keeps what the given models hold
		comp(built[0], "plateLabel").setProperty(FormModelProperties.TEXT, "Schild");
		FormModel[] merged = new FormModelFactory().createModels(Bus.class, built);
		assertEquals("Schild", comp(merged[0], "plateLabel").getProperty(FormModelProperties.TEXT));
		assertNotSame(built[0], merged[0]);
		// getModels returns the very array the merge produced, so the merge result is what later
		// calls find cached.
		assertSame("the merged forms replace the cached ones", merged, new FormModelFactory().getModels(Bus.class, Bus.class.getName()));

		// labels as FormMessages, written as a bundle; a translated key keeps its text
		dir = settings(Van.class, "i18n.generate.resources", "true");
		// The bundle path is the base name with its dots turned into folders, created under the
		// form folder.
		File bundle = new File(dir, ResourceBundleAccess.bundleBaseName(Van.class).replace('.', '/') + ".properties");
		bundle.getParentFile().mkdirs();
		Files.write(bundle.toPath(), "owner=Halter\n".getBytes(UTF_8));
		FormModel[] van = new FormModelFactory().createModels(Van.class, null);
		// With bundle generation on, label texts are FormMessage keys rather than plain strings.
		assertTrue(comp(van[0], "plateLabel").getProperty(FormModelProperties.TEXT) instanceof FormMessage);
		Properties labels = new Properties();
		try (FileInputStream in = new FileInputStream(bundle)) {
			labels.load(in);
		}
		// Missing keys are written with the prompt or the property name, while the existing owner
		// entry keeps "Halter".
		assertEquals("Kennzeichen", labels.getProperty("plate"));
		assertEquals("Halter", labels.getProperty("owner"));
		assertEquals("km", labels.getProperty("km"));
	}

	private File settings(Class<?> c, String key, String value) throws Exception {
		// Each call gets a new folder, so files from one class or test never mix with another's.
		File dir = tmp.newFolder();
		new DomainProperties(c).setProperty("jfd.file.path", dir.getPath());
		new DomainProperties(c).setProperty(key, value);
		return dir;
	}

	private static FormComponent comp(FormModel model, String name) {
		// Only the root's direct children are searched, where the label components are expected.
		for (FormComponent c : model.getRoot().getComponents()) {
			if (name.equals(c.getName())) return c;
		}
		return null;
	}

	private static String label(Container panel, String property) {
		return ((JLabel) find(panel, property + "Label")).getText();
	}

	/**
	 * A depth-first search by component name that is also used by TableTest; it is never given a
	 * null name.
	 */
	public static Component find(Container container, String name) {
		for (Component child : container.getComponents()) {
			Component found = name.equals(child.getName()) ? child
					: child instanceof Container ? find((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}
}
