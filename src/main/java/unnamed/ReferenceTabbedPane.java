package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The dictionary tabs of a dictionary panel, one per dictionary; the twin of VersionTabs. The id
 * of a tab is its dictionary's index in AppConfig.dictNames. A tab turned off (setTabEnabled)
 * leaves the strip and comes back at its place among the others.
 */
public final class ReferenceTabbedPane extends JTabbedPane {
    private DictionaryPanel owner;
    /**
     * The tabs taken out of the strip, by id: their title, icon, page and tooltip.
     */
    private HashMap hiddenTabs = new HashMap();

    public ReferenceTabbedPane(DictionaryPanel owner, int placement) {
        super(placement);
        this.owner = owner;
    }

    /**
     * The height of the tab rows: the lowest bottom edge of a tab plus 7 px, or 0 without tabs.
     */
    public final int preferredTabHeight() {
        int height = 0;
        for (int i = 0; i < getTabCount(); ++i) {
            Rectangle rect = getUI().getTabBounds(this, i);
            if (rect != null) {
                height = Math.max(height, rect.y + rect.height + 7);
            }
        }
        return height;
    }

    /**
     * The id of the tab at index, -1 for no tab.
     */
    public final int mapIndex(int index) {
        if (index < 0 || index >= getTabCount() || !(getComponentAt(index) instanceof ResultPanel)) {
            return -1;
        }
        return owner.app.dictNames.indexOf(((ResultPanel)getComponentAt(index)).key);
    }

    /**
     * The index of the tab with this id, -1 when it is not in the strip.
     */
    public final int findTabIndex(int id) {
        for (int i = 0; i < getTabCount(); ++i) {
            if (mapIndex(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the tab with this id out of the strip, or puts it back before the first tab with a
     * higher id.
     */
    public final void setTabEnabled(int id, boolean enabled) {
        int index = findTabIndex(id);
        Integer key = new Integer(id);
        if (!enabled && index != -1) {
            hiddenTabs.put(key, new Object[] {getTitleAt(index), getIconAt(index), getComponentAt(index), getToolTipTextAt(index)});
            removeTabAt(index);
        } else if (enabled && index == -1 && hiddenTabs.containsKey(key)) {
            Object[] tab = (Object[])hiddenTabs.remove(key);
            int position = 0;
            while (position < getTabCount() && mapIndex(position) < id) {
                ++position;
            }
            insertTab((String)tab[0], (Icon)tab[1], (Component)tab[2], (String)tab[3], position);
        }
    }
}
