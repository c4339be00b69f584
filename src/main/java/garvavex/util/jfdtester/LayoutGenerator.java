package garvavex.util.jfdtester;

import com.jformdesigner.model.FormModel;

import garvavex.guibuilder.FormBuilder;
import garvavex.guibuilder.FormBuildingContext;
import garvavex.guibuilder.FormModelFactory;
import garvavex.guibuilder.ObjectPanelFactory;
import garvavex.infonode.RootFrame;
import garvavex.swing.menu.MenuSpec;
import garvavex.util.DomainProperties;
import garvavex.util.SevereGUIException;
import garvavex.util.jfdtester.exception.ClassLayoutInvalidException;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JPanel;

public class LayoutGenerator {

  private RootFrame rf;

  public LayoutGenerator() throws Exception {
    try {
      // One hidden RootFrame is shared by both generators and cleared after each build.
      rf = new RootFrame(new MenuSpec[0]);
      rf.setVisible(false);
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * Generate the JPanels from a class.
   * 
   * @param clazz
   *          the class to generate JPanels from.
   * @return the generated JPanels from a class.
   * @throws ClassLayoutInvalidException
   *           - If can't create JPanels from the class.
   */
  public JPanel[] generateDefaultLayout(Class<?> clazz) throws Exception {
    FormBuildingContext[] fbc;
    FormBuilder fb;
    ObjectPanelFactory opf;
    JPanel[] ret;

    try {
      opf = new ObjectPanelFactory();
      fb = new FormBuilder();

      fbc = fb.build(clazz);

      ret = new JPanel[0];
      // ret is still the empty array here, but the throw means callers never see it.
      if (fbc == null || fbc.length <= 0) throw new ClassLayoutInvalidException("Load class \"" + clazz.getName() + "\".");
      ret = opf.createPanels(FormModelFactory.extractFormModels(fbc));

      rf.removeAll();
    }
    catch (SevereGUIException e) {
      throw new ClassLayoutInvalidException("Load class \"" + clazz.getName()
        + "\". Can't find compatible Componenttype: " + e.getMessage());
    }

    return ret;
  }

  /**
   * Generate the JPanels from a JFD-File.
   * 
   * @param clazz
   *          the class to get the information for searching the JFD-File.
   * @param jfdFile
   *          the JFD-File to generate JPanels from.
   * @return the generated JPanels from a JFD-File.
   * @throws FileNotFoundException
   *           - If can't create JPanels from the JFD-File.
   */
  public JPanel[] generateCustomizedLayout(Class<?> clazz, File jfdFile) throws Exception {
    FormModelFactory fmf;
    ObjectPanelFactory opf;
    FormModel[] fm;
    JPanel[] ret;

    try {
      fmf = new FormModelFactory();
      opf = new ObjectPanelFactory();

      // search JFD-Files in the directory of the given JFD-File
      (new DomainProperties(clazz)).setProperty("jfd.file.path", jfdFile.getAbsoluteFile().getParent());
      
      fm = fmf.getModels(clazz, clazz.getName());

      ret = new JPanel[0];
      if (fm == null || fm.length <= 0)
        throw new FileNotFoundException("JFD File \"" + jfdFile + "\" not in \""
          + (new DomainProperties(clazz)).getJFDFilePath() + "\" found!");
      ret = opf.createPanels(fm);

      rf.removeAll();
    }
    catch (Exception e) {
      throw new FileNotFoundException("Can't load JFD File \"" + jfdFile + "\"!");
    }

    return ret;
  }
}
