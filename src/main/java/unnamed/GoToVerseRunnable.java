/*
 * Moves a Bible pane to a verse, preferring the main window's pane over the handler's own; errors
 * are logged.
 */
package unnamed;

import app.core.AppContext;

/**
 * The middle click on a verse: the main Bible pane goes to that verse.
 */
public final class GoToVerseRunnable implements Runnable
{
	private BiblePanelMouseHandler handler;
	private VerseRef ref;

	public GoToVerseRunnable(BiblePanelMouseHandler handler, VerseRef ref)
	{
		this.handler = handler;
		this.ref = ref;
	}

	public void run()
	{
		try
		{
			// Book 0 marks no verse; verse 0 becomes 1.
			if (ref == null || ref.book == 0) return;
			BiblePanel target = handler.panel.biblePanel;
			if (AppConfig.mainWindow != null && AppConfig.mainWindow.actionHandlers != null) target = AppConfig.mainWindow.actionHandlers.biblePanel;
			target.navigateTo(ref.book, ref.chapter, Math.max(ref.verse, 1), null, null);
		}
		catch (Exception e)
		{
			AppContext.logError(e);
		}
	}
}
