/*
 * Produces form models for a domain class from a static cache, else from layout files, else by
 * building them with FormBuilder and saving the result. createModels drives this through two
 * paths: getModels, which fills the cache from load, and save, which writes layout files and
 * labeling resources. Index 0 of each array is the main form, and sub-forms from sibling files or
 * grouped getters follow it. Locations come from the class's DomainProperties, where a
 * "classpath:/" prefix selects class loader lookup instead of a directory.
 */
package garvavex.guibuilder;

import com.jformdesigner.model.FormComponent;
import com.jformdesigner.model.FormContainer;
import com.jformdesigner.model.FormMessage;
import com.jformdesigner.model.FormModel;
import com.jformdesigner.runtime.FormLoader;
import com.jformdesigner.runtime.FormSaver;

import garvavex.annotations.Group;
import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FormModelFactory {
	private static final String CLASSPATH_PREFIX = "classpath:/";

	public static final String LAYOUT_FILE_EXTENSION = ".jfd";

	private FormBuilder builder = new FormBuilder();

	/**
	 * Static, so it is shared by all instances (and threads). Writes also lock on the map.
	 */
	private static Map<String, FormModel[]> modelCache = new ConcurrentHashMap<>();

	/**
	 * A cache or file hit is returned as is unless mergeModels is given. In that case the forms
	 * are rebuilt against them, saved and cached.
	 */
	public FormModel[] createModels(Class<?> domainObjectClass, FormModel[] mergeModels) {
		// The class name is the cache key, so all factory instances share the models of one class.
		FormModel[] models = getModels(domainObjectClass, domainObjectClass.getName());
		if (models == null) {
			FormBuildingContext[] forms = builder.build(domainObjectClass);
			models = save(forms, domainObjectClass);
			// The cached array holds the same FormModel objects that save returned.
			cache(domainObjectClass.getName(), extractFormModels(forms));
		} else if (mergeModels != null) {
			FormBuildingContext[] forms = builder.build(domainObjectClass, mergeModels);

			models = save(forms, domainObjectClass);
			cache(domainObjectClass.getName(), models);
		}
		return models;
	}

	/**
	 * Keeps length and order, so the main form stays at index 0.
	 */
	public static FormModel[] extractFormModels(FormBuildingContext[] forms) {
		FormModel[] result = new FormModel[forms.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = forms[i].getFormModel();
		}
		return result;
	}

	protected void cache(String domainName, FormModel[] models) {
		synchronized (modelCache) {
			modelCache.put(domainName, models);
		}
	}
	/**
	 * Falls back to load on a cache miss and caches only complete loads, since load returns null
	 * when any file fails. Null means neither source had models.
	 */
	public FormModel[] getModels(Class<?> domainObjectClass, String domainName) {

		FormModel[] models = modelCache.get(domainName);
		if (models == null) {

			models = load(domainObjectClass, domainName);
			if (models != null) {
				cache(domainName, models);
			}
		}
		return models;
	}

	/**
	 * The cache entry is removed first, so later requests reload or rebuild even if deleting the
	 * files fails. Files are removed only for a directory path, not for class loader resources,
	 * and failures go to the severe exception handler.
	 */
	public void delete(Class<?> domainClass) {
		try {
			modelCache.remove(domainClass.getName());
			List<URL> formFiles = findFormFiles(domainClass, domainClass.getName());
			if (formFiles != null) {
				DomainProperties props = domainClass == null ? new DomainProperties() : new DomainProperties(domainClass.getName());
				String jfdPath = props.getJFDFilePath();

				if (!jfdPath.startsWith(CLASSPATH_PREFIX)) {
					for (URL u : formFiles) {
						File f = new File(u.toURI());
						f.delete();
					}
				}
			}
		} catch (Exception e) {
			DefaultSevereExceptionHandler.handler().process(e);
		}
	}

	private FormModel[] save(FormBuildingContext[] forms, Class<?> domainObjectClass) {
		// Requires at least one context. The first context's settings decide for all of them
		// whether layouts are written and labeling resources saved.
		if (forms[0].domainProps.getJFDRetentionStrategy()
							!= DomainProperties.JfdRetentionStrategy.none) {
			saveJFDs(forms, domainObjectClass);
		}
		if (forms[0].labelingResources != null) {
			new ResourceBundleAccess().saveLabelingResources(forms, domainObjectClass);
		}
		return extractFormModels(forms);
	}


	/**
	 * The first context is saved under the class name. Each later one is saved under the class
	 * name plus "." plus the name of its root's first component, e.g. a.Car.Trips before filefy.
	 * Only file URLs are written, and a failing form is reported while the loop goes on with the
	 * next.
	 */
	private void saveJFDs(FormBuildingContext[] forms, Class<?> domainObjectClass) {
		boolean dependentModel = false;
		for (FormBuildingContext form : forms) {
			try {
				String saveName = domainObjectClass.getName();
				if(dependentModel) {
					saveName += "." + form.getFormModel().getRoot().getComponent(0).getName();
				}else {
					dependentModel = true;
				}
				URL jfdURL = getJFDLayoutFile(domainObjectClass, saveName);
				if (jfdURL != null && "file".equals(jfdURL.getProtocol())) {
					File jfdFile = new File(jfdURL.toURI());
					try (FileOutputStream os =
							new FileOutputStream(jfdFile)) {
						FormSaver.save(form.getFormModel(), os);
					}
				}
			} catch (Exception x) {
				DefaultSevereExceptionHandler.handler().process(x);
			}
		}
	}


	/**
	 * Loads models in findFormFiles order. One unreadable file discards the set and returns null
	 * instead of a partial array.
	 */
	private FormModel[] load(Class<?> domainObjectClass, String domainName) {
		List<URL> formFiles = findFormFiles(domainObjectClass, domainName);
		if (formFiles != null) {
			FormModel[] models = new FormModel[formFiles.size()];
			for (int m = 0; m < models.length; m++) {
				try {
					models[m] = FormLoader.load(formFiles.get(m).openStream());
				} catch (Exception x) {
					return null;
				}
			}
			return models;
		}
		return null;
	}

	/**
	 * Uses default DomainProperties when the class is null. A missing class loader resource gives
	 * null. A directory URL is built whether or not the file exists, so a missing file only shows
	 * when load fails to open it. A malformed URL is reported and gives null.
	 */
	private URL getJFDLayoutFile(Class<?> domainClass, String baseFileName) {
		DomainProperties props = domainClass == null ? new DomainProperties() : new DomainProperties(domainClass.getName());
		String jfdPath = props.getJFDFilePath();

		baseFileName = DomainProperties.filefy(baseFileName);
		String filename = baseFileName + LAYOUT_FILE_EXTENSION;

		if (jfdPath.startsWith(CLASSPATH_PREFIX)) {
			String resource = jfdPath.substring(CLASSPATH_PREFIX.length()) + "/" + filename;
			return getClass().getClassLoader().getResource(resource);
		} else {
			URL fileUrl = null;
			try {
				fileUrl = new File(new File(jfdPath), filename).toURI().toURL();
			} catch (MalformedURLException e) {
				DefaultSevereExceptionHandler.handler().process(e);
			}
			return fileUrl;
		}
	}



	private List<URL> findFormFiles(Class<?> domainObjectClass, String domainName) {

		URL jfdFile = getJFDLayoutFile(domainObjectClass, domainName);
		DomainProperties props = domainObjectClass == null ? new DomainProperties() : new DomainProperties(domainObjectClass.getName());
		String jfdPath = props.getJFDFilePath();


		if (jfdFile != null) {
			ArrayList<URL> result = new ArrayList<URL>();
			result.add(jfdFile);

			// Class loader paths take sub-models from grouped getters, and directories take
			// sibling files matched by ModelFileFilter.
			if (jfdPath.startsWith(CLASSPATH_PREFIX)) {
				findGroupFormFiles(domainObjectClass, domainName, result);
			} else {
				try {
					File[] subModelFiles = null;
					subModelFiles = new File(jfdFile.toURI()).getParentFile().listFiles(new ModelFileFilter(domainName));
					if (subModelFiles != null) {
						// sorted by name, as listFiles gives no order and the tabs follow this one
						Arrays.sort(subModelFiles);
						for (File file : subModelFiles) {
							result.add(file.toURI().toURL());
						}
					}
				} catch (Exception e) {
					DefaultSevereExceptionHandler.handler().process(e);
				}
			}

			return result;
		} else {
			return null;
		}

	}

	/**
	 * Ungrouped public methods collect under "leer", which walkThroughGroups skips. HashMap key
	 * order sets the order in which group files are appended.
	 */
	private void findGroupFormFiles(Class<?> domainObjectClass, String domainName, ArrayList<URL> result) {
		Map<String, MethodGroup> groups = new HashMap<>();
		MethodGroup.extractGroups(domainObjectClass.getMethods(), groups, false, "leer");
		for (String name : groups.keySet()) {
			walkThroughGroups(domainName, result, groups, name);
		}
	}

	private void walkThroughGroups(String domainName, ArrayList<URL> result, Map<String, MethodGroup> groups, String name) {
		if (name != null && !name.equals("leer")) {
			MethodGroup group = groups.get(name);
			Method[] methods = group.getPropertyMethods();
			walkThroughMethods(domainName, result, methods);
		}
	}

	private void walkThroughMethods(String domainName, ArrayList<URL> result, Method[] methods) {
		for (Method method : methods) {
			Class<?> returnType = method.getReturnType();
			String methodName = method.getName();
			// Only non-void getters carrying Group count, and the return type's DomainProperties
			// locate the file.
			if (returnType.getName() != null && !returnType.getName().equals("void") && methodName.startsWith("get")) {
				if (method.isAnnotationPresent(Group.class)) {
					addJFDFile(domainName, result, returnType, methodName);
				}
			}
		}
	}

	private void addJFDFile(String domainName, ArrayList<URL> result, Class<?> returnType, String methodName) {
		// For example, getEngine of domain a.Car gives a.Car.Engine, and a null URL is skipped.
		String groupName = domainName + "." + methodName.substring(3);
		URL jfdFile = getJFDLayoutFile(returnType, groupName);
		if (jfdFile != null) {
			result.add(jfdFile);
		}
	}

	public static class ModelFileFilter implements FileFilter {

		private String filePattern;

		public ModelFileFilter(String domainClassName) {
			// The filefied name is quoted, so a "$" of a nested class matches itself.
			filePattern = Pattern.quote(DomainProperties.filefy(domainClassName) + "_") + ".*\\" + LAYOUT_FILE_EXTENSION;
		}

		@Override
		public boolean accept(File pathname) {
			// The whole name must match: for a filefied name N, N_1.jfd and N_Trips.jfd pass, but
			// N.jfd does not.
			return pathname.getName().matches(filePattern);
		}
	}



	/**
	 * Walks the tree depth first and prints the key of each FormMessage property value, indenting
	 * four more spaces per nesting level.
	 */
	public static void traverse(FormContainer container, String indent) {
		for (FormComponent comp : container.getComponents()) {
			Iterator<?> iter = comp.getProperties();

			while (iter.hasNext()) {
				Object property = iter.next();

				if (property instanceof Map.Entry) {
					Object propValue = ((Map.Entry<?, ?>) property).getValue();

					if (propValue instanceof FormMessage) {
						FormMessage formMessage = (FormMessage) propValue;
						System.out.println(indent + "formMessage = " + formMessage.getKey());
					}
				}
			}


			if (comp instanceof FormContainer) {
				traverse((FormContainer) comp, indent + "    ");
			}
		}
	}

	public static void main(String[] args) throws Exception {
		FormModel model = FormLoader.load(new File("D:/work/less02/plattform/trunk/06_Development/garvavex/examples/i18n_generateresources_Car_Trips.jfd"));
		traverse(model.getRoot(), "");
	}


}
