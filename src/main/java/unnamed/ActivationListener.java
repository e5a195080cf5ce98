/*
 * Reloads the owner's views when its window is activated, but only if the owner was flagged dirty;
 * errors during the reload are shown to the user.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ActivationListener extends WindowAdapter {
	// ------------------------------------------------------------------------
	private VerseListManager owner;

	/**
	 * Public Constructor
	 */
	public ActivationListener(VerseListManager owner)
	{
		super();
		this.owner = owner;
	} // Constructor
       
	/**
	 * Handler
	 * 
	 * @param event WindowEvent instance
	 */
	@Override
	public final void windowActivated(final WindowEvent event)
	{
		if (this.owner.dirty) {
			// The flag is cleared before reloading, so a failed reload is not retried on the next
			// activation.
			this.owner.dirty = false;
			try {
				this.owner.passagePanel.bibleText.forceRefresh = true;
				this.owner.reloadCategories();
				this.owner.refreshVerseList();
				this.owner.reloadPassage();
				
			} catch (Exception thisException) {
				owner.messages.showError(thisException, this.owner);
			} 
		} 
	} // windowActivated
} // ActivationListener
