/*
 * Runs IndexQuery searches over the sample Bible and dictionaries and joins the hits into a
 * space-separated string. Verse hits become references built from the BOOK, CHAPTER and VERSE
 * columns, and entry hits become the key text of their ROWID. The matchMode set on FilterSet
 * chooses exact word, word start, word part or phrase matching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModuleSearchTest {
  /**
   * verses set to true searches verse rows and false searches dictionary entries; the first
   * IndexQuery argument is passed as null.
   */
  private static IndexQuery search(ModuleInfo module, boolean verses, String expression, String matchMode) {
    FilterSet options = new FilterSet();
    options.matchMode = matchMode;
    return new IndexQuery(null, verses, module, expression, options);
  }

  private static String verses(ExtendedModule bible, String expression, String matchMode) {
    IndexQuery query = search(bible, true, expression, matchMode);
    String found = "";
    for (int i = 0; i < query.results.rowCount(); i++) {
      found += " " + AppConfig.books.verseNumber(query.results.intAt(i, "BOOK"), query.results.intAt(i, "CHAPTER"),
          query.results.intAt(i, "VERSE"));
    }
    return found.trim();
  }

  /**
   * Entry hits are read through the Dictionary cast, so module must be a Dictionary as well as a
   * ModuleInfo.
   */
  private static String entries(ModuleInfo module, String expression, String matchMode) {
    IndexQuery query = search(module, false, expression, matchMode);
    String found = "";
    for (int i = 0; i < query.results.rowCount(); i++) {
      found += " " + ((Dictionary) module).getKeyText(query.results.intAt(i, "ROWID"));
    }
    return found.trim();
  }

  @Test
  public void findsVersesOfWordsPhrasesAndStrongsNumbersAndEntriesOfWords() {
    ExtendedModule kjv = new ExtendedModule("target/modules/kjv.bbl");
    assertEquals("Gen 1:3 Gen 1:4 Gen 1:5 John 1:4 John 1:5", verses(kjv, "light", "WORDEXACT"));
    assertEquals("Gen 1:2 Gen 1:4 Gen 1:5 John 1:5", verses(kjv, "dark", "WORDSTART"));
    assertEquals("Gen 1:4 Gen 1:5 John 1:4 John 1:5", verses(kjv, "the light", "PHRASE"));
    assertEquals("Gen 1:1 Gen 1:2 Gen 1:3 Gen 1:4 Gen 1:5", verses(kjv, "H430", "WORDEXACT"));
    assertEquals("John 1:1 John 1:2", verses(kjv, "G2316", "WORDEXACT"));

    assertEquals("H216 H3915 G5457", entries(new ModuleDictionary("target/modules/strong.dic"), "light", "WORDEXACT"));
    assertEquals("Darkness Earth Light Night", entries(new DictionaryModule("target/modules/words.db"), "darkness", "WORDEXACT"));
  }

  @Test
  public void keepsTheWordsThatAWordPartFinds() {
    DictionaryModule words = new DictionaryModule("target/modules/words.db");
    IndexQuery query = search(words, false, "arkne", "WORDCONTAINS");
    // The first result of searching for darkness gives that word's entry number. The word part
    // arkne must match that one word, while the query still returns the four entries that contain
    // it.
    int darkness = ((EntryKey) words.search(3, "darkness", false, 1).get(0)).number;
    assertEquals("[" + darkness + "]", query.rules[0].matchedRows.keySet().toString());
    assertEquals(4, query.results.rowCount());
  }
}
