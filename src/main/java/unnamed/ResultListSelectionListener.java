/*
 * Reacts to a settled selection in the owner's verse list by scrolling the chosen row into view
 * and showing that verse. Adjusting events and an empty selection are ignored, and errors are
 * logged rather than thrown.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppContext;

public final class ResultListSelectionListener implements ListSelectionListener {
	// ------------------------------------------------------------------------
	private VerseListManager owner;
	
	// ------------------------------------------------------------------------
	public ResultListSelectionListener(VerseListManager owner)
	{
		this.owner = owner; 
	} // Constructor
    
	/**
	 * @param event ListSelectionEvent instance
	 */
	public final void valueChanged(ListSelectionEvent event)
	{
		boolean actionReq = !event.getValueIsAdjusting();
		if (actionReq) {
		} else {
			return;
		}
		try {
			// ------------------------------------------------
			int displayIndex = this.owner.verseList.getSelectedIndex();
			// -1 means nothing is selected, for example after the list is cleared, so there is no
			// verse to show.
			if (displayIndex == -1) {
				return;
			}
			
			// Scroll the selected item into view and show it
			// ------------------------------------------------
			this.owner.verseList.ensureIndexIsVisible(displayIndex);
			this.owner.showSelectedVerse(1);
		} catch (Exception thisException) {
			AppContext.services.logError(thisException);
		} 
	} // valueChanged
} // ResultListSelectionListener
