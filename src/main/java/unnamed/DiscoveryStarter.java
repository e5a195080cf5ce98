package unnamed;

/**
 * Wraps showSplash in a Runnable so the splash window can be shown by whatever runs Runnables.
 */
final class DiscoveryStarter implements Runnable {
	// ------------------------------------------------------------------------
	private BibleDiscovery discovery;

	// ------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------
	DiscoveryStarter(BibleDiscovery discovery)
	{
		this.discovery = discovery;
	} // Constructor
	
	// -----------------------------------------------------------------------
	// Show the splash window
	// ------------------------------------------------------------------------
	public final void run()
	{
		discovery.showSplash();
	} // run
} // DiscoveryStarter
