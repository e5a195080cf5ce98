package unnamed;

/**
 * Runner that hides the discovery window.
 */
final class DiscoveryRunner implements Runnable {
  private BibleDiscovery discovery;

  DiscoveryRunner(final BibleDiscovery root) {
    super();
    discovery = root;
  }

  /**
   * Lets hideWindow be passed wherever a Runnable is expected.
   */
  public final void run() { discovery.hideWindow(); }
}
