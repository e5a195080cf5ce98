package unnamed;

import java.awt.EventQueue;

import javax.swing.JScrollBar;

/**
 * Scrolls the Bible text down one pixel every BiblePanel.scrollSpeed milliseconds until
 * stopRequested is set or the end of the text is reached.
 */
public final class AutoScroller extends Thread
{
	private BiblePanel panel;
	volatile boolean stopRequested;

	public AutoScroller(BiblePanel panel)
	{
		this.panel = panel;
		setDaemon(true);
	}

	public void run()
	{
		while (!stopRequested)
		{
			try
			{
				Thread.sleep(BiblePanel.scrollSpeed);
			}
			catch (InterruptedException e)
			{
				return;
			}
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					if (stopRequested) return;
					JScrollBar bar = panel.bibleScrollPane.getVerticalScrollBar();
					if (bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum())
					{
						panel.stopAutoScroll();
					}
					else
					{
						bar.setValue(bar.getValue() + 1);
					}
				}
			});
		}
	}
}
