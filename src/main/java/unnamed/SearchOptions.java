package unnamed;

import java.util.Comparator;

/**
 * Verse order (book, then chapter, then verse) for binary searches over verse-indexed tables, as
 * AppContext.findVerseRow searches REF_INDEX, ITEM_VERSE_PARENT, a Bible's ITEM and chapter index.
 * Each side is a VerseRef, a book number (a BOOK cell) or a reference text that
 * VerseRef.parse reads.
 */
public class SearchOptions implements Comparator {
  public int compare(Object a, Object b) {
    VerseRef x = toReference(a);
    VerseRef y = toReference(b);

    if (x.book != y.book) return (x.book < y.book) ? -1 : 1;
    if (x.chapter != y.chapter) return (x.chapter < y.chapter) ? -1 : 1;
    if (x.verse != y.verse) return (x.verse < y.verse) ? -1 : 1;
    return 0;
  }

  private static VerseRef toReference(Object value) {
    if (value instanceof VerseRef) return (VerseRef) value;
    if (value instanceof Number) return new VerseRef(((Number) value).intValue(), 0, 0, null);

    VerseRef reference = new VerseRef();
    reference.parse(String.valueOf(value));
    return reference;
  }
}
