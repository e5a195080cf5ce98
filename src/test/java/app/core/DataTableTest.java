package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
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
      longText.append((char) ('a' + i % 26));
    }
    String wide = "Isten sz\u0151l\u0151je";
    DataTable first = new DataTable();
    first.addColumn("Text", "TEXT", String.class, null, null);
    first.addColumn("Number", "NUMBER", Integer.class, null, null);
    first.addColumn("Ids", "IDS", Object.class, null, null);
    first.setProperty("DATASTORE_TYPE", "ITEM");
    first.setBlockSize(2);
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
    DataStore.merge(a, b, out);

    DataTable readFirst = new DataTable();
    readFirst.open(out, 0L);
    assertEquals(values.length, readFirst.rowCount());
    assertEquals("ITEM", readFirst.getProperty("DATASTORE_TYPE"));
    for (int i = values.length - 1; i >= 0; i--) {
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
    assertEquals(new File(a).length(), readFirst.file.header.length);

    DataTable readSecond = new DataTable();
    readSecond.open(out, readFirst.file.header.length);
    assertEquals(1, readSecond.rowCount());
    assertEquals(Integer.valueOf(7), readSecond.getInt(0, "COUNT"));
    assertEquals(-1L, readSecond.file.header.length);
    assertNull(readSecond.getProperty("DATASTORE_TYPE"));
  }
}
