/*
 * Mirror check: each named component built from the JFD file is looked up among the class panels.
 * Names the class lacks are raised as a ClassLayoutInvalidException.
 */
package garvavex.util.jfdtester.validator;

import garvavex.util.jfdtester.exception.ClassLayoutInvalidException;

import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;

public class LayoutValidatorPropertyToMuch extends AbstractLayoutValidator {

  @Override
  public void compareLayouts(JPanel[] classLayout, JPanel[] jfdLayout, Class<?> layoutClass, File layoutJFDFile)
    throws Exception {
    String errorMsg = "";

    // With false, an unmatched name is cut at its last dot, then its last underscore, and retried.
    // For example, a_b.c tries a_b.c, then a_b, then a.
    for (int i = 0; i < jfdLayout.length; i++)
      for (Component testComponent : jfdLayout[i].getComponents())
        if (testComponent != null) errorMsg += compareSwingComponent(testComponent, classLayout, false);

    if (errorMsg.length() > 0) {
      errorMsg =
        "Compare file \"" + layoutJFDFile.getAbsolutePath() + "\" with class \"" + layoutClass.getName() + "\".\n"
          + errorMsg;
      signalComponentError(errorMsg);
    }

  }

  @Override
  void signalComponentError(String errorMsg) throws ClassLayoutInvalidException {
    throw new ClassLayoutInvalidException(errorMsg);
  }

}
