/*
 * A Swing frame that also serves as an ActionListener, with plain default behaviour a subclass can
 * override: getViewClass and getCurrentContext return null, canClose returns false, localize
 * returns its input unchanged, getSubtitle is empty, and refresh, cleanup and actionPerformed do
 * nothing. Each frame owns one settings object and makes a fresh ObjectList2 on each
 * createNodeList call.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class BaseFrame extends JFrame implements ActionListener {
  public Class getViewClass() {
    return null;
  }

  public BaseFrame() {
    super();
  }

  public BaseFrame(String title) {
    super(title);
  }

  public void refresh() {
  }

  public static Context getCurrentContext() {
    return null;
  }

  public boolean canClose() {
    return false;
  }

  public void actionPerformed(ActionEvent e) {
  }

  /**
   * Created once per frame; getSettings returns this same instance on every call.
   */
  private PropertiesFile settings = new PropertiesFile(false);

  public PropertiesFile getSettings() {
    return settings;
  }

  public String localize(String s) {
    return s;
  }

  public String getSubtitle() {
    return "";
  }

  public void cleanup() {
  }

  public ObjectList2 createNodeList() {
    return new ObjectList2();
  }

  public static boolean isTestMode() {
    return false;
  }
}
