package unnamed;

/**
 * Which entry of which dictionary: what Dictionary.getEntry gives and what the dictionary pane
 * keeps of the entry it shows (its history holds these too).
 */
public final class EntryInfo {
  /**
   * The dictionary's name (Dictionary.getName).
   */
  public String dictName;
  /**
   * The entry (its row, or its item id in a SQLite dictionary).
   */
  public int index;
  /**
   * The entry's key (BookInfo.getKey).
   */
  public Object value;
  /**
   * The entry's heading, or the verse of a commentary entry.
   */
  public String keyText;
  /**
   * The search (an IndexQuery) whose hits the entry shows marked, or null.
   */
  public Object query;

  /**
   * The same entry of the same dictionary.
   */
  public boolean sameAs(EntryInfo entry) {
    if (entry == null) return false;
    if (index != entry.index) return false;
    return (dictName == null) ? (entry.dictName == null) : dictName.equals(entry.dictName);
  }

  /**
   * The entry as a list shows it: its heading, or else its key.
   */
  public String displayName() {
    if ((keyText != null) && (keyText.length() != 0)) return keyText;
    return (value == null) ? "" : value.toString();
  }
}
