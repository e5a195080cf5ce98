// Writes the SQLite dictionary words.db from words.sql, both in the working folder (the build runs
// it in target/modules): jshell --class-path <sqlite-jdbc jar> words.jsh
int status = 0;
java.nio.file.Files.deleteIfExists(java.nio.file.Path.of("words.db"));
try (var connection = java.sql.DriverManager.getConnection("jdbc:sqlite:words.db")) {
  connection.createStatement().executeUpdate(java.nio.file.Files.readString(java.nio.file.Path.of("words.sql")));
} catch (Exception e) {
  e.printStackTrace();
  status = 1;
}
/exit status
