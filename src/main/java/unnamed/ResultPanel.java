package unnamed;

import javax.swing.JPanel;

/**
 * The page of one tab of the version tabs (BiblePanel) or of the dictionary tabs
 * (DictionaryPanel). The page itself shows nothing; key tells which module the tab stands for: a
 * Bible module's name, "_COMPARE_", "_PARALLEL_", or a dictionary's name.
 */
public final class ResultPanel extends JPanel
{
	public String key;
}
