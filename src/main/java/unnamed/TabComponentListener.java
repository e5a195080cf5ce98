package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the height of a dictionary panel's tab strip fitted to its rows when its width changes
 * (wrapped tabs may need another row).
 */
public final class TabComponentListener extends ComponentAdapter {
    private DictionaryPanel owner;

    public TabComponentListener(DictionaryPanel owner) {
        this.owner = owner;
    }

    public final void componentResized(ComponentEvent e) {
        this.owner.updateTabHeight(false);
    }
}
