// Stand-in for the JFormDesigner runtime (com.jformdesigner.runtime), written from its callers.
package com.jformdesigner.runtime;

import com.jformdesigner.model.FormModel;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a form model from a .jfd file, which holds the java.beans.XMLEncoder form of the model
 * beans (see {@link FormSaver}).
 */
public class FormLoader {

	private FormLoader() {
	}

	public static FormModel load(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return load(in);
		}
	}

	/**
	 * Throws an Exception when the input is empty, not readable as XMLEncoder output, or holds
	 * anything but a FormModel. The stream is left open.
	 */
	public static FormModel load(InputStream in) throws Exception {
		Exception[] failure = new Exception[1];
		Object result;
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(in), null,
				x -> { if (failure[0] == null) failure[0] = x; }, FormLoader.class.getClassLoader());
		try {
			result = decoder.readObject();
		} catch (RuntimeException x) {
			throw new Exception("unreadable form file", x);
		}
		if (failure[0] != null) {
			throw new Exception("unreadable form file: " + failure[0], failure[0]);
		}
		if (!(result instanceof FormModel)) {
			throw new Exception("not a form model: " + result);
		}
		return (FormModel) result;
	}
}
