package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * The version tabs of a Bible panel: a tab per Bible module, then "Compare" and "Parallel". Each
 * tab has a key: the module's index in AppConfig.moduleNames, moduleNames.size() for Compare and
 * one more for Parallel. A tab turned off (setTabEnabled) leaves the strip and comes back at its
 * place among the others.
 */
public final class VersionTabs extends JTabbedPane
{
	private BiblePanel panel;
	/**
	 * The tabs taken out of the strip, by key: their title, icon, page and tooltip.
	 */
	private HashMap hiddenTabs = new HashMap();

	public VersionTabs(BiblePanel panel, int placement)
	{
		super(placement);
		this.panel = panel;
	}

	/**
	 * The height of the tab rows: the lowest bottom edge of a tab plus 7 px, or 0 without tabs.
	 */
	public final int getTabHeight()
	{
		int height = 0;

		for (int i = 0; i < getTabCount(); i++)
		{
			Rectangle rect = getUI().getTabBounds(this, i);

			if (rect != null)
			{
				height = Math.max(height, rect.y + rect.height + 7);
			}
		}
		return height;
	}

	/**
	 * The key of the tab at index, -1 for no tab.
	 */
	public final int keyAt(int index)
	{
		if (index < 0 || index >= getTabCount())
		{
			return -1;
		}
		return keyOf(getComponentAt(index));
	}

	/**
	 * The index of the tab with this key, -1 when it is not in the strip.
	 */
	public final int indexOfKey(int key)
	{
		for (int i = 0; i < getTabCount(); i++)
		{
			if (keyAt(i) == key)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the tab with this key out of the strip, or puts it back before the first tab with a
	 * higher key.
	 */
	public final void setTabEnabled(int key, boolean enabled)
	{
		int index = indexOfKey(key);
		Integer mapKey = new Integer(key);

		if (!enabled && index != -1)
		{
			hiddenTabs.put(mapKey, new Object[] {getTitleAt(index), getIconAt(index), getComponentAt(index), getToolTipTextAt(index)});
			removeTabAt(index);
		}
		else if (enabled && index == -1 && hiddenTabs.containsKey(mapKey))
		{
			Object[] tab = (Object[])hiddenTabs.remove(mapKey);
			int position = 0;

			while (position < getTabCount() && keyAt(position) < key)
			{
				position++;
			}
			insertTab((String)tab[0], (Icon)tab[1], (Component)tab[2], (String)tab[3], position);
		}
	}

	private int keyOf(Component component)
	{
		if (!(component instanceof ResultPanel))
		{
			return -1;
		}
		String key = ((ResultPanel)component).key;
		int count = panel.settings.moduleNames.size();

		if ("_COMPARE_".equals(key))
		{
			return count;
		}
		if ("_PARALLEL_".equals(key))
		{
			return count + 1;
		}
		return panel.settings.moduleNames.indexOf(key);
	}
}
