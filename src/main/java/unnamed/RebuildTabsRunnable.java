package unnamed;

/**
 * Switches a Bible panel's version tabs between scrolling and wrapping, after the tab-scroll
 * button has flipped the setting.
 */
final class RebuildTabsRunnable implements Runnable
{
	private BiblePanel panel;

	RebuildTabsRunnable(BiblePanel panel)
	{
		this.panel = panel;
	}

	public final void run()
	{
		panel.updateTabScrollIcon();
	}
}
