/*
 * Saves the split pane divider position to preferences when the user moves it, keyed by the
 * owner's divider location key, and then has the owner relayout its toolbar. Moves not made by the
 * user, an embedded owner and a disabled listener store nothing.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import app.core.AppContext;

public final class DividerLocationListener implements PropertyChangeListener {
    // ------------------------------------------------------------------------
    private DictionaryPanel owner;  // Owner class
    public boolean enabled; 

    // ------------------------------------------------------------------------
    /**
     * Constructor
     */
    public DividerLocationListener(DictionaryPanel owner)
    {
        this.owner = owner;
        this.enabled = true;
    }

    // ------------------------------------------------------------------------
    /**
     * Handler
     * 
     * Stores a divider location set by the user, unless embedded
     * 
     * @param pce PropertyChangeEvent instance
     */
    public final void propertyChange(final PropertyChangeEvent pce)
    {
        if (!this.enabled) {
            return;
        }
        String name = pce.getPropertyName();
        // Only a dividerLocation change that isUserDriven reports, with the owner not embedded, is
        // stored; every other property change of the split pane also arrives here and is ignored.
        if (name.equals("dividerLocation") && 
                owner.splitPane.isUserDriven() && !this.owner.embedded) {
            String s = AppContext.format(
                owner.splitPane.getDividerLocation());
            String key = owner.dividerLocationKey();
            AppConfig.instance.prefs.put(key, s);
            owner.updateToolbarLayout();
        }
    } 
}
