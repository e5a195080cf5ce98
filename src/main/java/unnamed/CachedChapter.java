package unnamed;

import app.core.DataTable;

/**
 * One row of the item table of a SQLite database: a bookmark category, or an entry of a SQLite
 * dictionary. A dictionary entry has, beside the item columns id, name (its heading) and
 * order_num (its place in the list, from 0), the columns code (its key: a code, a Strong's number
 * such as "H430", or the word itself), data (its text), key_code (the keys of the entries it comes
 * from) and value (the keys of the entries that come from it), the last two with '|' between the
 * keys. A column the database lacks reads as null.
 */
public final class CachedChapter implements BookInfo {
  private int id;
  private String name;
  private Object code;
  private String data;
  private String keyCode;
  private String value;

  /**
   * Reads the item with this id; an id with no item gives an entry of nulls.
   */
  public void load(SqliteDatabase db, int id) {
    this.id = id;
    DataTable item = db.query("SELECT * FROM item WHERE id=?", new Integer(id));
    if (item.rowCount() == 0) return;
    name = (String) cell(item, "name");
    code = cell(item, "code");
    data = (String) cell(item, "data");
    keyCode = (String) cell(item, "key_code");
    value = (String) cell(item, "value");
  }

  private static Object cell(DataTable item, String column) {
    return item.hasColumn(column) ? item.getValue(0, column) : null;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getIndex() {
    return getId();
  }

  public String getTitle() {
    return name;
  }

  public Object getKey() {
    return code;
  }

  public String getKey(int maxlen) {
    if ((data == null) || (maxlen == -1) || (data.length() <= maxlen)) return data;
    return data.substring(0, maxlen) + "..";
  }

  public String getText() {
    return name;
  }

  public String getName() {
    return name;
  }

  public String getKeyCode() {
    return keyCode;
  }

  public String getValue() {
    return value;
  }
}
