package unnamed;

/**
 * The end of the start, run on the event thread once the frame is built: hides the splash, brings
 * the licence and plug-in records up to date (the program quits when its licence is not in force)
 * and checks weekly for a newer version.
 */
final class StartupRunnable implements Runnable {
  private BibleDiscovery frame;

  StartupRunnable(BibleDiscovery frame) {
    this.frame = frame;
  }

  public void run() {
    frame.hideSplash();
    frame.syncDatabaseUpdates(true);
    frame.checkVersionOnline(true);
  }
}
