package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.core.AppContext;

/**
 * Looks up the text of a dictionary panel's "Lookup" field whenever it changes. The lookup runs
 * after the change has been told to every listener (a document may not be changed while it
 * notifies), and with this listener off, so that the word list's selection does not write its key
 * back over the text typed. It records in the pane's history as the change would have: not while
 * the panel steps through the history.
 */
public final class LookupFieldListener implements DocumentListener, Runnable {
    private DictionaryPanel owner;
    /**
     * While false, changes of the field start no lookup.
     */
    public boolean enabled = true;
    private boolean pending;
    private boolean record;

    public LookupFieldListener(DictionaryPanel owner) {
        this.owner = owner;
    }

    public final void insertUpdate(DocumentEvent e) {
        changed();
    }

    public final void removeUpdate(DocumentEvent e) {
        changed();
    }

    public final void changedUpdate(DocumentEvent e) {
    }

    /**
     * setText is a removal and an insertion: the two start one lookup.
     */
    private void changed() {
        if (!this.enabled || this.pending) {
            return;
        }
        this.pending = true;
        this.record = this.owner.textPane.recordHistory;
        SwingUtilities.invokeLater(this);
    }

    public final void run() {
        boolean recording = this.owner.textPane.recordHistory;
        this.pending = false;
        this.enabled = false;
        this.owner.textPane.recordHistory = this.record;
        try {
            this.owner.applyLookupText();
        }
        catch (Exception e) {
            AppContext.logError(e);
        }
        finally {
            this.enabled = true;
            this.owner.textPane.recordHistory = recording;
        }
    }
}
