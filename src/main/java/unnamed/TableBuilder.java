package unnamed;

public final class TableBuilder {
  String name;

  app.core.ObjectList2 entries = new app.core.ObjectList2();
  app.core.ObjectList2 nestedEntries = new app.core.ObjectList2();

  public TableBuilder(String name) {
    this.name = name;
  }

  public final void addEntry(String columnName, String columnType) {
    addEntryWithValue(columnName, columnType, "");
  }

  /**
   * Each entry is stored as a three-element list in the order column name, type, constraints.
   * addEntry stores empty constraints.
   */
  public final void addEntryWithValue(String columnName, String columnType, String constraints) {
    app.core.ObjectList2 rec = new app.core.ObjectList2();
    rec.add(columnName);
    rec.add(columnType);
    rec.add(constraints);

    entries.add(rec);
  }

  /**
   * A nested record holds the index type, the index name and the caller's list of its columns, in
   * that order.
   */
  public final void addNestedEntry(String indexType, String indexName, app.core.ObjectList2 indexColumns) {
    app.core.ObjectList2 rec = new app.core.ObjectList2();
    rec.add(indexType);
    rec.add(indexName);
    rec.add(indexColumns);

    this.nestedEntries.add(rec);
  }

}
