/*
 * Follows the selection in the dictionary word list. Once the selection settles, it scrolls the
 * row into view, maps it to an entry index through the current dictionary, shows that entry and
 * copies the entry's word into the lookup field. The enabled flag and the lookup field listener's
 * own flag let other code suppress all or part of this while lists are rebuilt. Exceptions are
 * logged, not thrown.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppContext;

public final class ResultSelectionListener implements ListSelectionListener {    
    // ------------------------------------------------------------------------
    private DictionaryPanel owner;
    public boolean enabled;
    
    // ------------------------------------------------------------------------
    /**
     * Constructor
     * 
     * The listener can be disabled from other code while the word list
     * is rebuilt.
     * 
     * @param owner DictionaryPanel instance
     */
    public ResultSelectionListener(DictionaryPanel owner)
    {
        this.owner = owner;
        this.enabled = true;
    }
    
    /**
     * Handler
     * 
     * @param event ListSelectionEvent instance
     */
    public final void valueChanged(ListSelectionEvent event)
    {
        boolean actionReq = !event.getValueIsAdjusting();
        if (actionReq) {
            if (!this.enabled) {
                return;
            }
        } else {
            return;
        }
        try { 

            // ----------------------------------------------------------------
            int displayIndex = this.owner.wordList.getSelectedIndex();
            if (displayIndex == -1) {
                return;
            }
            Dictionary dictionary = this.owner.getCurrentDictionary();

            // ----------------------------------------------------------------
            // Scroll the now active child of the JList list into view
            // ----------------------------------------------------------------
            this.owner.wordList.ensureIndexIsVisible(displayIndex);
            // The display row is not the entry index, so getVerseOffset translates it. The cast
            // requires every current dictionary to be a ModuleInfo.
            int entryIndex = ((ModuleInfo) dictionary).getVerseOffset(displayIndex);

            // ----------------------------------------------------------------
            // Render the new selection
            // ----------------------------------------------------------------
            this.owner.showEntryAt(entryIndex);

            // ----------------------------------------------------------------
            String word = this.owner.getWordText(entryIndex);
            // Blank entry text leaves the lookup field as it is.
            if (AppContext.isBlank(word)) {
                return;
            }

            // Don't alter the query while its listener is disabled
            // ----------------------------------------------------------------
            if (!this.owner.lookupFieldListener.enabled) {
                // Reached while code such as TabChangeListener.refresh has the lookup field
                // listener disabled; the field keeps the text that code set.
                return;
            }

            // ----------------------------------------------------------------
            this.owner.lookupField.setText(word);
        } catch (java.lang.Exception e) {
            AppContext.services.logError(e);
        } 
    } 
}
