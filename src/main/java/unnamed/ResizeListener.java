package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the height of a Bible panel's version tabs fitted to their rows when their width changes
 * (wrapped tabs may need another row).
 */
public final class ResizeListener extends ComponentAdapter
{
	private BiblePanel panel;

	public ResizeListener(BiblePanel panel)
	{
		this.panel = panel;
	}

	public final void componentResized(ComponentEvent event)
	{
		panel.updateTabHeight(false);
	}
}
