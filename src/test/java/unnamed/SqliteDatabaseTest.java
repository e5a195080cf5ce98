/*
 * Creates SQLite-backed DictionaryModule files in a temporary folder. It checks the item count
 * after an insert and a rename, and a numeric parameter read from a text column. It also runs a
 * Strong's filter against a hand-built word index with one linked word.
 */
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
    // Creates the shared context only when no earlier test class in this JVM has made one.
    if (AppContext.instance == null) new AppContext(null);
  }

  @Test
  public void countsAnItemOnceAndReadsNumbersStoredAsText() throws Exception {
    DictionaryModule store = new DictionaryModule(folder.newFile("store.db").getPath(), true);
    store.createSchema("BOOKMARKS", null);
    assertEquals(0, store.getBookCount());
    int id = store.saveItem(0, "Category", -1);
    // Saving again with the returned id renames that item instead of adding one, so the count goes
    // from 0 to 1 and stays at 1.
    store.saveItem(id, "Renamed", -1);
    assertEquals(1, store.getBookCount());

    // The value column holds the text '40', and getCopyFromLength must return it as the number 40.
    store.execute("INSERT INTO dbparameter (name, value) VALUES ('COPY_FROM_LENGTH', '40')");
    assertEquals(40, store.getCopyFromLength());
  }

  @Test
  public void aStrongsSearchMatchesEachTermAgainstTheWordAsTheIndexHasIt() throws Exception {
    DictionaryModule dict = new DictionaryModule(folder.newFile("dict.db").getPath(), true);
    dict.execute("CREATE TABLE dbparameter (name VARCHAR NOT NULL, value VARCHAR)");
    dict.execute("CREATE TABLE item (id INTEGER NOT NULL, name TEXT, order_num INTEGER)");
    dict.execute("CREATE TABLE word (id INTEGER NOT NULL, word TEXT, field_type INTEGER, word_search TEXT)");
    dict.execute("CREATE TABLE item_word (item_id INTEGER, word_id INTEGER, flag INTEGER)");
    // Sets up item 1, Elohim, linked through item_word to word 1, whose word_search form is
    // elohim. There is no word for adam, so rule 0 matches nothing and rule 1 matches only key 1.
    dict.execute("INSERT INTO dbparameter VALUES ('HEBREW_DICT_START_ID', '1')");
    dict.execute("INSERT INTO item VALUES (1, 'Elohim', 0)");
    dict.execute("INSERT INTO word VALUES (1, 'Elohim', 2, 'elohim')");
    dict.execute("INSERT INTO item_word VALUES (1, 1, 0)");
    FilterSet options = new FilterSet();
    options.whereColumn = "WHERESTRONG";
    FilterRule[] rules = {new FilterRule(options, dict, "adam"), new FilterRule(options, dict, "elohim")};
    dict.applyFilters(options, rules);
    assertEquals("[]", rules[0].matchedVerses.keySet().toString());
    assertEquals("[1]", rules[1].matchedVerses.keySet().toString());
  }
}
