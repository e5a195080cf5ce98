package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the owning text pane as modified whenever its document changes.
 */
public final class DirtyFlagListener implements DocumentListener {

    /**
     * Changes are only tracked while enabled.
     */
    public boolean enabled;

    private BibleTextPane owner;

    public DirtyFlagListener(BibleTextPane owner) {
        this.owner = owner;
        // Starts enabled. While disabled, edits leave owner.modified untouched, and this listener
        // never sets it back to false.
        enabled = true;
    }

    public final void insertUpdate(DocumentEvent e) {
        if (enabled) owner.modified = true;
    }

    public final void removeUpdate(DocumentEvent e) {
        if (enabled) owner.modified = true;
    }

    /**
     * Attribute-only changes also count as modifications.
     */
    public final void changedUpdate(DocumentEvent e) {
        if (enabled) owner.modified = true;
    }

}
