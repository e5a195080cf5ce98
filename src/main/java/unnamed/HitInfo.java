package unnamed;

import java.awt.Point;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import app.core.AppContext;
import app.core.ObjectList2;

/**
 * What the text of a pane holds at a point, read from the attributes the renderers gave it:
 * Strong's numbers (STRONG), footnotes (FOOTNOTE), morphology codes (MORPH, looked up as cross
 * references in a dictionary of the module's type), verse references (BIBLEREF) and lists of them
 * (BIBLEREFEXTENDED), links (INTERNET, or an HTML anchor's href), page links (PREVIOUS, NEXT) and
 * verse numbers (VERSENAME: version and row), with the verse, the word there and its font.
 */
public final class HitInfo
{
	/**
	 * The delimiters of a word of the text.
	 */
	private static final String DELIMITERS = " ,.;:?!()[]{}<>\"'\t\r\n\u2013\u2014\u2018\u2019\u201c\u201d\u201e";

	ObjectList2 strongs;
	ObjectList2 footnotes;
	ObjectList2 crossRefs;
	ObjectList2 verseRefs;
	ObjectList2 references;
	ObjectList2 link;
	ObjectList2 previousLinks;
	ObjectList2 navigationLinks;
	/**
	 * The verse number there (VERSENAME): version and row.
	 */
	ObjectList2 passages;
	/**
	 * The Bible module of the text there (in a dictionary pane the Bible pane's module).
	 */
	ExtendedModule module;
	/**
	 * The verse there: in a Bible pane the verse of the text, in a dictionary pane the verse
	 * reference there (null for none).
	 */
	VerseRef verse;
	String word;
	int position;
	/**
	 * The font family of the text there, for menu items showing its words (null: the default).
	 */
	String fontFamily;
	private BiblePanelMouseHandler handler;

	/**
	 * @param popup whether the hit is for the context menu
	 */
	public HitInfo(BiblePanelMouseHandler handler, Point point, boolean popup)
	{
		this.handler = handler;
		BibleTextPane pane = handler.panel;
		position = pane.viewToModel(point);
		AttributeSet attrs = pane.attributesAt(position);
		strongs = BiblePanelMouseHandler.getAttributeValues(attrs, "STRONG");
		footnotes = BiblePanelMouseHandler.getAttributeValues(attrs, "FOOTNOTE");
		crossRefs = BiblePanelMouseHandler.getAttributeValues(attrs, "MORPH");
		verseRefs = BiblePanelMouseHandler.getAttributeValues(attrs, "BIBLEREF");
		references = BiblePanelMouseHandler.getAttributeValues(attrs, "BIBLEREFEXTENDED");
		link = BiblePanelMouseHandler.getAttributeValues(attrs, "INTERNET");
		if (link.size() == 0) link = BiblePanelMouseHandler.getAttributeValues(attrs, "href");
		previousLinks = BiblePanelMouseHandler.getAttributeValues(attrs, "PREVIOUS");
		navigationLinks = BiblePanelMouseHandler.getAttributeValues(attrs, "NEXT");
		passages = BiblePanelMouseHandler.getAttributeValues(attrs, "VERSENAME");
		if (attrs != null && attrs.isDefined(StyleConstants.FontFamily)) fontFamily = StyleConstants.getFontFamily(attrs);

		if (pane.bibleMode)
		{
			module = pane.moduleAt(position);
			verse = pane.verseAt(position);
		}
		else
		{
			if (pane.biblePanel != null) module = pane.biblePanel.getSelectedModule();
			if (verseRefs.size() != 0)
			{
				verse = new VerseRef();
				verse.parse(new ReferenceString((String) verseRefs.get(0)).references);
			}
		}

		word = "";
		if (position >= 0 && position < pane.getDocument().getLength())
		{
			IntBox start = new IntBox();
			IntBox end = new IntBox();
			word = BiblePanelMouseHandler.findWordAt(pane.getDocument(), position, DELIMITERS, start, end).trim();
		}
		// a Strong's number shown in the text stands for its key ("430" for "H430")
		if (strongs.size() != 0 && word.length() != 0 && Character.isDigit(word.charAt(0))) word = (String) strongs.get(0);
	}

	/**
	 * No word at the point.
	 */
	public boolean isEmpty()
	{
		return AppContext.isBlank(word);
	}

	public boolean isCrossRef()
	{
		return crossRefs.size() != 0;
	}

	public boolean isFootnote()
	{
		return footnotes.size() != 0;
	}

	/**
	 * The point is on a verse number.
	 */
	public boolean isVerse()
	{
		return passages.size() != 0;
	}

	public boolean isLink()
	{
		return link.size() != 0;
	}

	public boolean isNavigation()
	{
		return previousLinks.size() != 0 || navigationLinks.size() != 0;
	}

	/**
	 * Whether the dictionary of the word has etymologies: in a Bible pane the Strong's dictionary
	 * of its first Strong's number, in a dictionary pane the dictionary shown.
	 */
	public boolean hasEtymology()
	{
		DictionaryPanel dictPanel = handler.panel.dictionaryPanel;
		if (dictPanel == null) return false;
		Dictionary dictionary;
		if (handler.panel.bibleMode)
		{
			if (strongs.size() == 0) return false;
			dictionary = dictPanel.lookupEntry("STRONG", strongs.get(0));
		}
		else
		{
			dictionary = dictPanel.getCurrentDictionary();
		}
		return dictionary != null && dictionary.hasEtymology();
	}

	/**
	 * The number of verses in the reference lists (references).
	 */
	public int getRowCount()
	{
		int count = 0;
		for (int i = 0; i < references.size(); i++)
		{
			count += AppContext.split(new ReferenceString((String) references.get(i)).references, "|").size();
		}
		return count;
	}
}
