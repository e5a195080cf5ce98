package app.core;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A JDBC connection. The driver class is taken from the class path, or else from the given jar.
 */
public class Context {

  public Connection sqlConnection;
  private Driver driver;
  private String url;
  private Properties login;

  public Context() {
  }

  public boolean loadDriver(String className, String jarPath) {
    try {
      Class type;
      try {
        type = Class.forName(className);
      } catch (ClassNotFoundException e) {
        URL[] jar = {new File(jarPath).toURI().toURL()};
        type = Class.forName(className, true, new URLClassLoader(jar, Context.class.getClassLoader()));
      }
      driver = (Driver) type.getDeclaredConstructor().newInstance();
      return true;
    } catch (Exception e) {
      AppContext.logError(e);
      return false;
    }
  }

  public boolean connect(String url, String user, String password) {
    this.url = url;
    login = new Properties();
    login.setProperty("user", user);
    login.setProperty("password", password);
    try {
      sqlConnection = driver.connect(url, login);
      return sqlConnection != null;
    } catch (SQLException e) {
      AppContext.logError(e);
      return false;
    }
  }

  /** Closes the connection and opens it again on the same URL. */
  public void reopen() throws SQLException {
    if (sqlConnection != null) {
      sqlConnection.close();
    }
    sqlConnection = driver.connect(url, login);
  }

  /** Runs sql with the given generated-keys flag; the statement is closed unless keepOpen. */
  public boolean executeStatement(Statement statement, String sql, boolean keepOpen, int flags) throws SQLException {
    try {
      return statement.execute(sql, flags);
    } finally {
      if (!keepOpen) {
        statement.close();
      }
    }
  }

  /** The result of a query as a DataTable; the column keys are the column labels. */
  public DataTable query(String sql) {
    try (Statement statement = sqlConnection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
      ResultSetMetaData meta = result.getMetaData();
      DataTable table = new DataTable();
      for (int i = 1; i <= meta.getColumnCount(); i++) {
        Class type = Object.class;
        try {
          type = Class.forName(meta.getColumnClassName(i));
        } catch (Exception e) {
        }
        table.addColumn(meta.getColumnLabel(i), meta.getColumnLabel(i), type, Integer.valueOf(meta.getColumnType(i)), null);
      }
      while (result.next()) {
        ObjectList2 row = new ObjectList2(meta.getColumnCount());
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          row.add(result.getObject(i));
        }
        table.addRow(row);
      }
      return table;
    } catch (SQLException e) {
      throw new IllegalStateException(sql, e);
    }
  }
}
