package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A verse reference: book (1-66 in the usual order), chapter, verse and, for a range, the last
 * verse, with the note and search query a navigation carries. 0 means "none": book 0 is no
 * reference, verse 0 a whole chapter.
 *
 * Reference texts are a book name or abbreviation (English or Hungarian, see AppConfig) or a book
 * number, then the chapter and, after ':' (or ',' or '.'), the verse, and after '-' the last verse:
 * "Gen 1:1", "John 1:1-5", "1 Mózes 1,3", "Ps 23", "43 1:1".
 */
public class VerseRef implements Cloneable {
  private static final Pattern REFERENCE =
      Pattern.compile("^(.*?)\\s*(\\d+)(?:\\s*[:,.]\\s*(\\d+)(?:\\s*-\\s*(\\d+))?)?\\s*$");

  public int book;
  public int chapter;
  public int verse;
  public int verseEnd;
  public String note;
  public String bibleType;
  /**
   * The search (an IndexQuery) whose hits the navigation marks, or null.
   */
  public Object query;

  public VerseRef() {
  }

  public VerseRef(int book, int chapter, int verse, String note) {
    this.book = book;
    this.chapter = chapter;
    this.verse = verse;
    this.note = note;
  }

  public final void parse(String text) {
    parse(text, false);
  }

  /**
   * Reads a reference text; with bookOnly a bare book name ("Genesis") is read as that book.
   * Anything else that does not name a book leaves every number 0.
   */
  public final void parse(String text, boolean bookOnly) {
    book = 0;
    chapter = 0;
    verse = 0;
    verseEnd = 0;
    if (text == null) return;

    Matcher m = REFERENCE.matcher(text.trim());

    if (m.matches()) {
      int number = AppConfig.getBookNumber(m.group(1));

      if (number > 0) {
        book = number;
        chapter = Integer.parseInt(m.group(2));
        if (m.group(3) != null) verse = Integer.parseInt(m.group(3));
        if (m.group(4) != null) verseEnd = Integer.parseInt(m.group(4));
      }
    }
    else if (bookOnly) {
      book = AppConfig.getBookNumber(text);
    }
  }

  /**
   * A quick bookmark is stored as the key of its verse.
   */
  public final void parseQuickBookmark(String text) {
    parse(text);
  }

  /**
   * The language-independent form of the verse, without its range: "Gen 1:1". parse reads it
   * back, and one verse has one key however it was written.
   */
  public final String toKey() {
    return AppConfig.books.verseNumber(book, chapter, verse);
  }

  /**
   * The reference as the user reads it, with the book name in the interface language:
   * "Gen 1:1-5", "Ps 23".
   */
  public final String toDisplayString() {
    String name = (AppConfig.instance != null) ? AppConfig.instance.getBookName(book, false, true) : AppConfig.books.bookName(book);

    return name + " " + place();
  }

  /**
   * The reference as seen from base: without the book name when it is in the same book.
   */
  public final String formatRelativeTo(VerseRef base) {
    if ((base != null) && (base.book == book)) return place();
    return toDisplayString();
  }

  public String toString() {
    return toDisplayString();
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  private String place() {
    String text = "" + chapter;

    if (verse != 0) {
      text = text + ":" + verse;
      if (verseEnd > verse) text = text + "-" + verseEnd;
    }
    return text;
  }
}
