package unnamed;

/**
 * The order in which AppContext.findVerseRow searches the rows of a table kept in verse order
 * (REF_INDEX, ITEM_VERSE_PARENT, a Bible's ITEM and chapter index): book, then chapter, then
 * verse.
 */
public final class RefCollector extends SearchOptions {
}
