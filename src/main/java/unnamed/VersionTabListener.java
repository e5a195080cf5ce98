package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppContext;

/**
 * Shows the passage again in the version of the tab chosen in a Bible panel's version tabs.
 */
public final class VersionTabListener implements ChangeListener
{
	private BiblePanel panel;
	/**
	 * True while the listener reacts: BiblePanel.refreshTabs sets it false while it takes tabs out
	 * of the strip or puts them back, and true again afterwards.
	 */
	public boolean enabled = true;

	public VersionTabListener(BiblePanel panel)
	{
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent event)
	{
		if (!enabled)
		{
			return;
		}
		try
		{
			// The same reference in another version is not a new place in the history.
			panel.updateVersionPanelVisibility();
			panel.bibleText.forceRefresh = true;
			panel.bibleText.recordHistory = false;
			panel.reloadText();
			panel.bibleText.recordHistory = true;
			panel.updateStrongIcons();
			panel.updateMorphIcons();
			panel.updateBubbleIcons();
			panel.updateFootnoteIcons();
			panel.updateTransliterationIcons();
			panel.updateCrossRefIcons();
		}
		catch (Exception exception)
		{
			AppContext.instance.logError(exception);
		}
	}
}
