package unnamed;

import static org.junit.Assert.assertEquals;

import app.core.AppContext;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqliteDatabaseTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void context() {
    if (AppContext.settings == null) new AppContext(null);
  }

  @Test
  public void countsAnItemOnceAndReadsNumbersStoredAsText() throws Exception {
    DictionaryModule store = new DictionaryModule(folder.newFile("store.db").getPath(), true);
    store.createSchema("BOOKMARKS", null);
    assertEquals(0, store.getBookCount());
    int id = store.saveItem(0, "Category", -1);
    store.saveItem(id, "Renamed", -1);
    assertEquals(1, store.getBookCount());

    store.execute("INSERT INTO dbparameter (name, value) VALUES ('COPY_FROM_LENGTH', '40')");
    assertEquals(40, store.getCopyFromLength());
  }
}
