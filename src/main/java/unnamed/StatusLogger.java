package unnamed;

/**
 * Receives the progress and warning lines of a module build.
 */
public interface StatusLogger {
  void logMessage(String message);
}
