package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import app.core.PropertiesFile;
import java.io.File;

/**
 * The application's settings under the names the licence, history and text code use. AppConfig
 * extends it, and its one object stands behind instance, prefs and DEFAULT; values and options are
 * its settings store (AppConfig's prefs and properties).
 */
public class Settings {
  public static Settings instance;
  public static Settings prefs;
  public static Settings DEFAULT;

  public PropertiesFile values;
  public PropertiesFile options;

  /**
   * The licence manager (also AppConfig's licenseManager); its registry is the licence store.
   */
  public LicenseManager licenses;
  public LicenseManager licenseManager;

  /**
   * The cross-reference modules (CompressedModule) and whether each is shown, index for index.
   */
  public ObjectList2 referenceModules = new ObjectList2();
  public ObjectList2 referenceChecked = new ObjectList2();

  /**
   * Every module loaded, of any kind.
   */
  ObjectList2 allModules = new ObjectList2();

  boolean dirty;

  /**
   * The user's data folder of the program, ending with a separator; made when missing.
   */
  public String getDataDirectory() {
    File folder = new File(AppContext.getDataPath(), ".bible-discovery");

    folder.mkdirs();
    return folder.getPath() + File.separator;
  }

  /**
   * Every change of the store is written at once; the flag only records that one was made.
   */
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * The name and version of the program's own licence record.
   */
  public static String getRegName() {
    return AppConfig.getAppName();
  }

  public static String getSystemName() {
    return "2.0";
  }

  /**
   * The modules loaded, of every kind (ModuleInfo).
   */
  public static ObjectList2 getModules() {
    return instance.allModules;
  }

  public ObjectList2 getLicenseRecords() {
    return licenseManager.store.getRecords();
  }

  /**
   * The reference as the verse label of a text: "Gen 1:1", without the verse when showVerse is
   * false, followed by the version in parentheses when parens is not empty.
   */
  public String formatVerseNumber(int book, int chapter, int verse, boolean showVerse, String parens) {
    String text = new VerseRef(book, chapter, showVerse ? verse : 0, null).toDisplayString();

    return AppContext.isEmpty(parens) ? text : text + " " + parens;
  }

  /**
   * Strong's numbers of a module are shown when its licence is in force (check false: always).
   */
  public boolean canShowStrongs(boolean check, ExtendedModule module) {
    return !check || licenses.registry.isLicensed(module.getLicenseName(), module.getLicenseKey());
  }

  public boolean isReferenceEnabled(String name) {
    for (int i = 0; i < referenceModules.size(); i++) {
      if (((CompressedModule) referenceModules.get(i)).getVersionName().equals(name)) {
        return ((Boolean) referenceChecked.get(i)).booleanValue();
      }
    }
    return false;
  }
}
