package unnamed;

/**
 * Wraps showWindow in a Runnable so the window can be shown by whatever runs Runnables.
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
	// Show the discovery window
	// ------------------------------------------------------------------------
	public final void run()
	{
		discovery.showWindow();
	} // run
} // DiscoveryStarter
