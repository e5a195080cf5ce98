/*
 * When the owner's selected tab changes, and unless disabled, switches the word list to the newly
 * current dictionary and reapplies the lookup text. It can also load that module into the
 * application, and it makes the text pane editable only for a DictionaryModule. refresh can also
 * be called directly; its exceptions are logged only when it runs from stateChanged.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppContext;

public final class TabChangeListener implements ChangeListener {
    // -------------------------------------------------------------------------
    private DictionaryPanel owner;  // Owner
    public boolean enabled;
    /**
     * When false, refresh leaves the application's loaded module unchanged while still updating
     * the panel.
     */
    public boolean syncModel;
    
    // ------------------------------------------------------------------------
    /**
     * Constructor
     * 
     * @param owner DictionaryPanel instance
     */
    public TabChangeListener(DictionaryPanel owner)
    {
        this.owner = owner;
        this.enabled = true;
        this.syncModel = true;
    }
    
    /**
     * Handler
     * 
     * @param le ChangeEvent instance
     */
    public final void stateChanged(ChangeEvent le)
    {
        try {
            if (!this.enabled) {
                return;
            }
            // An exception thrown by refresh skips its remaining steps and is logged here.
            this.refresh();
            
        } catch (Exception e) {
            AppContext.logError(e);
        } 
    }

    /**
     * Refresh the list
     */
    public final void refresh()
    {
        // Mark the search pane as needing an update
        // ----------------------------------------------------------------
        owner.textPane.dirty = true;

        // ----------------------------------------------------------------
        Dictionary dictionary = this.owner.getCurrentDictionary();

        // ----------------------------------------------------------------
        // Display the new word list.
        // ----------------------------------------------------------------
        this.owner.wordListModel.setSource((ModuleInfo)dictionary);
        owner.wordScroll.setViewportView(this.owner.wordList);
        
        // Apply the lookup text with the lookup field listener disabled
        // ----------------------------------------------------------------
        owner.lookupFieldListener.enabled = false;   
        // Disabling the lookup field listener here also makes ResultSelectionListener leave the
        // lookup field alone for selections made during applyLookupText.
        this.owner.applyLookupText();
        owner.lookupFieldListener.enabled = true;    

        // ----------------------------------------------------------------
        if (this.syncModel) {
            this.owner.app.loadModule((ModuleInfo)dictionary);
        }
        
        // ----------------------------------------------------------------
        // Make the search pane editable if the model is a dictionary 
        // ----------------------------------------------------------------
        if (dictionary instanceof DictionaryModule) {
            this.owner.textPane.setEditable(true);
        } else {
            this.owner.textPane.setEditable(false); 
        }
    } 
}
