package unnamed;

/**
 * An item of a list that carries a value beside its text: the verse list of the verse list
 * manager holds one per bookmarked verse, with the verse's row id in the bookmark database as id
 * and its VerseRef as payload.
 */
public final class ResultNode {
  public Object id;
  public String text;
  public Object payload;

  public ResultNode(Object id, String text, Object payload) {
    this.id = id;
    this.text = text;
    this.payload = payload;
  }

  /**
   * The text, as a list shows the item.
   */
  public String toString() {
    return text;
  }
}
