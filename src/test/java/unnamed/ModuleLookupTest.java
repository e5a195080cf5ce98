/*
 * Opens the sample modules under target/modules and checks key lookups in several kinds of module.
 * These are a Strong's dictionary whose rows split into Hebrew and Greek keys, a word dictionary,
 * a commentary keyed by verse reference, and the cross-reference groups stored for a verse. Other
 * tests build a small Hebrew-only dictionary with TestProgram.buildModule and check missing keys.
 * A final test checks that an entry list switched to a new source matches a list built fresh on
 * that source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuleLookupTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @BeforeClass
  public static void context() {
    // Each shared instance is created only when it is absent, so an instance made earlier in this
    // JVM is kept.
    if (AppContext.instance == null) new AppContext(null);
    if (AppConfig.instance == null) new AppConfig(null, null);
  }

  @Test
  public void findsEntriesOfDictionariesACommentaryAndCrossReferences() {
    ModuleDictionary strong = new ModuleDictionary("target/modules/strong.dic");
    int row = strong.findKey("H430");
    assertEquals("H430", strong.getKeyText(row));
    assertEquals("אֱלֹהִים", strong.getEntry(row).keyText);
    assertTrue(strong.getBook(row).getText().startsWith("'elohiym: plural of H433;"));

    DictionaryModule words = new DictionaryModule("target/modules/words.db");
    int id = words.findKey("light");
    assertEquals("Light", words.getEntry(id).keyText);
    assertTrue(words.getVerseKey(id, -1).startsWith("What makes things seen."));

    ModuleDictionary notes = new ModuleDictionary("target/modules/notes.cmt");
    row = notes.findKey("John 1:3");
    assertEquals("John 1:3", notes.getEntry(row).keyText);
    assertEquals("Everything that was made came into being through the Word; nothing was made without him.",
        notes.getBook(row).getText());

    CompressedModule xref = new CompressedModule("target/modules/xref.ref");
    // findVerseRow finds Gen 1:3 in the BOOK column of the module's extra data. The ROWIDS value
    // of that row is an array of row indexes into the verses table, one per cross-reference group,
    // and there are two here.
    row = AppContext.findVerseRow(xref.extraData, xref.extraData.columnIndex("BOOK"), new VerseRef(1, 1, 3, null),
        false, false, new SearchOptions(), -1, -1);
    int[] groups = (int[]) xref.extraData.getValue(row, "ROWIDS");
    assertEquals(2, groups.length);
    assertEquals("Gen 1:1|Gen 1:3|John 1:3|Ps 33:6|Heb 11:3|Col 1:16", xref.verses.getString(groups[0], "VERSEREFS"));
    assertEquals("Light and darkness", xref.verses.getString(groups[1], "WORDSCRIPT"));
  }

  @Test
  public void looksUpAHebrewNumberInTheHebrewRowsOnly() {
    // H8415 is the last Hebrew entry; the first Greek one (G444) must not take part in the search.
    ModuleDictionary strong = new ModuleDictionary("target/modules/strong.dic");
    assertEquals("H8415", strong.getKeyText(strong.findKey("H8415")));
  }

  @Test
  public void findsNoRowForAKeyTheDictionaryLacks() {
    // XYZZY has no H or G prefix; H9999 lies past the last Hebrew entry, where the Greek ones begin.
    ModuleDictionary strong = new ModuleDictionary("target/modules/strong.dic");
    assertEquals(-1, strong.findKey("XYZZY"));
    assertEquals(-1, strong.findKey("H9999"));
  }

  @Test
  public void looksUpNumbersOfADictionaryWithoutGreekEntries() throws Exception {
    // Type 2 builds a dictionary file, read below as heb.dic. HEBREW_DICT_START_ID=0 and only H
    // keys make three entries, H1 to H3, with no Greek rows.
    TestProgram.buildModule(folder, "heb.txt", 2, "@MODULE_NAME=Test\n@LICENSE_TEXT=Free\n@HEBREW_DICT_START_ID=0\n"
        + "$H1 אָב\nfather\n$H2 אַב\nfather\n$H3 אָבַד\nperish\n");

    ModuleDictionary hebrew = new ModuleDictionary(new File(folder.getRoot(), "heb.dic").getPath());
    assertEquals("H3", hebrew.getKeyText(hebrew.findKey("H3")));
    // Row 2 is the third entry, H3, and counts as a Hebrew key even though the source defines no
    // Greek part.
    assertTrue(hebrew.isHebrewKey(2));
  }

  @Test
  public void wordListOfANewSourceStartsAtItsFirstWord() {
    // the Strong's word list starts past the empty word, which occurs nowhere
    EntryListModel list = new EntryListModel(new ModuleDictionary("target/modules/strong.dic"), "WORD_WORD");
    DictionaryModule words = new DictionaryModule("target/modules/words.db");
    // A list that starts on the Strong's dictionary and is then switched to the words dictionary
    // must give the same size and first element as a list built on words from the start.
    list.setSource(words);
    EntryListModel fresh = new EntryListModel(words, "WORD_WORD");
    assertEquals(fresh.getSize(), list.getSize());
    assertEquals(fresh.getElementAt(0), list.getElementAt(0));
  }
}
