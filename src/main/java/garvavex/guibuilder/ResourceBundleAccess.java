package garvavex.guibuilder;

import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes the label texts of generated forms as a resource bundle (.properties file) into the JFD
 * folder, where forms refer to them through FormMessages.
 */
public class ResourceBundleAccess {

	private static final String CLASSPATH_PREFIX = "classpath:/";

	/**
	 * The base name of the label bundle of a domain class: settings i18n.bundlePackage and
	 * i18n.bundleName, by default the class's package and its name, so "a.b.Car" gives "a.b.Car".
	 */
	public static String bundleBaseName(Class<?> domainClass) {
		DomainProperties props = new DomainProperties(domainClass);
		String packageName = props.getProperty(FormModelProperties.I18N_BUNDLEPACKAGE);
		String bundleName = props.getProperty(FormModelProperties.I18N_BUNDLENAME);
		String classPackage = domainClass.getPackageName();
		if (packageName == null || packageName.trim().length() == 0) {
			packageName = classPackage;
		}
		if (bundleName == null || bundleName.trim().length() == 0) {
			// "a.b.Car" gives "Car", and "a.b.Car$Part" gives "Car$Part". In the default package
			// the whole class name is used.
			bundleName = classPackage.length() == 0 ? domainClass.getName() : domainClass.getName().substring(classPackage.length() + 1);
		}
		// With an empty package the bundle name alone is the base name, without a leading dot.
		return packageName.trim().length() == 0 ? bundleName.trim() : packageName.trim() + "." + bundleName.trim();
	}

	/**
	 * Saves the labels of all forms as &lt;jfd folder&gt;/&lt;base name with "/" for "."&gt;.properties,
	 * so the JFD folder on the class path makes the bundle loadable. Keys already in an existing file
	 * keep their (possibly translated) text. Nothing is written to a "classpath:/" folder.
	 */
	public void saveLabelingResources(FormBuildingContext[] forms, Class<?> domainClass) {
		Properties labels = new Properties();
		for (FormBuildingContext form : forms) {
			if (form.labelingResources != null) {
				labels.putAll(form.labelingResources);
			}
		}
		String jfdPath = new DomainProperties(domainClass.getName()).getJFDFilePath();
		// Returns before any file is read, so class path folders are never touched.
		if (jfdPath.startsWith(CLASSPATH_PREFIX)) {
			return;
		}
		// Example: base name "a.b.Car" becomes <jfd folder>/a/b/Car.properties.
		File bundleFile = new File(jfdPath, bundleBaseName(domainClass).replace('.', '/') + ".properties");
		try {
			Properties bundle = new Properties();
			if (bundleFile.exists()) {
				try (InputStream in = new FileInputStream(bundleFile)) {
					bundle.load(in);
				}
			}
			for (String key : labels.stringPropertyNames()) {
				// Keys already in the file keep their text; only new keys get the generated label.
				if (!bundle.containsKey(key)) {
					bundle.setProperty(key, labels.getProperty(key));
				}
			}
			// The result of mkdirs is ignored; a missing folder shows up as an IOException when
			// the file is opened.
			bundleFile.getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(bundleFile)) {
				bundle.store(out, "labels of " + domainClass.getName());
			}
		} catch (IOException x) {
			// The handler's result is not thrown, so a failed save does not reach the caller.
			DefaultSevereExceptionHandler.handler().process(x);
		}
	}
}
