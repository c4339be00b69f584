/*
 * Checks the named components built from the class against the JFD panels, by name and compatible
 * type. Any mismatches are joined under one header naming the file and class, and raised as a
 * JFDLayoutInvalidException.
 */
package garvavex.util.jfdtester.validator;

import garvavex.util.jfdtester.exception.JFDLayoutInvalidException;

import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;

public class LayoutValidatorInvalidOrMissingProperty extends AbstractLayoutValidator {

  @Override
  public void compareLayouts(JPanel[] classLayout, JPanel[] jfdLayout, Class<?> layoutClass, File layoutJFDFile)
    throws Exception {
    String errorMsg = "";

    // Only top-level components are walked here; compareSwingComponent descends into nested
    // JPanels itself.
    for (int i = 0; i < classLayout.length; i++)
      for (Component testComponent : classLayout[i].getComponents())
        if (testComponent != null) errorMsg += compareSwingComponent(testComponent, jfdLayout, true);

    if (errorMsg.length() > 0) {
      errorMsg =
        "Compare file \"" + layoutJFDFile.getAbsolutePath() + "\" with class \"" + layoutClass.getName() + "\".\n"
          + errorMsg;
      signalComponentError(errorMsg);
    }
  }

  @Override
  void signalComponentError(String errorMsg) throws JFDLayoutInvalidException {
    throw new JFDLayoutInvalidException(errorMsg);
  }
}
