package unnamed;

/**
 * Runner that hides the splash window.
 */
final class DiscoveryRunner implements Runnable {
  private BibleDiscovery discovery;

  DiscoveryRunner(final BibleDiscovery root) {
    super();
    discovery = root;
  }

  /**
   * Lets hideSplash be passed wherever a Runnable is expected.
   */
  public final void run() { discovery.hideSplash(); }
}
