package unnamed;

/**
 * Sets the Bible text's vertical scroll position once the text laid out (scrollToOffset).
 */
public final class ScrollToRunnable implements Runnable
{
	private BiblePanel panel;
	private int y;

	public ScrollToRunnable(BiblePanel panel, int y)
	{
		this.panel = panel;
		this.y = y;
	}

	public void run()
	{
		panel.bibleScrollPane.getVerticalScrollBar().setValue(y);
	}
}
