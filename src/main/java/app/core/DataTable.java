package app.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A table of rows under named columns. It is filled in memory (addColumn, addRow, setValue), by a
 * query (Context.query), or read from one table of a binary module file (open). Column keys are
 * looked up ignoring case, as JDBC does with column labels.
 *
 * A saved table is a run of RowEncoder rows: a head row (length of the rest of the table, row
 * count, block size, column count), one row per column (key, label, class name, SQL type, width),
 * a row of the properties as key, value pairs, a row with an int[] of the block offsets (from the
 * first data row; one more entry than there are blocks, the last being the end), then the data
 * rows. DataStore.merge can then chain tables by plain concatenation.
 */
public class DataTable {

  static final class Column {
    String key, label;
    Class type;
    Integer sqlType, width;
  }

  public String name;
  public DataStore file, connection;
  public HashMap properties = new HashMap();
  ObjectList2 columns = new ObjectList2();
  ObjectList2 rows = new ObjectList2();
  private int blockSize = 100;

  public DataTable() {
  }

  // *** Columns ***

  public void addColumn(String label, String key, Class type, Integer sqlType, Integer width) {
    Column column = new Column();
    column.label = label;
    column.key = key;
    column.type = type;
    column.sqlType = sqlType;
    column.width = width;
    columns.add(column);
  }

  public int getColumnCount() {
    return columns.size();
  }

  public String getColumnName(int col) {
    return ((Column) columns.get(col)).label;
  }

  public Class getColumnClass(int col) {
    return ((Column) columns.get(col)).type;
  }

  public Integer getColumnWidth(int col) {
    return ((Column) columns.get(col)).width;
  }

  public String getKey(int col) {
    return ((Column) columns.get(col)).key;
  }

  /** The index of the column with this key, ignoring case, or -1. */
  public int findColumn(String key) {
    for (int i = 0; i < columns.size(); i++) {
      if (((Column) columns.get(i)).key.equalsIgnoreCase(key)) {
        return i;
      }
    }
    return -1;
  }

  public int getColumnIndex(String key) {
    return findColumn(key);
  }

  public int columnIndex(String key) {
    return findColumn(key);
  }

  public int indexOf(String key) {
    return findColumn(key);
  }

  public boolean hasColumn(String key) {
    return findColumn(key) != -1;
  }

  // *** Rows ***

  public int rowCount() {
    return file != null ? file.rowCount : rows.size();
  }

  public int getRowCount() {
    return rowCount();
  }

  public int size() {
    return rowCount();
  }

  public void addRow(ObjectList2 row) {
    rows.add(row);
  }

  /** Removes every row. */
  public void clear() {
    rows.clear();
  }

  /** Adds a row of nulls and returns its index. */
  public int addRow() {
    ObjectList2 row = new ObjectList2(columns.size());
    row.setSize(columns.size());
    addRow(row);
    return rows.size() - 1;
  }

  private ObjectList2 row(int row) {
    return file != null ? file.readRow(row) : (ObjectList2) rows.get(row);
  }

  public void setValue(Object value, int row, String key) {
    row(row).set(findColumn(key), value);
  }

  public void put(Object value, int row, String key) {
    setValue(value, row, key);
  }

  // *** Cell reads ***

  public Object getValue(int row, int col) {
    return row(row).get(col);
  }

  public Object getValue(int row, String key) {
    return getValue(row, findColumn(key));
  }

  public Object getObject(int row, String key) {
    return getValue(row, key);
  }

  public Object valueAt(int row, int col) {
    return getValue(row, col);
  }

  public Integer getInteger(int row, int col) {
    return toInteger(getValue(row, col));
  }

  public Integer getInteger(int row, String key) {
    return getInteger(row, findColumn(key));
  }

  public Integer getInt(int row, String key) {
    return getInteger(row, key);
  }

  /** As JDBC's getInt, a null cell reads as 0. */
  public int intAt(int row, int col) {
    Integer value = getInteger(row, col);
    return value == null ? 0 : value.intValue();
  }

  public int intAt(int row, String key) {
    return intAt(row, findColumn(key));
  }

  public int getIntAt(int row, int col) {
    return intAt(row, col);
  }

  public int getIntValue(int row, String key) {
    return intAt(row, key);
  }

  public String getString(int row, int col) {
    Object value = getValue(row, col);
    return value == null ? null : value.toString();
  }

  public String getString(int row, String key) {
    return getString(row, findColumn(key));
  }

  public String getCellText(int row, int col) {
    return getString(row, col);
  }

  public Boolean getBoolean(int row, String key) {
    return toBoolean(getValue(row, key));
  }

  /** A number or numeric text as an Integer; null for null or other text. */
  public static Integer toInteger(Object value) {
    if (value instanceof Integer) {
      return (Integer) value;
    }
    if (value instanceof Number) {
      return Integer.valueOf(((Number) value).intValue());
    }
    try {
      return value == null ? null : Integer.valueOf(value.toString().trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** A Boolean as it is, a number as non-zero, text as YES, TRUE (any case) or 1; null for null. */
  public static Boolean toBoolean(Object value) {
    if (value == null || value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value instanceof Number) {
      return Boolean.valueOf(((Number) value).intValue() != 0);
    }
    String s = value.toString().trim();
    return Boolean.valueOf("YES".equalsIgnoreCase(s) || "TRUE".equalsIgnoreCase(s) || "1".equals(s));
  }

  // *** Properties and storage ***

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  /** Rows per block: the unit in which a saved table is indexed and read back. */
  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  /** Writes the table to path as one table (see the class comment), through RowEncoder. */
  public void save(String path) throws IOException {
    DataStore store = new DataStore(path, false);
    try {
      int[] blocks = new int[(rows.size() + blockSize - 1) / blockSize + 1];
      ObjectList2 dataRows = new ObjectList2(rows.size());
      int length = 0;
      for (int i = 0; i < rows.size(); i++) {
        if (i % blockSize == 0) {
          blocks[i / blockSize] = length;
        }
        length += encode(store, (ObjectList2) rows.get(i), dataRows);
      }
      blocks[blocks.length - 1] = length;
      ObjectList2 headRows = new ObjectList2();
      for (int i = 0; i < columns.size(); i++) {
        Column column = (Column) columns.get(i);
        length += encode(store, new ObjectList2().with(column.key).with(column.label)
            .with(column.type == null ? null : column.type.getName()).with(column.sqlType).with(column.width), headRows);
      }
      ObjectList2 pairs = new ObjectList2();
      for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        pairs.with(entry.getKey()).with(entry.getValue());
      }
      length += encode(store, pairs, headRows);
      length += encode(store, new ObjectList2().with(blocks), headRows);
      ObjectList2 head = new ObjectList2().with(Long.valueOf(length)).with(Integer.valueOf(rows.size()))
          .with(Integer.valueOf(blockSize)).with(Integer.valueOf(columns.size()));
      RowEncoder headEncoder = new RowEncoder(store, head);
      headEncoder.encodeRows();
      headEncoder.writeBlock(0);
      for (int i = 0; i < headRows.size(); i++) {
        ((RowEncoder) headRows.get(i)).writeBlock(0);
      }
      for (int i = 0; i < dataRows.size(); i++) {
        ((RowEncoder) dataRows.get(i)).writeBlock(0);
      }
    } finally {
      store.close();
    }
  }

  private static int encode(DataStore store, ObjectList2 values, ObjectList2 encoders) throws IOException {
    RowEncoder encoder = new RowEncoder(store, values);
    encoder.encodeRows();
    encoders.add(encoder);
    return encoder.rowSize + 4;
  }

  /**
   * Reads the table that starts at offset in the file at path. Afterwards file.header.length is
   * where the next table starts, or -1 when there is none. A file that cannot be read throws.
   */
  public void open(String path, long offset) {
    name = path;
    columns = new ObjectList2();
    properties = new HashMap();
    try {
      file = connection = new DataStore(path, true);
      ObjectList2 head = file.readRecord(offset);
      long end = file.position() + ((Long) head.get(0)).longValue();
      int columnCount = ((Integer) head.get(3)).intValue();
      for (int i = 0; i < columnCount; i++) {
        ObjectList2 c = file.readRecord(file.position());
        Class type = Object.class;
        try {
          type = Class.forName((String) c.get(2));
        } catch (Exception e) {
        }
        addColumn((String) c.get(1), (String) c.get(0), type, (Integer) c.get(3), (Integer) c.get(4));
      }
      ObjectList2 pairs = file.readRecord(file.position());
      for (int i = 0; i + 1 < pairs.size(); i += 2) {
        properties.put(pairs.get(i), pairs.get(i + 1));
      }
      file.blocks = (int[]) file.readRecord(file.position()).get(0);
      file.dataStart = file.position();
      file.blockSize = ((Integer) head.get(2)).intValue();
      file.rowCount = ((Integer) head.get(1)).intValue();
      file.header.length = end < file.fileLength() ? end : -1;
    } catch (IOException e) {
      if (file != null) {
        file.close();
      }
      throw new UncheckedIOException(e);
    }
  }

  /** Releases the rows and closes the file; ModuleBuilder calls it when a table is done. */
  @Override
  public void finalize() {
    rows = new ObjectList2();
    if (file != null) {
      file.close();
    }
  }
}
