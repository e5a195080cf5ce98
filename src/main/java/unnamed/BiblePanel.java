package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.CategoryComboBox;
import app.core.DataMenuItem;
import app.core.DataTable;
import app.core.ObjectList2;
import app.core.SplitPane;
import app.core.StyleMap;
import app.core.TabPane;
import app.core.VerseTextField;

/**
 * One actionPerformed serves the toolbar buttons, the version combos, the verse field and the
 * popup menu items this class creates. Its cases are separate if statements, not an else chain, so
 * every event is tested against all of them in turn.
 */
public final class BiblePanel implements ActionListener
{
	AppContext appContext;
	AppConfig settings;
	StyleKeys styles;
	/**
	 * Carries out navigateTo's requests; applyTextStyles writes the style fields through this
	 * updater's panel reference.
	 */
	private StyleUpdater styleUpdater;
	/**
	 * Height of the version tab strip as measured in the constructor from tab 0's bounds plus 7
	 * pixels; updateTabHeight works from the stored preference or the tab pane, not from this
	 * field.
	 */
	private int tabHeight = 0;
	
	/**
	 * One GridBagConstraints is reused for every panel the constructor builds;
	 * AppContext.resetConstraints is called before each new panel so insets, gridwidth or weights
	 * from the previous panel don't carry over.
	 */
	private GridBagConstraints layoutConstraints;
	JPanel rootPanel;
	private JPanel topPanel;
	/**
	 * Tab order is fixed by the constructor: 0 is the Bible tree tab, 1 the search form and 2 the
	 * search results, and showSearchTab depends on index 2.
	 */
	TabPane bottomTabs;
	private BookTree bookTree;
	private DefaultTreeModel bookTreeModel;
	JPanel bibleTabPanel;
	SplitPane splitPane;
	SplitPaneListener splitPaneListener;

	/**
	 * Only applyTextStyles assigns these attribute sets, rebuilding all of them from StyleKeys on
	 * each call, so they are null until its first call.
	 */
	SimpleAttributeSet paragraphStyle;
	SimpleAttributeSet paragraphSpacingStyle;
	SimpleAttributeSet plainStyle;
	SimpleAttributeSet numberStyle;
	SimpleAttributeSet highlightStyle;
	SimpleAttributeSet strongStyle;
	SimpleAttributeSet strongHighlightStyle;
	SimpleAttributeSet morphStyle;
	SimpleAttributeSet morphHighlightStyle;
	SimpleAttributeSet superscriptStrongStyle;
	SimpleAttributeSet superscriptStrongHighlightStyle;
	SimpleAttributeSet superscriptMorphStyle;
	SimpleAttributeSet superscriptStyle;
	SimpleAttributeSet footnoteStyle;
	SimpleAttributeSet crossRefStyle;
	SimpleAttributeSet textStyle;
	SimpleAttributeSet hebrewTextStyle;
	SimpleAttributeSet greekTextStyle;
	SimpleAttributeSet hebrewHitStyle;
	SimpleAttributeSet greekHitStyle;
	SimpleAttributeSet altVerseNumberStyle;
	SimpleAttributeSet hebrewTranslitStyle;
	SimpleAttributeSet greekTranslitStyle;

	/**
	 * True for chapter display, false for single-verse display; the DISPLAY_BIBLE_MODE_CHAPTER and
	 * DISPLAY_BIBLE_MODE_VERSE commands set it and updateNavigationIcons picks the mode icon from
	 * it.
	 */
	boolean chapterMode = true;
	/**
	 * These initial values are replaced in the constructor by preference reads; the action
	 * commands then change them per panel.
	 */
	boolean showStrongNumbers = true;
	boolean showMorph = true;
	boolean showReaderBubble = true;
	boolean showTransliteration = true;
	boolean showFootnotes = true;
	boolean showGreekTransliteration = true;
	boolean showGreekWords = true;
	boolean showCrossReferences = true;
	boolean showCantillations = true;
	/**
	 * Set in the constructor to the stored preference, or, when none is stored, to HUNGARIAN if
	 * the interface language is hu and LATIN otherwise.
	 */
	String hebrewTranslitType = "";
	String greekTranslitType = "";

	private ActionButton tabScrollButton;
	/**
	 * Mirrors the DISPLAY_BIBLE_TAB_SCROLL preference; updateTabScrollIcon turns it into the tab
	 * pane's scroll or wrap layout policy.
	 */
	private boolean tabScrolling = true;
	ActionButton placeOriginalButton;

	/**
	 * Non-null exactly while auto scrolling runs: isAutoScrolling tests only this reference, the
	 * scroll command creates it, and stopAutoScroll clears it.
	 */
	private AutoScroller autoScroller;
	/**
	 * Static, so every panel shares one value. The speed-up command lowers it by 10 with a floor
	 * of 10, the slow-down command raises it by 10 with a ceiling of 290, and both act only while
	 * a scroller is running; from 140 one press gives 130 or 150.
	 */
	public static int scrollSpeed = 140;

	VersionTabs versionTabs;
	VersionTabListener versionTabListener;
	BibleTextPane bibleText;
	JScrollPane bibleScrollPane;

	ActionButton prevChapterButton;
	ActionButton prevVerseButton;
	ActionButton nextVerseButton;
	ActionButton nextChapterButton;

	ActionButton zoomInButton;
	ActionButton zoomOutButton;
	ActionButton verseChooserButton;
	ActionButton verseChooserBarButton;
	ActionButton advancedSearchButton;
	ActionButton prevReferenceButton;
	ActionButton prevReferencesButton;
	ActionButton nextReferenceButton;
	ActionButton nextReferencesButton;
	private ActionButton historyButton;
	ActionButton copyButton;
	ActionButton copyVersesButton;

	ActionButton strongButton;
	ActionButton morphButton;
	ActionButton bubbleButton;
	ActionButton transliterationButton;
	ActionButton footnoteButton;
	ActionButton crossRefButton;

	ActionButton displayModeButton;
	private ActionButton scrollButton;
	private ActionButton scrollSlowerButton;
	private ActionButton scrollFasterButton;
	private ColorButton backgroundColorButton;
	private ColorButton foregroundColorButton;
	private ActionButton backgroundChooseButton;
	private ActionButton foregroundChooseButton;
	private ActionButton boldButton;
	private ActionButton italicButton;
	private ActionButton underlineButton;
	private ActionButton bookmarkButton;
	private ActionButton bookmarkManagerButton;

	JPanel versionSelectorPanel;
	CategoryComboBox version1Combo;
	CategoryComboBox version2Combo;
	CategoryComboBox version3Combo;
	CategoryComboBox version4Combo;
	/**
	 * When false, actionPerformed ignores events from the four version combos, so their selections
	 * can be changed without each change reloading the text.
	 */
	boolean comboListening = true;

	VerseTextField verseField;
	JLabel spacerLabel;

	private JToolBar.Separator firstSeparator;
	JToolBar.Separator secondSeparator;
	JToolBar.Separator thirdSeparator;
	JToolBar.Separator fourthSeparator;
	JToolBar.Separator fifthSeparator;

	private JToolBar verseToolBar;
	private JToolBar referenceToolBar;
	JToolBar actionToolBar;
	JToolBar navigationToolBar;
	JToolBar formatToolBar;
	private JPanel toolBarPanel;

	/**
	 * Public command strings for menu items built elsewhere that send a verse or a list of
	 * references into this panel's result list; the item's extraData carries the data.
	 */
	public static String addRefsCommand = "ADD_REFS_TO_RESULT_LIST";
	public static String addVerseCommand = "ADD_VERSE_TO_RESULT_LIST";

	/**
	 * Static: all panels share one reference, which is replaced each time the verse chooser is
	 * opened.
	 */
	private static VerseChooserDialog verseChooserDialog;

	/**
	 * Result table passed to navigateTo when the panel lists hits. reloadText clears it whenever
	 * navigation is enabled, and the previous and next verse commands act only while it is
	 * non-null.
	 */
	public DataTable searchResults;
	/**
	 * When false, chapter stepping is disabled, the mode button shows the find icon, the
	 * display-mode menu disables its results item, and the copy-verses dialog receives
	 * searchResults instead of null.
	 */
	public boolean navigationEnabled = true;
	/**
	 * Paging window passed to navigateTo as searchOffset and searchCount; the chapter and verse
	 * mode commands reset both to -1, the same value the five-argument navigateTo passes.
	 */
	public int verseOffset;
	public int verseCount;

	SearchPanel searchPanel;
	/**
	 * A compact panel gets only the compare and parallel tabs, no zoom, tab-scroll or layout
	 * buttons, six-character version combos, no tab enabling in refreshTabs, and a divider that is
	 * set later on the event queue.
	 */
	boolean compactMode;

	/**
	 * Builds a full panel with all module tabs and every toolbar button.
	 */
	public BiblePanel()
	{
		this(false);
	}

	/**
	 * The order of construction matters: buttons exist before the toolbars that hold them, the
	 * version combos and tabs exist before updateVersionPanelVisibility at the end reads the
	 * selected tab, and rootPanel is assigned last.
	 */
	public BiblePanel(boolean compactMode)
	{
		this.compactMode = compactMode;
		appContext = AppContext.instance;
		settings = AppConfig.instance;
		styles = new StyleKeys();
		styleUpdater = new StyleUpdater(this);
		layoutConstraints = new GridBagConstraints();
		
		// Each switch counts as on only for the exact strings YES or TRUE; equals is
		// case-sensitive, so a stored yes reads as off. Strong's numbers, morphology, Greek
		// transliteration words and cross references default to off, the rest to on.
		String tmp = settings.prefs.get("DISPLAY_STRONG_NUMBERS", "NO");
		showStrongNumbers = "YES".equals(tmp) || "TRUE".equals(tmp);
		String tmp2 = settings.prefs.get("DISPLAY_MORPH", "NO");
		showMorph = "YES".equals(tmp2) || "TRUE".equals(tmp2);
		String tmp3 = settings.prefs.get("DISPLAY_READER_BUBBLE", "YES");
		showReaderBubble = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
		showTransliteration = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		// The default transliteration type depends on the interface language and is used only when
		// no type is stored; the same rule is repeated below for Greek.
		tmp3 = "LATIN";
		if (settings.language().equals("hu")) tmp3 = "HUNGARIAN";
		hebrewTranslitType = settings.prefs.get("BIBLE_HEBREW_TRANSLITERATION_TYPE", tmp3);
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
		showGreekTransliteration = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
		showGreekWords = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_CROSS_REFERENCE", "NO");
		showCrossReferences = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		tmp3 = "LATIN";
		if (settings.language().equals("hu")) tmp3 = "HUNGARIAN";
		greekTranslitType = settings.prefs.get("BIBLE_GREEK_TRANSLITERATION_TYPE", tmp3);
		tmp3 = settings.prefs.get("DISPLAY_READER_FOOTNOTE", "YES");
		showFootnotes = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "YES");
		showCantillations = "YES".equals(tmp3) || "TRUE".equals(tmp3);
		
		tmp3 = settings.prefs.get("DISPLAY_BIBLE_TAB_SCROLL", "YES");
		tabScrolling = "YES".equals(tmp3) || "TRUE".equals(tmp3);

		// A two-space bold label fixed at 80 pixels wide, with min, preferred and max sizes equal
		// so the toolbar layout can neither stretch nor shrink it.
		spacerLabel = new JLabel("  ");
		Font font = appContext.deriveFont(spacerLabel.getFont(), null, Font.BOLD, -1);
		spacerLabel.setFont(font);
		Dimension dim = new Dimension(80, spacerLabel.getPreferredSize().height);
		spacerLabel.setPreferredSize(dim);
		spacerLabel.setMinimumSize(dim);
		spacerLabel.setMaximumSize(dim);

		// Seven columns wide with a font two points below its default; the size is frozen at its
		// preferred size, Enter sends BIBLE_BOOK_TEXTFIELD to actionPerformed, and the focus
		// accelerator L makes the Alt+L of the tooltip move focus here.
		verseField = new VerseTextField(7, (byte) 0);
		font = appContext.deriveFont(verseField.getFont(), null, -1, verseField.getFont().getSize() - 2);
		verseField.setFont(font);
		verseField.setToolTipText(appContext.localize("Lookup Scripture reference") + " (Alt+L)");
		verseField.setFocusAccelerator('L');
		dim = new Dimension(verseField.getPreferredSize().width, verseField.getPreferredSize().height);
		verseField.setPreferredSize(dim);
		verseField.setMaximumSize(dim);
		verseField.setMinimumSize(dim);
		verseField.addActionListener(this);
		verseField.setActionCommand("BIBLE_BOOK_TEXTFIELD");

		// The four history buttons start disabled; updateHistoryButtons enables them from the text
		// pane's back and forward stacks.
		prevReferenceButton = new ActionButton(appContext.localize("Previous reference"), AppUtils.prevRefIcon(),
			"BIBLE_PREVIOUS_REFERENCE");
		prevReferenceButton.addActionListener(this);
		prevReferenceButton.setEnabled(false);

		prevReferencesButton = new ActionButton(appContext.localize("Previous references"), AppContext.listIcon(),
			"BIBLE_PREVIOUS_REFERENCES");
		prevReferencesButton.addActionListener(this);
		prevReferencesButton.setEnabled(false);

		historyButton = new ActionButton(appContext.localize("Verse history window"), AppUtils.historyIcon(), "BIBLE_HISTORY");
		historyButton.addActionListener(this);

		nextReferenceButton = new ActionButton(appContext.localize("Next reference"), AppUtils.nextRefIcon(),
			"BIBLE_NEXT_REFERENCE");
		nextReferenceButton.addActionListener(this);
		nextReferenceButton.setEnabled(false);

		nextReferencesButton = new ActionButton(appContext.localize("Next references"), AppContext.listIcon(),
			"BIBLE_NEXT_REFERENCES");
		nextReferencesButton.addActionListener(this);
		nextReferencesButton.setEnabled(false);

		// The copy button is matched in actionPerformed by its source, not by its COPY command.
		copyButton = new ActionButton(appContext.localize("Copy"), AppContext.copyIcon(), "COPY");
		copyButton.addActionListener(this);

		copyVersesButton = new ActionButton(appContext.localize("Copy verses") + "...", AppContext.getCopyVersesIcon(), "COPYVERSES");
		copyVersesButton.addActionListener(this);
		
		prevChapterButton = new ActionButton(appContext.localize("Move to previous chapter"), AppUtils.prevChapterIcon(),
			"MOVE_TO_PREVIOUS_CHAPTER");
		prevChapterButton.addActionListener(this);
		prevVerseButton = new ActionButton(appContext.localize("Move to previous verse"), AppUtils.prevVerseIcon(), "MOVE_TO_PREVIOUS_VERSE");
		prevVerseButton.addActionListener(this);
		nextVerseButton = new ActionButton(appContext.localize("Move to next verse"), AppUtils.nextVerseIcon(), "MOVE_TO_NEXT_VERSE");
		nextVerseButton.addActionListener(this);
		nextChapterButton = new ActionButton(appContext.localize("Move to next chapter"), AppUtils.nextChapterIcon(),
			"MOVE_TO_NEXT_CHAPTER");
		nextChapterButton.addActionListener(this);

		zoomInButton = new ActionButton(appContext.localize("Increase fonts size"), AppUtils.zoomInIcon(), "BIBLE_ZOOM_IN");
		zoomInButton.addActionListener(this);

		zoomOutButton = new ActionButton(appContext.localize("Decrease fonts size"), AppUtils.zoomOutIcon(), "BIBLE_ZOOM_OUT");
		zoomOutButton.addActionListener(this);

		verseChooserButton = new ActionButton(appContext.localize("Verse chooser"), AppUtils.verseChooserIcon(), "VERSE_CHOOSER");
		verseChooserButton.addActionListener(this);

		// A second button with the same command sits on the navigation toolbar, while
		// verseChooserButton sits on the Bible tab's verse toolbar; both open the same dialog.
		verseChooserBarButton = new ActionButton(appContext.localize("Verse chooser"), AppUtils.verseChooserIcon(), "VERSE_CHOOSER");
		verseChooserBarButton.addActionListener(this);

		advancedSearchButton = new ActionButton(appContext.localize("Bible window") + " (" + appContext.localize("Search") + ")", AppUtils.findAdvancedIcon(),
			"SHOW_ADVANCED_SEARCH_IN_BIBLE");
		advancedSearchButton.addActionListener(this);

		// Opens a popup of display modes instead of toggling anything; updateNavigationIcons sets
		// its icon.
		displayModeButton = new ActionButton(appContext.localize("One verse/one chapter/search result displaying"), AppUtils.oneChapterOnIcon(),
			"DISPLAY_BIBLE_MODE");
		displayModeButton.addActionListener(this);

		strongButton = new ActionButton(appContext.localize("Turn on/off Strong's number displaying"), AppUtils.strongOnIcon(), "DISPLAY_STRONG");
		strongButton.addActionListener(this);

		morphButton = new ActionButton(appContext.localize("Turn on/off morphological tags displaying"), AppUtils.morphOnIcon(), "DISPLAY_MORPH");
		morphButton.addActionListener(this);

		footnoteButton = new ActionButton(appContext.localize("Turn on/off footnote displaying"), AppUtils.footnoteOnIcon(),
			"DISPLAY_READER_FOOTNOTE");
		footnoteButton.addActionListener(this);

		crossRefButton = new ActionButton(appContext.localize("Turn on/off cross reference displaying"), AppUtils.referenceOnIcon(),
			"DISPLAY_BIBLE_CROSS_REFERENCE");
		crossRefButton.addActionListener(this);

		bubbleButton = new ActionButton(appContext.localize("Turn on/off bubble help displaying"), AppUtils.bubbleOnIcon(), "DISPLAY_READER_BUBBLE");
		bubbleButton.addActionListener(this);

		transliterationButton = new ActionButton(appContext.localize("Turn on/off transliteration displaying"), AppUtils.pronunciationOnIcon(),
			"DISPLAY_BIBLE_TRANSLITERATION");
		transliterationButton.addActionListener(this);

		scrollButton = new ActionButton(appContext.localize("Start scrolling"), AppUtils.scrollOffIcon(), "DISPLAY_BIBLE_SCROLL");
		scrollButton.addActionListener(this);

		scrollSlowerButton = new ActionButton(appContext.localize("Decrease scrolling speed"), AppContext.instance.loadIcon(
			"images/scroll_minus.png"), "DISPLAY_BIBLE_SCROLL_MINUS");
		scrollSlowerButton.addActionListener(this);

		scrollFasterButton = new ActionButton(appContext.localize("Increase scrolling speed"), AppContext.instance.loadIcon(
			"images/scroll_plus.png"), "DISPLAY_BIBLE_SCROLL_PLUS");
		scrollFasterButton.addActionListener(this);

		tabScrollButton = new ActionButton(appContext.localize("Turn on/off tab scrolling"), AppUtils.tabScrollOnIcon(), "DISPLAY_BIBLE_TAB_SCROLL");
		tabScrollButton.addActionListener(this);

		placeOriginalButton = new ActionButton(appContext.localize("Window layout"), AppUtils.verticalIcon(), "DISPLAY_BIBLE_PLACE_ORIGINAL");
		placeOriginalButton.addActionListener(this);

		// The colour buttons apply their current colour to the selection; each is paired with a
		// chooser button that opens ColorChooserDialog on it. They start with
		// HighlightStore.defaultColor and HighlightStore.redColor.
		backgroundColorButton = new ColorButton(appContext.localize("Background color"), AppUtils.backgroundColorIcon(),
			"BIBLE_HIGHLIGHT_BACKGROUND", HighlightStore.defaultColor, false);
		backgroundColorButton.addActionListener(this);

		backgroundChooseButton = new ActionButton("", AppContext.listIcon(), "BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE");
		backgroundChooseButton.addActionListener(this);

		foregroundColorButton = new ColorButton(appContext.localize("Foreground color"), AppUtils.foregroundColorIcon(),
			"BIBLE_HIGHLIGHT_FOREGROUND", HighlightStore.redColor, false);
		foregroundColorButton.addActionListener(this);

		foregroundChooseButton = new ActionButton("", AppContext.listIcon(), "BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE");
		foregroundChooseButton.addActionListener(this);

		boldButton = new ActionButton(appContext.localize("Bold"), AppUtils.fontBoldIcon(), "BIBLE_HIGHLIGHT_BOLD");
		boldButton.addActionListener(this);

		italicButton = new ActionButton(appContext.localize("Italic"), AppUtils.fontItalicIcon(), "BIBLE_HIGHLIGHT_ITALIC");
		italicButton.addActionListener(this);

		underlineButton = new ActionButton(appContext.localize("Underline"), AppUtils.fontUnderlineIcon(), "BIBLE_HIGHLIGHT_UNDERLINE");
		underlineButton.addActionListener(this);

		bookmarkButton = new ActionButton(appContext.localize("Bookmark") + "/" + appContext.localize("Add verse"), AppUtils.bookmarkIcon(),
			"ADD_TO_BOOKMARK");
		bookmarkButton.addActionListener(this);
		// The only control whose events go to the main window instead of this panel.
		bookmarkManagerButton = new ActionButton(appContext.localize("Verse list manager"), AppContext.instance.loadIcon("images/bookmark_window.png"),
			"BOOKMARK_LIST_MANAGER");
		bookmarkManagerButton.addActionListener(AppConfig.mainWindow);

		// The root node has book and chapter 0. Books 1 to 66 become children, each with one child
		// per chapter from AppConfig.getChapterCount, labelled with the number padded by two
		// spaces on each side, such as "  3  ".
		BookNode rootData = new BookNode(AppContext.instance.loadIcon("images/tabtext.gif"), null,
			AppContext.instance.localize("Books"), 0, 0);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootData);
		String bookName;

		for (int i = 1; i <= 66; i++)
		{
			bookName = settings.getBookName(i, true, true);
			BookNode bookData = new BookNode(null, null, bookName, i, 0);
			DefaultMutableTreeNode book = new DefaultMutableTreeNode(bookData);
			root.add(book);

			int count = AppConfig.getChapterCount(i);

			for (int j = 1; j <= count; j++)
			{
				BookNode chapterData = new BookNode(null, null, "  " + j + "  ", i, j);
				DefaultMutableTreeNode chapter = new DefaultMutableTreeNode(chapterData);
				book.add(chapter);
			}
		}

		bookTreeModel = new DefaultTreeModel(root);
		bookTree = new BookTree(bookTreeModel, this);
		JScrollPane scroll = new JScrollPane(bookTree);
		// The tree's scroll pane is 45 pixels wider than the tree's preferred width and may shrink
		// to 80 percent of that; a 200-pixel tree gives 245 preferred and 196 minimum, both 150
		// high.
		int prefWidth = bookTree.getPreferredSize().width + 45;
		scroll.setPreferredSize(new Dimension(prefWidth, 150));
		scroll.setMinimumSize(new Dimension((int)(prefWidth * .8), 150));
		
		// Each toolbar's minimum is pinned to its preferred size once its buttons are added, so
		// the layout never squeezes buttons out of it.
		verseToolBar = new JToolBar();
		verseToolBar.setFloatable(false);
		verseToolBar.add(new JLabel(appContext.localize("Verse") + ": "));
		verseToolBar.add(verseField);
		verseToolBar.add(verseChooserButton);
		dim = new Dimension(verseToolBar.getPreferredSize().width, verseToolBar.getPreferredSize().height);
		verseToolBar.setPreferredSize(dim);
		verseToolBar.setMinimumSize(dim);

		referenceToolBar = new JToolBar();
		referenceToolBar.setFloatable(false);
		referenceToolBar.add(prevReferenceButton);
		referenceToolBar.add(prevReferencesButton);
		referenceToolBar.add(nextReferenceButton);
		referenceToolBar.add(nextReferencesButton);
		referenceToolBar.add(historyButton);
		dim = new Dimension(referenceToolBar.getPreferredSize().width, referenceToolBar.getPreferredSize().height);
		referenceToolBar.setPreferredSize(dim);
		referenceToolBar.setMinimumSize(dim);

		// Three rows: the reference toolbar, the verse toolbar, and the tree scroll pane, which
		// alone has vertical weight and so takes all extra height.
		bibleTabPanel = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(layoutConstraints);

		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		bibleTabPanel.add(referenceToolBar, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		bibleTabPanel.add(verseToolBar, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		layoutConstraints.gridy = 2;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		bibleTabPanel.add(scroll, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;

		// The search panel's two content components become bottom tabs 1 and 2 just below.
		searchPanel = new SearchPanel(this, null, true, false);

		bottomTabs = new TabPane(JTabbedPane.TOP);
		bottomTabs.setFocusable(false);
		bottomTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		bottomTabs.addTab(appContext.localize("Bible"), AppUtils.verseChooserIcon(), bibleTabPanel, appContext.localize("Verse chooser"));
		bottomTabs.addTab("", AppContext.searchIcon(), searchPanel.searchContent, appContext.localize("Search Bible"));
		bottomTabs.addTab("", AppUtils.searchResultIcon(), searchPanel.resultsContent, appContext.localize("Search results"));

		firstSeparator = new JToolBar.Separator();
		secondSeparator = new JToolBar.Separator();
		thirdSeparator = new JToolBar.Separator();
		fourthSeparator = new JToolBar.Separator();
		fifthSeparator = new JToolBar.Separator();

		// Spacer, verse chooser, display mode and the four stepping buttons; the toolbar is then
		// frozen at its preferred size.
		navigationToolBar = new JToolBar();
		navigationToolBar.setFloatable(false);
		navigationToolBar.add(spacerLabel);
		navigationToolBar.add(verseChooserBarButton);
		navigationToolBar.add(secondSeparator);
		navigationToolBar.add(displayModeButton);
		navigationToolBar.add(firstSeparator);
		navigationToolBar.add(prevChapterButton);
		navigationToolBar.add(prevVerseButton);
		navigationToolBar.add(nextVerseButton);
		navigationToolBar.add(nextChapterButton);
		navigationToolBar.addSeparator();
		dim = new Dimension(navigationToolBar.getPreferredSize().width, navigationToolBar.getPreferredSize().height);
		navigationToolBar.setPreferredSize(dim);
		navigationToolBar.setMinimumSize(dim);

		// In compact mode the zoom buttons and their separator are left out, and the min,
		// preferred and max sizes are then fixed to whichever buttons were added.
		actionToolBar = new JToolBar();
		actionToolBar.setFloatable(false);
		actionToolBar.add(copyButton);
		actionToolBar.add(copyVersesButton);
		actionToolBar.add(thirdSeparator);
		if (!compactMode)
		{
			actionToolBar.add(zoomInButton);
			actionToolBar.add(zoomOutButton);
			actionToolBar.add(fourthSeparator);
		}
		actionToolBar.add(advancedSearchButton);
		actionToolBar.addSeparator();
		actionToolBar.add(scrollButton);
		actionToolBar.add(scrollSlowerButton);
		actionToolBar.add(scrollFasterButton);
		actionToolBar.add(fifthSeparator);
		dim = new Dimension(actionToolBar.getPreferredSize().width, actionToolBar.getPreferredSize().height);
		actionToolBar.setPreferredSize(dim);
		actionToolBar.setMinimumSize(dim);
		actionToolBar.setMaximumSize(dim);

		// The highlight colour, font-style and bookmark buttons are added only when
		// HighlightStore.getVerseDb returns a database; the display toggles are added in every
		// case.
		DictionaryModule highlightDatabase = HighlightStore.getVerseDb();

		formatToolBar = new JToolBar();
		formatToolBar.setFloatable(false);
		if (highlightDatabase != null)
		{
			formatToolBar.add(backgroundColorButton);
			formatToolBar.add(backgroundChooseButton);
			formatToolBar.add(foregroundColorButton);
			formatToolBar.add(foregroundChooseButton);
			formatToolBar.add(boldButton);
			formatToolBar.add(italicButton);
			formatToolBar.add(underlineButton);
			formatToolBar.addSeparator();
			formatToolBar.add(bookmarkButton);
			formatToolBar.add(bookmarkManagerButton);
			formatToolBar.addSeparator();
		}
		formatToolBar.add(strongButton);
		formatToolBar.add(morphButton);
		formatToolBar.add(footnoteButton);
		formatToolBar.add(crossRefButton);
		formatToolBar.add(bubbleButton);
		formatToolBar.add(transliterationButton);
		if (!compactMode)
		{
			formatToolBar.addSeparator();
			formatToolBar.add(tabScrollButton);
			formatToolBar.addSeparator();
			formatToolBar.add(placeOriginalButton);
		}
		dim = new Dimension(formatToolBar.getPreferredSize().width, formatToolBar.getPreferredSize().height);
		formatToolBar.setPreferredSize(dim);
		formatToolBar.setMinimumSize(dim);
		formatToolBar.setMaximumSize(dim);

		// ActionButton.init runs only after each button has been placed on its toolbar.
		prevReferenceButton.init();
		prevReferencesButton.init();
		historyButton.init();
		nextReferenceButton.init();
		nextReferencesButton.init();
		copyButton.init();
		copyVersesButton.init();
		prevChapterButton.init();
		prevVerseButton.init();
		nextVerseButton.init();
		nextChapterButton.init();
		zoomInButton.init();
		zoomOutButton.init();
		advancedSearchButton.init();
		displayModeButton.init();
		strongButton.init();
		morphButton.init();
		bubbleButton.init();
		footnoteButton.init();
		transliterationButton.init();
		crossRefButton.init();
		tabScrollButton.init();
		placeOriginalButton.init();
		scrollButton.init();
		scrollSlowerButton.init();
		scrollFasterButton.init();
		backgroundColorButton.init();
		foregroundColorButton.init();
		boldButton.init();
		italicButton.init();
		underlineButton.init();
		bookmarkButton.init();
		bookmarkManagerButton.init();

		// Combos 2 to 4 begin with an entry keyed by the empty string and shown as (None);
		// getSelectedPassages skips empty keys, so picking it removes that column. Combo 1 has no
		// such entry.
		version1Combo = new CategoryComboBox();
		version2Combo = new CategoryComboBox();
		version3Combo = new CategoryComboBox();
		version4Combo = new CategoryComboBox();

		version2Combo.put("", "(" + appContext.localize("None") + ")");
		version3Combo.put("", "(" + appContext.localize("None") + ")");
		version4Combo.put("", "(" + appContext.localize("None") + ")");

		for (int i = 0; i < settings.moduleNames.size(); i++)
		{
			version1Combo.addItem(settings.moduleNames.get(i));
			version2Combo.addItem(settings.moduleNames.get(i));
			version3Combo.addItem(settings.moduleNames.get(i));
			version4Combo.addItem(settings.moduleNames.get(i));
		}

		// Combo 1 is preselected by interface language: hu, de, es, pt and ru each try their own
		// module name first and then KJV, other languages try only KJV, and if neither is
		// installed the combo keeps its default selection.
		if (settings.language().equals("hu"))
		{
			if (version1Combo.indexOf("HUN") != -1)
			{
				version1Combo.setSelectedItem("HUN");
			}
			else if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		} 
		else if (settings.language().equals("de")) 
		{
			if (version1Combo.indexOf("GerLut") != -1)
			{
				version1Combo.setSelectedItem("GerLut");
			}
			else if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		} 
		else if (settings.language().equals("es")) 
		{
			if (version1Combo.indexOf("SpaRV") != -1)
			{
				version1Combo.setSelectedItem("SpaRV");
			}
			else if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		}
		else if (settings.language().equals("pt")) 
		{
			if (version1Combo.indexOf("PorAA") != -1)
			{
				version1Combo.setSelectedItem("PorAA");
			}
			else if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		}
		else if (settings.language().equals("ru")) 
		{
			if (version1Combo.indexOf("RST") != -1)
			{
				version1Combo.setSelectedItem("RST");
			}
			else if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		}		
		else 
		{
			if (version1Combo.indexOf("KJV") != -1)
			{
				version1Combo.setSelectedItem("KJV");
			}
		}
		// Listeners are attached only after the default selection, so that selection doesn't call
		// actionPerformed and reload text before the panel is finished.
		version1Combo.addActionListener(this);
		version2Combo.addActionListener(this);
		version3Combo.addActionListener(this);
		version4Combo.addActionListener(this);

		// A six-character prototype makes the compact combos narrow regardless of the module names
		// they hold.
		if (compactMode)
		{
			version1Combo.setPrototypeDisplayValue("XXXXXX");
			version2Combo.setPrototypeDisplayValue("XXXXXX");
			version3Combo.setPrototypeDisplayValue("XXXXXX");
			version4Combo.setPrototypeDisplayValue("XXXXXX");
		}
		// The text pane is read-only; the vertical scroll bar moves 16 pixels per unit step.
		bibleText = new BibleTextPane(this, null, new StyleMap(), true);
		bibleText.setEditable(false);
		bibleScrollPane = new JScrollPane(bibleText);
		JScrollBar vertical = bibleScrollPane.getVerticalScrollBar();
		vertical.setUnitIncrement(16);
		versionTabs = new VersionTabs(this, JTabbedPane.TOP);
		versionTabs.setFocusable(false);
		versionTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				
		// Runs moduleNames.size() + 2 times: the first indices give one tab per module and the
		// last two the _COMPARE_ and _PARALLEL_ tabs. With 3 modules, i 0 to 2 are modules, 3 is
		// compare and 4 is parallel; in compact mode only i 3 and 4 produce tabs.
		ResultPanel panel;
		String title = "";
		for (int i = 0; i < settings.moduleNames.size() + 2; i++)
		{
			if (!compactMode || compactMode && i >= settings.moduleNames.size()) // compactMode: csak a speciális fülek
			{
				panel = new ResultPanel();

				if (i == settings.moduleNames.size())
				{
					panel.key = "_COMPARE_";
					title = appContext.localize("Compare");
				}

				else if (i == settings.moduleNames.size() + 1)
				{
					panel.key = "_PARALLEL_";
					title = appContext.localize("Parallel");
				}

				else
				{
					panel.key = (String)settings.moduleNames.get(i);
					title = (String)settings.moduleNames.get(i);
				}

				// Each tab body is a zero-sized ResultPanel holding a zero-sized label; it only
				// carries the key, while the text is shown in bibleScrollPane below the tab strip.
				JLabel label = new JLabel();
				label.setPreferredSize(new Dimension(0, 0));
				label.setMaximumSize(new Dimension(0, 0));
				label.setMinimumSize(new Dimension(0, 0));
				panel.add(label);
				panel.setPreferredSize(new Dimension(0, 0));
				panel.setMaximumSize(new Dimension(0, 0));
				panel.setMinimumSize(new Dimension(0, 0));
				panel.setSize(new Dimension(0, 0));
			}
			else
			{
				panel = null;
			}
			if (panel != null) versionTabs.addTab(title, null, panel);
		}

		// The compare and parallel tabs are always added, so tab 0 exists. The strip height is tab
		// 0's bottom edge plus 7, so y 2 and height 20 give 29; the 50-pixel width is a minimum
		// that the fill in topPanel stretches.
		TabbedPaneUI ui = versionTabs.getUI();
		Rectangle rect = ui.getTabBounds(versionTabs, 0);
		tabHeight = rect.y + rect.height + 7;
		versionTabs.setPreferredSize(new Dimension(50, tabHeight));
		versionTabs.setMaximumSize(new Dimension(50, tabHeight));
		versionTabs.setMinimumSize(new Dimension(50, tabHeight));

		// The change listener handles switches between versions; the resize listener reacts to
		// size changes of the tab strip.
		versionTabListener = new VersionTabListener(this);
		versionTabs.addChangeListener(versionTabListener);
		
		ResizeListener resizeListener = new ResizeListener(this);
		versionTabs.addComponentListener(resizeListener);
		
		// The four combos share one row with equal horizontal weight; combos 2 to 4 get a 5-pixel
		// left gap.
		versionSelectorPanel = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.insets = new Insets(1, 0, 3, 0);
		versionSelectorPanel.add(version1Combo, layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 1;
		layoutConstraints.insets = new Insets(1, 5, 3, 0);
		versionSelectorPanel.add(version2Combo, layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 2;
		layoutConstraints.insets = new Insets(1, 5, 3, 0);
		versionSelectorPanel.add(version3Combo, layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 3;
		layoutConstraints.insets = new Insets(1, 5, 3, 0);
		versionSelectorPanel.add(version4Combo, layoutConstraints);

		// The navigation and action toolbars share row 0 and the format toolbar spans both columns
		// in row 1, all at their natural size.
		toolBarPanel = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(layoutConstraints);
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		toolBarPanel.add(navigationToolBar, layoutConstraints);
		
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		toolBarPanel.add(actionToolBar, layoutConstraints);

		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.gridwidth = 2;
		toolBarPanel.add(formatToolBar, layoutConstraints);
		layoutConstraints.gridwidth = 1;

		// Rows 0, 1, 3 and 4 are used; GridBagLayout gives the empty row 2 no height. Only the
		// text scroll pane has vertical weight, so it takes the extra height.
		topPanel = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(layoutConstraints);
		
		layoutConstraints.gridy = 0;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.insets = new Insets(2, 2, 0, 2);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		topPanel.add(versionTabs, layoutConstraints);

		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 0.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		topPanel.add(toolBarPanel, layoutConstraints);

		layoutConstraints.gridy = 3;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 0.0;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(versionSelectorPanel, layoutConstraints);

		layoutConstraints.gridy = 4;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 2, 2, 2);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		topPanel.add(bibleScrollPane, layoutConstraints);

		// The top component is the text area and the bottom one the tree and search tabs.
		splitPane = new SplitPane(1);
		splitPane.setFocusable(false);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(bottomTabs);
		splitPane.setDividerSize(4);

		// A full panel uses the stored pixel position under getDividerKey, or 80 percent of the
		// split when nothing is stored; a compact panel leaves the position to SetDividerRunnable,
		// run later on the event queue.
		String str = AppConfig.instance.prefs.getValue(getDividerKey());
		
		if (!compactMode)
		{
			if (AppContext.isBlank(str))
			{
				splitPane.setDividerLocation(0.80);
			}
			else
			{
				int divLoc = AppContext.parseInt(str);
				splitPane.setDividerLocation(divLoc);
			}
		}
		else 
		{
			SwingUtilities.invokeLater(new SetDividerRunnable(this));
		}
		splitPane.setContinuousLayout(true);
		// A resize weight of 1.0 gives all extra space to the top component, so the bottom tabs
		// keep their height when the window grows.
		splitPane.setResizeWeight(1.0);
		splitPaneListener = new SplitPaneListener(this);
		splitPane.addPropertyChangeListener(splitPaneListener);

		rootPanel = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(layoutConstraints);
		layoutConstraints.gridy = 2;
		layoutConstraints.gridx = 0;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		rootPanel.add(splitPane, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;
		// Hides the version combos unless the selected tab is compare or parallel.
		updateVersionPanelVisibility();
	}

	/**
	 * With force, or whenever the tab pane isn't valid yet, a positive stored BIBLE_TAB_HEIGHT is
	 * used; otherwise the height comes from versionTabs.getTabHeight. A new height is applied and
	 * stored only when it differs from the current maximum, and a result of 0 changes nothing.
	 * Example: forced, stored 28 and a current maximum of 29 gives 28.
	 */
	public final void updateTabHeight(boolean force)
	{
		int newHeight = 0;
		
		if (!versionTabs.isValid())
		{
			force = true;
		}		
		if (force) 
		{
			String heightStr = settings.prefs.getValue("BIBLE_TAB_HEIGHT");

			if (!AppContext.isBlank(heightStr))
			{
				newHeight = AppContext.parseInt(heightStr);
			}
		}
		if (newHeight <= 0) 
		{
			newHeight = versionTabs.getTabHeight();
		}

		Dimension current = versionTabs.getMaximumSize();
		
		if (newHeight > 0 && current.height != newHeight)
		{
			versionTabs.setPreferredSize(new Dimension(50, newHeight));
			versionTabs.setMaximumSize(new Dimension(50, newHeight));
			versionTabs.setMinimumSize(new Dimension(50, newHeight));

			// rootPanel is assigned at the end of the constructor, so a call made before then sets
			// the sizes without revalidating.
			if (rootPanel != null)
			{
				versionTabs.revalidate();
			}
			String heightStr = "" + newHeight;
			settings.prefs.setValue("BIBLE_TAB_HEIGHT", heightStr);
		} 
	}

	public static void noOp()
	{
	}

	/**
	 * In compare or parallel mode returns the modules of combos 1 to 4 in order, skipping null or
	 * empty keys, so zero to four entries; in single mode returns the selected tab's module, or an
	 * empty list when there is none. The update*Icons callers test each entry for null.
	 */
	ObjectList2 getSelectedPassages()
	{
		ObjectList2 modules = new ObjectList2(4);
		ExtendedModule module;
		String versionKey;

		if (this.getViewMode() != 0)
		{
			versionKey = (String)version1Combo.getSelectedItem();

			if (versionKey != null && !"".equals(versionKey))
			{
				module = settings.getModule(versionKey);
				modules.add(module);
			}

			versionKey = (String)version2Combo.getSelectedItem();

			if (versionKey != null && !"".equals(versionKey))
			{
				module = settings.getModule(versionKey);
				modules.add(module);
			}

			versionKey = (String)version3Combo.getSelectedItem();

			if (versionKey != null && !"".equals(versionKey))
			{
				module = settings.getModule(versionKey);
				modules.add(module);
			}

			versionKey = (String)version4Combo.getSelectedItem();

			if (versionKey != null && !"".equals(versionKey))
			{
				module = settings.getModule(versionKey);
				modules.add(module);
			}

		}
		else
		{
			module = this.getSelectedModule();

			if (module != null)
			{
				modules.add(module);
			}
		}
		return modules;
	}

	/**
	 * Without navigation the mode button shows the find icon and both chapter buttons are
	 * disabled; otherwise the icon follows chapterMode and both chapter buttons are enabled in
	 * either mode.
	 */
	public final void updateNavigationIcons()
	{
		if (!navigationEnabled)
		{
			displayModeButton.setIcon(AppUtils.oneChapterFindIcon());
			prevChapterButton.setEnabled(false);
			nextChapterButton.setEnabled(false);
			return;
		}
		if (chapterMode)
		{
			displayModeButton.setIcon(AppUtils.oneChapterOnIcon());
			prevChapterButton.setEnabled(true);
			nextChapterButton.setEnabled(true);
		}
		else
		{
			displayModeButton.setIcon(AppUtils.oneChapterOffIcon());
			prevChapterButton.setEnabled(true);
			nextChapterButton.setEnabled(true);
		}
	}

	/**
	 * The icon follows the flag, while the enabled state depends on the data: one selected passage
	 * module with Strong's numbers is enough, so in compare mode a single such version enables the
	 * button.
	 */
	public final void updateStrongIcons()
	{
		if (showStrongNumbers)
		{
			strongButton.setIcon(AppUtils.strongOnIcon());
		}
		else
		{
			strongButton.setIcon(AppContext.instance.loadIcon("images/strong_off.png"));
		}
		boolean enable = false;
		ObjectList2 passages = getSelectedPassages();

		for (int i = 0; i < passages.size(); i++)
		{
			ExtendedModule module = (ExtendedModule)passages.get(i);

			if (module != null && module.hasStrongs())
			{
				enable = true;
			}
		}
		strongButton.setEnabled(enable);
	}

	/**
	 * Same scheme as updateStrongIcons, testing each selected module for morphological data.
	 */
	public final void updateMorphIcons()
	{
		if (showMorph)
		{
			morphButton.setIcon(AppUtils.morphOnIcon());
		}
		else
		{
			morphButton.setIcon(AppContext.instance.loadIcon("images/morph_off.png"));
		}
		boolean enable = false;
		ObjectList2 passages = this.getSelectedPassages();

		for (int i = 0; i < passages.size(); i++)
		{
			ExtendedModule module = (ExtendedModule)passages.get(i);

			if (module != null && module.hasMorphs())
			{
				enable = true;
			}
		}
		morphButton.setEnabled(enable);
	}

	/**
	 * Enabled when any selected module has Strong's numbers, morphology or footnotes.
	 */
	public final void updateBubbleIcons()
	{
		if (!showReaderBubble)
		{
			bubbleButton.setIcon(AppUtils.bubbleOffIcon());
		}
		else
		{
			bubbleButton.setIcon(AppUtils.bubbleOnIcon());
		}
		boolean enable = false;
		ObjectList2 passages = this.getSelectedPassages();

		for (int i = 0; i < passages.size(); i++)
		{
			ExtendedModule module = (ExtendedModule)passages.get(i);

			if (module != null && (module.hasStrongs() || module.hasMorphs() || module.hasFootnotes()))
			{
				enable = true;

			}
		}
		bubbleButton.setEnabled(enable);
	}

	/**
	 * The layout policy is switched only when it differs from tabScrolling, and the height is then
	 * recomputed without forcing the stored value, since wrapped tabs can take several rows.
	 */
	public final void updateTabScrollIcon()
	{
		if (tabScrolling)
		{
			tabScrollButton.setIcon(AppUtils.tabScrollOnIcon());

			if (versionTabs != null && versionTabs.getTabLayoutPolicy() != JTabbedPane.SCROLL_TAB_LAYOUT)
			{
				versionTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				this.updateTabHeight(false);
			} 
		}
		else
		{
			tabScrollButton.setIcon(AppUtils.tabScrollOffIcon());

			if (versionTabs != null && versionTabs.getTabLayoutPolicy() != JTabbedPane.WRAP_TAB_LAYOUT)
			{
				versionTabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
				this.updateTabHeight(false);
			}
		}
	}

	/**
	 * Same scheme as updateStrongIcons, testing each selected module for footnotes.
	 */
	public final void updateFootnoteIcons()
	{
		if (showFootnotes)
		{
			footnoteButton.setIcon(AppUtils.footnoteOnIcon());
		}
		else
		{
			footnoteButton.setIcon(AppContext.instance.loadIcon("images/footnote_off.png"));
		}
		boolean enable = false;
		ObjectList2 passages = getSelectedPassages();

		for (int i = 0; i < passages.size(); i++)
		{
			ExtendedModule module = (ExtendedModule)passages.get(i);

			if (module != null && module.hasFootnotes())
			{
				enable = true;
			}
		}
		footnoteButton.setEnabled(enable);
	}

	/**
	 * The icon shows off only when both Hebrew and Greek transliteration are off; the button is
	 * enabled when any selected module has transliteration.
	 */
	public final void updateTransliterationIcons()
	{
		if (!showTransliteration && !showGreekTransliteration)
		{
			transliterationButton.setIcon(AppContext.instance.loadIcon("images/pronunciation_off.png"));
		}
		else
		{
			transliterationButton.setIcon(AppUtils.pronunciationOnIcon());
		}
		boolean enable = false;
		ObjectList2 passages = getSelectedPassages();

		for (int i = 0; i < passages.size(); i++)
		{
			ExtendedModule module = (ExtendedModule)passages.get(i);

			if (module != null && module.hasTransliteration())
			{
				enable = true;
			}
		}
		transliterationButton.setEnabled(enable);
	}

	/**
	 * The speed buttons are enabled only while a scroller runs, which matches the speed commands
	 * acting only then.
	 */
	public final void updateScrollIcons()
	{
		if (isAutoScrolling())
		{
			scrollButton.setIcon(AppContext.instance.loadIcon("images/scroll_on.png"));
			scrollSlowerButton.setEnabled(true);
			scrollFasterButton.setEnabled(true);
		}
		else
		{
			scrollButton.setIcon(AppUtils.scrollOffIcon());
			scrollSlowerButton.setEnabled(false);
			scrollFasterButton.setEnabled(false);
		}
	}

	/**
	 * Unlike the other toggles, enabled whenever any Bible module is loaded, regardless of which
	 * versions are selected.
	 */
	public final void updateCrossRefIcons()
	{
		if (showCrossReferences)
		{
			crossRefButton.setIcon(AppUtils.referenceOnIcon());
		}
		else
		{
			crossRefButton.setIcon(AppContext.instance.loadIcon("images/reference_off.png"));
		}
		boolean enable = false;

		if (settings.bibleModules.size() != 0)
		{
			enable = true;
		}
		crossRefButton.setEnabled(enable);
	}

	/**
	 * Rebuilds the styles for the selected module at normal size; the document already shown is
	 * not touched.
	 */
	public final void refreshText()
	{
		this.applyTextStyles(null, 0);
	}

	public final void applyTextStyles(ExtendedModule module)
	{
		applyTextStyles(module, 0);
	}

	/**
	 * Rebuilds every style field for module, or for the selected module when it is null, adding
	 * fontSizeDiff to each font size. Lookups pass either the module name or the empty string as
	 * the second argument; the highlight background, the verse numbers and plain text always pass
	 * the empty string.
	 */
	public final void applyTextStyles(ExtendedModule module, int fontSizeDiff)
	{
		StyleUpdater updater = this.styleUpdater;

		if (module == null)
		{
			module = updater.panel.getSelectedModule();
		}
		String name;

		// With no module selected at all, the empty name is used for every lookup.
		if (module == null)
		{
			name = "";
		}
		else
		{
			name = module.getName();
		}
		String requiredFont;

		// tell the user once which preinstalled font the module needs
		if (module != null && !module.isFontWarningShown() && (requiredFont = module.getRequiredFont()) != null
			&& !"".equals(requiredFont) && !updater.panel.styles.isDefined(module.getFontKey(), module.getName()))
		{
			// The notice key includes the module's name and version, and the module's warning flag
			// stops a second notice for it.
			String key = "QUESTION_REQUIRES_DEFAULT_FONT_" + module.getName() + "_" + module.getVersion();
			updater.settings.showNotice(module.getName(), module.getName() + " - " + module.getTitle() + "\n\n"
				+ updater.appContext.localize("To display this text you need the following preinstalled font:") + " "
				+ requiredFont, key, true);
			module.setFontWarningShown(true);
		}

		// Plain text and verse numbers take family, style and size from the TEXT key with the
		// empty name; only their colours come from separate keys.
		updater.panel.plainStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.plainStyle, updater.panel.styles.getForeground(StyleKeys.PLAIN, ""));
		StyleConstants.setFontFamily(updater.panel.plainStyle, updater.panel.styles.getFontFamily(StyleKeys.TEXT, ""));
		AppConfig.setFontStyle(updater.panel.plainStyle, updater.panel.styles.getFontStyle(StyleKeys.TEXT, ""));
		StyleConstants.setFontSize(updater.panel.plainStyle, updater.panel.styles.getFontSize(StyleKeys.TEXT, "") + fontSizeDiff);

		updater.panel.numberStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.numberStyle, updater.panel.styles.getForeground(StyleKeys.NUMBER, ""));
		StyleConstants.setFontFamily(updater.panel.numberStyle, updater.panel.styles.getFontFamily(StyleKeys.TEXT, ""));
		AppConfig.setFontStyle(updater.panel.numberStyle, updater.panel.styles.getFontStyle(StyleKeys.TEXT, ""));
		StyleConstants.setFontSize(updater.panel.numberStyle, updater.panel.styles.getFontSize(StyleKeys.TEXT, "") + fontSizeDiff);

		updater.panel.textStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.textStyle, updater.panel.styles.getForeground(StyleKeys.TEXT, name));
		StyleConstants.setFontFamily(updater.panel.textStyle, updater.panel.styles.getFontFamily(StyleKeys.TEXT, name));
		AppConfig.setFontStyle(updater.panel.textStyle, updater.panel.styles.getFontStyle(StyleKeys.TEXT, name));
		StyleConstants.setFontSize(updater.panel.textStyle, updater.panel.styles.getFontSize(StyleKeys.TEXT, name) + fontSizeDiff);

		// The module's text font and colour on the common highlight background; the Strong's and
		// morphology highlight variants below follow the same pattern.
		updater.panel.highlightStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.highlightStyle, updater.panel.styles.getForeground(StyleKeys.TEXT, name));
		StyleConstants.setBackground(updater.panel.highlightStyle, updater.panel.styles.getBackground(StyleKeys.HIGHLIGHT, ""));
		StyleConstants.setFontFamily(updater.panel.highlightStyle, updater.panel.styles.getFontFamily(StyleKeys.TEXT, name));
		AppConfig.setFontStyle(updater.panel.highlightStyle, updater.panel.styles.getFontStyle(StyleKeys.TEXT, name));
		StyleConstants.setFontSize(updater.panel.highlightStyle, updater.panel.styles.getFontSize(StyleKeys.TEXT, name) + fontSizeDiff);

		updater.panel.strongStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.strongStyle, updater.panel.styles.getForeground(StyleKeys.STRONG, name));
		StyleConstants.setFontFamily(updater.panel.strongStyle, updater.panel.styles.getFontFamily(StyleKeys.STRONG, name));
		AppConfig.setFontStyle(updater.panel.strongStyle, updater.panel.styles.getFontStyle(StyleKeys.STRONG, name));
		StyleConstants.setFontSize(updater.panel.strongStyle, updater.panel.styles.getFontSize(StyleKeys.STRONG, name) + fontSizeDiff);

		updater.panel.strongHighlightStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.strongHighlightStyle, updater.panel.styles.getForeground(StyleKeys.STRONG, name));
		StyleConstants.setBackground(updater.panel.strongHighlightStyle, updater.panel.styles.getBackground(StyleKeys.HIGHLIGHT, ""));
		StyleConstants.setFontFamily(updater.panel.strongHighlightStyle, updater.panel.styles.getFontFamily(StyleKeys.STRONG, name));
		AppConfig.setFontStyle(updater.panel.strongHighlightStyle, updater.panel.styles.getFontStyle(StyleKeys.STRONG, name));
		StyleConstants.setFontSize(updater.panel.strongHighlightStyle, updater.panel.styles.getFontSize(StyleKeys.STRONG, name) + fontSizeDiff);

		updater.panel.morphStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.morphStyle, updater.panel.styles.getForeground(StyleKeys.MORPH, name));
		StyleConstants.setFontFamily(updater.panel.morphStyle, updater.panel.styles.getFontFamily(StyleKeys.MORPH, name));
		AppConfig.setFontStyle(updater.panel.morphStyle, updater.panel.styles.getFontStyle(StyleKeys.MORPH, name));
		StyleConstants.setFontSize(updater.panel.morphStyle, updater.panel.styles.getFontSize(StyleKeys.MORPH, name) + fontSizeDiff);

		updater.panel.morphHighlightStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.morphHighlightStyle, updater.panel.styles.getForeground(StyleKeys.MORPH, name));
		StyleConstants.setBackground(updater.panel.morphHighlightStyle, updater.panel.styles.getBackground(StyleKeys.HIGHLIGHT, ""));
		StyleConstants.setFontFamily(updater.panel.morphHighlightStyle, updater.panel.styles.getFontFamily(StyleKeys.MORPH, name));
		AppConfig.setFontStyle(updater.panel.morphHighlightStyle, updater.panel.styles.getFontStyle(StyleKeys.MORPH, name));
		StyleConstants.setFontSize(updater.panel.morphHighlightStyle, updater.panel.styles.getFontSize(StyleKeys.MORPH, name) + fontSizeDiff);

		// The superscript attribute is set on both superscript Strong's styles, but not on
		// superscriptStyle further down.
		updater.panel.superscriptStrongStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.superscriptStrongStyle, updater.panel.styles.getForeground(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setFontFamily(updater.panel.superscriptStrongStyle, updater.panel.styles.getFontFamily(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setSuperscript(updater.panel.superscriptStrongStyle, true);
		AppConfig.setFontStyle(updater.panel.superscriptStrongStyle, updater.panel.styles.getFontStyle(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setFontSize(updater.panel.superscriptStrongStyle, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT_STRONG, name) + fontSizeDiff);

		updater.panel.superscriptStrongHighlightStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.superscriptStrongHighlightStyle, updater.panel.styles.getForeground(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setBackground(updater.panel.superscriptStrongHighlightStyle, updater.panel.styles.getBackground(StyleKeys.HIGHLIGHT, ""));
		StyleConstants.setFontFamily(updater.panel.superscriptStrongHighlightStyle, updater.panel.styles.getFontFamily(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setSuperscript(updater.panel.superscriptStrongHighlightStyle, true);
		AppConfig.setFontStyle(updater.panel.superscriptStrongHighlightStyle, updater.panel.styles.getFontStyle(StyleKeys.SUPERSCRIPT_STRONG, name));
		StyleConstants.setFontSize(updater.panel.superscriptStrongHighlightStyle, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT_STRONG, name) + fontSizeDiff);

		updater.panel.superscriptMorphStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.superscriptMorphStyle, updater.panel.styles.getForeground(StyleKeys.SUPERSCRIPT_MORPH, name));
		StyleConstants.setFontFamily(updater.panel.superscriptMorphStyle, updater.panel.styles.getFontFamily(StyleKeys.SUPERSCRIPT_MORPH, name));
		StyleConstants.setSuperscript(updater.panel.superscriptMorphStyle, true);
		AppConfig.setFontStyle(updater.panel.superscriptMorphStyle, updater.panel.styles.getFontStyle(StyleKeys.SUPERSCRIPT_MORPH, name));
		StyleConstants.setFontSize(updater.panel.superscriptMorphStyle, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT_MORPH, name) + fontSizeDiff);

		updater.panel.superscriptStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.superscriptStyle, updater.panel.styles.getForeground(StyleKeys.SUPERSCRIPT, name));
		StyleConstants.setFontFamily(updater.panel.superscriptStyle, updater.panel.styles.getFontFamily(StyleKeys.SUPERSCRIPT, name));
		AppConfig.setFontStyle(updater.panel.superscriptStyle, updater.panel.styles.getFontStyle(StyleKeys.SUPERSCRIPT, name));
		StyleConstants.setFontSize(updater.panel.superscriptStyle, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT, name) + fontSizeDiff);

		updater.panel.footnoteStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.footnoteStyle, updater.panel.styles.getForeground(StyleKeys.FOOTNOTE, name));
		StyleConstants.setFontFamily(updater.panel.footnoteStyle, updater.panel.styles.getFontFamily(StyleKeys.FOOTNOTE, name));
		AppConfig.setFontStyle(updater.panel.footnoteStyle, updater.panel.styles.getFontStyle(StyleKeys.FOOTNOTE, name));
		StyleConstants.setFontSize(updater.panel.footnoteStyle, updater.panel.styles.getFontSize(StyleKeys.FOOTNOTE, name) + fontSizeDiff);

		// Colour and family come from the empty-name lookups, the size is the module's text size
		// minus 3, and the text is underlined; a text size of 14 with fontSizeDiff 0 gives 11.
		updater.panel.crossRefStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(updater.panel.crossRefStyle, updater.panel.styles.getForeground(StyleKeys.PLAIN, ""));
		StyleConstants.setFontFamily(updater.panel.crossRefStyle, updater.panel.styles.getFontFamily(StyleKeys.TEXT, ""));
		AppConfig.setFontStyle(updater.panel.crossRefStyle, updater.panel.styles.getFontStyle(StyleKeys.TEXT, ""));
		StyleConstants.setFontSize(updater.panel.crossRefStyle, updater.panel.styles.getFontSize(StyleKeys.TEXT, name) - 3 + fontSizeDiff);
		StyleConstants.setUnderline(updater.panel.crossRefStyle, true);

		// The styles VerseRenderer writes the words with: the text in the module's script (Hebrew
		// and Greek modules have keys of their own), the same on the search-hit background, the
		// transliterations, and the number of the current verse, which stands out from the others.
		updater.panel.hebrewTextStyle = createStyle(StyleKeys.HEBREW_BIBLE_TEXT, name, fontSizeDiff, false);
		updater.panel.greekTextStyle = createStyle(StyleKeys.GREEK_BIBLE_TEXT, name, fontSizeDiff, false);
		updater.panel.hebrewHitStyle = createStyle(StyleKeys.HEBREW_BIBLE_TEXT, name, fontSizeDiff, true);
		updater.panel.greekHitStyle = createStyle(StyleKeys.GREEK_BIBLE_TEXT, name, fontSizeDiff, true);
		updater.panel.hebrewTranslitStyle = createStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, name, fontSizeDiff, false);
		updater.panel.greekTranslitStyle = createStyle(StyleKeys.BIBLE_GREEK_TRANSLITERATION, name, fontSizeDiff, false);
		// Starts as a copy of numberStyle, so family and size match, then takes its colour and
		// font style from the current-verse key.
		updater.panel.altVerseNumberStyle = new SimpleAttributeSet(updater.panel.numberStyle);
		StyleConstants.setForeground(updater.panel.altVerseNumberStyle, updater.panel.styles.getForeground(StyleKeys.CURRENT_VERSE_NUMBER, ""));
		AppConfig.setFontStyle(updater.panel.altVerseNumberStyle, updater.panel.styles.getFontStyle(StyleKeys.CURRENT_VERSE_NUMBER, ""));

		// A hanging indent: with a left indent of 30 and a first-line indent of -25, the first
		// line starts 5 points in and later lines at 30.
		updater.panel.paragraphStyle = new SimpleAttributeSet();
		StyleConstants.setFirstLineIndent(updater.panel.paragraphStyle, -25.0F);
		StyleConstants.setLeftIndent(updater.panel.paragraphStyle, 30.0F);
		StyleConstants.setRightIndent(updater.panel.paragraphStyle, 5.0F);
		StyleConstants.setSpaceAbove(updater.panel.paragraphStyle, 5.0F);

		// Only the right margin and the space above, with no hanging indent.
		updater.panel.paragraphSpacingStyle = new SimpleAttributeSet();
		StyleConstants.setRightIndent(updater.panel.paragraphSpacingStyle, 5.0F);
		StyleConstants.setSpaceAbove(updater.panel.paragraphSpacingStyle, 5.0F);
	}

	/**
	 * The colour, font and size of key for the module name, fontSizeDiff points larger; with hit,
	 * on the background of search hits.
	 */
	private SimpleAttributeSet createStyle(String key, String name, int fontSizeDiff, boolean hit)
	{
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, styles.getForeground(key, name));
		StyleConstants.setFontFamily(style, styles.getFontFamily(key, name));
		AppConfig.setFontStyle(style, styles.getFontStyle(key, name));
		StyleConstants.setFontSize(style, styles.getFontSize(key, name) + fontSizeDiff);
		// The background always comes from the HIGHLIGHT key with the empty name, whatever key is
		// given.
		if (hit)
		{
			StyleConstants.setBackground(style, styles.getBackground(StyleKeys.HIGHLIGHT, ""));
		}
		return style;
	}

	/**
	 * Adds amount to the stored sizes of seven style keys, first for the defaults and then for
	 * each Bible module. The limit test reads only the default text size: above 70 an increase, or
	 * below 8 a decrease, returns before anything changes. A default of 70 allows one more step to
	 * 71; at 71 zooming in does nothing.
	 */
	private void changeFontSize(int amount)
	{
		StyleUpdater updater = this.styleUpdater;

		// index -1 stands for the module independent default settings
		for (int i = -1; i < updater.settings.bibleModules.size(); i++)
		{
			String name;

			if (i == -1)
			{
				name = "";

				if (amount > 0)
				{
					if (updater.panel.styles.getFontSize(StyleKeys.TEXT, name) > 70)
					{
						return;
					}
				}
				else if (updater.panel.styles.getFontSize(StyleKeys.TEXT, name) < 8)
				{
					return;
				}
			}
			else
			{
				ExtendedModule module = (ExtendedModule)updater.settings.bibleModules.get(i);
				name = module.getName();
			}
			// The empty name always passes; a module's key changes only when StyleKeys.isDefined
			// reports it for that module.
			if (updater.panel.styles.isDefined(StyleKeys.TEXT, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.TEXT, name, updater.panel.styles.getFontSize(StyleKeys.TEXT, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.STRONG, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.STRONG, name, updater.panel.styles.getFontSize(StyleKeys.STRONG, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.MORPH, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.MORPH, name, updater.panel.styles.getFontSize(StyleKeys.MORPH, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.SUPERSCRIPT_STRONG, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.SUPERSCRIPT_STRONG, name, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT_STRONG, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.SUPERSCRIPT_MORPH, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.SUPERSCRIPT_MORPH, name, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT_MORPH, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.SUPERSCRIPT, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.SUPERSCRIPT, name, updater.panel.styles.getFontSize(StyleKeys.SUPERSCRIPT, name) + amount);
			}
			if (updater.panel.styles.isDefined(StyleKeys.FOOTNOTE, name) || "".equals(name))
			{
				updater.panel.styles.setFontSize(StyleKeys.FOOTNOTE, name, updater.panel.styles.getFontSize(StyleKeys.FOOTNOTE, name) + amount);
			}
		}
	}

	/**
	 * Returns BIBLE_DIVIDERLOCATION2 for compact panels and while horizontalLayout is set,
	 * otherwise BIBLE_DIVIDERLOCATION2_HORIZONTAL, so the two cases keep separate stored divider
	 * positions.
	 */
	public final String getDividerKey()
	{
		String key = "BIBLE_DIVIDERLOCATION2";

		if (compactMode || AppConfig.mainWindow.actionHandlers.horizontalLayout)
		{
			;
		}
		else
		{
			key = "BIBLE_DIVIDERLOCATION2_HORIZONTAL";
		}
		return key;
	}

	/**
	 * The combos are shown only while the compare or parallel tab is selected.
	 */
	public final void updateVersionPanelVisibility()
	{
		versionSelectorPanel.setVisible(this.getViewMode() != 0);
	}

	/**
	 * A module tab returns its module; the compare and parallel tabs return combo 1's module, or
	 * null when its key is null or empty. With no tab selected, the key passed to
	 * settings.getModule is null.
	 */
	public final ExtendedModule getSelectedModule()
	{ 
		ExtendedModule result;
		String key = getSelectedTabKey();
		String versionKey;

		if (!"_COMPARE_".equals(key) && !"_PARALLEL_".equals(key))
		{
			result = settings.getModule(key);
		}
		else
		{
			versionKey = (String)version1Combo.getSelectedItem();

			if (versionKey != null && !"".equals(versionKey))
			{
				result = settings.getModule(versionKey);          
			}
			else
			{
				result = null;
			}
		}
		return result;
	}

	/**
	 * Maps the name to its position in moduleNames and that position to a tab through indexOfKey;
	 * nothing changes when the tab lookup gives -1 or the tab is already selected, and the loop
	 * ends at the first matching name.
	 */
	public final void selectVersion(String version)
	{
		for (int i = 0; i < settings.moduleNames.size(); i++) 
		{
			String key = (String)settings.moduleNames.get(i);

			if (key.equals(version)) 
			{
				int index = versionTabs.indexOfKey(i);
				
				if (index != -1 && versionTabs.getSelectedIndex() != index) 
				{
					versionTabs.setSelectedIndex(index);
				}
				break;
			}
		}
	}

	public final String getSelectedTabKey()
	{
		if (versionTabs == null)
		{
			return null;
		}
		int index = versionTabs.getSelectedIndex();
		return getTabKey(index);
	}

	/**
	 * Null for a negative index or when the tab's component is not a ResultPanel; otherwise the
	 * panel's key, which is a module name, _COMPARE_ or _PARALLEL_.
	 */
	private String getTabKey(int tabIndex)
	{
		String result;

		if (tabIndex < 0)
		{
			result = null;
		}
		else
		{
			Component component = versionTabs.getComponentAt(tabIndex);

			if (component != null && component instanceof ResultPanel)
			{
				ResultPanel panel = (ResultPanel)component;
				result = panel.key;
			}
			else
			{
				result = null;
			}
		}
		return result;
	}

	/** 0 for a single version, 1 for the compare tab, 2 for the parallel tab */
	public final int getViewMode()
	{
		// With no tab selected, getTabKey returns null and the mode is 0.
		int index = versionTabs.getSelectedIndex();
		String key = this.getTabKey(index);
		int result;

		if ("_COMPARE_".equals(key))
		{
			result = 1;
		}
		else if ("_PARALLEL_".equals(key))
		{
			result = 2;
		}
		else
		{
			result = 0;
		}
		return result;
	}

	/**
	 * Index 2 is the search results tab added in the constructor.
	 */
	public final void showSearchTab()
	{
		bottomTabs.setSelectedIndex(2);
	}

	/**
	 * Redraws the current reference: book, chapter and verse are raised to at least 1, so a
	 * reference of 0 loads book 1, chapter 1, verse 1. With navigation enabled it first drops
	 * searchResults; otherwise the current table and paging window are reused.
	 */
	public final void reloadText() throws SQLException, BadLocationException
	{
		if (navigationEnabled)
		{
			searchResults = null;
		}
		this.navigateTo(Math.max(bibleText.currentRef.book, 1), Math.max(bibleText.currentRef.chapter, 1), 
			Math.max(bibleText.currentRef.verse, 1), null, (IndexQuery)bibleText.currentRef.query, searchResults, verseOffset, verseCount);
	}

	/**
	 * Passes zeros for the reference, keeps verseOffset as the offset and passes verseCount minus
	 * verseOffset as the count; offset 50 and count 150 give 100. loadNextPage adds instead,
	 * giving 200.
	 */
	public final void loadPreviousPage() throws SQLException, BadLocationException
	{
		this.navigateTo(0, 0, 0, null, (IndexQuery)bibleText.currentRef.query, searchResults, verseOffset, verseCount - verseOffset);
	}
	
	public final void loadNextPage() throws SQLException, BadLocationException
	{
		this.navigateTo(0, 0, 0, null, (IndexQuery)bibleText.currentRef.query, searchResults, verseOffset, verseCount + verseOffset);
	}	

	public final void navigateTo(int book, int chapter, int verse, String note, IndexQuery query)
		throws SQLException, BadLocationException
	{
		// The short form passes no result table and -1 for offset and count.
		navigateTo(book, chapter, verse, note, query, null, -1, -1);
	}

	public final void navigateTo(int book, int chapter, int verse, String note, IndexQuery query, DataTable searchResults, int searchOffset, int searchCount)
		throws SQLException, BadLocationException
	{
		styleUpdater.navigate(book, chapter, verse, note, query, searchResults, searchOffset, searchCount);
	}

	/**
	 * The back and forward buttons each follow their stack: non-empty enables both the single-step
	 * button and its list button.
	 */
	public final void updateHistoryButtons()
	{
		prevReferenceButton.setEnabled(!bibleText.history.isBackEmpty());
		prevReferencesButton.setEnabled(!bibleText.history.isBackEmpty());
		nextReferenceButton.setEnabled(!bibleText.history.isForwardEmpty());
		nextReferencesButton.setEnabled(!bibleText.history.isForwardEmpty());
	}

	/**
	 * Puts the caret at the verse's document offset and scrolls so it lands near mid-view: y =
	 * rect.y - visible/2 + 20, so a verse at 800 in a 400-pixel view gives 620. An offset past the
	 * document end returns without change; with no view rectangle only the caret moves. The scroll
	 * runs later on the event queue, and any exception is logged.
	 */
	protected final void scrollToOffset(int verse)
	{
		JScrollBar vertical = bibleScrollPane.getVerticalScrollBar();
		int offset = bibleText.getVerseOffset(verse);
		int length;

		try
		{
			length = bibleText.getDocument().getLength();

			if (length < offset)
			{
				return;
			}
			Rectangle rect = bibleText.modelToView(offset);

			if (rect != null)
			{
				bibleText.select(offset, offset);
				int y = rect.y - vertical.getVisibleAmount() / 2 + 20;
				ScrollToRunnable scrollRunnable = new ScrollToRunnable(this, y);
				EventQueue.invokeLater(scrollRunnable);
			}
			else
			{
				bibleText.select(offset, offset);
			}
		}
		catch (Exception exception)
		{
			AppContext.logError(exception);
		}
	}

	/**
	 * Re-applies module tab visibility while keeping the same tab selected by its key rather than
	 * by its index, which can change when tabs are enabled or disabled.
	 */
	public final void refreshTabs()
	{
		int index = versionTabs.getSelectedIndex();
		int selectedKey = versionTabs.keyAt(index);

		// The listener is turned off while tabs are enabled or disabled, and on again afterwards.
		versionTabListener.enabled = false;

		if (!compactMode)
        {
			// Visibility i is applied to tab i, which in full mode is the tab of moduleNames entry
			// i, because the constructor added the tabs in that order.
			for (int i = 0; i < settings.visibilities.size(); i++)
			{
				Boolean enable = (Boolean)settings.visibilities.get(i);
				versionTabs.setTabEnabled(i, enable.booleanValue());
			}
		}
		versionTabListener.enabled = true;

		// When the old key still has a tab it is reselected; otherwise, if any tab is selected,
		// the text is marked for a forced refresh and, if refreshOnChange is set, the listener is
		// called with a null event.
		int newIndex = versionTabs.indexOfKey(selectedKey);

		if (newIndex != -1)
		{
			versionTabs.setSelectedIndex(newIndex);
		}
		else
		{
			index = versionTabs.getSelectedIndex();
			if (index != -1)
			{
				bibleText.forceRefresh = true;

				if (settings.refreshOnChange)
				{
					versionTabListener.stateChanged(null);
				}
			}

		}

	}

	/**
	 * Tests only whether a scroller reference is held.
	 */
	private boolean isAutoScrolling()
	{
		if (autoScroller == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Only sets stopRequested on the running scroller, which then ends by itself; the reference is
	 * dropped at once so a new scroller can start and the icons show stopped. Any throwable is
	 * logged.
	 */
	public final void stopAutoScroll()
	{
		try
		{
			if (autoScroller != null)
			{
				autoScroller.stopRequested = true;
			}
			autoScroller = null;
			this.updateScrollIcons();
		}
		catch (Throwable throwable)
		{
			AppContext.instance.logError(throwable);
		}
	}

	/**
	 * Each command below is matched on its own; after a matching branch the remaining cases are
	 * still tested, but a return inside a branch ends the method. Any exception is logged, and if
	 * logging fails it is shown to the user.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		try
		{
			// Any command other than the three scroll commands stops auto scrolling first.
			if (!event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL")
				&& !event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS")
				&& !event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_MINUS"))
			{
				stopAutoScroll();
			}

			// Steps back from the row before the current verse until book or chapter change, then
			// opens that chapter at verse 1. If the chapter starts at row 31 and the current verse
			// is 3, the walk begins at row 32; when row 30 belongs to the previous chapter the
			// walk stops there. If no earlier chapter is found, the current chapter reopens at
			// verse 1.
			if (event.getActionCommand().equals("MOVE_TO_PREVIOUS_CHAPTER"))
			{
				if (!navigationEnabled)
				{
					return;
				}
				int book, chapter;
				ExtendedModule module = getSelectedModule();

				if (module == null)
				{
					return;
				}

				// The row index is the chapter's start row plus the verse number minus 1.
				int start = module.getChapterStart(bibleText.currentRef.book, bibleText.currentRef.chapter);
				int pos = start + (bibleText.currentRef.verse - 1);
				pos--;

				if (pos >= 0)
				{
					book = module.database.getIntValue(pos, "BOOK");
					chapter = module.database.getIntValue(pos, "CHAPTER");

					// move to the beginning of the prev chapter
					for (int i = pos; i >= 0; i--)
					{
						book = module.database.getIntValue(i, "BOOK");
						chapter = module.database.getIntValue(i, "CHAPTER");

						if (book != bibleText.currentRef.book || chapter != bibleText.currentRef.chapter)
						{
							break;
						}
					}
					// recordHistory is false only for the duration of this navigateTo; the same
					// wrapping is used for every programmatic move below.
					bibleText.recordHistory = false;
					this.navigateTo(book, chapter, 1, null, (IndexQuery)bibleText.currentRef.query);
					bibleText.recordHistory = true;
				}
			}
			// Steps forward from the row after the current verse, stopping at the module's last
			// row; the first row in another chapter gives book, chapter and verse. If the walk
			// reaches the end without leaving the chapter, the last row's values are used.
			if (event.getActionCommand().equals("MOVE_TO_NEXT_CHAPTER"))
			{
				if (!navigationEnabled)
				{
					return;
				}
				int book, chapter, verse;
				int rowCount;
				ExtendedModule module = getSelectedModule();

				if (module == null)
				{
					return;
				}
				rowCount = module.database.getRowCount();
				int start = module.getChapterStart(bibleText.currentRef.book, bibleText.currentRef.chapter);
				int pos = start + (bibleText.currentRef.verse - 1);
				pos++;

				if (pos >= 0 && pos <= rowCount - 1)
				{
					book = module.database.getIntValue(pos, "BOOK");
					chapter = module.database.getIntValue(pos, "CHAPTER");
					verse = module.database.getIntValue(pos, "VERSE");

					//move to the beginning of the next chapter
					for (int i = pos; i < rowCount; i++) 
					{ 
						book = module.database.getIntValue(i, "BOOK");
						chapter = module.database.getIntValue(i, "CHAPTER");
						verse = module.database.getIntValue(i, "VERSE");

						if (book != bibleText.currentRef.book || chapter != bibleText.currentRef.chapter)
						{
							break;
						}
					}
					bibleText.recordHistory = false;
					this.navigateTo(book, chapter, verse, null, (IndexQuery)bibleText.currentRef.query);
					bibleText.recordHistory = true;
				}  
			}
			// Acts only while searchResults is set. Inside the list it moves the highlight one
			// entry up and scrolls to bibleText.currentVerse as it stands after the highlight
			// calls; at the first entry, index 0 or below, with navigation enabled, it navigates
			// to the module row before the current reference.
			if (event.getActionCommand().equals("MOVE_TO_PREVIOUS_VERSE"))
			{
				ExtendedModule module = this.getSelectedModule();

				if (module == null)
				{
					return;
				}

				if (searchResults != null)
				{
					if (bibleText.currentVerse <= 0)
					{
						if (navigationEnabled)
						{
							int book, chapter, verse;
							int start = module.getChapterStart(bibleText.currentRef.book, bibleText.currentRef.chapter);
							int pos = start + (bibleText.currentRef.verse - 1);
							pos--;

							if (pos >= 0)
							{
								book = module.database.getIntValue(pos, "BOOK");
								chapter = module.database.getIntValue(pos, "CHAPTER");
								verse = module.database.getIntValue(pos, "VERSE");
								bibleText.recordHistory = false;
								this.navigateTo(book, chapter, verse, null, (IndexQuery)bibleText.currentRef.query);
								bibleText.recordHistory = true;
							}
						}
					}
					else
					{
						bibleText.highlightVerse(bibleText.currentVerse, false);
						bibleText.highlightVerse(bibleText.currentVerse - 1, true);
						scrollToOffset(bibleText.currentVerse);
					}
				}
			}
			// The mirror of the previous-verse case: at the last entry, index
			// searchResults.getRowCount() - 1 or above, with navigation enabled, it navigates to
			// the module row after the current reference.
			if (event.getActionCommand().equals("MOVE_TO_NEXT_VERSE"))
			{
				ExtendedModule module = this.getSelectedModule();

				if (module == null)
				{
					return;
				}

				if (searchResults != null)
				{
					if (bibleText.currentVerse >= searchResults.getRowCount() - 1)
					{
						if (navigationEnabled)
						{
							int book, chapter, verse, rowCount;
							rowCount = module.database.getRowCount();
							int start = module.getChapterStart(bibleText.currentRef.book, bibleText.currentRef.chapter);
							int pos = start + (bibleText.currentRef.verse - 1);
							pos++;

							if (pos >= 0 && pos <= rowCount - 1)
							{
								book = module.database.getIntValue(pos, "BOOK");
								chapter = module.database.getIntValue(pos, "CHAPTER");
								verse = module.database.getIntValue(pos, "VERSE");
								bibleText.recordHistory = false;
								this.navigateTo(book, chapter, verse, null, (IndexQuery)bibleText.currentRef.query);
								bibleText.recordHistory = true;
							}
						}
					}
					else
					{
						bibleText.highlightVerse(bibleText.currentVerse, false);
						bibleText.highlightVerse(bibleText.currentVerse + 1, true);
						scrollToOffset(bibleText.currentVerse);
					}
				}
			}
			if (event.getSource() == copyButton)
			{
				bibleText.copySelection();
			}
			
			// With navigation the dialog starts from the current reference alone; without it the
			// dialog also receives the result table.
			if (event.getActionCommand().equals("COPYVERSES"))
			{
				ExtendedModule module = getSelectedModule();

				if (module == null)
				{
					return;
				}

				if (navigationEnabled) 
				{ 
					CopyVersesDialog dialog = new CopyVersesDialog(this, bibleText.currentRef.book, bibleText.currentRef.chapter, bibleText.currentRef.verse, null);
					dialog.open();
				}
				else
				{
					CopyVersesDialog dialog = new CopyVersesDialog(this, bibleText.currentRef.book, bibleText.currentRef.chapter, bibleText.currentRef.verse, searchResults);
					dialog.open();
				}
			}
			
			// A reference whose book is 0 is ignored; otherwise it is opened and the main window
			// is brought to the front.
			if (event.getActionCommand().equals("GO_TO_VERSE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				VerseRef ref = (VerseRef)item.userData;

				if (ref.book != 0)
				{
					this.navigateTo(ref.book, ref.chapter, ref.verse, null, null);
					AppConfig.mainWindow.toFront();
				}
			}
			if (event.getActionCommand().equals("BIBLE_PREVIOUS_REFERENCE"))
			{
				if (!bibleText.history.isBackEmpty())
				{
					VerseRef ref = (VerseRef)bibleText.history.popBack();
					bibleText.recordHistory = false;
					this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
					bibleText.recordHistory = true;
				}
			}
			// The menu item stores how many pops reach its entry, so the loop pops that many times
			// and opens the last one popped.
			if (event.getActionCommand().equals("BIBLE_GO_TO_PREV_REFERENCE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				int index = ((Integer)item.userData).intValue();
				VerseRef ref = null;

				for (int i = 0; i < index; i++)
				{
					ref = (VerseRef)bibleText.history.popBack();
				}
				bibleText.recordHistory = false;
				this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
				bibleText.recordHistory = true;
			}
			// Lists the back stack from its top, newest first, stopping at 15 items. Each item's
			// userData is the number of pops needed: with 5 entries the top one, i = 4, gets 1 and
			// the bottom one gets 5.
			if (event.getActionCommand().equals("BIBLE_PREVIOUS_REFERENCES"))
			{
				JPopupMenu menu;
				DataMenuItem item;
				VerseRef ref;
				String text;

				menu = new JPopupMenu();
				for (int i = bibleText.history.backStack.size() - 1; i >= 0; i--)
				{
					ref = (VerseRef)bibleText.history.backStack.get(i);
					text = settings.formatReference(ref.book, ref.chapter, ref.verse);

					if (!AppContext.isBlank(ref.note))
					{
						text = text + "  (" + ref.note + ")";
					}
					item = new DataMenuItem();
					item.userData = new Integer(bibleText.history.backStack.size() - i);
					item.setText(text);
					item.setActionCommand("BIBLE_GO_TO_PREV_REFERENCE");
					item.addActionListener(this);
					menu.add(item);

					if (menu.getComponentCount() >= 15)
					{
						break;
					}
				}
				// The menu opens just below the list button, inside the reference toolbar.
				menu.show(referenceToolBar, prevReferenceButton.getX(), prevReferencesButton.getY() + prevReferencesButton.getHeight());
			}
			if (event.getActionCommand().equals("BIBLE_NEXT_REFERENCE"))
			{
				if (!bibleText.history.isForwardEmpty())
				{
					VerseRef ref = (VerseRef)bibleText.history.popForward();
					bibleText.recordHistory = false;
					this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
					bibleText.recordHistory = true;
				}
			}
			// Same as the backward case, popping the forward stack.
			if (event.getActionCommand().equals("BIBLE_GO_TO_NEXT_REFERENCE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				int index = ((Integer)item.userData).intValue();
				VerseRef ref = null;

				for (int i = 0; i < index; i++)
				{
					ref = (VerseRef)bibleText.history.popForward();
				}
				bibleText.recordHistory = false;
				this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
				bibleText.recordHistory = true;
			}
			// Same as the back list, built from the forward stack.
			if (event.getActionCommand().equals("BIBLE_NEXT_REFERENCES"))
			{
				JPopupMenu menu;
				DataMenuItem item;
				VerseRef ref;
				String text;

				menu = new JPopupMenu();
				for (int i = bibleText.history.forwardStack.size() - 1; i >= 0; i--)
				{
					ref = (VerseRef)bibleText.history.forwardStack.get(i);
					text = settings.formatReference(ref.book, ref.chapter, ref.verse);

					if (!AppContext.isBlank(ref.note))
					{
						text = text + "  (" + ref.note + ")";
					}
					item = new DataMenuItem();
					item.userData = new Integer(bibleText.history.forwardStack.size() - i);
					item.setText(text);
					item.setActionCommand("BIBLE_GO_TO_NEXT_REFERENCE");
					item.addActionListener(this);
					menu.add(item);

					if (menu.getComponentCount() >= 15)
					{
						break;
					}
				}
				menu.show(referenceToolBar, nextReferenceButton.getX(), nextReferencesButton.getY() + nextReferencesButton.getHeight());
			}
			if (event.getActionCommand().equals("BIBLE_HISTORY"))
			{
				HistoryDialog dialog = new HistoryDialog(BibleTextPane.dialogOwner, this, null);
				dialog.setVisible(true);
			}
			// Zooming changes the stored sizes and then redraws the current reference with a
			// forced refresh.
			if (event.getActionCommand().equals("BIBLE_ZOOM_IN"))
			{
				bibleText.forceRefresh = true;
				this.changeFontSize(1);
				VerseRef ref = bibleText.currentRef;
				bibleText.recordHistory = false;
				this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("BIBLE_ZOOM_OUT"))
			{
				bibleText.forceRefresh = true;
				this.changeFontSize(-1);
				VerseRef ref = bibleText.currentRef;
				bibleText.recordHistory = false;
				this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, (IndexQuery)ref.query);
				bibleText.recordHistory = true;
			}
			// A combo change redraws the text and re-evaluates every toolbar icon, because the
			// enabled state of the toggles depends on the selected versions.
			if ((event.getSource() == version1Combo) || (event.getSource() == version2Combo) || 
				(event.getSource() == this.version3Combo) || (event.getSource() == version4Combo))
			{
				if (comboListening)
				{
					bibleText.forceRefresh = true;
					bibleText.recordHistory = false;
					this.reloadText();
					bibleText.recordHistory = true;
					updateNavigationIcons();
					updateStrongIcons();
					updateMorphIcons();
					updateBubbleIcons();
					updateFootnoteIcons();
					updateTransliterationIcons();
					updateCrossRefIcons();
					updateScrollIcons();
					updateTabScrollIcon();
				}
			}
			// Commas become colons before parsing, so "3,16" is read as "3:16". The first
			// non-String item in the parsed list is opened; strings are skipped, and if only
			// strings come back nothing happens.
			if (event.getActionCommand().equals("BIBLE_BOOK_TEXTFIELD"))
			{
				String str = verseField.getText();
				if (str == null)
				{
					str = "";
				}
				str = AppContext.replaceChars(str, ",", ":");
				ObjectList2 list = settings.parseReferences(str);

				for (int pos = 0; pos < list.size(); pos++)
				{
					if (!(list.get(pos) instanceof String))
					{
						VerseRef ref = (VerseRef)list.get(pos);
						bibleText.forceRefresh = true;
						this.navigateTo(ref.book, ref.chapter, ref.verse, ref.note, null);
						verseField.selectAll();
						break;
					}
				}
			}
			// The chapter item is added first, then the results item, then, on panels other than
			// the main one, the single-verse item; the menu opens under the mode button.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_MODE"))
			{
				JPopupMenu menu = new JPopupMenu();
				DataMenuItem item1 = new DataMenuItem();
				item1.setText(appContext.localize("Display one chapter in Bible panel"));
				item1.setActionCommand("DISPLAY_BIBLE_MODE_CHAPTER");
				item1.setIcon(AppUtils.oneChapterOnIcon());
				item1.addActionListener(this);
				menu.add(item1);

				// The chapter item is disabled when this panel is already in chapter mode. The
				// results item needs navigation enabled and an active search query. The
				// single-verse item is offered only on panels other than the main one.
				if (navigationEnabled && chapterMode)
				{
					item1.setEnabled(false);
				}
				DataMenuItem item2 = new DataMenuItem();
				item2.setText(appContext.localize("Display search results in Bible panel"));
				item2.setActionCommand("DISPLAY_BIBLE_MODE_FIND");
				item2.setIcon(AppUtils.oneChapterFindIcon());
				item2.addActionListener(this);
				menu.add(item2);

				if (!navigationEnabled)
				{
					item2.setEnabled(false);
				}

				if (searchPanel == null || searchPanel.indexQuery == null || !searchPanel.indexQuery.active)
				{
					item2.setEnabled(false);
				}

				if (this != AppConfig.mainWindow.actionHandlers.biblePanel)
				{
					DataMenuItem item3 = new DataMenuItem();
					item3.setText(appContext.localize("Display one verse in Bible panel"));
					item3.setActionCommand("DISPLAY_BIBLE_MODE_VERSE");
					item3.setIcon(AppUtils.oneChapterOffIcon());
					item3.addActionListener(this);
					menu.add(item3);

					if (navigationEnabled && !chapterMode)
					{
						item3.setEnabled(false);
					}
				}
				menu.show(navigationToolBar, displayModeButton.getX(), displayModeButton.getY() + displayModeButton.getHeight());
			}
			// The results request is passed on to the search panel as TOBIBLEPANEL_RESULTS with
			// this panel as source.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_MODE_FIND") && searchPanel != null && searchPanel.indexQuery != null && searchPanel.indexQuery.active)
			{
				ActionEvent evt = new ActionEvent(this, 0, "TOBIBLEPANEL_RESULTS");
				searchPanel.actionPerformed(evt);
			}
			// Both mode commands clear the paging window and the result table before reloading, so
			// the reload leaves result-list display.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_MODE_CHAPTER"))
			{
				this.verseOffset = -1;
				this.verseCount = -1;
				this.chapterMode = true;
				this.searchResults = null;
				this.updateNavigationIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_MODE_VERSE"))
			{
				this.verseOffset = -1;
				this.verseCount = -1;
				this.chapterMode = false;
				this.searchResults = null;
				this.updateNavigationIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// Every display toggle follows the same steps: flip the flag, store YES or NO, update
			// the icon, then reload with a forced refresh.
			if (event.getActionCommand().equals("DISPLAY_STRONG"))
			{
				showStrongNumbers = !showStrongNumbers;
				String str = "YES";
				if (!showStrongNumbers) str = "NO";
				// Only the main panel writes the preference. Other panels change their own
				// display without touching the saved default. The same rule holds for every
				// display toggle below.
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_STRONG_NUMBERS", str);
				this.updateStrongIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// The _ON and _OFF variants set the flag to a fixed value instead of flipping it.
			if (event.getActionCommand().equals("DISPLAY_STRONG_ON"))
			{
				showStrongNumbers = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_STRONG_NUMBERS", "YES");
				updateStrongIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_STRONG_OFF"))
			{
				showStrongNumbers = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_STRONG_NUMBERS", "NO");
				updateStrongIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_MORPH"))
			{
				showMorph = !showMorph;
				String str = "YES";
				if (!showMorph) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_MORPH", str);
				updateMorphIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_MORPH_ON"))
			{
				showMorph = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_MORPH", "YES");
				updateMorphIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_MORPH_OFF"))
			{
				showMorph = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_MORPH", "NO");
				updateMorphIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// Unlike the other display toggles, the bubble commands update only the icon and don't
			// reload the text.
			if (event.getActionCommand().equals("DISPLAY_READER_BUBBLE"))
			{
				showReaderBubble = !showReaderBubble;
				String str = "YES";
				if (!showReaderBubble) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_BUBBLE", str);
				updateBubbleIcons();
			}
			if (event.getActionCommand().equals("DISPLAY_READER_BUBBLE_ON"))
			{
				showReaderBubble = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_BUBBLE", "YES");
				updateBubbleIcons();
			}
			if (event.getActionCommand().equals("DISPLAY_READER_BUBBLE_OFF"))
			{
				showReaderBubble = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_BUBBLE", "NO");
				updateBubbleIcons();
			}
			// The tab strip is rebuilt later through RebuildTabsRunnable; updateTabScrollIcon is
			// not called here.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_TAB_SCROLL"))
			{
				tabScrolling = !tabScrolling;
				String str = "YES";
				if (!tabScrolling) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_TAB_SCROLL", str);
				SwingUtilities.invokeLater(new RebuildTabsRunnable(this));
			}
			// Flips the layout flag shared by the main window, applies and refreshes the layout,
			// then posts a synthetic resize event to the main window so its resize listeners run
			// again.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_PLACE_ORIGINAL"))
			{
				AppConfig.mainWindow.actionHandlers.horizontalLayout = !AppConfig.mainWindow.actionHandlers.horizontalLayout;
				String str = "YES";
				if (!AppConfig.mainWindow.actionHandlers.horizontalLayout) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_PLACE_ORIGINAL", str);
				AppConfig.mainWindow.actionHandlers.applyLayout();
				AppConfig.mainWindow.actionHandlers.layoutRefresher.refresh();
				AppConfig.mainWindow.invalidate();
				if (AppConfig.mainWindow.getParent() != null) AppConfig.mainWindow.getParent().invalidate();
				ComponentEvent resizeEvent = new ComponentEvent(AppConfig.mainWindow, ComponentEvent.COMPONENT_RESIZED);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(resizeEvent);
			}
			if (event.getActionCommand().equals("DISPLAY_READER_FOOTNOTE"))
			{
				showFootnotes = !showFootnotes;
				String str = "YES";
				if (!showFootnotes) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_FOOTNOTE", str);
				updateFootnoteIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_READER_FOOTNOTE_ON"))
			{
				showFootnotes = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_FOOTNOTE", "YES");
				updateFootnoteIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_READER_FOOTNOTE_OFF"))
			{
				showFootnotes = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_READER_FOOTNOTE", "NO");
				updateFootnoteIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE"))
			{
				showCrossReferences = !showCrossReferences;
				String str = "YES";
				if (!showCrossReferences) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_CROSS_REFERENCE", str);
				updateCrossRefIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE_ON"))
			{
				showCrossReferences = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_CROSS_REFERENCE", "YES");
				updateCrossRefIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE_OFF"))
			{
				showCrossReferences = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_CROSS_REFERENCE", "NO");
				updateCrossRefIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// The cantillation commands have no toolbar button, so only the text is reloaded.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS"))
			{
				showCantillations = !showCantillations;
				String str = "YES";
				if (!showCantillations) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", str);
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON"))
			{
				showCantillations = true;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "YES");
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF"))
			{
				showCantillations = false;
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel) settings.prefs.setValue("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "NO");
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// One toggle sets Greek transliteration to the new Hebrew value, so after it both are
			// on or both are off.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_TRANSLITERATION"))
			{
				showTransliteration = !showTransliteration;
				showGreekTransliteration = showTransliteration;
				String str = "YES";
				if (!showTransliteration) str = "NO";
				if (this == AppConfig.mainWindow.actionHandlers.biblePanel)
				{ 
					settings.prefs.setValue("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", str);
					settings.prefs.setValue("DISPLAY_BIBLE_GREEK_TRANSLITERATION", str);
				}
				updateTransliterationIcons();
				bibleText.forceRefresh = true;
				bibleText.recordHistory = false;
				this.reloadText();
				bibleText.recordHistory = true;
			}
			// Toggles: a running scroller is stopped, otherwise a new AutoScroller is created,
			// started and the icons updated.
			if (event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL"))
			{
				if (isAutoScrolling())
				{
					stopAutoScroll();
				}
				else
				{
					try
					{
						if (autoScroller == null)
						{
							autoScroller = new AutoScroller(this);
							autoScroller.start();
							updateScrollIcons();
						}
					}
					catch (Throwable throwable)
					{
						AppContext.instance.logError(throwable);
					}
				}
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS"))
			{
				if (this.autoScroller != null)
				{
					scrollSpeed = scrollSpeed - 10;

					if (scrollSpeed < 10)
					{
						scrollSpeed = 10;
					}
				}
			}
			if (event.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_MINUS"))
			{
				if (autoScroller != null)
				{
					scrollSpeed = scrollSpeed + 10;

					if (scrollSpeed > 290)
					{
						scrollSpeed = 290;
					}
				}
			}
			// Hides the module named in the menu item and re-applies tab visibility.
			if (event.getActionCommand().equals("BIBLE_VISIBLE_OFF"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				settings.setModuleVisible((String)item.userData, false);
				refreshTabs();
			}
			if (event.getActionCommand().equals("SELECT_BIBLE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				selectVersion((String)item.userData);
			}
			// Shows the selected module's description, falling back as described when the
			// description is null or empty.
			if (event.getActionCommand().equals("BIBLE_INFORMATION"))
			{
				InfoDialog dialog;
				ExtendedModule info = this.getSelectedModule();

				if (info == null)
				{
					return;
				}
				// An empty description falls back to the ModuleListEntry text for the module.
				String text = info.getDescription();

				if (text == null || "".equals(text))
				{
					ModuleListEntry moduleInfo = new ModuleListEntry(info.getName());
					text = moduleInfo.infoText;
				}

				dialog = new InfoDialog(versionTabs, text);
				dialog.setVisible(true);
			}
			// Opens only when a module is selected, starting from the current reference.
			if (event.getActionCommand().equals("VERSE_CHOOSER"))
			{
				ExtendedModule module = getSelectedModule();

				if (module != null)
				{
					verseChooserDialog = new VerseChooserDialog(rootPanel, this, bibleText.currentRef);
					verseChooserDialog.open();
					verseChooserDialog.toFront();
				}
			}
			// Adds one reference to the result list, creating a fresh IndexQuery for the selected
			// module when none is active. A reference already present, found by book, chapter and
			// verse, is not added again. Then the count and list are refreshed and the results tab
			// is shown.
			if (event.getActionCommand().equals(addVerseCommand))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				if (item.extraData != null)
				{
					VerseRef ref = (VerseRef)item.extraData;
					
					if (searchPanel != null)
					{
						if ((searchPanel.indexQuery == null || (searchPanel.indexQuery != null && !searchPanel.indexQuery.active)))
						{
							searchPanel.indexQuery = new IndexQuery(searchPanel, true, this.getSelectedModule());
						}
						int row = searchPanel.indexQuery.find(ref.book, ref.chapter, ref.verse);

						if (row == -1)
						{
							row = searchPanel.indexQuery.table.addRow();
							searchPanel.indexQuery.table.setValue(new Integer(ref.book), row, "BOOK");
							searchPanel.indexQuery.table.setValue(new Integer(ref.chapter), row, "CHAPTER");
							searchPanel.indexQuery.table.setValue(new Integer(ref.verse), row, "VERSE");
							// Rows added by hand get a null ROWID.
							searchPanel.indexQuery.table.setValue(null, row, "ROWID");
						}
						
						searchPanel.updateCount();
						searchPanel.refreshResults();
						searchPanel.updateDisplay(true);
						searchPanel.resultsScroll.setViewportView(searchPanel.resultList);
						searchPanel.resultList.clearSelection();
						showSearchTab();
					}
				}
			}
			// Each list entry is a reference string whose references are split on |, and each part
			// is parsed into a VerseRef and added unless already present; an empty list returns at
			// once.
			if (event.getActionCommand().equals(addRefsCommand))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();

				if (item.extraData != null)
				{
					ObjectList2 refList = (ObjectList2)item.extraData;
					if (refList.size() == 0)
					{
						return;
					}
					if (searchPanel != null)
					{
						if ((searchPanel.indexQuery == null) || (searchPanel.indexQuery != null && !searchPanel.indexQuery.active))
						{
							searchPanel.indexQuery = new IndexQuery(searchPanel, true, this.getSelectedModule());
						}

						for (int i = 0; i < refList.size(); i++)
						{
							String ref = (String)refList.get(i);
							ReferenceString refStr = new ReferenceString(ref);
							ObjectList2 refList2 = AppContext.split(refStr.references, "|");

							for (int j = 0; j < refList2.size(); j++)
							{
								VerseRef refObj = new VerseRef();
								refObj.parse((String)refList2.get(j));

								int pos = searchPanel.indexQuery.find(refObj.book, refObj.chapter, refObj.verse);

								if (pos == -1)
								{
									pos = searchPanel.indexQuery.table.addRow();
									searchPanel.indexQuery.table.setValue(new Integer(refObj.book), pos, "BOOK");
									searchPanel.indexQuery.table.setValue(new Integer(refObj.chapter), pos, "CHAPTER");
									searchPanel.indexQuery.table.setValue(new Integer(refObj.verse), pos, "VERSE");
									searchPanel.indexQuery.table.setValue(null, pos, "ROWID");
								}

							}
						}
						searchPanel.updateCount();
						searchPanel.refreshResults();
						searchPanel.updateDisplay(true);
						searchPanel.resultsScroll.setViewportView(searchPanel.resultList);
						searchPanel.resultList.clearSelection();
						showSearchTab();
					}
				}
			}
			// The first item asks the main window for a new window; then one item per open Bible
			// window follows, each with that window in userData. All items carry the current
			// reference in extraData.
			if (event.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE"))
			{
				JPopupMenu menu = new JPopupMenu();
				DataMenuItem item = new DataMenuItem();
				item.setText(appContext.localize("New Bible window") + " (+" + appContext.localize("Search") + ")");
				item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
				item.extraData = bibleText.currentRef;
				item.addActionListener(AppConfig.mainWindow);
				menu.add(item);
				menu.add(new JPopupMenu.Separator());

				for (int i = 0; i < BibleDiscovery.bibleWindows.size(); i++)
				{
					MainWindow wind = (MainWindow)BibleDiscovery.bibleWindows.get(i);
					item = new DataMenuItem();
					item.setText(wind.getTitle());
					item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
					item.userData = wind;
					item.extraData = bibleText.currentRef;
					item.addActionListener(AppConfig.mainWindow);
					menu.add(item);
				}
				menu.show(actionToolBar, advancedSearchButton.getX(), advancedSearchButton.getY() + advancedSearchButton.getHeight());
			}
			if (event.getActionCommand().equals("VIEW_QUICK_BOOKMARK_BIBLE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				bibleText.gotoQuickBookmark(item.userData);
			}
			// The slot name comes from userData and the reference from extraData.
			if (event.getActionCommand().equals("SET_QUICK_BOOKMARK_BIBLE"))
			{
				DataMenuItem item = (DataMenuItem)event.getSource();
				bibleText.setQuickBookmark((String)item.userData, (VerseRef)item.extraData);
			}
			// Removes the ten quick bookmark slots, 0 to 9.
			if (event.getActionCommand().equals("RESET_ALL_QUICK_BOOKMARK_BIBLE"))
			{
				for (int i = 0; i <= 9; i++)
				{
					settings.prefs.remove("QUICK_BOOKMARK_BIBLE_" + i);
				}
			}
			// The commands pass applyHighlight the codes 1 background, 2 foreground, 3 bold, 4
			// italic and 5 underline; the colours go as hex strings.
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND"))
			{
				String color = AppContext.toHex(backgroundColorButton.color);
				bibleText.applyHighlight(1, color);
			}
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND"))
			{
				String color = AppContext.toHex(foregroundColorButton.color);
				bibleText.applyHighlight(2, color);
			}
			// Bold, italic and underline toggle: when isStyleOn reports the code on, false is
			// applied, otherwise true.
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_BOLD"))
			{
				String value = "true";

				if (bibleText.isStyleOn(3))
				{
					value = "false";
				}
				bibleText.applyHighlight(3, value);
			}
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_ITALIC"))
			{
				String value = "true";

				if (bibleText.isStyleOn(4))
				{
					value = "false";
				}
				bibleText.applyHighlight(4, value);
			}
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_UNDERLINE"))
			{
				String value = "true";

				if (bibleText.isStyleOn(5))
				{
					value = "false";
				}
				bibleText.applyHighlight(5, value);
			}
			// The foreground chooser differs from the background one only in its last argument,
			// true.
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE"))
			{
				ColorChooserDialog dialog = new ColorChooserDialog(this, backgroundColorButton, backgroundColorButton, false);
				dialog.open();
			}
			if (event.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE"))
			{
				ColorChooserDialog dialog = new ColorChooserDialog(this, foregroundColorButton, foregroundColorButton, true);
				dialog.open();
			}
			// A menu item supplies the reference in userData, otherwise the current reference is
			// used; book 0 returns without a dialog.
			if (event.getActionCommand().equals("ADD_TO_BOOKMARK"))
			{
				VerseRef ref;

				if (event.getSource() instanceof DataMenuItem)
				{
					DataMenuItem item = (DataMenuItem)event.getSource();
					ref = (VerseRef)item.userData;
				}
				else
				{
					ref = bibleText.currentRef;
				}

				if (ref.book == 0)
				{
					return;
				}

				BookmarkDialog dialog = new BookmarkDialog(rootPanel, ref, null);
				dialog.open();
				bibleText.forceRefresh = true;
				// The scroll position is read before the reload and restored later on the event
				// queue, so the view stays where it was after the forced redraw.
				int offset = bibleScrollPane.getVerticalScrollBar().getValue();
				this.reloadText();
				SwingUtilities.invokeLater(new RestoreScrollRunnable(this, offset));
			}

		}
		catch (Exception exception)
		{
			// Logging failures are shown instead.
			try
			{
				appContext.logError(exception);
			}
			catch (Exception exception2)
			{
				AppContext.showError(exception2);
			}
		}
	}
}
