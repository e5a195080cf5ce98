/*
 * Opens the sample Bible module and looks up verses by book, chapter and verse numbers. It checks
 * chapter bounds and turns a row back into a reference key. It then reads the Strong's numbers
 * that a WordIndex ties to the words of Genesis 1:1, and the morphology codes stored with that
 * verse row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BibleModuleTest {
  /** The Strong's numbers that WordIndex ties to a word of the verse. */
  private static String strongs(WordIndex words, String word) {
    // Scans the entries in order and returns the list text of the first entry whose text equals
    // the word exactly; null means no entry matched.
    for (int i = 0; i < words.entries.size(); i++) {
      WordEntry entry = (WordEntry) words.entries.get(i);
      if (entry.text.equals(word)) return entry.strongCodes.toString();
    }
    return null;
  }

  @Test
  public void givesVersesChaptersStrongsNumbersAndMorphology() {
    ExtendedModule kjv = new ExtendedModule("target/modules/kjv.bbl");

    int row = kjv.getVerseIndex(1, 1, 1);
    assertEquals("In the beginning God created the heaven and the earth.", kjv.getVerseText(row, -1));

    int start = kjv.getChapterStart(43, 1);
    assertEquals(5, kjv.getVerseCount(43, 1));
    // John 1 has five verses, so its last row is start + 4, which is the row that parses back to
    // John 1:5.
    assertEquals(start + 4, kjv.getLastIndex(43, 1));
    assertEquals("John 1:5", kjv.parseReference(start + 4).toKey());
    assertEquals("And the light shineth in darkness; and the darkness comprehended it not.", kjv.getVerseText(start + 4, -1));

    WordIndex words = new WordIndex(kjv, row);
    assertEquals("[7225]", strongs(words, "beginning"));
    assertEquals("[1254, 853]", strongs(words, "created"));
    assertEquals("H", kjv.getStrongPrefix(1));
    // A limit of -1 keeps trailing empty fields, so field positions stay fixed even when the last
    // words have no code.
    String[] morphology = kjv.extraData.getString(row, "MORPHCODES").split("\t", -1);
    assertEquals("HNcfsa", morphology[2]);
    assertEquals("HVqp3ms", morphology[4]);
  }
}
