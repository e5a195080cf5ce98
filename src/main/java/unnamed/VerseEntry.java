package unnamed;

import app.core.ObjectList2;

/**
 * One parsed entry of a module source: a verse, a dictionary entry, a commentary note or a group
 * of cross-references, with the parts LineParser reads (see LineParser for each field).
 */
public final class VerseEntry {
  public int book;
  public int chapter;
  public int verse;
  public int number;
  public String keyword;
  public String heading;
  public String word;
  public String title;
  public String footnote;
  public String header;
  public String body;
  public ObjectList2 verseRefs;
  public ObjectList2 words;
  public ObjectList2 wordNumbers;
  public ObjectList2 strongNumbers;
  public ObjectList2 indexesA;
  public ObjectList2 valuesA;
  public ObjectList2 indexesB;
  public ObjectList2 valuesB;

  /**
   * builder is the build the entry belongs to.
   */
  public VerseEntry(StatusLogger builder) {
  }
}
