package garvavex.util.jfdtester.validator;

import garvavex.guiadapter.ElementNotFoundException;
import garvavex.util.DomainProperties;
import garvavex.util.SwingUtil;
import garvavex.util.jfdtester.exception.AbstractLayoutInvalidException;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Validator for a class and a JFD-File.
 * 
 */
public abstract class AbstractLayoutValidator {

  /** Excluded properties. */
  private final String[]             ignoredProperties;

  /**
   * {key=class, values=compatible classes} - with the key in a class the values will be search in JFD-File. This
   * classes are compatible to key
   */
  private final HashMap<Class<?>, Class<?>[]> compatibleMap;

  public AbstractLayoutValidator() {
    // Entries are regular expressions, matched against the whole property name in
    // compareSwingComponent.
    ignoredProperties = (new DomainProperties()).getMethodExclusionPatterns();

    /*
     * {key=class, values=compatible classes} - with the key in a class the values will be search in JFD-File. This
     * classes are compatible to key.
     */
    compatibleMap = new HashMap<Class<?>, Class<?>[]>();
    // An empty array means a button must match its own type exactly; a type with no key is never
    // type-checked.
    compatibleMap.put(JButton.class, new Class[] {});
    compatibleMap.put(JTable.class, new Class[] { JList.class, JComboBox.class, JPanel.class });
    compatibleMap.put(JComboBox.class, new Class[] { JLabel.class, JList.class, JTable.class });
    compatibleMap.put(JTextArea.class, new Class[] { JLabel.class });
    compatibleMap.put(JTextPane.class, new Class[] { JLabel.class });
    compatibleMap.put(JRadioButton.class, new Class[] { JLabel.class });
    compatibleMap.put(JCheckBox.class, new Class[] { JRadioButton.class, JLabel.class });
    // PasswordField ==may be converted to== TextField
    // JLabel == can be a display Component of a normal textfield
    compatibleMap.put(JTextField.class,
      new Class[] { JTextArea.class, JTextPane.class, JLabel.class, JPasswordField.class });
  }

  /**
   * Test if the class JPanel and the JPanel from the JFD-File contains the same property-part-structure.
   * 
   * @param classLayout
   *          the JPanels generated from the class.
   * @param jfdLayout
   *          the JPanels generated from the JFD-File.
   * @param layoutClass
   *          the class for the classLayout.
   * @param layoutJFDFile
   *          the JFD-File for the jfdLayout.
   * @throws JFDLayoutInvalidException
   *           - if the JFDLayout and the ClassLayout not are equal.
   * @throws ClassLayoutInvalidException
   *           - if the ClassLayout and the JFDLayout not are equal.
   */
  public void compareLayouts(JPanel[] classLayout, JPanel[] jfdLayout, Class<?> layoutClass, File layoutJFDFile)
    throws Exception {}

  /**
   * Search for a Component in the given layout and compare it.
   * 
   * @param testComponent
   *          the Component to search for.
   * @param testComponentType
   *          if searching for class-property <code>true</code> - if searching for jfd-property <code>false</code>.
   * @param layout
   *          the JPanels of all property-parts to search for.
   * @return the error messages found - else an empty string.
   */
  protected String compareSwingComponent(Component testComponent, JPanel[] layout, boolean testComponentType) {
    String errorMsg, propertyname;
    JComponent foundComponent;
    Class<?>[] compatibleClasses;
    String searchedClasses;
    boolean found, ignored;
    String tmppropertyname;

    errorMsg = "";

    propertyname = testComponent.getName();

    // search Child
    if (testComponent.getClass() == JPanel.class) {
      JPanel testComponentAsPanel = (JPanel) testComponent;
      for (Component c : testComponentAsPanel.getComponents())
        errorMsg += compareSwingComponent(c, layout, testComponentType);
    }

    // check if propertyname necessary
    if (testComponent.getClass() != JLabel.class && testComponent.getClass() != JScrollPane.class
      && testComponent.getClass() != JPanel.class && propertyname != null) {
      try {

        // only if searching in property
        foundComponent = null;
        // In the JFD-to-class direction a missing name is shortened step by step: "a.b_c" tries
        // "a.b_c", "a", removing dot parts before any underscore part.
        if (!testComponentType) {

          found = false;
          tmppropertyname = propertyname;
          do {
            try {
              // search
              foundComponent = SwingUtil.findGUIComponent(layout, tmppropertyname);
              found = true;
            }
            catch (ElementNotFoundException e) {
              // remove Part of propertyName for searching a Component, if a component not exists but its Child
              if (tmppropertyname.indexOf(".") != -1) tmppropertyname =
                tmppropertyname.substring(0, tmppropertyname.lastIndexOf("."));
              else if (tmppropertyname.indexOf("_") != -1) tmppropertyname =
                tmppropertyname.substring(0, tmppropertyname.lastIndexOf("_"));
              else break;
            }
          } while (!found);

          // Turns an exhausted search into the same path as a direct lookup miss, so the ignore
          // patterns apply.
          if (!found) throw new ElementNotFoundException("");
        }
        else foundComponent = SwingUtil.findGUIComponent(layout, propertyname);
        
        // The type check runs only in the class-to-JFD direction; the other direction only checks
        // presence.
        if (testComponentType) {
          compatibleClasses = compatibleMap.get(testComponent.getClass());

          found = false;
          searchedClasses = " \"" + testComponent.getClass().getName() + "\"";
          if (compatibleClasses != null) for (Class<?> compatibleClass : compatibleClasses) {
            if (foundComponent.getClass().equals(compatibleClass)
              || foundComponent.getClass().equals(testComponent.getClass())) {
              found = true;
              break;
            }
            searchedClasses += " \"" + compatibleClass.getName() + "\"";
          }
          // The same type also counts as compatible, so a mismatch is reported only for a
          // different type listed in neither.
          if (!found && compatibleClasses != null && !testComponent.getClass().equals(foundComponent.getClass()))
            errorMsg += "No compatible Type for Property \"" + propertyname + "\"(" + testComponent.getClass().getName()
              + ") in JFD-File found! Compatible is" + searchedClasses + ". Found Type: \""
              + foundComponent.getClass().getName() + "\"\n";
          // Returning here skips the trailing return but gives the same result.
          return errorMsg;
        }
      }
      // not found
      catch (ElementNotFoundException e) {
        // property is set and ignored
        if (propertyname != null) {
          // if should be ignored
          ignored = false;
          for (String ignoredProperty : ignoredProperties) {
            if (propertyname.matches(ignoredProperty)) {
              ignored = true;
              break;
            }
          }

          // Message wording depends on direction: a name missing in the class, or missing in the
          // JFD-file.
          if (!ignored) {
            if (!testComponentType) errorMsg +=
              "Missing Property \"" + propertyname + "\" (" + testComponent.getClass().getName() + ") in Class\n";
            else errorMsg +=
              "Missing Property \"" + propertyname + "\" (" + testComponent.getClass().getName() + ") in JFD-file\n";
          }
        }
      }
    }

    return errorMsg;
  }

  /**
   * Signals all unfitting between a class-property and a jfd-property.
   * 
   * @param errorMsg
   *          the error message to signal.
   * @throws AbstractLayoutInvalidException
   *           if a class-property not exists in the JFD-File or a jfd-property not exists in class.
   */
  abstract void signalComponentError(String errorMsg) throws AbstractLayoutInvalidException;
}
