/*
 * Builds a dictionary lookup panel and handles its commands. One side of a split pane holds tabs
 * with the lookup field and word list, plus the search and search-result views of a SearchPanel.
 * The other side holds a strip with one tab per dictionary, the toolbars and a text pane for the
 * shown entry. applyLookupText normalizes the field text, selects the matching word and starts a
 * SearchResultsThread, while showEntry renders one entry into the pane and lays stored highlights
 * over it. These methods and actionPerformed share the pane's currentEntry, its refresh flags and
 * its history, and clear listener enabled flags around programmatic changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.DataMenuItem;
import app.core.ObjectList2;
import app.core.SplitPane;
import app.core.StyleMap;
import app.core.TabPane;
import app.core.VerseTextField;

/**
 * The panel is the ActionListener of its own buttons and of most popup menu items it builds, so
 * nearly every command of the panel arrives in actionPerformed.
 */
public final class DictionaryPanel
implements ActionListener {
    AppContext context;
    AppConfig app;
    StyleKeys styles;
    // another name of styles, as the main frame's font menus read it
    StyleKeys fontSettings;
    LookupController lookupController;
    /**
     * One constraints object is reused for every grid add in the constructor. GridBagLayout stores
     * a copy of the constraints passed to add, so later changes to this object do not move
     * components already placed. AppContext.resetConstraints is called before each new panel is
     * filled.
     */
    private GridBagConstraints layoutConstraints;
    JPanel mainPanel;
    private TitledBorder titledBorder;
    private Border compoundBorder;
    /**
     * Tabs in fixed order: 0 is the lookup panel, 1 the search content and 2 the search results.
     * showLookupTab and showSearchResultsTab select by these indexes, so inserting a tab would
     * shift them.
     */
    TabPane tabs;
    /**
     * Holds one tab per entry of app.dictNames, in list order. Each tab holds a 1x1 ResultPanel
     * whose key is the dictionary name, so only the tab strip takes room and the entry text is
     * shown in textPane.
     */
    ReferenceTabbedPane referenceTabs;
    DividerLocationListener dividerListener;
    TabChangeListener tabChangeListener;
    BibleTextPane textPane;
    SplitPane splitPane;
    VerseTextField lookupField;
    LookupFieldListener lookupFieldListener;
    JList wordList;
    EntryListModel wordListModel;
    JScrollPane wordScroll;
    ResultSelectionListener wordSelectionListener;
    SimpleAttributeSet defaultStyle;
    SimpleAttributeSet headingStyle;
    SimpleAttributeSet linkStyle;
    SimpleAttributeSet noteStyle;
    SimpleAttributeSet quoteStyle;
    SimpleAttributeSet fontStyle;
    SimpleAttributeSet titleStyle;
    SimpleAttributeSet hebrewTranslitStyle;
    SimpleAttributeSet greekTranslitStyle;
    SimpleAttributeSet markerStyle;
    private ActionButton movePrevButton;
    private ActionButton moveNextButton;
    ActionButton previousRefButton;
    private ActionButton previousRefsButton;
    ActionButton nextRefButton;
    private ActionButton nextRefsButton;
    private ActionButton historyButton;
    private ActionButton copyButton;
    private ActionButton bubbleHelpButton;
    ActionButton searchAnalyzerButton;
    ActionButton etymologyButton;
    ActionButton tabScrollButton;
    private ActionButton startSearchButton;
    private ActionButton lookupAllButton;
    private ActionButton lookupMouseButton;
    private JToolBar navToolBar;
    private JToolBar actionToolBar;
    private JToolBar highlightToolBar;
    private ColorButton backgroundColorButton;
    private ColorButton foregroundColorButton;
    private ActionButton backgroundChooseButton;
    private ActionButton foregroundChooseButton;
    private ActionButton boldButton;
    private ActionButton italicButton;
    private ActionButton underlineButton;
    /**
     * Starts true. The constructor does not read DISPLAY_DICT_BUBBLE; actionPerformed only writes
     * it.
     */
    boolean bubbleHelpOn = true;
    /**
     * Toggled only by the LOOKUP_MOUSE command and never written to the preferences.
     */
    boolean lookupMouseOn = true;
    /**
     * The constructor overwrites this initializer from DISPLAY_DICT_TAB_SCROLL, whose default
     * there is NO.
     */
    boolean tabScrollOn = true;
    boolean hebrewTranslit = true;
    boolean greekTranslit = true;
    boolean wordInNewLine = true;
    String hebrewTranslitType = "";
    String greekTranslitType = "";
    private JPanel toolBarPanel;
    private JPanel referencePanel;
    SearchPanel searchPanel;
    /**
     * When true, the zoom and dictionary-window buttons are left out, the split is always side by
     * side, and the divider is not restored from the preferences. syncTabSelection also mirrors
     * tab states onto the main window's dictionary panel.
     */
    boolean embedded;
    private ActionButton dictWindowButton;
    /**
     * The last thread started by startLookupThread or LOOKUP_ALL, kept so the next start can set
     * its cancelled flag.
     */
    private SearchResultsThread lookupThread;

    /**
     * The no-argument form builds a panel that is not embedded.
     */
    public DictionaryPanel() {
        this(false);
    }

    /**
     * Builds the panel in a fixed order: preferences, buttons, toolbars (sized once filled), text
     * pane, lookup field and word list, dictionary tabs, the inner panels, the split pane and
     * mainPanel, then resetLookup. Order matters: updateTabScrollIcon runs while referenceTabs is
     * still null, and updateTabHeight runs while mainPanel is still null.
     */
    public DictionaryPanel(boolean embedded) {
        this.embedded = embedded;
        this.context = AppContext.instance;
        this.app = AppConfig.instance;
        this.fontSettings = this.styles = new StyleKeys();
        this.lookupController = new LookupController(this);
        this.layoutConstraints = new GridBagConstraints();
        // Only the exact strings YES and TRUE turn an option on. A stored "yes", "1" or any other
        // text reads as off, and the default YES leaves transliteration on.
        String tmpTr = this.app.prefs.getValue("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
        this.hebrewTranslit = "YES".equals(tmpTr) || "TRUE".equals(tmpTr);
        // A Hungarian user interface only changes the default. A stored transliteration type
        // always wins over LATIN or HUNGARIAN.
        String defValue = "LATIN";
        if (this.app.getLanguage().equals("hu")) {
            defValue = "HUNGARIAN";
        }
        this.hebrewTranslitType = this.app.prefs.getValue("DICT_HEBREW_TRANSLITERATION_TYPE", defValue);
        tmpTr = this.app.prefs.getValue("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
        this.greekTranslit = "YES".equals(tmpTr) || "TRUE".equals(tmpTr);
        defValue = "LATIN";
        if (this.app.getLanguage().equals("hu")) {
            defValue = "HUNGARIAN";
        }
        this.greekTranslitType = this.app.prefs.getValue("DICT_GREEK_TRANSLITERATION_TYPE", defValue);
        // Putting the word on its own line and tab scrolling are off unless the preference says
        // YES or TRUE.
        tmpTr = this.app.prefs.getValue("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
        this.wordInNewLine = "YES".equals(tmpTr) || "TRUE".equals(tmpTr);
        tmpTr = this.app.prefs.getValue("DISPLAY_DICT_TAB_SCROLL", "NO");
        this.tabScrollOn = "YES".equals(tmpTr) || "TRUE".equals(tmpTr);
        // The four reference buttons start disabled. updateReferenceButtons enables them from the
        // pane's history.
        this.previousRefButton = new ActionButton(this.context.translate("Previous reference"), AppUtils.prevRefIcon(), "DICT_PREVIOUS_REFERENCE");
        this.previousRefButton.addActionListener(this);
        this.previousRefButton.setEnabled(false);
        this.previousRefsButton = new ActionButton(this.context.translate("Previous references"), AppContext.listIcon(), "DICT_PREVIOUS_REFERENCES");
        this.previousRefsButton.addActionListener(this);
        this.previousRefsButton.setEnabled(false);
        this.historyButton = new ActionButton(this.context.translate("Word history window"), AppUtils.historyIcon(), "DICT_HISTORY");
        this.historyButton.addActionListener(this);
        this.nextRefButton = new ActionButton(this.context.translate("Next reference"), AppUtils.nextRefIcon(), "DICT_NEXT_REFERENCE");
        this.nextRefButton.addActionListener(this);
        this.nextRefButton.setEnabled(false);
        this.nextRefsButton = new ActionButton(this.context.translate("Next references"), AppContext.listIcon(), "DICT_NEXT_REFERENCES");
        this.nextRefsButton.addActionListener(this);
        this.nextRefsButton.setEnabled(false);
        this.copyButton = new ActionButton(this.context.translate("Copy"), AppContext.copyIcon(), "COPY");
        this.copyButton.addActionListener(this);
        this.movePrevButton = new ActionButton(this.context.translate("Move to previous word"), AppUtils.prevVerseIcon(), "MOVE_TO_PREVIOUS");
        this.movePrevButton.addActionListener(this);
        this.moveNextButton = new ActionButton(this.context.translate("Move to next word"), AppUtils.nextVerseIcon(), "MOVE_TO_NEXT");
        this.moveNextButton.addActionListener(this);
        // The zoom buttons are locals, not fields. They reach the screen only through the action
        // toolbar of a non-embedded panel.
        ActionButton zoomInButton = new ActionButton(this.context.translate("Increase fonts size"), AppUtils.zoomInIcon(), "DICT_ZOOM_IN");
        zoomInButton.addActionListener(this);
        ActionButton zoomOutButton = new ActionButton(this.context.translate("Decrease fonts size"), AppUtils.zoomOutIcon(), "DICT_ZOOM_OUT");
        zoomOutButton.addActionListener(this);
        this.dictWindowButton = new ActionButton(this.context.translate("Dictionary window"), AppUtils.findAdvancedIcon(), "SHOW_ADVANCED_SEARCH_IN_DICT");
        this.dictWindowButton.addActionListener(this);
        this.bubbleHelpButton = new ActionButton(this.context.translate("Turn on/off bubble help displaying"), AppUtils.bubbleOnIcon(), "DISPLAY_DICT_BUBBLE");
        this.bubbleHelpButton.addActionListener(this);
        this.searchAnalyzerButton = new ActionButton(this.context.translate("Search analyzer"), AppUtils.searchAnalyzerIcon(), "SEARCH_ANALYZER");
        this.searchAnalyzerButton.addActionListener(this);
        this.searchAnalyzerButton.setEnabled(false);
        this.etymologyButton = new ActionButton(this.context.translate("Etymology analyzer"), AppUtils.etymologyAnalyzerIcon(), "ETYMOLOGY_ANALYZER");
        this.etymologyButton.addActionListener(this);
        this.etymologyButton.setEnabled(false);
        this.tabScrollButton = new ActionButton(this.context.translate("Turn on/off tab scrolling"), AppUtils.tabScrollOnIcon(), "DISPLAY_DICT_TAB_SCROLL");
        this.tabScrollButton.addActionListener(this);
        this.startSearchButton = new ActionButton(this.context.translate("Start search"), AppUtils.startSearchIcon(), "LOOKUP_START_SEARCH");
        this.startSearchButton.addActionListener(this);
        this.lookupAllButton = new ActionButton(this.context.translate("Lookup all"), AppContext.instance.loadIcon("images/lookup_all.png"), "LOOKUP_ALL");
        this.lookupAllButton.addActionListener(this);
        this.lookupMouseButton = new ActionButton(this.context.translate("When clicking on the word, perform the lookup"), AppUtils.lookupMouseOnIcon(), "LOOKUP_MOUSE");
        this.lookupMouseButton.addActionListener(this);
        // The color buttons start with HighlightStore's default and red colors. actionPerformed
        // reads their color field when a highlight is applied.
        this.backgroundColorButton = new ColorButton(this.context.translate("Background color"), AppUtils.backgroundColorIcon(), "DICT_HIGHLIGHT_BACKGROUND", HighlightStore.defaultColor, false);
        this.backgroundColorButton.addActionListener(this);
        // The two choose buttons have an empty label and show only the list icon.
        this.backgroundChooseButton = new ActionButton("", AppContext.listIcon(), "DICT_HIGHLIGHT_BACKGROUND_CHOOSE");
        this.backgroundChooseButton.addActionListener(this);
        this.foregroundColorButton = new ColorButton(this.context.translate("Foreground color"), AppUtils.foregroundColorIcon(), "DICT_HIGHLIGHT_FOREGROUND", HighlightStore.redColor, false);
        this.foregroundColorButton.addActionListener(this);
        this.foregroundChooseButton = new ActionButton("", AppContext.listIcon(), "DICT_HIGHLIGHT_FOREGROUND_CHOOSE");
        this.foregroundChooseButton.addActionListener(this);
        this.boldButton = new ActionButton(this.context.translate("Bold"), AppUtils.fontBoldIcon(), "DICT_HIGHLIGHT_BOLD");
        this.boldButton.addActionListener(this);
        this.italicButton = new ActionButton(this.context.translate("Italic"), AppUtils.fontItalicIcon(), "DICT_HIGHLIGHT_ITALIC");
        this.italicButton.addActionListener(this);
        this.underlineButton = new ActionButton(this.context.translate("Underline"), AppUtils.fontUnderlineIcon(), "DICT_HIGHLIGHT_UNDERLINE");
        this.underlineButton.addActionListener(this);
        // The icons are set from the flags only here, once both buttons exist. referenceTabs is
        // still null at this point, so updateTabScrollIcon changes only the icon, and the tab
        // policy is set where the tabs are created.
        this.updateBubbleIcon();
        this.updateTabScrollIcon();
        this.navToolBar = new JToolBar();
        this.navToolBar.setFloatable(false);
        this.navToolBar.add(this.previousRefButton);
        this.navToolBar.add(this.previousRefsButton);
        this.navToolBar.add(this.nextRefButton);
        this.navToolBar.add(this.nextRefsButton);
        this.navToolBar.add(this.historyButton);
        this.navToolBar.addSeparator();
        this.navToolBar.add(this.movePrevButton);
        this.navToolBar.add(this.moveNextButton);
        this.navToolBar.addSeparator();
        this.navToolBar.add(this.lookupAllButton);
        this.navToolBar.add(this.startSearchButton);
        // The toolbar's size is frozen at the preferred size it has once filled, so GridBagLayout
        // neither stretches nor shrinks it. The action and highlight toolbars and the word list's
        // scroll pane get the same treatment below.
        Dimension size = new Dimension(this.navToolBar.getPreferredSize().width, this.navToolBar.getPreferredSize().height);
        this.navToolBar.setPreferredSize(size);
        this.navToolBar.setMinimumSize(size);
        this.navToolBar.setMaximumSize(size);
        this.actionToolBar = new JToolBar();
        this.actionToolBar.setFloatable(false);
        this.actionToolBar.add(this.lookupMouseButton);
        this.actionToolBar.addSeparator();
        this.actionToolBar.add(this.copyButton);
        this.actionToolBar.addSeparator();
        // An embedded panel leaves out the zoom pair and the dictionary-window button. Those
        // buttons are still created and initialized below but never added.
        if (!embedded) {
            this.actionToolBar.add(zoomInButton);
            this.actionToolBar.add(zoomOutButton);
            this.actionToolBar.addSeparator();
        }
        if (!embedded) {
            this.actionToolBar.add(this.dictWindowButton);
        }
        this.actionToolBar.add(this.searchAnalyzerButton);
        this.actionToolBar.add(this.etymologyButton);
        this.actionToolBar.addSeparator();
        this.actionToolBar.add(this.bubbleHelpButton);
        this.actionToolBar.addSeparator();
        this.actionToolBar.add(this.tabScrollButton);
        Dimension size2 = new Dimension(this.actionToolBar.getPreferredSize().width, this.actionToolBar.getPreferredSize().height);
        this.actionToolBar.setPreferredSize(size2);
        this.actionToolBar.setMinimumSize(size2);
        this.actionToolBar.setMaximumSize(size2);
        // The highlight tools are added only when HighlightStore has a verse database. Otherwise
        // the toolbar stays empty, and its frozen size is that of an empty toolbar.
        DictionaryModule verseDb = HighlightStore.getVerseDb();
        this.highlightToolBar = new JToolBar();
        this.highlightToolBar.setFloatable(false);
        if (verseDb != null) {
            this.highlightToolBar.add(this.backgroundColorButton);
            this.highlightToolBar.add(this.backgroundChooseButton);
            this.highlightToolBar.add(this.foregroundColorButton);
            this.highlightToolBar.add(this.foregroundChooseButton);
            this.highlightToolBar.add(this.boldButton);
            this.highlightToolBar.add(this.italicButton);
            this.highlightToolBar.add(this.underlineButton);
        }
        size2 = new Dimension(this.highlightToolBar.getPreferredSize().width, this.highlightToolBar.getPreferredSize().height);
        this.highlightToolBar.setPreferredSize(size2);
        this.highlightToolBar.setMinimumSize(size2);
        this.highlightToolBar.setMaximumSize(size2);
        // init runs on the navigation and action buttons after they have been placed in their
        // toolbars.
        this.previousRefButton.init();
        this.previousRefsButton.init();
        this.historyButton.init();
        this.nextRefButton.init();
        this.nextRefsButton.init();
        this.copyButton.init();
        this.movePrevButton.init();
        this.moveNextButton.init();
        zoomInButton.init();
        zoomOutButton.init();
        this.dictWindowButton.init();
        this.searchAnalyzerButton.init();
        this.etymologyButton.init();
        this.bubbleHelpButton.init();
        this.tabScrollButton.init();
        // The pane starts with a StyleMap document and is read-only. showEntry swaps in an
        // HTMLDocument for HTML dictionaries and back to a StyleMap for plain ones.
        this.textPane = new BibleTextPane(null, this, new StyleMap(), false);
        this.textPane.setEditable(false);
        JScrollPane textScroll = new JScrollPane(this.textPane);
        textScroll.setMinimumSize(new Dimension(50, 50));
        // Every edit of the field's document reaches lookupFieldListener. Code that writes the
        // field and does not want the write handled clears the listener's enabled flag around it.
        this.lookupField = new VerseTextField(15, (byte)0);
        this.lookupField.setToolTipText("<html><body>" + this.context.translate("Look up the dictionary") + "</body></html>");
        this.lookupFieldListener = new LookupFieldListener(this);
        this.lookupField.getDocument().addDocumentListener(this.lookupFieldListener);
        // The word list starts on the first loaded dictionary, or on a null source when none is
        // loaded.
        Dictionary tmpDict = null;
        if (this.app.dictionaries.size() != 0) {
            tmpDict = (Dictionary)this.app.dictionaries.get(0);
        }
        this.wordListModel = new EntryListModel((ModuleInfo)tmpDict, EntryListModel.ITEM_MODE);
        this.wordList = new JList<>(this.wordListModel);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION. Three rows show, and the prototype value
        // below fixes the cell size.
        this.wordList.setSelectionMode(0);
        this.wordList.setVisibleRowCount(3);
        this.wordScroll = new JScrollPane(this.wordList);
        this.titledBorder = new TitledBorder(this.context.translate("Dict. codes/words"));
        this.compoundBorder = BorderFactory.createCompoundBorder(this.titledBorder, this.wordScroll.getBorder());
        this.wordScroll.setBorder(this.compoundBorder);
        // NoSuchMethodError is an Error, not an Exception, so it needs its own catch. It is logged
        // and the list keeps its default cell sizing.
        try {
            this.wordList.setPrototypeCellValue(AppContext.createPrototype("A", 10));
        }
        catch (NoSuchMethodError error) {
            AppContext.logError(error);
        }
        // The word list's scroll pane is pinned to its preferred size, which includes the titled
        // compound border set just above.
        Dimension size3 = new Dimension(this.wordScroll.getPreferredSize().width, this.wordScroll.getPreferredSize().height);
        this.wordScroll.setPreferredSize(size3);
        this.wordScroll.setMaximumSize(size3);
        this.wordScroll.setMinimumSize(size3);
        this.wordSelectionListener = new ResultSelectionListener(this);
        this.wordList.addListSelectionListener(this.wordSelectionListener);
        // This writes the look-and-feel defaults shared by the whole application. Every tabbed
        // pane created after this point gets a zero gap between tab icon and text, not only
        // referenceTabs.
        UIDefaults defs = UIManager.getDefaults();
        defs.put("TabbedPane.textIconGap", new Integer(0));
        this.referenceTabs = new ReferenceTabbedPane(this, 1);
        this.referenceTabs.setFocusable(false);
        // Policy 1 is used when tab scrolling is on and 0 when it is off, matching
        // updateTabScrollIcon.
        if (this.tabScrollOn) {
            this.referenceTabs.setTabLayoutPolicy(1);
        } else {
            this.referenceTabs.setTabLayoutPolicy(0);
        }
        // Tab i is built from dictionaries.get(i) and dictNames.get(i), so the two lists must line
        // up index by index, and dictionaries needs at least as many entries as dictNames. The
        // panel and its placeholder are pinned to 1x1 so the tab content takes no room.
        for (int i = 0; i < this.app.dictNames.size(); ++i) {
            Dictionary dict = (Dictionary)this.app.dictionaries.get(i);
            ResultPanel resultPanel = new ResultPanel();
            resultPanel.setOpaque(false);
            resultPanel.key = (String)this.app.dictNames.get(i);
            JLabel placeholder = new JLabel();
            placeholder.setOpaque(false);
            placeholder.setPreferredSize(new Dimension(1, 1));
            placeholder.setMaximumSize(new Dimension(1, 1));
            placeholder.setMinimumSize(new Dimension(1, 1));
            resultPanel.add(placeholder);
            resultPanel.setPreferredSize(new Dimension(1, 1));
            resultPanel.setMaximumSize(new Dimension(1, 1));
            resultPanel.setMinimumSize(new Dimension(1, 1));
            resultPanel.setSize(new Dimension(1, 1));
            // Each tab starts with the empty lookup icon. Two spaces follow the short name in the
            // title.
            ImageIcon thumb = AppUtils.lookupEmptyIcon();
            this.referenceTabs.addTab(dict.getShortName() + "  ", thumb, resultPanel);
        }
        // mainPanel is still null here, so the height is applied without revalidate. The tabs are
        // not yet valid, so a stored DICT_TAB_HEIGHT is preferred.
        this.updateTabHeight(true);
        // The tab listeners are added only after all tabs exist, so the addTab calls above never
        // reach them.
        this.tabChangeListener = new TabChangeListener(this);
        this.referenceTabs.addChangeListener(this.tabChangeListener);
        TabComponentListener compListener = new TabComponentListener(this);
        this.referenceTabs.addComponentListener(compListener);
        // Row 1 holds the navigation toolbar across both columns. Row 2 holds the label and the
        // lookup field, with the field taking the spare width. Row 3 holds the word list across
        // both columns and takes all spare height. fill 2 is HORIZONTAL and fill 1 is BOTH.
        JPanel lookupPanel = new JPanel(new GridBagLayout());
        AppContext.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 1;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 0.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.insets = new Insets(2, 2, 2, 2);
        this.layoutConstraints.fill = 2;
        this.layoutConstraints.gridwidth = 2;
        lookupPanel.add((Component)this.navToolBar, this.layoutConstraints);
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 0.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.insets = new Insets(2, 2, 2, 2);
        this.layoutConstraints.fill = 2;
        this.layoutConstraints.gridwidth = 1;
        lookupPanel.add(new JLabel(this.context.translate("Lookup") + ": "), this.layoutConstraints);
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 0.1;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.insets = new Insets(2, 2, 2, 2);
        this.layoutConstraints.fill = 2;
        this.layoutConstraints.gridwidth = 1;
        lookupPanel.add((Component)this.lookupField, this.layoutConstraints);
        this.layoutConstraints.gridy = 3;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 0.1;
        this.layoutConstraints.weighty = 1.0;
        this.layoutConstraints.insets = new Insets(2, 2, 2, 2);
        this.layoutConstraints.fill = 1;
        this.layoutConstraints.gridwidth = 2;
        lookupPanel.add((Component)this.wordScroll, this.layoutConstraints);
        // The search panel's two content panels become tabs 1 and 2 of tabs.
        this.searchPanel = new SearchPanel(null, this, false, false);
        this.tabs = new TabPane(1);
        this.tabs.setFocusable(false);
        this.tabs.setTabLayoutPolicy(1);
        this.tabs.addTab(this.context.translate("Dictionary"), AppUtils.lookupIcon(), lookupPanel, this.context.translate("Look up the dictionary"));
        // The search and results tabs show only an icon and a tooltip, with an empty title.
        this.tabs.addTab("", AppContext.searchIcon(), this.searchPanel.searchContent, this.context.translate("Search dictionary"));
        this.tabs.addTab("", AppUtils.searchResultIcon(), this.searchPanel.resultsContent, this.context.translate("Search results"));
        // The action toolbar sits at column 0 and the highlight toolbar starts at column 1.
        // updateToolbarLayout later moves the highlight toolbar to column 2 of row 0 or to column
        // 0 of row 1.
        this.toolBarPanel = new JPanel(new GridBagLayout());
        AppContext.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 0.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.fill = 0;
        this.toolBarPanel.add((Component)this.actionToolBar, this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 0.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.fill = 0;
        this.toolBarPanel.add((Component)this.highlightToolBar, this.layoutConstraints);
        // Row 0 holds the tab strip at its pinned height. Row 1 holds the toolbars at their
        // natural size. Row 2 holds the text pane's scroll pane, which takes all remaining width
        // and height.
        this.referencePanel = new JPanel(new GridBagLayout());
        AppContext.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.insets = new Insets(2, 2, 0, 2);
        this.layoutConstraints.fill = 1;
        this.referencePanel.add((Component)this.referenceTabs, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 1;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 0.0;
        this.layoutConstraints.weighty = 0.0;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        this.referencePanel.add((Component)this.toolBarPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0;
        this.layoutConstraints.weighty = 1.0;
        this.layoutConstraints.insets = new Insets(0, 2, 0, 2);
        this.layoutConstraints.fill = 1;
        this.referencePanel.add((Component)textScroll, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        // An embedded panel always uses orientation 1. Otherwise the main window's
        // horizontalLayout picks 1 when true and 0 when false.
        this.splitPane = new SplitPane();
        boolean horizontal = true;
        if (!embedded) {
            horizontal = AppConfig.mainWindow.actionHandlers.horizontalLayout;
        }
        if (horizontal) {
            this.splitPane.setOrientation(1);
        } else {
            this.splitPane.setOrientation(0);
        }
        this.splitPane.setFocusable(false);
        this.splitPane.setTopComponent(this.tabs);
        this.splitPane.setBottomComponent(this.referencePanel);
        this.splitPane.setDividerSize(4);
        // A stored value is used as a whole-pixel location, and a blank one falls back to the
        // fractional location 0.3. An embedded panel skips the stored value and sizes the split
        // later on the event thread through SplitPaneResizer.
        if (!embedded) {
            String loc = AppConfig.instance.prefs.getRaw(this.dividerLocationKey());
            if (AppContext.isBlank(loc)) {
                this.splitPane.setDividerLocation(0.3);
            } else {
                this.splitPane.setDividerLocation(AppContext.toInt(loc));
            }
        } else {
            SwingUtilities.invokeLater(new SplitPaneResizer(this));
        }
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setResizeWeight(0.0);
        // The divider listener is added after the starting location has been set, so that first
        // setting is not reported to it.
        this.dividerListener = new DividerLocationListener(this);
        this.splitPane.addPropertyChangeListener(this.dividerListener);
        // mainPanel holds only the split pane, filling all its space.
        this.mainPanel = new JPanel(new GridBagLayout());
        AppContext.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0;
        this.layoutConstraints.weighty = 1.0;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        this.layoutConstraints.fill = 1;
        this.mainPanel.add((Component)this.splitPane, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        // Runs last, once every component the lookup controller may touch exists.
        this.resetLookup();
    }

    /**
     * Works out the reference tab strip's height and pins the strip to it. With recalc, or while
     * the tabs are not yet laid out, a positive stored DICT_TAB_HEIGHT is used; otherwise, or when
     * the stored value is blank or not positive, the measured preferredTabHeight is used. Example:
     * a stored "26" and a current maximum height of 30 give a 50 x 26 strip and store 26 again; a
     * current height of 26 changes nothing.
     */
    public final void updateTabHeight(boolean recalc) {
        int tabHeight = 0;
        if (!this.referenceTabs.isValid()) {
            recalc = true;
        }
        if (recalc) {
            String tmp = this.app.prefs.getRaw("DICT_TAB_HEIGHT");
            if (!AppContext.isBlank(tmp)) {
                tabHeight = AppContext.toInt(tmp);
            }
        }
        if (tabHeight <= 0) {
            tabHeight = this.referenceTabs.preferredTabHeight();
        }
        // The strip's maximum height is compared, since the three sizes are always set together
        // below.
        Dimension size = this.referenceTabs.getMaximumSize();
        if (tabHeight > 0 && size.height != tabHeight) {
            this.referenceTabs.setPreferredSize(new Dimension(50, tabHeight));
            this.referenceTabs.setMaximumSize(new Dimension(50, tabHeight));
            this.referenceTabs.setMinimumSize(new Dimension(50, tabHeight));
            // Revalidation is skipped during construction, when mainPanel is still null.
            if (this.mainPanel != null) {
                this.referenceTabs.revalidate();
            }
            // The height is saved whenever it changes, so a later recalc reads the last applied
            // value.
            String tmp = "" + tabHeight;
            this.app.prefs.setValue("DICT_TAB_HEIGHT", tmp);
        }
    }

    /**
     * Places the highlight toolbar beside or below the action toolbar from their current widths.
     * Example: widths of 300 and 200 need 550 pixels, so in a 500-pixel referencePanel the
     * highlight toolbar goes to column 0 of row 1, and in a 600-pixel one to column 2 of row 0.
     * Constraints are replaced, and the panel revalidated, only when the position actually
     * changes.
     */
    public final void updateToolbarLayout() {
        GridBagLayout gbag = (GridBagLayout)this.toolBarPanel.getLayout();
        GridBagConstraints gbcOn = gbag.getConstraints(this.highlightToolBar);
        GridBagConstraints gbcToBe = (GridBagConstraints)gbcOn.clone();
        // Wrap the highlight toolbar to a second row when both toolbars do not fit side by side
        if (this.actionToolBar.getWidth() + this.highlightToolBar.getWidth() + 50 > this.referencePanel.getWidth()) {
            gbcToBe.gridy = 1;
            gbcToBe.gridx = 0;
        } else {
            gbcToBe.gridy = 0;
            gbcToBe.gridx = 2;
        }
        if (gbcOn.gridy != gbcToBe.gridy || gbcOn.gridx != gbcToBe.gridx) {
            gbag.setConstraints(this.highlightToolBar, gbcToBe);
            this.toolBarPanel.revalidate();
        }
    }

    private void updateBubbleIcon() {
        if (this.bubbleHelpOn) {
            this.bubbleHelpButton.setIcon(AppUtils.bubbleOnIcon());
        } else {
            this.bubbleHelpButton.setIcon(AppUtils.bubbleOffIcon());
        }
    }

    /**
     * Sets the icon from tabScrollOn and, once referenceTabs exists, switches the tab strip to
     * policy 1 or 0. A policy change can change the strip's height, so updateTabHeight(false)
     * measures it again. When the policy already matches, only the icon changes.
     */
    public final void updateTabScrollIcon() {
        if (this.tabScrollOn) {
            this.tabScrollButton.setIcon(AppUtils.tabScrollOnIcon());
            // referenceTabs is null when the constructor first calls this, so then only the icon
            // is set.
            if (this.referenceTabs != null && this.referenceTabs.getTabLayoutPolicy() != 1) {
                this.referenceTabs.setTabLayoutPolicy(1);
                this.updateTabHeight(false);
            }
        } else {
            this.tabScrollButton.setIcon(AppUtils.tabScrollOffIcon());
            if (this.referenceTabs != null && this.referenceTabs.getTabLayoutPolicy() != 0) {
                this.referenceTabs.setTabLayoutPolicy(0);
                this.updateTabHeight(false);
            }
        }
    }

    /**
     * Returns null when no reference tab is selected, because getSelectedIndex gives -1.
     */
    public final String getSelectedDictName() {
        return this.getDictNameAt(this.referenceTabs.getSelectedIndex());
    }

    /**
     * A negative index, or a tab whose component is not a ResultPanel, yields null. Otherwise the
     * tab's ResultPanel key, the dictionary name set in the constructor, is returned.
     */
    public final String getDictNameAt(int i) {
        if (i < 0) {
            return null;
        }
        Component comp = this.referenceTabs.getComponentAt(i);
        if (comp != null && comp instanceof ResultPanel) {
            return ((ResultPanel)comp).key;
        }
        return null;
    }

    public final Dictionary getCurrentDictionary() {
        return this.lookupController.currentDictionary();
    }

    public final void selectDictionary(String name) {
        this.lookupController.selectDictionary(name);
    }

    /**
     * The two-argument form does an inexact lookup, passing exact as false.
     */
    public final Dictionary lookupEntry(String category, Object key) {
        return this.lookupEntry(category, key, false);
    }

    public final Dictionary lookupEntry(String category, Object key, boolean exact) {
        return this.lookupController.lookupEntry(category, key, exact);
    }

    /**
     * The controller is prepared with a null module and offset 0.
     */
    public final void resetLookup() {
        this.lookupController.prepareModule(null, 0);
    }

    /**
     * Looks up the trimmed field text in the current dictionary. Nothing happens without a current
     * dictionary or when the trimmed text is empty. Keys are compared in upper case, so "abba "
     * calls findKey("ABBA"). A hit is turned into a list row by getChapterOffset, selected,
     * scrolled into view, and the pane's current entry is set again. A miss clears the selection
     * and the pane. Both cases then start a new lookup thread.
     */
    public final void applyLookupText() {
        LookupController controller = this.lookupController;
        String txt = controller.panel.lookupField.getText();
        String s = txt.trim();
        Dictionary current = controller.currentDictionary();
        if (current != null) {
            // The folding depends on the dictionary's language, not the user interface language.
            String lang = ((ModuleInfo)controller.currentDictionary()).getLanguage();
            String res = s;
            if ("hu".equals(lang)) {
                // Fold foreign accented letters to the nearest letter of the Hungarian alphabet
                StringBuilder replaced = new StringBuilder(res);
                replaced = AppContext.replaceAll(replaced, "À", "Á");
                // Pairs that map a letter to itself, such as Á to Á, leave the text unchanged.
                replaced = AppContext.replaceAll(replaced, "Á", "Á");
                replaced = AppContext.replaceAll(replaced, "Â", "Á");
                replaced = AppContext.replaceAll(replaced, "Ã", "Á");
                replaced = AppContext.replaceAll(replaced, "Ä", "Á");
                replaced = AppContext.replaceAll(replaced, "Å", "Á");
                replaced = AppContext.replaceAll(replaced, "Æ", "Á");
                replaced = AppContext.replaceAll(replaced, "È", "É");
                replaced = AppContext.replaceAll(replaced, "É", "É");
                replaced = AppContext.replaceAll(replaced, "Ê", "É");
                replaced = AppContext.replaceAll(replaced, "Ë", "É");
                replaced = AppContext.replaceAll(replaced, "Ì", "Í");
                replaced = AppContext.replaceAll(replaced, "Í", "Í");
                replaced = AppContext.replaceAll(replaced, "Î", "Í");
                replaced = AppContext.replaceAll(replaced, "Ï", "Í");
                replaced = AppContext.replaceAll(replaced, "Ò", "Ó");
                replaced = AppContext.replaceAll(replaced, "Ó", "Ó");
                // Circumflex and tilde O, and circumflex U, map to the double-acute letters Ő and
                // Ű rather than to the acute ones.
                replaced = AppContext.replaceAll(replaced, "Ô", "Ő");
                replaced = AppContext.replaceAll(replaced, "Õ", "Ő");
                replaced = AppContext.replaceAll(replaced, "Ù", "Ú");
                replaced = AppContext.replaceAll(replaced, "Ú", "Ú");
                replaced = AppContext.replaceAll(replaced, "Û", "Ű");
                replaced = AppContext.replaceAll(replaced, "à", "á");
                replaced = AppContext.replaceAll(replaced, "á", "á");
                replaced = AppContext.replaceAll(replaced, "â", "á");
                replaced = AppContext.replaceAll(replaced, "ã", "á");
                replaced = AppContext.replaceAll(replaced, "ä", "á");
                replaced = AppContext.replaceAll(replaced, "å", "á");
                replaced = AppContext.replaceAll(replaced, "æ", "á");
                replaced = AppContext.replaceAll(replaced, "è", "é");
                replaced = AppContext.replaceAll(replaced, "é", "é");
                replaced = AppContext.replaceAll(replaced, "ê", "é");
                replaced = AppContext.replaceAll(replaced, "ë", "é");
                replaced = AppContext.replaceAll(replaced, "ì", "í");
                replaced = AppContext.replaceAll(replaced, "í", "í");
                replaced = AppContext.replaceAll(replaced, "î", "í");
                replaced = AppContext.replaceAll(replaced, "ï", "í");
                replaced = AppContext.replaceAll(replaced, "ò", "ó");
                replaced = AppContext.replaceAll(replaced, "ó", "ó");
                replaced = AppContext.replaceAll(replaced, "ô", "ő");
                replaced = AppContext.replaceAll(replaced, "õ", "ő");
                replaced = AppContext.replaceAll(replaced, "ù", "ú");
                replaced = AppContext.replaceAll(replaced, "ú", "ú");
                replaced = AppContext.replaceAll(replaced, "û", "ű");
                // Letters with macron, breve, ogonek, dot above or caron follow the same rule.
                // Dotless ı also becomes í.
                replaced = AppContext.replaceAll(replaced, "Ā", "Á");
                replaced = AppContext.replaceAll(replaced, "Ă", "Á");
                replaced = AppContext.replaceAll(replaced, "Ą", "Á");
                replaced = AppContext.replaceAll(replaced, "ā", "á");
                replaced = AppContext.replaceAll(replaced, "ă", "á");
                replaced = AppContext.replaceAll(replaced, "ą", "á");
                replaced = AppContext.replaceAll(replaced, "Ē", "É");
                replaced = AppContext.replaceAll(replaced, "Ĕ", "É");
                replaced = AppContext.replaceAll(replaced, "Ė", "É");
                replaced = AppContext.replaceAll(replaced, "Ę", "É");
                replaced = AppContext.replaceAll(replaced, "Ě", "É");
                replaced = AppContext.replaceAll(replaced, "ē", "é");
                replaced = AppContext.replaceAll(replaced, "ĕ", "é");
                replaced = AppContext.replaceAll(replaced, "ė", "é");
                replaced = AppContext.replaceAll(replaced, "ę", "é");
                replaced = AppContext.replaceAll(replaced, "ě", "é");
                replaced = AppContext.replaceAll(replaced, "Ĩ", "Í");
                replaced = AppContext.replaceAll(replaced, "Ī", "Í");
                replaced = AppContext.replaceAll(replaced, "Ĭ", "Í");
                replaced = AppContext.replaceAll(replaced, "Į", "Í");
                replaced = AppContext.replaceAll(replaced, "İ", "Í");
                replaced = AppContext.replaceAll(replaced, "ĩ", "í");
                replaced = AppContext.replaceAll(replaced, "ī", "í");
                replaced = AppContext.replaceAll(replaced, "ĭ", "í");
                replaced = AppContext.replaceAll(replaced, "į", "í");
                replaced = AppContext.replaceAll(replaced, "ı", "í");
                replaced = AppContext.replaceAll(replaced, "Ō", "Ő");
                replaced = AppContext.replaceAll(replaced, "Ŏ", "Ő");
                replaced = AppContext.replaceAll(replaced, "Ő", "Ő");
                replaced = AppContext.replaceAll(replaced, "ō", "ő");
                replaced = AppContext.replaceAll(replaced, "ŏ", "ő");
                replaced = AppContext.replaceAll(replaced, "ő", "ő");
                replaced = AppContext.replaceAll(replaced, "Ũ", "Ű");
                replaced = AppContext.replaceAll(replaced, "Ū", "Ű");
                replaced = AppContext.replaceAll(replaced, "Ŭ", "Ű");
                replaced = AppContext.replaceAll(replaced, "Ů", "Ű");
                replaced = AppContext.replaceAll(replaced, "Ű", "Ű");
                replaced = AppContext.replaceAll(replaced, "Ų", "Ű");
                replaced = AppContext.replaceAll(replaced, "ũ", "ű");
                replaced = AppContext.replaceAll(replaced, "ū", "ű");
                replaced = AppContext.replaceAll(replaced, "ŭ", "ű");
                replaced = AppContext.replaceAll(replaced, "ů", "ű");
                replaced = AppContext.replaceAll(replaced, "ű", "ű");
                replaced = AppContext.replaceAll(replaced, "ų", "ű");
                // Example: "Crème" becomes "Créme" and "Zoë" becomes "Zoé".
                res = replaced.toString();
            }
            // The folded text is written back with lookupFieldListener.enabled cleared, so the
            // field shows what is looked up, and the flag is restored right after.
            if (!s.equals(res)) {
                s = res;
                controller.panel.lookupFieldListener.enabled = false;
                controller.panel.lookupField.setText(s);
                controller.panel.lookupFieldListener.enabled = true;
            }
            String eq = s.toUpperCase();
            if (!"".equals(eq)) {
                controller.panel.wordList.clearSelection();
                // findKey returns -1 for no match, and otherwise an entry index that
                // getChapterOffset maps to a row of the word list.
                int i = current.findKey(eq);
                if (i != -1) {
                    i = ((ModuleInfo)current).getChapterOffset(i);
                    controller.panel.wordList.setSelectedIndex(i);
                    controller.panel.wordList.ensureIndexIsVisible(i);
                    // The current entry is passed back to setEntry after the selection has moved
                    // to the matched row.
                    controller.panel.textPane.setEntry(controller.panel.textPane.currentEntry);
                } else {
                    // forceRefresh makes the next showEntry render even when the same entry comes
                    // back.
                    controller.panel.textPane.forceRefresh = true;
                    controller.panel.wordList.clearSelection();
                    // Scrolling to row 0 is skipped when the word list's source has no entries.
                    if (controller.panel.wordListModel.getSource().getBookCount() != 0) {
                        controller.panel.wordList.ensureIndexIsVisible(0);
                    }
                    controller.panel.textPane.setText("");
                }
                // The thread is started on a hit and on a miss alike.
                controller.panel.startLookupThread();
            }
        }
    }

    /**
     * The previous thread only gets its cancelled flag set. It is not waited for, so the old and
     * new threads can run at the same time for a while.
     */
    public final void startLookupThread() {
        if (this.lookupThread != null) {
            try {
                this.lookupThread.cancelled = true;
            }
            catch (Exception exception) {
            }
        }
        this.lookupThread = new SearchResultsThread(this);
        this.lookupThread.start();
    }

    /**
     * Renders the current entry again in the current dictionary with its query. showEntry still
     * skips the render unless the entry differs or a refresh flag is set.
     */
    public final void redisplayCurrent() throws SQLException, BadLocationException {
        this.showEntry(this.textPane.currentEntry.index, null, (IndexQuery)this.textPane.currentEntry.query);
    }

    /**
     * Shows another entry of the current dictionary while keeping the current query.
     */
    public final void showEntryAt(int index) throws SQLException, BadLocationException {
        this.showEntry(index, null, (IndexQuery)this.textPane.currentEntry.query);
    }

    /**
     * Renders entry index of the current dictionary into the text pane. A useDict that names a
     * known dictionary other than the current one is switched to first; an unknown name is
     * ignored. A negative index, or no current dictionary, clears the pane. The same entry is not
     * rendered twice unless forceRefresh, needsRefresh or dirty is set, and each render clears them.
     */
    public final void showEntry(int index, String useDict, IndexQuery query) throws SQLException, BadLocationException {
        String dictName = useDict;
        LookupController controller = this.lookupController;
        // The pane's reference list window is closed before any of the early returns below.
        controller.panel.textPane.hidePopup();
        // A negative index, such as -1 for no selection, empties the pane and renders nothing.
        if (index < 0) {
            controller.panel.textPane.setText("");
            return;
        }
        // An unknown dictionary name is dropped, so the entry is taken from the current
        // dictionary.
        if (dictName != null && !controller.app.dictNames.contains(dictName)) {
            dictName = null;
        }
        Dictionary dict = controller.currentDictionary();
        if (dict == null) {
            controller.panel.textPane.setText("");
            return;
        }
        if (dictName != null) {
            if (!dict.getName().equals(dictName)) {
                // tabChangeListener is disabled while selectDictionary switches tabs, so this
                // switch is not handled as a user tab change. The word list is then pointed at the
                // new dictionary.
                controller.panel.tabChangeListener.enabled = false;
                controller.selectDictionary(dictName);
                controller.panel.tabChangeListener.enabled = true;
                dict = controller.currentDictionary();
                controller.panel.wordListModel.setSource((ModuleInfo)dict);
                controller.panel.wordScroll.setViewportView(controller.panel.wordList);
            }
        } else {
            dict.getName();
        }
        // A dictionary is rendered as styled text unless isHtmlText says it holds HTML.
        boolean plain = true;
        if (dict.isHtmlText()) {
            plain = false;
        }
        // The controller is prepared for this dictionary before the entry is fetched.
        controller.prepareModule(dict, 0);
        EntryInfo newEntry = dict.getEntry(index);
        newEntry.query = query;
        // Example: showing entry 12 of the same dictionary twice with no flag set returns here the
        // second time, leaving the pane as it is.
        if (controller.panel.textPane.currentEntry.sameAs(newEntry) && !controller.panel.textPane.forceRefresh
                && !controller.panel.textPane.needsRefresh && !controller.panel.textPane.dirty) {
            return;
        }
        // All three refresh flags are cleared before rendering, so each one forces at most a
        // single extra render.
        controller.panel.textPane.forceRefresh = controller.panel.textPane.needsRefresh = controller.panel.textPane.dirty = false;
        int refChanged = 0;
        if (controller.panel.textPane == controller.panel.textPane) {
            refChanged = 1;
        }
        // changeListener is disabled while the pane's document is rebuilt and enabled again at the
        // end of a completed render.
        controller.panel.textPane.changeListener.enabled = false;
        // The analyzer buttons are enabled once an entry has been rendered.
        controller.panel.searchAnalyzerButton.setEnabled(true);
        controller.panel.etymologyButton.setEnabled(true);
        BookInfo book = ((ModuleInfo)dict).getBook(index);
        Object thisValue = book.getKey();
        String thisText = book.getName();
        // currentEntry is overwritten before rendering, so the renderer and any later call see the
        // new index, key, dictionary and query.
        controller.panel.textPane.currentEntry.index = index;
        controller.panel.textPane.currentEntry.value = thisValue;
        controller.panel.textPane.currentEntry.keyText = thisText;
        controller.panel.textPane.currentEntry.dictName = dict.getName();
        controller.panel.textPane.currentEntry.query = query;
        SimpleAttributeSet attrs = controller.panel.defaultStyle;
        StyleMap styledDoc = null;
        HTMLDocument htmlDoc = null;
        boolean docChanged = false;
        // The pane's document is reused when it already has the right type. Otherwise a new one is
        // created, given changeListener, and installed only after rendering, which docChanged
        // records.
        if (plain) {
            if (controller.panel.textPane.getDocument() instanceof StyleMap) {
                styledDoc = (StyleMap)controller.panel.textPane.getDocument();
            } else {
                styledDoc = new StyleMap();
                docChanged = true;
                styledDoc.addDocumentListener(controller.panel.textPane.changeListener);
            }
        } else if (controller.panel.textPane.getDocument() instanceof HTMLDocument) {
            htmlDoc = (HTMLDocument)controller.panel.textPane.getDocument();
        } else {
            htmlDoc = new HTMLDocument();
            docChanged = true;
            htmlDoc.addDocumentListener(controller.panel.textPane.changeListener);
        }
        if (plain) {
            try {
                // The old text is removed first. A BadLocationException is printed and rendering
                // goes on.
                styledDoc.remove(0, styledDoc.getLength());
            }
            catch (BadLocationException ble) {
                ble.printStackTrace();
            }
            // The renderer writes into styledDoc, through contentDoc, between beginBatch and
            // endBatch.
            styledDoc.beginBatch(500);
            SimpleAttributeSet aset = (SimpleAttributeSet)attrs.copyAttributes();
            StyleConstants.setSpaceAbove(aset, -5.0f);
            styledDoc.insertString(0, "", null);
        }
        StringBuilder dump = new StringBuilder();
        // The base style copies the family, size and foreground of fontStyle and puts them on a
        // white background.
        SimpleAttributeSet baseStyle = new SimpleAttributeSet();
        StyleConstants.setFontFamily(baseStyle, StyleConstants.getFontFamily(controller.panel.fontStyle));
        StyleConstants.setFontSize(baseStyle, StyleConstants.getFontSize(controller.panel.fontStyle));
        StyleConstants.setForeground(baseStyle, StyleConstants.getForeground(controller.panel.fontStyle));
        StyleConstants.setBackground(baseStyle, Color.WHITE);
        // For HTML dictionaries contentDoc stays null and the renderer's markup is collected in
        // output instead.
        EntryRenderer renderer = new EntryRenderer(controller.panel, dict, query);
        renderer.contentDoc = styledDoc;
        if (dict instanceof DictionaryModule) {
            renderer.useStyleFontSize = false;
        }
        renderer.render(plain, index, 0, baseStyle);
        // The HTML output is wrapped in a borderless single-cell table with a padding of 3.
        if (!plain) {
            dump.append("<table border=\"0\" cellpadding=\"3\">");
            dump.append("<tr>");
            dump.append("<td>\n");
            dump.append(renderer.output);
            dump.append("\n</td>");
            dump.append("</tr>");
            dump.append("</table>");
        }
        if (plain) {
            styledDoc.flushBatch();
            styledDoc.endBatch();
            // A space is inserted before the last character. The check skips an empty document,
            // where the position would be -1.
            if (styledDoc.getLength() > 0) {
                styledDoc.insertString(styledDoc.getLength() - 1, " ", null);
            }
            if (docChanged) {
                // The editor kit is set before the document because JEditorPane.setEditorKit
                // installs the kit's own default document, which would replace a document set
                // earlier.
                controller.panel.textPane.setEditorKit(new StyledEditorKit());
                controller.panel.textPane.setDocument(styledDoc);
            }
        } else {
            if (docChanged) {
                controller.panel.textPane.setEditorKit(new HTMLEditorKit());
                controller.panel.textPane.setDocument(htmlDoc);
            }
            // setText replaces the HTML document's content by reading the wrapped markup through
            // the HTML kit.
            controller.panel.textPane.setText(dump.toString());
        }
        // Highlights are loaded for this entry only; from and to are both index.
        ObjectList2 marks = HighlightStore.loadHighlights((ModuleInfo)dict, index, index, -1, false, true);
        if (marks != null && marks.size() > 0) {
            // This cast holds for HTMLDocument, a subclass of DefaultStyledDocument, as well as
            // for the styled document.
            DefaultStyledDocument doc = (DefaultStyledDocument)controller.panel.textPane.getDocument();
            for (int i = 0; i < marks.size(); ++i) {
                Highlight mark = (Highlight)marks.get(i);
                PosRange from = controller.panel.textPane.locate(mark.pos);
                PosRange to = controller.panel.textPane.locate(mark.posEnd);
                SimpleAttributeSet highlightStyle = HighlightStore.createStyle(null, mark.type, mark.value);
                // The range runs from the start of the mark's first position to the end of its
                // last position. Example: starts of 10 and 14 give a length of 5. The highlight
                // style is merged with the existing attributes, not replacing them.
                doc.setCharacterAttributes(from.start, to.start - from.start + 1, highlightStyle, false);
            }
        }
        if (plain) {
            // Plain text gets defaultStyle as its paragraph attributes across the whole document,
            // after the highlights. The character attributes set above are kept.
            int len = controller.panel.textPane.getDocument().getLength();
            ((StyleMap)controller.panel.textPane.getDocument()).setParagraphAttributes(0, len, controller.panel.defaultStyle, true);
        }
        // The caret is moved to the top with nothing selected.
        controller.panel.textPane.select(0, 0);
        // refChanged is set to 1 by the comparison above, so the reference buttons are refreshed
        // after each completed render.
        if (refChanged != 0) {
            controller.panel.updateReferenceButtons();
        }
        // The search count is updated only when the entry was shown for a search query.
        if (query != null && controller.panel.searchPanel != null) {
            controller.panel.searchPanel.updateCount();
        }
        controller.panel.textPane.changeListener.enabled = true;
    }

    /**
     * The reference buttons follow the history: each is enabled when there is a place to step to.
     */
    final void updateReferenceButtons() {
        this.previousRefButton.setEnabled(!this.textPane.history.isBackEmpty());
        this.previousRefsButton.setEnabled(!this.textPane.history.isBackEmpty());
        this.nextRefButton.setEnabled(!this.textPane.history.isForwardEmpty());
        this.nextRefsButton.setEnabled(!this.textPane.history.isForwardEmpty());
    }

    public final void showSearchResultsTab() {
        this.tabs.setSelectedIndex(2);
    }

    public final void showLookupTab() {
        this.tabs.setSelectedIndex(0);
    }

    /**
     * An embedded panel always uses DICT_DIVIDERLOCATION2. A non-embedded panel uses the
     * _HORIZONTAL key when the main window's horizontalLayout is false.
     */
    public final String dividerLocationKey() {
        String ret = "DICT_DIVIDERLOCATION2";
        if (!this.embedded && !AppConfig.mainWindow.actionHandlers.horizontalLayout) {
            ret = "DICT_DIVIDERLOCATION2_HORIZONTAL";
        }
        return ret;
    }

    /**
     * Enables each reference tab from app.dictChecked, then tries to keep the same dictionary
     * selected. The selected tab's id is taken before the changes and looked up again afterwards.
     * If that tab cannot be found, the pane is marked for a forced refresh, and with
     * syncDictionary on the tab change is handled directly by calling stateChanged(null).
     */
    public final void syncTabSelection() {
        Boolean use;
        int i;
        int i2 = this.referenceTabs.getSelectedIndex();
        int id = this.referenceTabs.mapIndex(i2);
        // tabChangeListener is disabled while tabs are enabled and disabled, so selection changes
        // caused by that are not handled.
        this.tabChangeListener.enabled = false;
        // Entry i of dictChecked belongs to tab i, which matches the order in which the
        // constructor added the tabs.
        for (i = 0; i < this.app.dictChecked.size(); ++i) {
            use = (Boolean)this.app.dictChecked.get(i);
            this.referenceTabs.setTabEnabled(i, use.booleanValue());
        }
        // An embedded panel also applies the same states to the main window's dictionary panel.
        if (this.embedded) {
            for (i = 0; i < this.app.dictChecked.size(); ++i) {
                use = (Boolean)this.app.dictChecked.get(i);
                AppConfig.mainWindow.actionHandlers.dictionaryPanel.referenceTabs.setTabEnabled(i, use.booleanValue());
            }
        }
        this.tabChangeListener.enabled = true;
        int idx = this.referenceTabs.findTabIndex(id);
        if (idx != -1) {
            this.referenceTabs.setSelectedIndex(idx);
            return;
        }
        idx = this.referenceTabs.getSelectedIndex();
        if (idx != -1) {
            this.textPane.forceRefresh = true;
            if (this.app.syncDictionary) {
                this.tabChangeListener.stateChanged(null);
            }
        }
    }

    /**
     * Returns an empty string when the word list has no source dictionary, and otherwise the key
     * text of entry i.
     */
    public final String getWordText(int i) {
        String text = "";
        Dictionary dict = (Dictionary)this.wordListModel.getSource();
        if (dict != null) {
            text = dict.getKeyText(i);
        }
        return text;
    }

    /**
     * Handles every action command of this panel. The checks are independent ifs, not an
     * else-chain, so each command is tested against every branch. Any exception goes to
     * context.logError, and if that fails too it is logged.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            int historyIndex;
            EntryInfo entry;
            DataMenuItem item;
            Dictionary dict;
            String text;
            // The copy button is matched by its source rather than by its action command.
            if (e.getSource() == this.copyButton) {
                this.textPane.copySelection();
            }
            // A Strong's key always looks in the STRONG source. Any other key uses the item's
            // extraData as the source name. The key is written to the lookup field last, after the
            // matching dictionary has been selected.
            if (e.getActionCommand().equals("LOOKUP_AT_DICT")) {
                this.showLookupTab();
                item = (DataMenuItem)e.getSource();
                String strKey = (String)item.userData;
                this.lookupController.currentDictionary();
                String sourceName = "" + item.extraData;
                if (AppConfig.isStrongsKey(strKey)) {
                    sourceName = "STRONG";
                }
                dict = this.lookupEntry(sourceName, strKey, false);
                if (dict != null) {
                    this.selectDictionary(dict.getName());
                }
                this.lookupField.setText(strKey);
            }
            // The item's VerseRef sends the Bible panel to its book, chapter and verse.
            if (e.getActionCommand().equals("LOOKUP_BIBLE")) {
                item = (DataMenuItem)e.getSource();
                VerseRef payload = (VerseRef)item.extraData;
                AppConfig.mainWindow.actionHandlers.biblePanel.navigateTo(payload.book, payload.chapter, payload.verse, null, null);
            }
            // Goes one step back in the history. textPane.recordHistory is cleared while the
            // word's text is written to the lookup field and set again afterwards. A blank key
            // text leaves the field unchanged.
            if (e.getActionCommand().equals("DICT_PREVIOUS_REFERENCE") && !this.textPane.history.isBackEmpty()) {
                entry = (EntryInfo)this.textPane.history.popBack();
                this.selectDictionary(entry.dictName);
                this.textPane.recordHistory = false;
                text = this.getWordText(entry.index);
                if (!AppContext.isBlank(text)) {
                    this.lookupField.setText(text);
                }
                this.textPane.recordHistory = true;
            }
            if (e.getActionCommand().equals("DICT_GO_TO_PREV_REFERENCE")) {
                item = (DataMenuItem)e.getSource();
                // userData holds the number of steps, and the last entry popped is the one shown.
                // Example: 3 pops three entries off the back stack and shows the third.
                int cnt = (Integer) item.userData;
                entry = null;
                for (int i = 0; i < cnt; ++i) {
                    entry = (EntryInfo) this.textPane.history.popBack();
                }
                this.selectDictionary(entry.dictName);
                this.textPane.recordHistory = false;
                text = this.getWordText(entry.index);
                if (!AppContext.isBlank(text)) {
                    this.lookupField.setText(text);
                }
                this.textPane.recordHistory = true;
            }
            if (e.getActionCommand().equals("DICT_PREVIOUS_REFERENCES")) {
                JPopupMenu popup = new JPopupMenu();
                // Items are listed from the end of backStack. The item for index i carries size -
                // i, the number of popBack calls made when it is chosen. Example: with five
                // entries, the item for index 4 carries 1 and the one for index 2 carries 3.
                for (int i = this.textPane.history.backStack.size() - 1; i >= 0; --i) {
                    entry = (EntryInfo)this.textPane.history.backStack.get(i);
                    text = entry.displayName();
                    text = text + "  (" + entry.dictName + ")";
                    item = new DataMenuItem();
                    item.userData = new Integer(this.textPane.history.backStack.size() - i);
                    item.setText(text);
                    item.setActionCommand("DICT_GO_TO_PREV_REFERENCE");
                    item.addActionListener(this);
                    popup.add(item);
                    // The loop stops once the popup holds ten items, so entries nearer the start
                    // of the stack are not offered.
                    if (popup.getComponentCount() < 10) continue;
                    break;
                }
                // The popup opens in navToolBar coordinates, at the previous-reference button's x
                // and just below the list button.
                popup.show(this.navToolBar, this.previousRefButton.getX(), this.previousRefsButton.getY() + this.previousRefsButton.getHeight());
            }
            // Goes one step forward in the history, handling the lookup field and recordHistory as
            // the backward step does.
            if (e.getActionCommand().equals("DICT_NEXT_REFERENCE") && !this.textPane.history.isForwardEmpty()) {
                entry = (EntryInfo)this.textPane.history.popForward();
                this.selectDictionary(entry.dictName);
                this.textPane.recordHistory = false;
                text = this.getWordText(entry.index);
                if (!AppContext.isBlank(text)) {
                    this.lookupField.setText(text);
                }
                this.textPane.recordHistory = true;
            }
            if (e.getActionCommand().equals("DICT_GO_TO_NEXT_REFERENCE")) {
                item = (DataMenuItem)e.getSource();
                // The step count works as for going back, but over forwardStack.
                int cnt = (Integer) item.userData;
                entry = null;
                for (int i = 0; i < cnt; ++i) {
                    entry = (EntryInfo) this.textPane.history.popForward();
                }
                this.selectDictionary(entry.dictName);
                this.textPane.recordHistory = false;
                text = this.getWordText(entry.index);
                if (!AppContext.isBlank(text)) {
                    this.lookupField.setText(text);
                }
                this.textPane.recordHistory = true;
            }
            if (e.getActionCommand().equals("DICT_NEXT_REFERENCES")) {
                JPopupMenu popup = new JPopupMenu();
                // The forward menu is built like the backward one, over forwardStack, with the
                // same limit of ten and the same step counts.
                for (int i = this.textPane.history.forwardStack.size() - 1; i >= 0; --i) {
                    entry = (EntryInfo)this.textPane.history.forwardStack.get(i);
                    text = entry.displayName();
                    text = text + "  (" + entry.dictName + ")";
                    item = new DataMenuItem();
                    item.userData = new Integer(this.textPane.history.forwardStack.size() - i);
                    item.setText(text);
                    item.setActionCommand("DICT_GO_TO_NEXT_REFERENCE");
                    item.addActionListener(this);
                    popup.add(item);
                    if (popup.getComponentCount() < 10) continue;
                    break;
                }
                popup.show(this.navToolBar, this.nextRefButton.getX(), this.nextRefsButton.getY() + this.nextRefsButton.getHeight());
            }
            if (e.getActionCommand().equals("DICT_HISTORY")) {
                HistoryDialog historyDialog = new HistoryDialog(BibleTextPane.dialogOwner, null, this);
                historyDialog.setVisible(true);
            }
            // forceRefresh makes showEntry render the same entry again at the new font size, in
            // the same dictionary and with the same query.
            if (e.getActionCommand().equals("DICT_ZOOM_IN")) {
                this.textPane.forceRefresh = true;
                this.lookupController.changeFontSize(1);
                entry = this.textPane.currentEntry;
                this.showEntry(entry.index, entry.dictName, (IndexQuery)entry.query);
            }
            if (e.getActionCommand().equals("DICT_ZOOM_OUT")) {
                this.textPane.forceRefresh = true;
                this.lookupController.changeFontSize(-1);
                entry = this.textPane.currentEntry;
                this.showEntry(entry.index, entry.dictName, (IndexQuery)entry.query);
            }
            // Only the main window's own dictionary panel writes DISPLAY_DICT_BUBBLE. Any other
            // panel changes just its own flag and icon.
            if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE")) {
                this.bubbleHelpOn = !this.bubbleHelpOn;
                String val = "YES";
                if (!this.bubbleHelpOn) {
                    val = "NO";
                }
                if (this == AppConfig.mainWindow.actionHandlers.dictionaryPanel) {
                    this.app.prefs.setValue("DISPLAY_DICT_BUBBLE", val);
                }
                this.updateBubbleIcon();
            }
            // The ON and OFF commands set the flag directly instead of toggling it, and save it
            // under the same rule.
            if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE_ON")) {
                this.bubbleHelpOn = true;
                if (this == AppConfig.mainWindow.actionHandlers.dictionaryPanel) {
                    this.app.prefs.setValue("DISPLAY_DICT_BUBBLE", "YES");
                }
                this.updateBubbleIcon();
            }
            if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE_OFF")) {
                this.bubbleHelpOn = false;
                if (this == AppConfig.mainWindow.actionHandlers.dictionaryPanel) {
                    this.app.prefs.setValue("DISPLAY_DICT_BUBBLE", "NO");
                }
                this.updateBubbleIcon();
            }
            // The preference is saved under the same rule as the bubble option. The visible update
            // runs later on the event thread through ComponentRefresher.
            if (e.getActionCommand().equals("DISPLAY_DICT_TAB_SCROLL")) {
                this.tabScrollOn = !this.tabScrollOn;
                String val = "YES";
                if (!this.tabScrollOn) {
                    val = "NO";
                }
                if (this == AppConfig.mainWindow.actionHandlers.dictionaryPanel) {
                    this.app.prefs.setValue("DISPLAY_DICT_TAB_SCROLL", val);
                }
                SwingUtilities.invokeLater(new ComponentRefresher(this));
            }
            // The search runs only when there is a current entry with a value and the pane shows
            // some text. The key text of that entry is searched in the main window.
            if (e.getActionCommand().equals("SEARCH_ANALYZER") && (entry = this.textPane.currentEntry) != null && entry.value != null) {
                Dictionary dict2 = this.getCurrentDictionary();
                String key = dict2.getKeyText(entry.index);
                if (!"".equals(this.textPane.getText())) {
                    AppConfig.mainWindow.runSearch(key);
                }
            }
            // The etymology view also needs a dictionary with Strong's numbers. Because of
            // short-circuit evaluation, getCurrentDictionary runs only after the entry checks
            // pass.
            if (e.getActionCommand().equals("ETYMOLOGY_ANALYZER") && (entry = this.textPane.currentEntry) != null && entry.value != null && (dict = this.getCurrentDictionary()).hasStrongs()) {
                String key = dict.getKeyText(entry.index);
                if (!"".equals(this.textPane.getText())) {
                    AppConfig.mainWindow.showEtymology(key);
                }
            }
            // The dictionary named in userData is hidden through the application settings, then
            // the tab states are synced with them.
            if (e.getActionCommand().equals("DICT_VISIBLE_OFF")) {
                item = (DataMenuItem)e.getSource();
                this.app.setDictionaryVisible((String)item.userData, false);
                this.syncTabSelection();
            }
            if (e.getActionCommand().equals("SELECT_DICT")) {
                item = (DataMenuItem) e.getSource();
                this.selectDictionary((String)item.userData);
            }
            if (e.getActionCommand().equals("DICT_INFORMATION")) {
                dict = this.getCurrentDictionary();
                if (dict != null) {
                    // The license text is preferred. When it is null or empty, ModuleListEntry's info
                    // text for the dictionary is shown instead.
                    text = ((ModuleInfo)dict).getLicenseText();
                    if (text == null || "".equals(text)) {
                        ModuleListEntry module = new ModuleListEntry(dict.getName());
                        text = module.infoText;
                    }
                    new InfoDialog(this.referenceTabs, text).setVisible(true);
                }
            }
            // Steps to the previous word. The entry's index is turned into a list position,
            // decreased by one, turned back into an entry index by getVerseOffset, and that word's
            // text is written to the lookup field. Example: position 5 becomes 4. From position 0
            // the value becomes -1 before isValidIndex is asked. Nothing is written while
            // lookupFieldListener is disabled or when the text is blank.
            if (e.getActionCommand().equals("MOVE_TO_PREVIOUS")) {
                entry = this.textPane.currentEntry;
                dict = this.getCurrentDictionary();
                if (dict != null && entry != null && (historyIndex = entry.index) != -1) {
                    int chapter = ((ModuleInfo)dict).getChapterOffset(historyIndex);
                    if (--chapter < 0) {
                        chapter = -1;
                    }
                    historyIndex = chapter;
                    if (((ModuleInfo)dict).isValidIndex(historyIndex) && !AppContext.isBlank(text = this.getWordText(((ModuleInfo)dict).getVerseOffset(historyIndex))) && this.lookupFieldListener.enabled) {
                        this.lookupField.setText(text);
                    }
                }
            }
            // Steps to the next word in the same way. Past the last position the value becomes -1.
            // Example: with a book count of 100, position 99 gives 100, which is replaced by -1.
            if (e.getActionCommand().equals("MOVE_TO_NEXT")) {
                entry = this.textPane.currentEntry;
                dict = this.getCurrentDictionary();
                if (dict != null && entry != null && (historyIndex = entry.index) != -1) {
                    int chapter = ((ModuleInfo)dict).getChapterOffset(historyIndex);
                    if (++chapter >= ((ModuleInfo)dict).getBookCount()) {
                        chapter = -1;
                    }
                    historyIndex = chapter;
                    if (((ModuleInfo)dict).isValidIndex(historyIndex) && !AppContext.isBlank(text = this.getWordText(((ModuleInfo)dict).getVerseOffset(historyIndex))) && this.lookupFieldListener.enabled) {
                        this.lookupField.setText(text);
                    }
                }
            }
            // The first item asks for a new window and has no userData; each further item carries
            // an existing window as userData. All items go to mainWindow rather than back to
            // this handler, even though they share this command.
            if (e.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT")) {
                int i;
                JPopupMenu popup = new JPopupMenu();
                DataMenuItem tmpItem = new DataMenuItem();
                tmpItem.setText(this.context.translate("New dictionary window") + " (+" + this.context.translate("Search") + ")");
                tmpItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                tmpItem.extraData = this.textPane.currentEntry;
                tmpItem.addActionListener(AppConfig.mainWindow);
                popup.add(tmpItem);
                popup.add(new JPopupMenu.Separator());
                for (i = 0; i < BibleDiscovery.dictionaryWindows.size(); ++i) {
                    MainWindow window = (MainWindow)BibleDiscovery.dictionaryWindows.get(i);
                    tmpItem = new DataMenuItem();
                    tmpItem.setText(window.getTitle());
                    tmpItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                    tmpItem.userData = window;
                    tmpItem.extraData = this.textPane.currentEntry;
                    tmpItem.addActionListener(AppConfig.mainWindow);
                    popup.add(tmpItem);
                }
                // The popup opens just below the dictionary-window button, in actionToolBar
                // coordinates.
                popup.show(this.actionToolBar, this.dictWindowButton.getX(), this.dictWindowButton.getY() + this.dictWindowButton.getHeight());
            }
            // The lookup text is copied into the search field, and a synthetic DO_SEARCHING event
            // whose source is this panel is passed straight to the search panel.
            if (e.getActionCommand().equals("LOOKUP_START_SEARCH")) {
                this.searchPanel.searchField.setText(this.lookupField.getText());
                ActionEvent e2 = new ActionEvent(this, 0, "DO_SEARCHING");
                this.searchPanel.actionPerformed(e2);
            }
            // Like startLookupThread, this cancels any earlier thread by its flag. The new thread
            // runs with storeResults set and updateIcons cleared.
            if (e.getActionCommand().equals("LOOKUP_ALL")) {
                this.searchPanel.searchField.setText(this.lookupField.getText());
                if (this.lookupThread != null) {
                    try {
                        this.lookupThread.cancelled = true;
                    }
                    catch (Exception exception) {}
                }
                this.lookupThread = new SearchResultsThread(this);
                this.lookupThread.storeResults = true;
                this.lookupThread.updateIcons = false;
                this.lookupThread.start();
            }
            // Only the icon follows the flag; the new state is not saved.
            if (e.getActionCommand().equals("LOOKUP_MOUSE")) {
                this.lookupMouseOn = !this.lookupMouseOn;
                if (this.lookupMouseOn) {
                    this.lookupMouseButton.setIcon(AppUtils.lookupMouseOnIcon());
                } else {
                    this.lookupMouseButton.setIcon(AppContext.instance.loadIcon("images/lookup_mouse_off.png"));
                }
            }
            // userData names the bookmark slot. Saving also passes extraData to the pane.
            if (e.getActionCommand().equals("VIEW_QUICK_BOOKMARK_DICT")) {
                item = (DataMenuItem) e.getSource();
                this.textPane.loadBookmark((String)item.userData);
            }
            if (e.getActionCommand().equals("SET_QUICK_BOOKMARK_DICT")) {
                item = (DataMenuItem)e.getSource();
                this.textPane.saveBookmark((String)item.userData, (String)item.extraData);
            }
            // This removes ten preference keys, QUICK_BOOKMARK_DICT_0 to QUICK_BOOKMARK_DICT_9.
            if (e.getActionCommand().equals("RESET_ALL_QUICK_BOOKMARK_DICT")) {
                for (int i = 0; i <= 9; ++i) {
                    this.app.prefs.removeValue("QUICK_BOOKMARK_DICT_" + i);
                }
            }
            // Background and foreground highlights pass codes 1 and 2 with the button's current
            // color as hex. Bold, italic and underline pass codes 3, 4 and 5.
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_BACKGROUND")) {
                String bg = AppContext.toHex(this.backgroundColorButton.color);
                this.textPane.applyStyle(1, bg);
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_FOREGROUND")) {
                String fg = AppContext.toHex(this.foregroundColorButton.color);
                this.textPane.applyStyle(2, fg);
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_BOLD")) {
                // Bold, italic and underline toggle: when isStyleOn reports the style at the
                // selection, "false" is sent to turn it off, and otherwise "true".
                String on = "true";
                if (this.textPane.isStyleOn(3)) {
                    on = "false";
                }
                this.textPane.applyStyle(3, on);
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_ITALIC")) {
                String on = "true";
                if (this.textPane.isStyleOn(4)) {
                    on = "false";
                }
                this.textPane.applyStyle(4, on);
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_UNDERLINE")) {
                String on = "true";
                if (this.textPane.isStyleOn(5)) {
                    on = "false";
                }
                this.textPane.applyStyle(5, on);
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_BACKGROUND_CHOOSE")) {
                // Both choosers get the same color button twice. The last argument is false for
                // background and true for foreground.
                ColorChooserDialog cDialog = new ColorChooserDialog(this, this.backgroundColorButton, this.backgroundColorButton, false);
                cDialog.open();
            }
            if (e.getActionCommand().equals("DICT_HIGHLIGHT_FOREGROUND_CHOOSE")) {
                ColorChooserDialog cDialog = new ColorChooserDialog(this, this.foregroundColorButton, this.foregroundColorButton, true);
                cDialog.open();
            }
        }
        catch (Exception ex) {
            // If logging through the context throws as well, the second exception goes to the
            // static logger, so no exception leaves this handler.
            try {
                this.context.logError(ex);
            }
            catch (Exception ex2) {
                AppContext.logError(ex2);
            }
        }
    }
}
