package unnamed;

/**
 * Puts the Bible text back at the scroll position it had before it was drawn again.
 */
public final class RestoreScrollRunnable implements Runnable
{
	private BiblePanel panel;
	private int offset;

	public RestoreScrollRunnable(BiblePanel panel, int offset)
	{
		this.panel = panel;
		this.offset = offset;
	}

	public void run()
	{
		panel.bibleScrollPane.getVerticalScrollBar().setValue(offset);
	}
}
