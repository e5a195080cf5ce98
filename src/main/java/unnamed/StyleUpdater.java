package unnamed;

import java.sql.SQLException;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ObjectList2;
import app.core.StyleMap;

/**
 * Draws a Bible pane: BiblePanel.navigateTo hands every navigation here. It picks the rows to
 * show (the chapter, the one verse, or a page of search results), renders them with VerseRenderer
 * in each version the pane shows (one, or up to four in Compare and Parallel), puts the text into
 * the pane, records the history, keeps the rows shown in the panel's searchResults (the verse
 * buttons step through them) and scrolls to the verse. The text styles are built by
 * BiblePanel.applyTextStyles, which reads panel, settings and appContext from here.
 */
public final class StyleUpdater
{
	BiblePanel panel;
	AppConfig settings;
	AppContext appContext;

	public StyleUpdater(BiblePanel panel)
	{
		this.panel = panel;
		this.settings = AppConfig.instance;
		this.appContext = AppContext.instance;
	}

	/**
	 * Shows a place. Without results: verse (0 counts as 1) of the chapter in chapter mode, or
	 * that verse alone. With results (a table of BOOK, CHAPTER, VERSE): the page of pageSize rows
	 * from pageStart (pageSize below 1: all rows), marking the given verse if it is on the page;
	 * book 0 marks the page's first row.
	 */
	public final void navigate(int book, int chapter, int verse, String note, IndexQuery query, DataTable results,
		int pageSize, int pageStart) throws SQLException, BadLocationException
	{
		BibleTextPane pane = panel.bibleText;
		ObjectList2 modules = new ObjectList2(4);
		ObjectList2 passages = panel.getSelectedPassages();
		for (int i = 0; i < passages.size(); i++)
		{
			if (passages.get(i) != null) modules.add(passages.get(i));
		}
		int viewMode = panel.getViewMode();
		ExtendedModule module = (modules.size() == 0) ? null : (ExtendedModule) modules.get(0);
		panel.applyTextStyles(module);

		// the rows: module rows of the first version, with their place in shown
		DataTable shown = IndexQuery.newResultSet(true);
		int first = 0;
		int current = 0;
		if (results != null)
		{
			int count = results.getRowCount();
			if (pageSize < 1)
			{
				pageSize = count;
				pageStart = 0;
			}
			pageStart = Math.max(0, Math.min(pageStart, count - 1));
			first = pageStart;
			current = pageStart;
			for (int i = pageStart; i < Math.min(count, pageStart + pageSize); i++)
			{
				int b = results.intAt(i, "BOOK");
				int c = results.intAt(i, "CHAPTER");
				int v = results.intAt(i, "VERSE");
				addRow(shown, b, c, v, (module == null) ? -1 : module.getVerseIndex(b, c, v));
				if (b == book && c == chapter && v == verse) current = i;
			}
		}
		else if (module != null)
		{
			verse = Math.max(verse, 1);
			int start = panel.chapterMode ? module.getChapterStart(book, chapter) : module.getVerseIndex(book, chapter, verse);
			int last = panel.chapterMode ? module.getLastIndex(book, chapter) : start;
			for (int row = start; row != -1 && row <= last; row++)
			{
				int v = module.verses.getInt(row, "VERSE").intValue();
				addRow(shown, book, chapter, v, row);
				if (v == verse) current = shown.getRowCount() - 1;
			}
		}

		// the text
		StyleMap doc = new StyleMap();
		ObjectList2 segments = new ObjectList2();
		ObjectList2 renderers = new ObjectList2(4);
		for (int m = 0; m < modules.size(); m++)
		{
			VerseRenderer renderer = new VerseRenderer(panel, (ExtendedModule) modules.get(m), query);
			renderer.styleMap = doc;
			renderer.breakStyle = panel.plainStyle;
			renderer.verseNumberOnly = (results == null);
			renderer.showParens = (modules.size() > 1);
			renderers.add(renderer);
		}
		if (results != null && first > 0)
		{
			link("<< " + appContext.localize("Previous page"), "PREVIOUS", doc);
		}
		int groups = (viewMode == 2) ? renderers.size() : 1;
		for (int g = 0; g < groups; g++)
		{
			for (int k = 0; k < shown.getRowCount(); k++)
			{
				AppUtils segment = new AppUtils(pane);
				segment.lineCount = segment.startPos = doc.getLength();
				segment.startIndex = first + k;
				segment.minRow = segment.maxRow = shown.intAt(k, "ROWID");
				// Compare: the versions of a verse one under the other; Parallel: one version
				// after the other
				for (int m = (viewMode == 2) ? g : 0; m < ((viewMode == 2) ? g + 1 : renderers.size()); m++)
				{
					ExtendedModule version = (ExtendedModule) modules.get(m);
					int row = (m == 0) ? shown.intAt(k, "ROWID") : version.getVerseIndex(shown.intAt(k, "BOOK"), shown.intAt(k, "CHAPTER"), shown.intAt(k, "VERSE"));
					((VerseRenderer) renderers.get(m)).renderVerse(true, row, first + k == current);
				}
				segment.endPos = doc.getLength();
				segments.add(segment);
			}
		}
		if (results != null && first + shown.getRowCount() < results.getRowCount())
		{
			link(appContext.localize("Next page") + " >>", "NEXT", doc);
		}
		if (panel.paragraphStyle != null) doc.setParagraphAttributes(0, doc.getLength(), panel.paragraphStyle, false);
		doc.addDocumentListener(pane.changeListener);
		pane.setDocument(doc);
		pane.forceRefresh = pane.needsRefresh = pane.dirty = false;
		pane.cachedSegments = segments;
		pane.selectedSegment = -1;
		pane.currentVerse = current;
		for (int i = 0; i < segments.size() && pane.selectedSegment == -1; i++)
		{
			if (((AppUtils) segments.get(i)).startIndex == current) pane.selectedSegment = i;
		}

		// the place shown, the history and the rows for the verse buttons
		VerseRef ref = new VerseRef(book, chapter, verse, note);
		if (shown.getRowCount() != 0)
		{
			int k = current - first;
			ref = new VerseRef(shown.intAt(k, "BOOK"), shown.intAt(k, "CHAPTER"), shown.intAt(k, "VERSE"), note);
		}
		ref.query = query;
		if (module != null) ref.bibleType = module.getName();
		if (ref.book != 0 && pane.history.visit(ref, pane.recordHistory) && pane.recordHistory && module != null && settings.bibleHistory != null)
		{
			VerseRef place = new VerseRef(ref.book, ref.chapter, ref.verse, null);
			place.bibleType = module.getName();
			settings.bibleHistory.addVerseHistory(place, true);
		}
		pane.currentRef = ref;
		panel.searchResults = (results != null) ? results : shown;
		panel.navigationEnabled = (results == null);
		if (results != null)
		{
			panel.verseOffset = pageSize;
			panel.verseCount = pageStart;
		}
		panel.updateHistoryButtons();
		panel.updateNavigationIcons();
		panel.scrollToOffset(current);
	}

	private static void addRow(DataTable table, int book, int chapter, int verse, int row)
	{
		int r = table.addRow();
		table.setValue(new Integer(book), r, "BOOK");
		table.setValue(new Integer(chapter), r, "CHAPTER");
		table.setValue(new Integer(verse), r, "VERSE");
		table.setValue(new Integer(row), r, "ROWID");
	}

	/**
	 * A line with a page link (PREVIOUS or NEXT, value "Y").
	 */
	private void link(String text, String kind, StyleMap doc)
	{
		SimpleAttributeSet style = new SimpleAttributeSet(panel.crossRefStyle);
		style.addAttribute(kind, "Y");
		doc.add(text, style);
		doc.newLine(panel.plainStyle);
	}
}
