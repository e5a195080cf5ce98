package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Settings kept as key=value lines in the file fileName (UTF-8), in file order. The entries are
 * the rows of table: column 0 the key, column 1 the value. Unless the store is read-only, every
 * change is written back to the file at once. Lines starting with # are skipped.
 */
public class PropertiesFile {

  public DataTable table = new DataTable();
  public String fileName;
  private final boolean readOnly;

  public PropertiesFile(boolean readOnly) {
    this.readOnly = readOnly;
    table.addColumn("KEY", "KEY", String.class, null, null);
    table.addColumn("VALUE", "VALUE", String.class, null, null);
  }

  /** Reads fileName, replacing what the store held; a missing file leaves it empty. */
  public void load() throws IOException {
    table.rows.clear();
    if (fileName == null || !new File(fileName).exists()) {
      return;
    }
    List lines = Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8);
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      int eq = line.indexOf('=');
      if (line.trim().length() > 0 && !line.startsWith("#")) {
        table.addRow(new ObjectList2().with(eq < 0 ? line : line.substring(0, eq)).with(eq < 0 ? "" : line.substring(eq + 1)));
      }
    }
  }

  private void save() {
    if (readOnly || fileName == null) {
      return;
    }
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < table.rowCount(); i++) {
      text.append(table.getString(i, 0)).append('=').append(table.getString(i, 1)).append('\n');
    }
    try {
      Files.write(new File(fileName).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      AppContext.logError(e);
    }
  }

  private int find(String key) {
    for (int i = 0; i < table.rowCount(); i++) {
      if (key.equals(table.getString(i, 0))) {
        return i;
      }
    }
    return -1;
  }

  /** The value of key, or def when it has none. */
  public String get(String key, String def) {
    int row = find(key);
    return row == -1 ? def : table.getString(row, 1);
  }

  public String getValue(String key, String def) {
    return get(key, def);
  }

  public String getProperty(String key, String def) {
    return get(key, def);
  }

  public String getValue(String key) {
    return get(key, null);
  }

  public String getRaw(String key) {
    return get(key, null);
  }

  public String getString(String key) {
    return get(key, null);
  }

  public void put(String key, String value) {
    int row = find(key);
    if (row == -1) {
      table.addRow(new ObjectList2().with(key).with(value));
    } else {
      table.setValue(value, row, "VALUE");
    }
    save();
  }

  public void setValue(String key, String value) {
    put(key, value);
  }

  public void setProperty(String key, String value) {
    put(key, value);
  }

  public void remove(String key) {
    int row = find(key);
    if (row != -1) {
      table.rows.remove(row);
      save();
    }
  }

  public void removeValue(String key) {
    remove(key);
  }
}
