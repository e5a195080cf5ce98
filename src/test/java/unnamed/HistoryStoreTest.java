package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppContext;

public class HistoryStoreTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static VerseRef verse(int book, String bible) {
    VerseRef ref = new VerseRef(book, 1, 1, null);
    ref.bibleType = bible;
    return ref;
  }

  /**
   * A day's verse history is written to the data folder and read back in order; a verse read again
   * the same day moves to the top of that day rather than opening a new one.
   */
  @Test
  public void savedDayIsReadBackAsToday() throws Exception {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", folder.getRoot().getPath());
    try {
      new AppConfig(null, new AppContext(null));
      new File(Settings.instance.getDataDirectory()).mkdirs();
      HistoryStore store = new HistoryStore(1);
      store.addVerseHistory(verse(1, "KJV"), true);
      store.addVerseHistory(verse(43, "ASV"), true);
      store.save();

      HistoryStore read = new HistoryStore(1);
      HistoryCategory day = (HistoryCategory) read.categories.get(0);
      assertEquals(AppContext.startOfDay(new Date()), day.date);
      assertEquals(2, day.entries.size());
      assertEquals(43, ((HistoryEntry) day.entries.get(0)).verse.book);
      assertEquals("KJV", ((HistoryEntry) day.entries.get(1)).verse.bibleType);

      read.addVerseHistory(verse(1, "KJV"), true);
      assertEquals(1, read.categories.size());
      assertEquals(2, day.entries.size());
      assertEquals(1, ((HistoryEntry) day.entries.get(0)).verse.book);
    }
    finally {
      System.setProperty("user.home", home);
    }
  }
}
