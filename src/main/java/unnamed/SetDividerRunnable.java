package unnamed;

/**
 * Places the divider of a compact Bible panel, once the panel has its size: 80 % to the text, as
 * a full panel does without a stored position.
 */
final class SetDividerRunnable implements Runnable
{
	private BiblePanel panel;

	SetDividerRunnable(BiblePanel panel)
	{
		this.panel = panel;
	}

	public final void run()
	{
		panel.splitPane.setDividerLocation(0.80);
	}
}
