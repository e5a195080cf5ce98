package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import app.core.AppContext;
import app.core.DataMenuItem;
import app.core.ObjectList2;
import app.core.StyleMap;

/**
 * The text pane of a Bible pane (bibleMode) or a dictionary pane. StyleUpdater fills a Bible pane
 * and keeps its place (currentRef, currentVerse, cachedSegments); DictionaryPanel fills a
 * dictionary pane and keeps its entry (currentEntry). The pane keeps the back/forward history of
 * the places shown, saves highlights of the selected text, keeps the quick bookmarks, and routes
 * tooltips, context menus and clicks to its BiblePanelMouseHandler.
 */
public final class BibleTextPane extends JTextPane
{
	/**
	 * The owner of the dialogs the panes open (the main frame once a pane exists).
	 */
	static Component dialogOwner;

	boolean bibleMode;
	/**
	 * The Bible and dictionary panes the pane works with. A Bible pane gets the main dictionary
	 * pane, and a dictionary pane the main Bible pane, from refreshState once the main window has
	 * them.
	 */
	BiblePanel biblePanel;
	DictionaryPanel dictionaryPanel;

	/**
	 * The place shown: the verse navigated to, with its note and search (query).
	 */
	VerseRef currentRef = new VerseRef();
	/**
	 * The row of the highlighted verse in the Bible pane's searchResults (the rows shown).
	 */
	int currentVerse = -1;
	/**
	 * One AppUtils per verse shown, in document order: lineCount (and startPos) is its start
	 * offset, endPos its end, startIndex its row in searchResults, minRow and maxRow its row in
	 * the module.
	 */
	ObjectList2 cachedSegments;
	int selectedSegment = -1;
	/**
	 * The entry a dictionary pane shows.
	 */
	EntryInfo currentEntry = new EntryInfo();

	/**
	 * The places left behind.
	 */
	History history = new History();
	/**
	 * While false, a navigation is not added to the history (the Bible panel clears it while it
	 * steps through the history or by chapter, DictionaryPanel while it steps through the history).
	 */
	boolean recordHistory = true;

	/**
	 * Set to have the next navigation draw the text again; the three names are written by
	 * different callers and are honoured and cleared together.
	 */
	boolean forceRefresh;
	boolean needsRefresh;
	boolean dirty;
	/**
	 * Set by changeListener on any change of the document.
	 */
	boolean modified;
	DirtyFlagListener changeListener;
	/**
	 * False for the pane inside a tooltip window: it neither routes mouse events to a handler nor
	 * marks verses.
	 */
	boolean highlighting = true;

	/**
	 * The window of setContent, which holds tooltipPanel.
	 */
	JWindow popup;
	private TooltipPanel tooltipPanel;

	private BiblePanelMouseHandler mouseHandler;

	public BibleTextPane(BiblePanel biblePanel, DictionaryPanel dictionaryPanel, StyleMap document, boolean bibleMode)
	{
		super(document);
		this.biblePanel = biblePanel;
		this.dictionaryPanel = dictionaryPanel;
		this.bibleMode = bibleMode;
		if (dialogOwner == null)
		{
			dialogOwner = AppConfig.mainWindow;
		}
		changeListener = new DirtyFlagListener(this);
		document.addDocumentListener(changeListener);
		addKeyListener(new DigitShortcutListener(this));

		mouseHandler = new BiblePanelMouseHandler(this);
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showMenu(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				if (highlighting) mouseHandler.handleMouseClick(e);
			}
		});
	}

	public String getToolTipText(MouseEvent event)
	{
		if (!highlighting) return null;
		return mouseHandler.buildTooltipHtml(event);
	}

	private void showMenu(MouseEvent e)
	{
		if (!highlighting || !e.isPopupTrigger()) return;
		JPopupMenu menu = new JPopupMenu();
		mouseHandler.populateContextMenu(menu, e);
		if (menu.getComponentCount() != 0) menu.show(this, e.getX(), e.getY());
	}

	/**
	 * Routes a click of the tooltip window's pane (TooltipMouseListener) to the handler.
	 */
	final void handleClick(MouseEvent e)
	{
		mouseHandler.handleMouseClick(e);
	}

	public static DataMenuItem createMenuItem()
	{
		return new DataMenuItem();
	}

	/**
	 * Takes the main window's Bible and dictionary panes where the pane has none yet.
	 */
	public final void refreshState()
	{
		if (AppConfig.mainWindow == null || AppConfig.mainWindow.actionHandlers == null) return;
		if (biblePanel == null) biblePanel = AppConfig.mainWindow.actionHandlers.biblePanel;
		if (dictionaryPanel == null) dictionaryPanel = AppConfig.mainWindow.actionHandlers.dictionaryPanel;
	}

	public final void copySelection()
	{
		copy();
	}

	// *** The verses shown ***

	/**
	 * The start of the verse with this row of searchResults, or 0 when it is not shown.
	 */
	public final int getVerseOffset(int verse)
	{
		AppUtils segment = findSegment(verse);
		return (segment == null) ? 0 : segment.lineCount;
	}

	/**
	 * Marks (on) or unmarks the verse number of the verse with this row of searchResults; marking
	 * makes it the current verse and place (currentRef). A row that is not shown is left alone.
	 */
	public final void highlightVerse(int verse, boolean on)
	{
		if (!highlighting || findSegment(verse) == null || !(getDocument() instanceof StyledDocument)) return;
		StyledDocument doc = (StyledDocument) getDocument();
		SimpleAttributeSet style = on ? biblePanel.altVerseNumberStyle : biblePanel.numberStyle;
		for (int i = 0; i < cachedSegments.size(); i++)
		{
			AppUtils segment = (AppUtils) cachedSegments.get(i);
			if (segment.startIndex != verse) continue;
			Element number = doc.getCharacterElement(segment.lineCount);
			if (style != null) doc.setCharacterAttributes(number.getStartOffset(), number.getEndOffset() - number.getStartOffset(), style, false);
			if (on && (selectedSegment == -1 || ((AppUtils) cachedSegments.get(selectedSegment)).startIndex != verse)) selectedSegment = i;
		}
		if (!on) return;
		currentVerse = verse;
		VerseRef ref = verseAt(((AppUtils) cachedSegments.get(selectedSegment)).lineCount);
		if (ref.book != 0)
		{
			ref.query = currentRef.query;
			currentRef = ref;
		}
	}

	/**
	 * Marks or unmarks the verse of segment index; the marked one becomes the current place.
	 */
	public final void setSelected(int index, boolean on)
	{
		if (cachedSegments == null || index < 0 || index >= cachedSegments.size()) return;
		if (on) selectedSegment = index;
		highlightVerse(((AppUtils) cachedSegments.get(index)).startIndex, on);
	}

	private AppUtils findSegment(int verse)
	{
		if (cachedSegments == null) return null;
		for (int i = 0; i < cachedSegments.size(); i++)
		{
			AppUtils segment = (AppUtils) cachedSegments.get(i);
			if (segment.startIndex == verse) return segment;
		}
		return null;
	}

	/**
	 * The verse at a position of the text (from its BIBLE attribute), or a copy of currentRef
	 * where the text names none.
	 */
	public final VerseRef verseAt(int pos)
	{
		ObjectList2 passage = BiblePanelMouseHandler.getAttributeValues(attributesAt(pos), "BIBLE");
		if (passage.size() >= 2)
		{
			ExtendedModule module = AppConfig.instance.getModule((String) passage.get(0));
			int row = AppContext.parseIntOr((String) passage.get(1), -1);
			if (module != null && row >= 0 && row < module.getBookCount())
			{
				VerseRef ref = module.parseReference(row);
				ref.bibleType = module.getName();
				return ref;
			}
		}
		VerseRef ref = (VerseRef) currentRef.clone();
		ref.query = null;
		return ref;
	}

	/**
	 * The Bible module of the text at a position, or else the one the Bible pane shows.
	 */
	public final ExtendedModule moduleAt(int pos)
	{
		ObjectList2 passage = BiblePanelMouseHandler.getAttributeValues(attributesAt(pos), "BIBLE");
		ExtendedModule module = null;
		if (passage.size() >= 1) module = AppConfig.instance.getModule((String) passage.get(0));
		if (module == null && biblePanel != null) module = biblePanel.getSelectedModule();
		return module;
	}

	/**
	 * The attributes of the character at pos, or null outside the text.
	 */
	final AttributeSet attributesAt(int pos)
	{
		if (pos < 0 || pos >= getDocument().getLength() || !(getDocument() instanceof StyledDocument)) return null;
		return ((StyledDocument) getDocument()).getCharacterElement(pos).getAttributes();
	}

	/**
	 * Scrolls the text so that the position is in view.
	 */
	public final void scrollTo(int pos)
	{
		try
		{
			Rectangle rect = modelToView(pos);
			if (rect != null) scrollRectToVisible(rect);
		}
		catch (BadLocationException e)
		{
			AppContext.logError(e);
		}
	}

	public final void refreshButtons()
	{
		if (bibleMode && biblePanel != null) biblePanel.updateHistoryButtons();
	}

	public final void updateIcons()
	{
		if (bibleMode && biblePanel != null) biblePanel.updateNavigationIcons();
	}

	/**
	 * Shows HTML (a list of references) in a window under the mouse, closed when it loses the
	 * focus; its references can be clicked.
	 */
	public final void setContent(String html)
	{
		if (popup == null)
		{
			Window owner = SwingUtilities.getWindowAncestor(this);
			popup = new JWindow(owner);
			popup.setFocusableWindowState(true);
			tooltipPanel = new TooltipPanel(this);
			popup.getContentPane().add(tooltipPanel);
		}
		tooltipPanel.showText(html);
		popup.setSize(450, 250);
		Point point = getMousePosition();
		if (point == null) point = new Point(0, 0);
		SwingUtilities.convertPointToScreen(point, this);
		popup.setLocation(point.x + 10, point.y + 10);
		tooltipPanel.setVisible(true);
		popup.setVisible(true);
		tooltipPanel.editor.requestFocus();
	}

	/**
	 * Closes the window of setContent.
	 */
	public final void hidePopup()
	{
		if (popup != null) popup.setVisible(false);
	}

	// *** Highlights of the selected text ***

	/**
	 * Sets a highlight on the selected text of a Bible pane and saves it (types: 1 background, 2
	 * text colour, 3 bold, 4 italic, 5 underline; the value a colour "#rrggbb" or "true"/"false").
	 * It is saved for each verse the selection covers, as the range of the verse text it covers.
	 */
	public final void applyHighlight(int type, String value) throws java.sql.SQLException
	{
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start >= end || !(getDocument() instanceof StyledDocument)) return;
		StyledDocument doc = (StyledDocument) getDocument();

		// the verse text range per verse row, read from the words' BIBLE and WORDSTARTPOS (before
		// the style below splits their runs)
		String passage = null;
		int first = -1;
		int last = -1;
		for (int pos = start; pos <= end; pos++)
		{
			AttributeSet attrs = (pos < end) ? doc.getCharacterElement(pos).getAttributes() : null;
			Object word = (attrs == null) ? null : attrs.getAttribute("WORDSTARTPOS");
			Object bible = (attrs == null) ? null : attrs.getAttribute("BIBLE");
			// numbers and codes between the words are skipped; the next verse or the end closes
			if (passage != null && (attrs == null || (bible != null && !passage.equals(bible))))
			{
				saveHighlight(passage, type, value, first, last);
				passage = null;
			}
			if (word instanceof Integer && bible instanceof String)
			{
				// counted from the run as it was drawn: an earlier highlight may have split it into
				// pieces that all keep its BIBLE and WORDSTARTPOS
				int runStart = doc.getCharacterElement(pos).getStartOffset();
				while (runStart > 0 && word.equals(doc.getCharacterElement(runStart - 1).getAttributes().getAttribute("WORDSTARTPOS"))
						&& bible.equals(doc.getCharacterElement(runStart - 1).getAttributes().getAttribute("BIBLE")))
					runStart = doc.getCharacterElement(runStart - 1).getStartOffset();
				int textPos = ((Integer) word).intValue() + (pos - runStart);
				if (passage == null)
				{
					passage = (String) bible;
					first = textPos;
				}
				last = textPos;
			}
		}
		doc.setCharacterAttributes(start, end - start, HighlightStore.createStyle(null, type, value), false);
	}

	private void saveHighlight(String passage, int type, String value, int first, int last) throws java.sql.SQLException
	{
		ObjectList2 parts = AppContext.split(passage, "\t");
		ExtendedModule module = AppConfig.instance.getModule((String) parts.get(0));
		if (module == null || parts.size() < 2) return;
		HighlightStore.updateHighlights(module, AppContext.parseInt((String) parts.get(1)), type, value, first, last);
	}

	/**
	 * The dictionary pane's applyHighlight: the range is saved for the entry shown, in document
	 * offsets (see locate).
	 */
	public final void applyStyle(int type, String value) throws java.sql.SQLException
	{
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start >= end || !(getDocument() instanceof StyledDocument)) return;
		((StyledDocument) getDocument()).setCharacterAttributes(start, end - start, HighlightStore.createStyle(null, type, value), false);
		Dictionary dict = dictionaryPanel.getCurrentDictionary();
		if (dict != null) HighlightStore.updateHighlights((ModuleInfo) dict, currentEntry.index, type, value, start, end - 1);
	}

	/**
	 * Whether the selected text is already bold (3), italic (4) or underlined (5).
	 */
	public final boolean isStyleOn(int type)
	{
		AttributeSet attrs = attributesAt(getSelectionStart());
		if (attrs == null) return false;
		if (type == 3) return StyleConstants.isBold(attrs);
		if (type == 4) return StyleConstants.isItalic(attrs);
		if (type == 5) return StyleConstants.isUnderline(attrs);
		return false;
	}

	/**
	 * The document range of a stored highlight position: highlights of a dictionary entry are
	 * stored as document offsets, kept inside the text.
	 */
	public final PosRange locate(int pos)
	{
		PosRange range = new PosRange();
		int length = getDocument().getLength();
		range.start = Math.max(0, Math.min(pos, length - 1));
		range.end = range.start;
		return range;
	}

	// *** History ***

	/**
	 * Adds a place to the history as one left behind.
	 */
	public final void pushHistory(Object place)
	{
		history.push(place);
	}

	/**
	 * The dictionary pane shows entry: while recordHistory is set it becomes the current place, the
	 * entry shown before is added to the history and the entry to the reading history. While it is
	 * clear (DictionaryPanel steps through the history, and the history already holds the entry
	 * stepped to) nothing is recorded. The reference buttons then follow the history.
	 */
	public final void setEntry(EntryInfo entry)
	{
		EntryInfo copy = new EntryInfo();
		copy.dictName = entry.dictName;
		copy.index = entry.index;
		copy.value = entry.value;
		copy.keyText = entry.keyText;
		copy.query = entry.query;
		if (recordHistory && history.visit(copy, true) && AppConfig.instance.dictHistory != null)
		{
			AppConfig.instance.dictHistory.addDictHistory(new DictRef(copy.dictName, copy.index), true);
		}
		dictionaryPanel.updateReferenceButtons();
	}

	// *** Quick bookmarks ***

	/**
	 * Alt or Ctrl with a digit: goes to the quick bookmark of that slot.
	 */
	public final void lookup(Object slot) throws java.sql.SQLException, BadLocationException
	{
		if (bibleMode)
		{
			gotoQuickBookmark(slot);
		}
		else
		{
			loadBookmark(AppConfig.instance.prefs.getProperty("QUICK_BOOKMARK_DICT_" + slot, "--"));
		}
	}

	/**
	 * Ctrl+Shift with a digit: stores the place shown in the quick bookmark of that slot.
	 */
	public final void lookup(String slot, LookupContext context)
	{
		if (bibleMode)
		{
			setQuickBookmark(slot, currentRef);
		}
		else
		{
			saveBookmark(slot, dictionaryPanel.lookupField.getText());
		}
	}

	/**
	 * Goes to a quick bookmark: a verse (VerseRef) or the number of its slot.
	 */
	public final void gotoQuickBookmark(Object bookmark) throws java.sql.SQLException, BadLocationException
	{
		VerseRef ref;
		if (bookmark instanceof VerseRef)
		{
			ref = (VerseRef) bookmark;
		}
		else
		{
			ref = new VerseRef();
			ref.parseQuickBookmark(AppConfig.instance.prefs.getProperty("QUICK_BOOKMARK_BIBLE_" + bookmark, "--"));
		}
		if (ref.book != 0 && ref.chapter != 0)
		{
			biblePanel.navigateTo(ref.book, ref.chapter, Math.max(ref.verse, 1), null, null);
		}
	}

	public final void setQuickBookmark(String slot, VerseRef ref)
	{
		if (ref != null && ref.book != 0) AppConfig.instance.prefs.setProperty("QUICK_BOOKMARK_BIBLE_" + slot, ref.toKey());
	}

	/**
	 * Looks up the text of a dictionary quick bookmark ("--" is an empty slot).
	 */
	public final void loadBookmark(String text)
	{
		if (AppContext.isBlank(text) || "--".equals(text)) return;
		dictionaryPanel.showLookupTab();
		dictionaryPanel.lookupField.setText(text);
	}

	public final void saveBookmark(String slot, String text)
	{
		if (!AppContext.isBlank(text)) AppConfig.instance.prefs.setProperty("QUICK_BOOKMARK_DICT_" + slot, text);
	}

	/**
	 * The places left behind (backStack) and those stepped back from (forwardStack), the newest
	 * at the end, and the place shown (current).
	 * Going to a new place puts the current one on the back stack and clears the forward stack;
	 * stepping back or forward moves the current place to the other stack.
	 */
	static final class History
	{
		ObjectList2 backStack = new ObjectList2();
		ObjectList2 forwardStack = new ObjectList2();
		private Object current;

		public boolean isBackEmpty()
		{
			return backStack.isEmpty();
		}

		public boolean isForwardEmpty()
		{
			return forwardStack.isEmpty();
		}

		public Object popBack()
		{
			if (current != null) forwardStack.add(current);
			current = backStack.remove(backStack.size() - 1);
			return current;
		}

		public Object popForward()
		{
			if (current != null) backStack.add(current);
			current = forwardStack.remove(forwardStack.size() - 1);
			return current;
		}

		/**
		 * Adds a place left behind, unless it is the newest one there already.
		 */
		void push(Object place)
		{
			if (place != null && (backStack.isEmpty() || !same(backStack.get(backStack.size() - 1), place))) backStack.add(place);
		}

		/**
		 * The pane shows place; with record the place shown before goes to the back stack. True
		 * when the place is a new one (not the one shown before).
		 */
		boolean visit(Object place, boolean record)
		{
			if (current != null && same(current, place))
			{
				current = place;
				return false;
			}
			if (record && current != null)
			{
				push(current);
				forwardStack.clear();
			}
			current = place;
			return true;
		}

		private static boolean same(Object a, Object b)
		{
			if (a instanceof EntryInfo) return ((EntryInfo) a).sameAs((EntryInfo) b);
			VerseRef x = (VerseRef) a;
			VerseRef y = (VerseRef) b;
			return x.book == y.book && x.chapter == y.chapter && x.verse == y.verse;
		}
	}
}
