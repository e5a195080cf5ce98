package unnamed;

import java.io.File;

/**
 * The bookmark and highlight database (BookmarkDatabase and HighlightDatabase are DictionaryModule)
 * of the user's data folder: opened once, and created with an empty schema on the first start.
 */
public final class BookmarkDatabaseFactory {
  private static DictionaryModule database;

  private BookmarkDatabaseFactory() {
  }

  public static synchronized DictionaryModule getDatabase() {
    if (database == null) {
      String path = Settings.instance.getDataDirectory() + "bookmarks.db";
      boolean exists = new File(path).exists();

      database = new DictionaryModule(path, true);
      if (!exists) database.createSchema("BOOKMARKS", null);
    }
    return database;
  }
}
