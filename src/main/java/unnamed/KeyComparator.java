package unnamed;

/**
 * Orders verse keys (VerseRef.toKey()) by book, chapter and verse, the order in which a
 * reference index is searched.
 */
public final class KeyComparator extends SearchOptions {
}
