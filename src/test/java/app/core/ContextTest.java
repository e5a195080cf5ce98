/*
 * Loads the SQLite JDBC driver from a jar, connects Context to a new database file in a temporary
 * folder, creates and fills a table with executeStatement, and checks that a query comes back as a
 * DataTable holding the inserted row.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContextTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void queryOfSqliteFileIsDataTable() throws Exception {
    Context context = new Context();
    assertTrue(context.loadDriver("org.sqlite.JDBC", "./lib/sqlite-jdbc-3.7.2.jar"));
    // SQLite needs no user or password, so both are empty.
    assertTrue(context.connect("jdbc:sqlite:" + new File(folder.getRoot(), "c.db").getPath(), "", ""));
    context.executeStatement(context.sqlConnection.createStatement(),
        "CREATE TABLE commentary (book INT, chapter INT, data TEXT)", false, 2);
    context.executeStatement(context.sqlConnection.createStatement(),
        "INSERT INTO commentary VALUES (43, 3, 'x')", false, 2);

    // ModuleBuilder selects "book" and reads "Book".
    DataTable table = context.query("SELECT book, chapter, data FROM commentary");
    assertEquals(1, table.rowCount());
    // This passes only because DataTable looks up column names without regard to case.
    assertEquals(Integer.valueOf(43), table.getInteger(0, "Book"));
    assertEquals("x", table.getString(0, "data"));
  }
}
