package unnamed;

import java.io.File;

/**
 * The record of one module by its type name (the module file's base name): what the module list
 * tells of it (title, description, language, download URL and size, kind) and the default name,
 * licence text and information text a module of this type falls back on. A new record knows
 * only its type; the other parts stay null until someone fills them.
 */
public final class ModuleListEntry {
  public String shortName;
  public String name;
  public String title;
  public String description;
  public String language;
  public String downloadUrl;
  public String downloadSize;
  public String licenseText;
  public String infoText;
  public boolean bible;
  public boolean dictionary;
  public boolean commentary;

  public ModuleListEntry(String type) {
    shortName = type;
  }

  /**
   * Whether the module's file (.bbl for a Bible, .dic for a dictionary, .cmt for a commentary,
   * .ref otherwise) is in the modules folder.
   */
  public boolean isInstalled() {
    String extension = bible ? ".bbl" : dictionary ? ".dic" : commentary ? ".cmt" : ".ref";

    return new File(AppConfig.getInstallPath(), shortName + extension).exists();
  }
}
