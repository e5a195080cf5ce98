package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Finds verses in the Bible table (Book, Chapter, Verse) of a module's SQLite source.
 */
public final class VerseLocator {
  private final Connection connection;

  public VerseLocator(Connection connection) {
    this.connection = connection;
  }

  /**
   * The row id of the verse in the source's Bible table, -1 if the verse (or the table) is not
   * there.
   */
  public int locateVerse(int book, int chapter, int verse) {
    try {
      PreparedStatement query = connection.prepareStatement("SELECT rowid FROM Bible WHERE Book = ? AND Chapter = ? AND Verse = ?");

      try {
        query.setInt(1, book);
        query.setInt(2, chapter);
        query.setInt(3, verse);

        ResultSet rows = query.executeQuery();
        return rows.next() ? rows.getInt(1) : -1;
      }
      finally {
        query.close();
      }
    }
    catch (SQLException e) {
      return -1;
    }
  }
}
