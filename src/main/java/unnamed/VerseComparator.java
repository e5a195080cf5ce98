package unnamed;

import java.util.Comparator;

/**
 * Verse order (book, then chapter, then verse) for binary searches over verse-indexed tables, as
 * AppContext.findVerseRow searches REF_INDEX, ITEM_VERSE_PARENT, a Bible's ITEM and chapter index.
 * Each side is a ResultPayload, a book number (a BOOK cell) or a reference text that
 * ResultPayload.parse reads.
 */
public class VerseComparator implements Comparator {
  public int compare(Object a, Object b) {
    ResultPayload x = toReference(a);
    ResultPayload y = toReference(b);

    if (x.book != y.book) return (x.book < y.book) ? -1 : 1;
    if (x.chapter != y.chapter) return (x.chapter < y.chapter) ? -1 : 1;
    if (x.verse != y.verse) return (x.verse < y.verse) ? -1 : 1;
    return 0;
  }

  private static ResultPayload toReference(Object value) {
    if (value instanceof ResultPayload) return (ResultPayload) value;
    if (value instanceof Number) return new ResultPayload(((Number) value).intValue(), 0, 0, null);

    ResultPayload reference = new ResultPayload();
    reference.parse(String.valueOf(value));
    return reference;
  }
}
