package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the divider position of a Bible panel when the user moves it, under the panel's divider
 * key; compact panels keep none.
 */
public final class SplitPaneListener implements PropertyChangeListener
{
	private BiblePanel panel;

	public SplitPaneListener(BiblePanel panel)
	{
		this.panel = panel;
	}

	public final void propertyChange(PropertyChangeEvent event)
	{
		if ("dividerLocation".equals(event.getPropertyName()) && panel.splitPane.isUserDriven() && !panel.compactMode)
		{
			panel.settings.prefs.setValue(panel.getDividerKey(), "" + panel.splitPane.getDividerLocation());
		}
	}
}
