/*
 * Writes DataTables to files and reads them back. Two tables are merged into one file with
 * DataStore.merge and opened at each table's offset, with values of mixed types and lengths;
 * numbers too long for any primitive type are round-tripped; and DataFiles is constructed first
 * against a missing data path and then against an existing one.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.math.BigInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTableTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void mergedTablesReadBackAtBothOffsets() throws Exception {
    StringBuilder longText = new StringBuilder();
    for (int i = 0; i < 300; i++) {
      // Makes 300 letters, a to z repeated.
      longText.append((char) ('a' + i % 26));
    }
    // Holds non-ASCII characters (ő).
    String wide = "Isten sz\u0151l\u0151je";
    DataTable first = new DataTable();
    first.addColumn("Text", "TEXT", String.class, null, null);
    first.addColumn("Number", "NUMBER", Integer.class, null, null);
    first.addColumn("Ids", "IDS", Object.class, null, null);
    first.setProperty("DATASTORE_TYPE", "ITEM");
    first.setBlockSize(2);
    // A column declared as Integer is given Short, Integer, Long, Double and Boolean values, and
    // the Object column gets short, int and byte arrays, null and an empty string; each is
    // expected back with its own type.
    Object[][] values = {
      {"short", Short.valueOf((short) -2), new short[] {1, -40, 32000}},
      {longText.toString(), Integer.valueOf(70000), new int[] {5, 70000}},
      {wide, Long.valueOf(1L << 40), new byte[] {1, -56}},
      {wide + longText, Double.valueOf(2.5), null},
      {null, Boolean.TRUE, ""}
    };
    for (int i = 0; i < values.length; i++) {
      ObjectList2 row = new ObjectList2();
      for (int c = 0; c < 3; c++) {
        row.add(values[i][c]);
      }
      first.addRow(row);
    }
    DataTable second = new DataTable();
    second.addColumn("Count", "COUNT", Integer.class, null, null);
    second.addRow(new ObjectList2().with(Integer.valueOf(7)));
    String a = new File(folder.getRoot(), "a").getPath();
    String b = new File(folder.getRoot(), "b").getPath();
    String out = new File(folder.getRoot(), "out").getPath();
    first.save(a);
    second.save(b);
    // Table a goes first in out, so it opens at offset 0 and b follows it.
    DataStore.merge(a, b, out);

    DataTable readFirst = new DataTable();
    readFirst.open(out, 0L);
    assertEquals(values.length, readFirst.rowCount());
    assertEquals("ITEM", readFirst.getProperty("DATASTORE_TYPE"));
    // Reads the rows from last to first, so each row must be reachable directly, not only in
    // sequence.
    for (int i = values.length - 1; i >= 0; i--) {
      // The column is declared as "Text"/"TEXT" but is read as "text".
      assertEquals(values[i][0], readFirst.getString(i, "text"));
      assertEquals(values[i][1], readFirst.getValue(i, "NUMBER"));
      Object ids = readFirst.getValue(i, 2);
      if (values[i][2] instanceof short[]) {
        assertArrayEquals((short[]) values[i][2], (short[]) ids);
      } else if (values[i][2] instanceof int[]) {
        assertArrayEquals((int[]) values[i][2], (int[]) ids);
      } else if (values[i][2] instanceof byte[]) {
        assertArrayEquals((byte[]) values[i][2], (byte[]) ids);
      } else {
        assertEquals(values[i][2], ids);
      }
    }
    // The first table's header length equals the size of file a, which is exactly where b starts
    // in the merged file.
    assertEquals(new File(a).length(), readFirst.file.header.length);

    DataTable readSecond = new DataTable();
    readSecond.open(out, readFirst.file.header.length);
    assertEquals(1, readSecond.rowCount());
    assertEquals(Integer.valueOf(7), readSecond.getInt(0, "COUNT"));
    // The last table in a file holds -1 as its next offset, and it has no DATASTORE_TYPE because
    // only the first table set one.
    assertEquals(-1L, readSecond.file.header.length);
    assertNull(readSecond.getProperty("DATASTORE_TYPE"));
  }

  @Test
  public void longBigNumbersReadBack() throws Exception {
    StringBuilder digits = new StringBuilder();
    // Makes 300 digits, 1 to 9 repeated, far beyond the range of long.
    for (int i = 0; i < 300; i++) {
      digits.append((char) ('1' + i % 9));
    }
    BigInteger big = new BigInteger(digits.toString());
    BigDecimal decimal = new BigDecimal(digits + ".5");
    DataTable table = new DataTable();
    table.addColumn("Big", "BIG", BigInteger.class, null, null);
    table.addColumn("Decimal", "DECIMAL", BigDecimal.class, null, null);
    table.addColumn("Count", "COUNT", Integer.class, null, null);
    table.addRow(new ObjectList2().with(big).with(decimal).with(Integer.valueOf(7)));
    // The second row's small values check that short and very long numbers can share a column.
    table.addRow(new ObjectList2().with(BigInteger.TEN).with(new BigDecimal("2.5")).with(Integer.valueOf(8)));
    String path = new File(folder.getRoot(), "big").getPath();
    table.save(path);

    DataTable read = new DataTable();
    read.open(path, 0L);
    assertEquals(big, read.getValue(0, "BIG"));
    assertEquals(decimal, read.getValue(0, "DECIMAL"));
    assertEquals(Integer.valueOf(7), read.getValue(0, "COUNT"));
    assertEquals(BigInteger.TEN, read.getValue(1, "BIG"));
    assertEquals(Integer.valueOf(8), read.getValue(1, "COUNT"));
  }

  @Test
  public void filesThatFailToOpenLeaveNoInstanceToFollow() throws Exception {
    String path = folder.newFile("t").getPath();
    // An empty temporary file is opened as a store and closed; then its data file list is cleared
    // and its data path points at a file that does not exist.
    DataStore store = new DataStore(path, true);
    store.close();
    store.config.dataFiles.clear();
    store.config.dataPath = new File(folder.getRoot(), "missing").getPath();
    try {
      // The constructor must throw FileNotFoundException; fail() runs only if it does not.
      new DataFiles(store);
      fail();
    } catch (FileNotFoundException e) {
    }
    // With a path that exists, the same store builds DataFiles with an open dataFile, which the
    // test closes itself.
    store.config.dataPath = path;
    DataFiles files = new DataFiles(store);
    assertNotNull(files.dataFile);
    files.dataFile.close();
  }
}
