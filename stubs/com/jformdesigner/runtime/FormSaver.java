// Stand-in for the JFormDesigner runtime (com.jformdesigner.runtime), written from its callers.
package com.jformdesigner.runtime;

import com.jformdesigner.model.FormModel;

import java.beans.XMLEncoder;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a form model as java.beans.XMLEncoder output (the .jfd format read by {@link FormLoader}).
 */
public class FormSaver {

	private FormSaver() {
	}

	/**
	 * The stream is flushed but left open. Any value the encoder cannot write makes this throw.
	 */
	public static void save(FormModel model, OutputStream out) throws IOException {
		Exception[] failure = new Exception[1];
		OutputStream keepOpen = new FilterOutputStream(out) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				flush();
			}
		};
		XMLEncoder encoder = new XMLEncoder(keepOpen, "UTF-8", true, 0);
		encoder.setExceptionListener(x -> { if (failure[0] == null) failure[0] = x; });
		encoder.writeObject(model);
		encoder.close();
		if (failure[0] != null) {
			throw new IOException("cannot save form model: " + failure[0], failure[0]);
		}
	}
}
