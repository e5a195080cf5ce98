package unnamed;

/**
 * The options of a search (IndexQuery): how a search term matches, where it is looked for and in
 * which part of the Bible.
 *
 * matchMode: "WORDEXACT" (the whole word), "WORDSTART" (the start of a word), "WORDCONTAINS" (a
 * part of a word) or "PHRASE" (the words one after the other, as the search text has them).
 * whereColumn: "WHERETEXT" (the text: a Bible's verses, a dictionary's entries), "WHERECODE" (an
 * entry's key as its list shows it), "WHEREENTRY" (an entry's heading) or "WHERESTRONG" (the
 * original-language headings of a Strong's dictionary). range: "ENTIRE", "OLD" or "NEW"
 * (Testament).
 *
 * A module file answers a search in word mode from its word index, otherwise (a phrase, a key)
 * entry by entry; a SQLite dictionary looks up the words of one field of its word table: 3 the
 * text, 1 the keys, 2 the headings.
 */
public final class FilterSet {
  public String matchMode = "WORDEXACT";
  public String whereColumn = "WHERETEXT";
  public String range = "ENTIRE";

  public boolean isExactMatch() {
    return "WORDEXACT".equals(matchMode);
  }

  public boolean isPrefixMatch() {
    return "WORDSTART".equals(matchMode);
  }

  public boolean isSubstringMatch() {
    return "WORDCONTAINS".equals(matchMode);
  }

  public boolean isPhrase() {
    return "PHRASE".equals(matchMode);
  }

  /**
   * A word part cannot be looked up in a sorted word list: every whole word is tried instead.
   */
  public boolean isNoLookup() {
    return isSubstringMatch();
  }

  /**
   * Single words looked for in the text, which the word index answers.
   */
  public boolean isWordMode() {
    return isAnyWord() && !isPhrase();
  }

  /**
   * The keys (or headings) of the entries are searched, as the entry list shows them.
   */
  public boolean useKeyText() {
    return !isAnyWord();
  }

  public boolean isAnyWord() {
    return "WHERETEXT".equals(whereColumn);
  }

  public boolean isStartsWithWord() {
    return "WHERECODE".equals(whereColumn);
  }

  public boolean isContainsWord() {
    return "WHEREENTRY".equals(whereColumn);
  }

  public boolean isStrongsOnly() {
    return "WHERESTRONG".equals(whereColumn);
  }
}
