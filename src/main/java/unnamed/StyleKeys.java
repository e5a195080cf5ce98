package unnamed;

import java.awt.Color;
import java.awt.Font;

import app.core.AppContext;
import app.core.PropertiesFile;

/**
 * The font, size, style and colours of each kind of text (a style key), kept per module: the
 * default entry (module "") and the modules' own overrides, in the settings store. A value a
 * module does not set comes from the default entry, and one the default entry does not set from
 * the built-in defaults below. Every panel has its own StyleKeys over the one store, so a change
 * made through one is seen by all.
 *
 * The keys go by several names: the Bible pane's (TEXT, STRONG ...), the font menus' (BIBLE_TEXT,
 * BIBLE_STRONG ...) and the font settings' (bibleFont, bibleStrongFont ...); a name and its pairs
 * are the same string. ExtendedModule.getFontKey gives BIBLE_TEXT, HEBREW_BIBLE_TEXT or
 * GREEK_BIBLE_TEXT.
 */
public final class StyleKeys
{
	public static final String BIBLE_TEXT = "BIBLE_TEXT";
	public static final String HEBREW_BIBLE_TEXT = "HEBREW_BIBLE_TEXT";
	public static final String GREEK_BIBLE_TEXT = "GREEK_BIBLE_TEXT";
	public static final String BIBLE_STRONG = "BIBLE_STRONG";
	public static final String BIBLE_MORPH = "BIBLE_MORPH";
	public static final String BIBLE_HEBREW_TRANSLITERATION = "BIBLE_HEBREW_TRANSLITERATION";
	public static final String BIBLE_GREEK_TRANSLITERATION = "BIBLE_GREEK_TRANSLITERATION";
	public static final String VERSE_NUMBER = "VERSE_NUMBER";
	public static final String CURRENT_VERSE_NUMBER = "CURRENT_VERSE_NUMBER";
	public static final String SEARCH_RESULT = "SEARCH_RESULT";
	public static final String DICT_STRONG = "DICT_STRONG";
	public static final String DICT_WORD = "DICT_WORD";
	public static final String DICT_HEBREW_WORD = "DICT_HEBREW_WORD";
	public static final String DICT_GREEK_WORD = "DICT_GREEK_WORD";
	public static final String DICT_HEBREW_TRANSLITERATION = "DICT_HEBREW_TRANSLITERATION";
	public static final String DICT_GREEK_TRANSLITERATION = "DICT_GREEK_TRANSLITERATION";
	public static final String DICT_DESCRIPTION = "DICT_DESCRIPTION";
	public static final String PLAIN = "PLAIN";
	public static final String SUPERSCRIPT = "SUPERSCRIPT";
	public static final String SUPERSCRIPT_STRONG = "SUPERSCRIPT_STRONG";
	public static final String SUPERSCRIPT_MORPH = "SUPERSCRIPT_MORPH";
	public static final String FOOTNOTE = "FOOTNOTE";

	public static final String TEXT = BIBLE_TEXT;
	public static final String MAIN_TEXT = BIBLE_TEXT;
	public static final String STRONG = BIBLE_STRONG;
	public static final String MORPH = BIBLE_MORPH;
	public static final String NUMBER = VERSE_NUMBER;
	public static final String HIGHLIGHT = SEARCH_RESULT;

	public static final String bibleFont = BIBLE_TEXT;
	public static final String hebrewBibleFont = HEBREW_BIBLE_TEXT;
	public static final String greekBibleFont = GREEK_BIBLE_TEXT;
	public static final String bibleStrongFont = BIBLE_STRONG;
	public static final String bibleMorphFont = BIBLE_MORPH;
	public static final String bibleHebrewTranslitFont = BIBLE_HEBREW_TRANSLITERATION;
	public static final String bibleGreekTranslitFont = BIBLE_GREEK_TRANSLITERATION;
	public static final String dictStrongFont = DICT_STRONG;
	public static final String dictWordFont = DICT_WORD;
	public static final String dictHebrewWordFont = DICT_HEBREW_WORD;
	public static final String dictGreekWordFont = DICT_GREEK_WORD;
	public static final String dictHebrewTranslitFont = DICT_HEBREW_TRANSLITERATION;
	public static final String dictGreekTranslitFont = DICT_GREEK_TRANSLITERATION;
	public static final String dictDescriptionFont = DICT_DESCRIPTION;

	/**
	 * The built-in defaults: key, font family, font style, size, text colour, background.
	 */
	private static final Object[][] DEFAULTS = {
		{ BIBLE_TEXT, "Serif", new Integer(Font.PLAIN), new Integer(16), Color.BLACK, Color.WHITE },
		{ HEBREW_BIBLE_TEXT, "Serif", new Integer(Font.PLAIN), new Integer(20), Color.BLACK, Color.WHITE },
		{ GREEK_BIBLE_TEXT, "Serif", new Integer(Font.PLAIN), new Integer(18), Color.BLACK, Color.WHITE },
		{ BIBLE_STRONG, "SansSerif", new Integer(Font.PLAIN), new Integer(11), new Color(0, 0, 192), Color.WHITE },
		{ BIBLE_MORPH, "SansSerif", new Integer(Font.PLAIN), new Integer(11), new Color(0, 128, 0), Color.WHITE },
		{ BIBLE_HEBREW_TRANSLITERATION, "Serif", new Integer(Font.ITALIC), new Integer(14), new Color(96, 96, 96), Color.WHITE },
		{ BIBLE_GREEK_TRANSLITERATION, "Serif", new Integer(Font.ITALIC), new Integer(14), new Color(96, 96, 96), Color.WHITE },
		{ VERSE_NUMBER, "Serif", new Integer(Font.PLAIN), new Integer(16), new Color(160, 0, 0), Color.WHITE },
		{ CURRENT_VERSE_NUMBER, "Serif", new Integer(Font.BOLD), new Integer(16), new Color(255, 0, 0), Color.WHITE },
		{ SEARCH_RESULT, "Serif", new Integer(Font.PLAIN), new Integer(16), Color.BLACK, new Color(255, 255, 128) },
		{ PLAIN, "Serif", new Integer(Font.PLAIN), new Integer(16), Color.BLACK, Color.WHITE },
		{ SUPERSCRIPT, "SansSerif", new Integer(Font.PLAIN), new Integer(9), Color.BLACK, Color.WHITE },
		{ SUPERSCRIPT_STRONG, "SansSerif", new Integer(Font.PLAIN), new Integer(9), new Color(0, 0, 192), Color.WHITE },
		{ SUPERSCRIPT_MORPH, "SansSerif", new Integer(Font.PLAIN), new Integer(9), new Color(0, 128, 0), Color.WHITE },
		{ FOOTNOTE, "SansSerif", new Integer(Font.ITALIC), new Integer(11), new Color(128, 64, 0), Color.WHITE },
		{ DICT_STRONG, "Serif", new Integer(Font.PLAIN), new Integer(14), new Color(0, 0, 192), Color.WHITE },
		{ DICT_WORD, "Serif", new Integer(Font.BOLD), new Integer(16), Color.BLACK, Color.WHITE },
		{ DICT_HEBREW_WORD, "Serif", new Integer(Font.PLAIN), new Integer(20), Color.BLACK, Color.WHITE },
		{ DICT_GREEK_WORD, "Serif", new Integer(Font.PLAIN), new Integer(18), Color.BLACK, Color.WHITE },
		{ DICT_HEBREW_TRANSLITERATION, "Serif", new Integer(Font.ITALIC), new Integer(14), new Color(96, 96, 96), Color.WHITE },
		{ DICT_GREEK_TRANSLITERATION, "Serif", new Integer(Font.ITALIC), new Integer(14), new Color(96, 96, 96), Color.WHITE },
		{ DICT_DESCRIPTION, "Serif", new Integer(Font.PLAIN), new Integer(14), Color.BLACK, Color.WHITE },
	};

	/**
	 * A key with no built-in default gets these.
	 */
	private static final Object[] FALLBACK = { "", "Serif", new Integer(Font.PLAIN), new Integer(14), Color.BLACK, Color.WHITE };

	private static final String[] FIELDS = { "", "FONT_NAME", "FONT_STYLE", "FONT_SIZE", "COLOR", "BACKGROUND" };

	public String getFontFamily(String key, String module)
	{
		return (String) lookup(key, module, 1);
	}

	public String getFontName(String key, String module)
	{
		return getFontFamily(key, module);
	}

	/**
	 * Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC.
	 */
	public int getFontStyle(String key, String module)
	{
		return ((Integer) lookup(key, module, 2)).intValue();
	}

	public int getFontSize(String key, String module)
	{
		return ((Integer) lookup(key, module, 3)).intValue();
	}

	public boolean isBold(String key, String module)
	{
		return (getFontStyle(key, module) & Font.BOLD) != 0;
	}

	public Color getForeground(String key, String module)
	{
		return (Color) lookup(key, module, 4);
	}

	public Color getColor(String key, String module)
	{
		return getForeground(key, module);
	}

	/**
	 * The text colour as the menus show it: "#rrggbb".
	 */
	public String getFontColor(String key, String module)
	{
		return AppContext.toHex(getForeground(key, module));
	}

	public Color getBackground(String key, String module)
	{
		return (Color) lookup(key, module, 5);
	}

	public Color getBackgroundColor(String key, String module)
	{
		return getBackground(key, module);
	}

	/**
	 * Whether the entry of module (the default entry for "") sets any value of key itself.
	 */
	public boolean isDefined(String key, String module)
	{
		for (int i = 1; i < FIELDS.length; i++)
		{
			if (store().get(storeKey(key, module, i), null) != null) return true;
		}
		return false;
	}

	public boolean hasOverride(String key, String module)
	{
		return isDefined(key, module);
	}

	public void setFontName(String key, String module, String fontName)
	{
		store().put(storeKey(key, module, 1), fontName);
	}

	public void setFontStyle(String key, String module, int fontStyle)
	{
		store().put(storeKey(key, module, 2), "" + fontStyle);
	}

	public void setFontSize(String key, String module, int fontSize)
	{
		store().put(storeKey(key, module, 3), "" + fontSize);
	}

	public void setColor(String key, String module, Color color)
	{
		store().put(storeKey(key, module, 4), AppContext.toHex(color));
	}

	public void setBackgroundColor(String key, String module, Color color)
	{
		store().put(storeKey(key, module, 5), AppContext.toHex(color));
	}

	public void resetFontName(String key, String module)
	{
		store().remove(storeKey(key, module, 1));
	}

	public void resetFontStyle(String key, String module)
	{
		store().remove(storeKey(key, module, 2));
	}

	public void resetFontSize(String key, String module)
	{
		store().remove(storeKey(key, module, 3));
	}

	public void resetColor(String key, String module)
	{
		store().remove(storeKey(key, module, 4));
	}

	/**
	 * The module's value, else the default entry's, else the built-in one. A stored value that
	 * cannot be read counts as not set.
	 */
	private Object lookup(String key, String module, int field)
	{
		Object value = null;
		if (module != null && !"".equals(module))
		{
			value = parse(store().get(storeKey(key, module, field), null), field);
		}
		if (value == null)
		{
			value = parse(store().get(storeKey(key, "", field), null), field);
		}
		if (value == null)
		{
			value = defaults(key)[field];
		}
		return value;
	}

	private static Object parse(String text, int field)
	{
		if (text == null) return null;
		if (field == 1) return text;
		if (field == 2 || field == 3)
		{
			try
			{
				return new Integer(Integer.parseInt(text.trim()));
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return AppContext.parseColor(text);
	}

	private static Object[] defaults(String key)
	{
		for (int i = 0; i < DEFAULTS.length; i++)
		{
			if (DEFAULTS[i][0].equals(key)) return DEFAULTS[i];
		}
		return FALLBACK;
	}

	/**
	 * For example "STYLE.BIBLE_TEXT.KJV.FONT_SIZE", or "STYLE.BIBLE_TEXT..FONT_SIZE" for the
	 * default entry.
	 */
	private static String storeKey(String key, String module, int field)
	{
		return "STYLE." + key + "." + (module == null ? "" : module) + "." + FIELDS[field];
	}

	private static PropertiesFile store()
	{
		return AppConfig.instance.prefs;
	}
}
