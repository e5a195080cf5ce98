package unnamed;

import app.core.ObjectList2;

/**
 * One word of a verse as WordIndex lists it: its number in the verse (from 1), its text and the
 * Strong's numbers tied to it.
 */
public final class WordEntry {
  public final BibleWordIndex module;
  public int number;
  public String text;
  public final ObjectList2 strongCodes = new ObjectList2();

  public WordEntry(BibleWordIndex module) {
    this.module = module;
  }
}
