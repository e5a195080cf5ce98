package unnamed;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.core.ObjectList2;

/**
 * The dictionary state behind a dictionary panel: which dictionary is chosen (the selected tab),
 * finding a dictionary that holds a key, and the text styles an entry is shown with.
 */
public final class LookupController {
    DictionaryPanel panel;
    AppConfig app;

    public LookupController(DictionaryPanel panel) {
        this.panel = panel;
        this.app = AppConfig.instance;
    }

    /**
     * The dictionary of the selected tab, or null.
     */
    public final Dictionary currentDictionary() {
        return this.app.findDictionary(this.panel.getSelectedDictName());
    }

    /**
     * Selects the tab of the dictionary of that name, if it is shown. The tab change looks the
     * lookup text up in that dictionary; that entry, which its callers go on to replace, is not
     * recorded in the history.
     */
    public final void selectDictionary(String name) {
        for (int i = 0; i < this.panel.referenceTabs.getTabCount(); ++i) {
            if (name != null && name.equals(this.panel.getDictNameAt(i))) {
                if (this.panel.referenceTabs.getSelectedIndex() != i) {
                    boolean record = this.panel.textPane.recordHistory;
                    this.panel.textPane.recordHistory = false;
                    this.panel.referenceTabs.setSelectedIndex(i);
                    this.panel.textPane.recordHistory = record;
                }
                return;
            }
        }
    }

    /**
     * A shown dictionary of the category (Dictionary.getCategory: "STRONG", "CMT", "WORD", a Bible
     * module's type ...) that holds the key, or null: the chosen dictionary when it is one, else
     * the first in the tabs' order. With exact, the key found must be the key itself (in any case),
     * not only the nearest one.
     */
    public final Dictionary lookupEntry(String category, Object key, boolean exact) {
        if (key == null) {
            return null;
        }
        String text = key.toString().trim();
        ObjectList2 candidates = new ObjectList2();
        Dictionary current = currentDictionary();
        if (current != null) {
            candidates.add(current);
        }
        candidates.addAll(this.app.dictionaries);
        for (int i = 0; i < candidates.size(); ++i) {
            Dictionary dict = (Dictionary)candidates.get(i);
            int n = this.app.dictionaries.indexOf(dict);
            if (n == -1 || !((Boolean)this.app.dictChecked.get(n)).booleanValue() || category == null || !category.equals(dict.getCategory())) {
                continue;
            }
            int index = dict.findKey(text);
            if (index != -1 && (!exact || text.equalsIgnoreCase(dict.getKeyText(index)))) {
                return dict;
            }
        }
        return null;
    }

    /**
     * Builds the panel's text styles (defaultStyle ... markerStyle, fontStyle) for the dictionary
     * (null: the settings of no dictionary in particular), sizeDiff points larger or smaller than
     * set (tooltips show entries smaller).
     * <ul>
     * <li>fontStyle: the entry's text (DICT_DESCRIPTION); defaultStyle: its paragraphs.</li>
     * <li>headingStyle: the entry's word (DICT_WORD); titleStyle: its key (DICT_STRONG).</li>
     * <li>hebrewTranslitStyle and greekTranslitStyle: transliteration (DICT_HEBREW_TRANSLITERATION,
     * DICT_GREEK_TRANSLITERATION).</li>
     * <li>linkStyle: references; noteStyle: notes; quoteStyle: quotations; markerStyle: the words
     * of a search (SEARCH_RESULT background).</li>
     * </ul>
     */
    public final void prepareModule(Dictionary dict, int sizeDiff) {
        String name = (dict == null) ? "" : dict.getName();
        StyleKeys styles = this.panel.styles;

        this.panel.fontStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff);
        this.panel.defaultStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff);
        StyleConstants.setLeftIndent(this.panel.defaultStyle, 5.0f);
        StyleConstants.setRightIndent(this.panel.defaultStyle, 5.0f);
        StyleConstants.setSpaceAbove(this.panel.defaultStyle, 3.0f);
        this.panel.headingStyle = style(StyleKeys.DICT_WORD, name, sizeDiff);
        this.panel.titleStyle = style(StyleKeys.DICT_STRONG, name, sizeDiff);
        this.panel.hebrewTranslitStyle = style(StyleKeys.DICT_HEBREW_TRANSLITERATION, name, sizeDiff);
        this.panel.greekTranslitStyle = style(StyleKeys.DICT_GREEK_TRANSLITERATION, name, sizeDiff);
        this.panel.linkStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff);
        StyleConstants.setForeground(this.panel.linkStyle, styles.getForeground(StyleKeys.DICT_STRONG, name));
        StyleConstants.setUnderline(this.panel.linkStyle, true);
        this.panel.noteStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff - 2);
        StyleConstants.setForeground(this.panel.noteStyle, styles.getForeground(StyleKeys.FOOTNOTE, name));
        this.panel.quoteStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff);
        StyleConstants.setItalic(this.panel.quoteStyle, true);
        this.panel.markerStyle = style(StyleKeys.DICT_DESCRIPTION, name, sizeDiff);
        StyleConstants.setBackground(this.panel.markerStyle, styles.getBackground(StyleKeys.SEARCH_RESULT, name));
    }

    public final void select(Dictionary dict, int sizeDiff) {
        prepareModule(dict, sizeDiff);
    }

    private SimpleAttributeSet style(String key, String name, int sizeDiff) {
        StyleKeys styles = this.panel.styles;
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setFontFamily(style, styles.getFontFamily(key, name));
        AppConfig.setFontStyle(style, styles.getFontStyle(key, name));
        StyleConstants.setFontSize(style, styles.getFontSize(key, name) + sizeDiff);
        Color color = styles.getForeground(key, name);
        StyleConstants.setForeground(style, color);
        return style;
    }

    /**
     * Makes the dictionary texts one point larger or smaller (amount): the settings of no
     * dictionary in particular always, a dictionary's own where it has them. The entry text stays
     * between 8 and 70 points.
     */
    public final void changeFontSize(int amount) {
        StyleKeys styles = this.panel.styles;
        String[] keys = {StyleKeys.DICT_DESCRIPTION, StyleKeys.DICT_WORD, StyleKeys.DICT_STRONG, StyleKeys.DICT_HEBREW_WORD,
            StyleKeys.DICT_GREEK_WORD, StyleKeys.DICT_HEBREW_TRANSLITERATION, StyleKeys.DICT_GREEK_TRANSLITERATION};
        int size = styles.getFontSize(StyleKeys.DICT_DESCRIPTION, "");
        if ((amount > 0 && size > 70) || (amount < 0 && size < 8)) {
            return;
        }
        for (int i = -1; i < this.app.dictNames.size(); ++i) {
            String name = (i == -1) ? "" : (String)this.app.dictNames.get(i);
            for (int k = 0; k < keys.length; ++k) {
                if ("".equals(name) || styles.isDefined(keys[k], name)) {
                    styles.setFontSize(keys[k], name, styles.getFontSize(keys[k], name) + amount);
                }
            }
        }
    }
}
