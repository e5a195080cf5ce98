package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a verse of the verse list manager's list shows the verse in the main window.
 */
public final class VerseMouseListener extends MouseAdapter {
    private VerseListManager owner;

    public VerseMouseListener(VerseListManager owner) {
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            this.owner.showSelectedVerse(2);
        }
    }
}
