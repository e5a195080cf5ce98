package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.core.AppContext;
import app.core.ObjectList2;
import app.core.StyleMap;

/**
 * Renders one entry of a dictionary, the sibling of VerseRenderer: either as runs into contentDoc
 * (plain true, for the dictionary pane) or as HTML into output. It uses the
 * text styles LookupController.prepareModule sets on the panel: titleStyle for the key,
 * headingStyle for the heading (the word), hebrewTranslitStyle and greekTranslitStyle for its
 * Hebrew and Greek transliteration, fontStyle for the text, linkStyle for verse references
 * (clickable, BIBLEREF), titleStyle for Strong's numbers, quoteStyle for quotations, noteStyle
 * for the notes in parentheses and markerStyle for the words of the search.
 */
public final class EntryRenderer extends HtmlTextBuilder
{
	/**
	 * A verse reference ("Gen 1:1", "2 Corinthians 4:6", "John 1:1-5"), a Strong's number
	 * ("H430"), a quotation or a note in parentheses.
	 */
	private static final Pattern PARTS = Pattern.compile(
		"((?:[1-3] ?)?[A-Z][a-z]+\\.?) (\\d+):(\\d+)(?:-(\\d+))?|\\b[HG]\\d{1,5}\\b|\"[^\"]*\"|\u201c[^\u201d]*\u201d|\\([^)]*\\)");

	private DictionaryPanel panel;
	private Dictionary dict;
	/**
	 * The parts shown: the key, the heading (with its transliteration), Strong's numbers marked,
	 * verse references as links, the notes in parentheses.
	 */
	boolean showKeys = true;
	boolean showHeadings = true;
	boolean showNumbers = true;
	boolean showLinks = true;
	boolean showFootnotes = true;
	/**
	 * Where plain rendering goes.
	 */
	StyleMap contentDoc;
	private boolean plain;
	private SimpleAttributeSet baseStyle;

	public EntryRenderer(DictionaryPanel panel, Dictionary dict, IndexQuery query)
	{
		this.panel = panel;
		this.dict = dict;
		search = query;
		if ((query != null) && (query.rules != null) && (query.rules.length != 0))
		{
			searchRules = query.rules;
		}
	}

	/**
	 * Renders entry index; with width above 0 the HTML lines are broken after about width
	 * characters.
	 */
	public final void render(boolean plain, int index, int width)
	{
		render(plain, index, width, null);
	}

	/**
	 * render, with every run laid over baseStyle (null: none); in HTML what equals baseStyle is
	 * left out.
	 */
	public final void render(boolean plain, int index, int width, SimpleAttributeSet baseStyle)
	{
		this.plain = plain;
		this.baseStyle = baseStyle;
		output = new StringBuilder();
		BookInfo book = ((ModuleInfo) dict).getBook(index);
		String key = (book.getKey() == null) ? "" : book.getKey().toString();
		String heading = book.getName();
		String text = book.getKey(-1);

		boolean head = false;
		if (showKeys && key.length() != 0)
		{
			write(key, panel.titleStyle, null);
			head = true;
		}
		if (showHeadings && !AppContext.isBlank(heading) && !heading.equals(key))
		{
			boolean hebrew = dict.hasHebrew() && dict.isHebrewKey(index);
			boolean greek = !hebrew && dict.hasGreek();
			if (head)
			{
				if (panel.wordInNewLine) newLine();
				else write("  ", panel.fontStyle, null);
			}
			write(heading, wordStyle(hebrew ? StyleKeys.DICT_HEBREW_WORD : greek ? StyleKeys.DICT_GREEK_WORD : null), null);
			if (hebrew && panel.hebrewTranslit)
			{
				ErrorFormatter translit = new ErrorFormatter();
				String form = "HUNGARIAN".equals(panel.hebrewTranslitType) ? translit.hungarianHebrew(BaseModule.normalizeText(heading)) : translit.defaultHebrew(BaseModule.normalizeText(heading));
				write("  (" + form + ")", panel.hebrewTranslitStyle, null);
			}
			else if (greek && panel.greekTranslit)
			{
				ErrorFormatter translit = new ErrorFormatter();
				String form = "HUNGARIAN".equals(panel.greekTranslitType) ? translit.hungarianGreek(BaseModule.normalizeText(heading)) : translit.defaultGreek(BaseModule.normalizeText(heading));
				write("  (" + form + ")", panel.greekTranslitStyle, null);
			}
			head = true;
		}
		if (head) newLine();

		if (text != null)
		{
			if (dict.isHtmlText() && !plain)
			{
				appendStyled(text, null, null, false);
			}
			else
			{
				ObjectList2 lines = HtmlTextBuilder.splitLines(text);
				for (int i = 0; i < lines.size(); i++)
				{
					if (i != 0) newLine();
					writeLine((String) lines.get(i));
				}
			}
		}
		if (!plain && width > 0)
		{
			output = new StringBuilder(AppContext.wrap(output.toString(), width));
		}
	}

	/**
	 * One line of the text, its parts in their styles.
	 */
	private void writeLine(String line)
	{
		Matcher m = PARTS.matcher(line);
		int from = 0;
		while (m.find())
		{
			String part = m.group();
			SimpleAttributeSet style = null;
			String ref = null;
			char c = part.charAt(0);
			if (m.group(1) != null)
			{
				if (!showLinks || AppConfig.getBookNumber(m.group(1)) == 0) continue;
				VerseRef p = new VerseRef();
				p.parse(part);
				ref = p.toKey();
				style = panel.linkStyle;
			}
			else if (c == '"' || c == '\u201c')
			{
				style = panel.quoteStyle;
			}
			else if (c == '(')
			{
				style = panel.noteStyle;
			}
			else
			{
				if (!showNumbers) continue;
				style = panel.titleStyle;
			}
			writeWords(line.substring(from, m.start()));
			if (c != '(' || showFootnotes) write(part, style, ref);
			from = m.end();
		}
		writeWords(line.substring(from));
	}

	/**
	 * Text in fontStyle, the words of the search in markerStyle.
	 */
	private void writeWords(String text)
	{
		if (text.length() == 0) return;
		if (searchRules == null)
		{
			write(text, panel.fontStyle, null);
			return;
		}
		String delimiters = ((ModuleInfo) dict).getDelimiters();
		int start = 0;
		for (int i = 0; i <= text.length(); i++)
		{
			if (i == text.length() || text.charAt(i) == ' ')
			{
				String word = text.substring(start, i);
				write(word, isHit(word, delimiters) ? panel.markerStyle : panel.fontStyle, null);
				if (i < text.length()) write(" ", panel.fontStyle, null);
				start = i + 1;
			}
		}
	}

	private boolean isHit(String word, String delimiters)
	{
		ObjectList2 parts = AppContext.split(word.toUpperCase(), delimiters, false);
		for (int i = 0; i < parts.size(); i++)
		{
			String normalized = FilterRule.normalize(search.options, (String) parts.get(i), false, false);
			for (int j = 0; j < searchRules.length; j++)
			{
				if (searchRules[j].matches(normalized)) return true;
			}
		}
		return false;
	}

	/**
	 * The heading's style: headingStyle, with the font and colour of the Hebrew or Greek word
	 * when key is one of those.
	 */
	private SimpleAttributeSet wordStyle(String key)
	{
		if (key == null || panel.headingStyle == null) return panel.headingStyle;
		SimpleAttributeSet style = new SimpleAttributeSet(panel.headingStyle);
		String name = dict.getName();
		StyleConstants.setFontFamily(style, panel.styles.getFontFamily(key, name));
		StyleConstants.setFontSize(style, panel.styles.getFontSize(key, name) + StyleConstants.getFontSize(panel.headingStyle) - panel.styles.getFontSize(StyleKeys.DICT_WORD, name));
		StyleConstants.setForeground(style, panel.styles.getForeground(key, name));
		return style;
	}

	private void write(String text, SimpleAttributeSet style, String ref)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		if (plain && baseStyle != null) attrs.addAttributes(baseStyle);
		if (style != null) attrs.addAttributes(style);
		if (ref != null) attrs.addAttribute("BIBLEREF", ref);
		if (plain)
		{
			contentDoc.add(text, attrs);
		}
		else
		{
			appendText(text, attrs, baseStyle);
		}
	}

	private void newLine()
	{
		if (plain)
		{
			contentDoc.newLine(baseStyle);
		}
		else
		{
			appendStyled("<br>", null, null, false);
		}
	}
}
