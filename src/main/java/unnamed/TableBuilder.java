package unnamed;

public final class TableBuilder {
  String name;

  app.core.ObjectList2 entries = new app.core.ObjectList2();
  app.core.ObjectList2 nestedEntries = new app.core.ObjectList2();

  public TableBuilder(String name) {
    this.name = name;
  }

  public final void addEntry(String linkUrl, String linkText) {
    addEntryWithValue(linkUrl, linkText, "");
  }

  /**
   * Each entry is stored as a three-element list in the order url, text, value. addEntry stores an
   * empty value.
   */
  public final void addEntryWithValue(String linkUrl, String linkText, String value) {
    app.core.ObjectList2 rec = new app.core.ObjectList2();
    rec.add(linkUrl);
    rec.add(linkText);
    rec.add(value);

    entries.add(rec);
  }

  /**
   * A nested record holds name, url and the caller's list, in that order.
   */
  public final void addNestedEntry(String name, String url, app.core.ObjectList2 nestedEntries) {
    app.core.ObjectList2 rec = new app.core.ObjectList2();
    rec.add(name);
    rec.add(url);
    rec.add(nestedEntries);

    this.nestedEntries.add(rec);
  }

}
