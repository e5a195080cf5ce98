/*
 * Builds a window for managing bookmark categories and the verses saved under each, all backed by
 * the bookmark database. The constructor lays out the category picker, the verse list with its
 * button column, and a passage panel below a split divider, then restores the last used category
 * and fills the list. The frame is the action listener for every button and for the category
 * combo, and actionPerformed sends each event to database writes, dialogs or list moves. The list
 * model mirrors the database rows of the chosen category, and swapVerses keeps both in step. A
 * static routine also moves bookmarks from an older properties file into the database once.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.CategoryComboBox;
import app.core.DataTable;
import app.core.LeadSelectionModel;
import app.core.ObjectList2;
import app.core.PropertiesFile;
import app.core.SplitPane;

/**
 * One instance acts as listener for every button and the category combo, so actionPerformed tells
 * events apart only by comparing the event source with these fields.
 */
public final class VerseListManager extends JFrame implements ActionListener {
    BiblePanel passagePanel;

    /**
     * The shared AppContext instance, used here for translated labels and error dialogs.
     */
    AppContext messages;
    /**
     * The shared AppConfig instance, which supplies the stored preferences and the reference
     * formatting used when the list is filled.
     */
    AppConfig settings;
    /**
     * One constraints object is reused for every panel, so each section resets it first and sets
     * fill back to NONE after a stretched component, so the setting does not carry over to the
     * next add.
     */
    private GridBagConstraints gridConstraints;
    private CategoryComboBox categoryCombo;
    JList verseList;
    private JScrollPane verseScroll;
    /**
     * Holds one ResultNode per saved verse, in the order the database returned them; row positions
     * here are the positions swapVerses and the delete handler work on.
     */
    private DefaultListModel verseListModel;

    /**
     * The bookmark database; the constructor refuses to build the window without one, while the
     * other methods still return early when it is null.
     */
    private DictionaryModule database;

    private JLabel statusLabel;
    private ActionButton newCategoryButton;
    private ActionButton modifyCategoryButton;
    private ActionButton deleteCategoryButton;
    private ActionButton bookmarkButton;
    private ActionButton reorderButton;
    private ActionButton moveUpButton;
    private ActionButton moveDownButton;
    private ActionButton deleteButton;
    private ActionButton copyButton;
    private ActionButton previousButton;
    private ActionButton nextButton;
    public boolean dirty = false;

    public VerseListManager() {
        super();

        try {
            this.messages = AppContext.instance;
            this.settings = AppConfig.instance;

            this.gridConstraints = new GridBagConstraints();
            // Fetched before any widget is built, so a missing database fails fast and the window
            // is never shown half made.
            this.database = BookmarkDatabaseFactory.getDatabase();

            if (this.database == null) {
                throw new Exception("There is no bookmark database");
            }

            // Top
            this.newCategoryButton = new ActionButton(messages.translate("New category"), AppUtils.bookmarkNewIcon());
            this.newCategoryButton.addActionListener(this);
            this.modifyCategoryButton = new ActionButton(messages.translate("Modify category"),
                    AppUtils.bookmarkModifyIcon());
            this.modifyCategoryButton.addActionListener(this);
            this.deleteCategoryButton = new ActionButton(messages.translate("Delete category"),
                    AppUtils.bookmarkDeleteIcon());
            this.deleteCategoryButton.addActionListener(this);
            this.statusLabel = new JLabel();
            this.statusLabel.setText(" ");
            this.categoryCombo = new CategoryComboBox();
            // A prototype value fixes the combo's width from sample text instead of from the
            // longest category title.
            this.categoryCombo.setPrototypeDisplayValue(AppContext.createPrototype("A", 15));

            JPanel topPanel = new JPanel(new GridBagLayout());
            // Top panel: three category buttons on row 0, with the status label below them
            // spanning all three columns.
            AppContext.resetConstraints(this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            topPanel.add(this.newCategoryButton, this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 1;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            topPanel.add(this.modifyCategoryButton, this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 2;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            topPanel.add(this.deleteCategoryButton, this.gridConstraints);
            this.gridConstraints.gridy = 1;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            // gridwidth is not set back after this add, but the next section calls
            // resetConstraints before it reuses the object.
            this.gridConstraints.gridwidth = 3;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            topPanel.add(this.statusLabel, this.gridConstraints);
            // end Top

            // Middle
            JPanel categoryPanel = new JPanel(new GridBagLayout());
            // Category panel: label on row 0, combo on row 1 stretched horizontally and indented
            // by 10 pixels, then the top panel on row 2.
            AppContext.resetConstraints(this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            this.gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            categoryPanel.add(new JLabel(messages.translate("Category:")), this.gridConstraints);
            this.gridConstraints.fill = GridBagConstraints.NONE;
            this.gridConstraints.gridy = 1;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 1;
            this.gridConstraints.weighty = 0;
            // weightx 1 with HORIZONTAL fill lets the combo take any extra width when the panel
            // widens.
            this.gridConstraints.insets = new Insets(0, 10, 0, 0);
            this.gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            categoryPanel.add(this.categoryCombo, this.gridConstraints);
            this.gridConstraints.fill = GridBagConstraints.NONE;
            this.gridConstraints.gridy = 2;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 10, 0, 0);
            categoryPanel.add(topPanel, this.gridConstraints);
            // end Middle

            // Center
            this.verseListModel = new DefaultListModel();
            this.verseList = new JList(this.verseListModel);
            // A LeadSelectionModel is installed here, and single selection mode is then set on the
            // list.
            LeadSelectionModel selectionModel = new LeadSelectionModel();

            this.verseList.setSelectionModel(selectionModel);
            this.verseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Fifteen visible rows, together with the prototype cell below, decide the preferred
            // height and width that the scroll pane is later fixed to.
            this.verseList.setVisibleRowCount(15);
            this.verseScroll = new JScrollPane(this.verseList);

            try {
                // A wide prototype string sets the cell width without measuring each ResultNode
                // through the renderer.
                this.verseList.setPrototypeCellValue(AppContext.createPrototype("A", 20));
            }

            catch (NoSuchMethodError a_error) {
                AppContext.logError(a_error);
            }

            // Fix the scroll pane to its preferred size
            Dimension scrollSize = new Dimension(this.verseScroll.getPreferredSize().width,
                    this.verseScroll.getPreferredSize().height);

            this.verseScroll.setPreferredSize(scrollSize);
            this.verseScroll.setMaximumSize(scrollSize);
            this.verseScroll.setMinimumSize(scrollSize);

            // Action buttons
            this.previousButton = new ActionButton(messages.translate("Move to previous verse"),
                    AppContext.prevVerseIcon());

            this.previousButton.addActionListener(this);
            this.nextButton = new ActionButton(messages.translate("Move to next verse"),
                    AppContext.nextVerseIcon());

            this.nextButton.addActionListener(this);
            this.reorderButton = new ActionButton(messages.translate("Reorder all verses by canonical order"),
                    AppContext.instance.loadIcon("images/sort_verselist.png"));

            this.reorderButton.addActionListener(this);
            this.moveUpButton = new ActionButton(messages.translate("Move verse up in list"),
                    AppContext.instance.loadIcon("images/move_up.png"));

            this.moveUpButton.addActionListener(this);
            this.moveDownButton = new ActionButton(messages.translate("Move verse down in list"),
                    AppContext.instance.loadIcon("images/move_down.png"));

            this.moveDownButton.addActionListener(this);

            this.deleteButton = new ActionButton(messages.translate("Delete"), AppUtils.deleteIcon());
            this.deleteButton.addActionListener(this);

            this.copyButton = new ActionButton(messages.translate("Copy verses") + "...",
                    AppContext.copyIcon(), "COPYVERSES");

            this.copyButton.addActionListener(this);

            this.bookmarkButton = new ActionButton(messages.translate("Bookmark") + " / "
                    + messages.translate("Add verse") + "...", AppUtils.bookmarkIcon());

            this.bookmarkButton.addActionListener(this);

            // Panel for action buttons
            JPanel buttonPanel = new JPanel(new GridBagLayout());
            AppContext.resetConstraints(this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.previousButton, this.gridConstraints);
            this.gridConstraints.gridy = 1;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.nextButton, this.gridConstraints);
            this.gridConstraints.gridy = 2;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.moveUpButton, this.gridConstraints);
            this.gridConstraints.gridy = 3;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.moveDownButton, this.gridConstraints);
            this.gridConstraints.gridy = 4;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.reorderButton, this.gridConstraints);
            this.gridConstraints.gridy = 5;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.deleteButton, this.gridConstraints);
            this.gridConstraints.gridy = 6;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.copyButton, this.gridConstraints);
            this.gridConstraints.gridy = 7;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            buttonPanel.add(this.bookmarkButton, this.gridConstraints);
            // end Center

            // Containing panel for verse list and navigation buttons
            JPanel listPanel = new JPanel(new GridBagLayout());
            // List panel: the scroll pane on the left fills all spare space, and the button column
            // sits at its top right with small insets.
            AppContext.resetConstraints(this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 1;
            this.gridConstraints.weighty = 1;
            this.gridConstraints.insets = new Insets(0, 0, 0, 0);
            this.gridConstraints.fill = GridBagConstraints.BOTH;
            listPanel.add(this.verseScroll, this.gridConstraints);
            this.gridConstraints.fill = GridBagConstraints.NONE;
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 1;
            this.gridConstraints.weightx = 0;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(5, 2, 0, 1);
            listPanel.add(buttonPanel, this.gridConstraints);

            TitledBorder listBorder = new TitledBorder(messages.translate("Verse list"));

            // The titled border is wrapped around whatever border the panel already has, so
            // neither replaces the other.
            listPanel.setBorder(BorderFactory.createCompoundBorder(listBorder, listPanel.getBorder()));

            // The renderer gets a reference to this frame when it is built.
            ModuleListCellRenderer cellRenderer = new ModuleListCellRenderer(this);

            this.verseList.setCellRenderer(cellRenderer);

            // Bottom
            this.passagePanel = new BiblePanel(true);

            // A failure to refresh the tabs shows an error but does not stop construction, so the
            // window still opens.
            try {
                passagePanel.refreshTabs();
            }

            catch (Exception a_ee) {
                this.messages.showError(a_ee, this);
            }

            // These icon updates run in sequence after refreshTabs, whether or not it succeeded.
            this.passagePanel.updateNavigationIcons();
            this.passagePanel.updateStrongIcons();
            this.passagePanel.updateMorphIcons();
            this.passagePanel.updateBubbleIcons();
            this.passagePanel.updateFootnoteIcons();
            this.passagePanel.updateTransliterationIcons();
            this.passagePanel.updateCrossRefIcons();
            this.passagePanel.updateScrollIcons();
            this.passagePanel.updateTabScrollIcon();
            // end Bottom

            // Contains top, middle and center
            JPanel mainPanel = new JPanel(new GridBagLayout());
            // Main panel: the category panel on row 0 stretched only horizontally, and the list
            // panel on row 2 filling both ways with weighty 0.5; row 1 is never used.
            AppContext.resetConstraints(this.gridConstraints);
            this.gridConstraints.gridy = 0;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 1;
            this.gridConstraints.weighty = 0;
            this.gridConstraints.insets = new Insets(5, 10, 2, 10);
            this.gridConstraints.fill = GridBagConstraints.HORIZONTAL;
            mainPanel.add(categoryPanel, this.gridConstraints);
            this.gridConstraints.fill = GridBagConstraints.NONE;
            this.gridConstraints.gridy = 2;
            this.gridConstraints.gridx = 0;
            this.gridConstraints.weightx = 1;
            this.gridConstraints.weighty = 0.5;
            this.gridConstraints.insets = new Insets(2, 5, 2, 5);
            this.gridConstraints.fill = GridBagConstraints.BOTH;
            mainPanel.add(listPanel, this.gridConstraints);
            this.gridConstraints.fill = GridBagConstraints.NONE;

            SplitPane splitPane = new SplitPane(1);

            splitPane.setFocusable(false);
            splitPane.setTopComponent(mainPanel);
            // The top of the split pane holds the category and list controls, and the bottom holds
            // the root panel of the passage view.
            splitPane.setBottomComponent(this.passagePanel.rootPanel);
            splitPane.setDividerSize(8);
            this.verseList.addMouseListener(new VerseMouseListener(this));
            this.verseList.addListSelectionListener(new ResultListSelectionListener(this));

            ImageIcon frameIcon = AppUtils.bookmarkIcon();

            // The icon can be null, and the frame icon is set only when one was loaded.
            if (frameIcon != null) {
                this.setIconImage(frameIcon.getImage());
            }

            this.setTitle(messages.translate("Verse list manager"));
            // The content is added and packed before the categories are loaded, so the window's
            // size comes from the prototype values and not from the category titles.
            this.getContentPane().add(splitPane);
            this.validate();
            this.pack();
            this.reloadCategories();

            // The last used category id is read from preferences; a zero id leads to the else
            // branch, which picks the first entry when the combo is not empty.
            String lastCategory = settings.prefs.getProperty("CATEGORY_LAST_USED", "");
            int lastCategoryId = AppContext.parseInt(lastCategory);

            if (lastCategoryId != 0) {
                // The combo is keyed by Integer ids, as reloadCategories shows, so the selection
                // is made with a boxed id and not with an index.
                this.categoryCombo.setSelectedItem(new Integer(lastCategoryId));
            }

            else if (this.categoryCombo.getModel().getSize() > 0) {
                this.categoryCombo.setSelectedIndex(0);
            }

            // Display default verse list
            this.populateVerseList();
            // Destination 1 shows the selected verse, if any, in this window's own passage panel.
            this.showSelectedVerse(1);
            this.addWindowListener(new ActivationListener(this));
        }

        catch (Throwable a_thrown) {
            // sneakyThrow lets checked exceptions from construction leave the constructor without
            // a throws clause, because its type parameter is inferred as RuntimeException.
            throw sneakyThrow(a_thrown);
        }
    }

    /**
     * Rebuilds the combo from every category row in the database and keeps the current selection
     * when that id still exists; the constructor and the category dialog handlers call it after
     * any change.
     */
    public final void reloadCategories() {
        if (this.database == null) {
            return;
        }

        // Force loading of the latest set of categories
        this.categoryCombo.removeActionListener(this);

        // Save the selected category ID so that we can restore it after updating
        // the list
        Object previousSelection = this.categoryCombo.getSelectedItem();

        this.categoryCombo.removeAllItems();

        // Each row gives only an id; the title comes from loading that id into a CachedChapter, so
        // every category costs a separate load.
        DataTable categories = this.database.queryItemsByName(false);

        for (int i = 0; i < categories.getRowCount(); i++) {
            int categoryId = categories.getInt(i, "id");
            CachedChapter category = new CachedChapter();
            category.load(this.database, categoryId);

            String title = category.getTitle();

            this.categoryCombo.put(new Integer(categoryId), title);
        }

        if (previousSelection != null) {
            // The earlier selection is an Integer id, so it is matched against the refilled items
            // by id; this runs before the listener is added back, so restoring the selection fires
            // no event here.
            this.categoryCombo.setSelectedItem(previousSelection);
        }

        this.categoryCombo.addActionListener(this);
    }

    /**
     * Refresh the current verse list from the database, keeping the currently
     * selected verse unchanged, if possible.
     */

    public final void refreshVerseList() {
        // Clear & reload the verse list
        int selectedRow = this.verseList.getSelectedIndex(); // Save currently selected row
        // The scroll value is saved because populateVerseList clears the model, and selecting the
        // row again may scroll the list away from where the user was.
        int scrollValue = this.verseScroll.getVerticalScrollBar().getValue();

        this.populateVerseList();

        // Reselect the selected row if possible
        if ((selectedRow >= 0) && (selectedRow < this.verseListModel.getSize())) {
            this.verseList.setSelectedIndex(selectedRow);
            // The saved scroll value is set after setSelectedIndex, so it is the one that remains
            // in effect.
            this.verseScroll.getVerticalScrollBar().setValue(scrollValue);
        }
    }

    /**
     * Reload the verse list of the selected category.
     */

    private void populateVerseList() {
        if (this.database == null) {
            return;
        }

        // Clearing first means that with no category selected the list is left empty.
        this.verseListModel.clear();

        // Do not attempt to populate for a non-existent category or before one
        // is selected
        Object selectedCategory = this.categoryCombo.getSelectedItem();

        if (selectedCategory == null) {
            return;
        }

        // Combo items are Integer category ids, as put in reloadCategories.
        int categoryId = ((Integer) selectedCategory).intValue();
        // The four -1 arguments go along with the category id, and the category's verse rows are
        // read from the result.
        DataTable verses = this.database.queryVerses(categoryId, -1, -1, -1, -1);
        // Column positions are looked up once, so the loop reads cells by index.
        int idColumn = verses.indexOf("id");
        int bookColumn = verses.indexOf("book");
        int chapterColumn = verses.indexOf("chapter");
        int verseColumn = verses.indexOf("verse");

        for (int i = 0; i < verses.getRowCount(); i++) {
            int verseId = verses.getIntAt(i, idColumn);
            int book = verses.getIntAt(i, bookColumn);
            int chapter = verses.getIntAt(i, chapterColumn);
            int verse = verses.getIntAt(i, verseColumn);
            String reference = this.settings.formatReference(book, chapter, verse);
            VerseRef verseRef = new VerseRef(book, chapter, verse, null);
            // Each node pairs the database row id, which delete and swap use, with the display
            // text and a VerseRef, which navigation, reordering and the copy table read.
            ResultNode node = new ResultNode(Integer.valueOf(verseId), reference, verseRef);

            this.verseListModel.addElement(node);
        }

        this.updateStatus();
    }

    /**
     * Update the current passage.
     */

    public final void reloadPassage() {
        // Save and restore the vertical scroll position
        int scrollValue = this.passagePanel.bibleScrollPane.getVerticalScrollBar().getValue();

        this.showSelectedVerse(1);
        // Setting the scroll value is queued with invokeLater, so it runs after events already
        // pending on the event thread and not straight after navigation.
        SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        VerseListManager.this.passagePanel.bibleScrollPane.getVerticalScrollBar()
                            .setValue(scrollValue);
                    }
                });
    }

    /**
     * Convert legacy bookmarks from the old properties file into the bookmark
     * database.
     */

    public static void migrateLegacyBookmarks() {
        // Kept outside the try so the catch block can roll back once the database has been opened.
        DictionaryModule database = null;

        try {
            // The legacy file is the config path plus ".properties", and its existence alone
            // decides whether the migration runs.
            File propertiesFile = new File(AppConfig.instance.getConfigPath() + "." + "properties");

            // Proceed with the migration only if the old properties file exists

            if (!propertiesFile.exists()) {
                return;
            }

            // Open the bookmark database
            database = BookmarkDatabaseFactory.getDatabase();
            // All inserts run inside one exclusive transaction, so a failure on any entry rolls
            // back the whole migration.
            database.beginExclusive();

            // Load the legacy properties
            PropertiesFile properties = new PropertiesFile(true);

            AppConfig.loadProperties(properties, AppConfig.instance.getConfigPath(), "properties");
            properties.load();

            CachedChapter category = null;

            // Parse all the entries from the legacy bookmarks file
            String key;

            // Rows are read in file order, and verse lines attach to the category most recently
            // created above them, so the order of the entries matters.
            for (int i = 0; i < properties.table.getRowCount(); i++) {
                key = properties.table.getString(i, 0);

                String value = properties.table.getString(i, 1);

                if (key.startsWith("#")) {
                    continue;
                }

                if (key.indexOf("LAST_USED") != -1) {
                    continue;
                }

                // A key splits at its first underscore: for CATEGORY3_VERSE7, prefix is CATEGORY3
                // and suffix is VERSE7; a key with no underscore keeps itself as prefix and an
                // empty suffix.
                String prefix = key;
                String suffix = "";
                int separatorIndex;

                if ((separatorIndex = key.indexOf("_")) == -1) {
                    prefix = key;
                }

                else {
                    prefix = key.substring(0, separatorIndex);
                    suffix = key.substring(separatorIndex + 1);
                }

                int categoryNumber = 0; // Category ID
                int verseNumber = 0; // Verse list ID

                if (prefix.indexOf("CATEGORY") != -1) {
                    // The prefix is parsed from the position just past CATEGORY, so CATEGORY3
                    // yields category number 3.
                    categoryNumber = AppContext.parseInt(AppContext.substringFrom(prefix, prefix.indexOf("CATEGORY") + "CATEGORY".length()));
                }

                if (suffix.indexOf("VERSE") != -1) {
                    // The suffix is parsed the same way from the position after VERSE, so VERSE7
                    // yields verse number 7.
                    verseNumber = AppContext.parseInt(AppContext.substringFrom(suffix, suffix.indexOf("VERSE") + "VERSE".length()));
                }

                // Keys without a non-zero category number, such as plain settings, are skipped.
                if (categoryNumber == 0) {
                    continue; // Ignore settings
                }

                if (verseNumber == 0) {
                    // This is a category item

                    if (suffix.indexOf("VERSE") == -1) {
                        // This is not a bookmarked verse, but a category

                        category = new CachedChapter();
                        // A new category row is saved with the entry's value as its title, and the
                        // returned id becomes the CachedChapter's id for the verse lines that
                        // follow.
                        category.load(database, 0);
                        category.setId(database.saveItem(0, value, -1));

                        // Add item id to the category
                        int propertyId = database.saveProperty(0, value, 0, null, 0, null, -1);
                        database.insertItemProperty(category.getId(), 0, propertyId);
                    }
                }

                else {
                    // This is a verse line item
                    VerseRef verseRef = new VerseRef();
                    // A verse value is a comma separated list; only with at least three parts are
                    // book, chapter and verse taken from the first three, and otherwise the
                    // VerseRef keeps its defaults.
                    ObjectList2 parts = AppContext.split(value, ",");

                    if (parts.size() >= 3) {
                        verseRef.book = AppContext.parseInt((String) parts.get(0));
                        verseRef.chapter = AppContext.parseInt((String) parts.get(1));
                        verseRef.verse = AppContext.parseInt((String) parts.get(2));
                    }

                    // Add all verses bookmarked under this category
                    int verseId = database.findVerseId(category.getId(), verseRef.book, verseRef.chapter,
                            verseRef.verse);

                    // Any existing row for the same verse in this category is deleted before the
                    // insert, so an entry is not saved twice.
                    database.deleteVerse(verseId);

                    database.saveVerse(category.getId(), 0, -1, verseRef.book, verseRef.chapter,
                            verseRef.verse, verseRef.verseEnd, 0, -1);
                }
            }

            // Committing before the rename means the file is renamed only after every entry is
            // stored.
            database.commit();

            // Rename the legacy properties file so that it is not loaded again
            String backupPath = AppConfig.instance.getConfigPath() + ".old";

            // Renaming to the config path plus ".old" means the exists check above fails next
            // time, so the migration runs once; after a failure the file stays in place and the
            // migration is tried again.
            propertiesFile.renameTo(new File(backupPath));
        }

        catch (Exception a_e) {
            // The database is still null if the failure came before it was opened, and then there
            // is nothing to roll back.
            if (database != null) {
                database.rollback();
            }

            AppContext.instance.logError(a_e);
        }
    }

    /**
     * Show the content of the selected verse.
     * 
     * @param a_destination Destination.
     *        1 = open passage in current panel
     *        2 = open passage in the main window
     */

    public final void showSelectedVerse(int a_destination) {
        // Any destination other than 1 or 2 matches no case and does nothing.
        ResultNode selectedNode = null;
        VerseRef verseRef = null;
        int selectedIndex = this.verseList.getSelectedIndex();

        // With nothing selected, the passage is cleared only when the list is empty; a non-empty
        // list with no selection leaves the current text as it is.
        if (selectedIndex == -1) {
            // If the list is empty
            if (this.verseListModel.getSize() == 0) {
                this.passagePanel.bibleText.setText("");
            }
        }

        else {
            selectedNode = (ResultNode) this.verseList.getSelectedValue();

            if (selectedNode == null) {
                return;
            }

            verseRef = (VerseRef) selectedNode.payload;
            // A book number of 0 stops here, so the passage is left unchanged.
            if (verseRef.book == 0) {
                return;
            }

            try {
                switch (a_destination) {
                case 1:
                    // Destination 1 navigates this window's own passage panel.
                    this.passagePanel.navigateTo(verseRef.book, verseRef.chapter, verseRef.verse, null, null);
                    break;

                case 2:
                    // Destination 2 navigates the main window's passage panel and brings that
                    // window to the front.
                    AppConfig.mainWindow.actionHandlers.biblePanel.navigateTo(verseRef.book, verseRef.chapter,
                            verseRef.verse, null, null);
                    AppConfig.mainWindow.toFront();
                    break;
                }
            }

            catch (Exception a_e) {
                // Navigation errors are only logged, so the caller goes on as if the verse were
                // shown.
                AppContext.logError(a_e);
            }
        }
    }

    /**
     * Trade places between two verses in the current bookmark category.
     * 
     * @param a_row1 First row number.
     * @param a_row2 Second row number.
     * @throws SQLException Exception.
     */

    private void swapVerses(int a_row1, int a_row2) throws SQLException {
        // The caller must pass rows inside the model, as the move and reorder handlers check
        // before calling.
        ResultNode firstNode = (ResultNode) this.verseListModel.getElementAt(a_row1);
        ResultNode secondNode = (ResultNode) this.verseListModel.getElementAt(a_row2);

        // Select the bookmark list for this category
        Object selectedCategory = this.categoryCombo.getSelectedItem();

        if (selectedCategory == null) {
            return;
        }

        int categoryId = ((Integer) selectedCategory).intValue();
        // Each node's id is looked up in the current category to get its full database row.
        DataTable firstRows = this.database.queryItemVerses(categoryId, (Integer) firstNode.id);
        DataTable secondRows = this.database.queryItemVerses(categoryId, (Integer) secondNode.id);

        // Swap the position between the two verses

        if ((firstRows != null) && (firstRows.getRowCount() > 0) && (secondRows != null)
                && (secondRows.getRowCount() > 0)) {
            // Every column is read back so each row can be saved again unchanged except for its
            // order_num.
            int firstId = firstRows.getInt(0, "id");
            int firstModuleId = firstRows.getInt(0, "module_id");
            int firstBook = firstRows.getInt(0, "book");
            int firstChapter = firstRows.getInt(0, "chapter");
            int firstVerse = firstRows.getInt(0, "verse");
            int firstVerseEnd = firstRows.getInt(0, "verse_end");
            int firstInternal = firstRows.getInt(0, "is_internal");
            int firstOrder = firstRows.getInt(0, "order_num");
            int secondId = secondRows.getInt(0, "id");
            int secondModuleId = secondRows.getInt(0, "module_id");
            int secondBook = secondRows.getInt(0, "book");
            int secondChapter = secondRows.getInt(0, "chapter");
            int secondVerse = secondRows.getInt(0, "verse");
            int secondVerseEnd = secondRows.getInt(0, "verse_end");
            int secondInternal = secondRows.getInt(0, "is_internal");
            int secondOrder = secondRows.getInt(0, "order_num");

            // Only order numbers are exchanged: if rows 3 and 4 hold order_num 30 and 40, the
            // first verse is saved with 40 and the second with 30.
            this.database.saveVerse(categoryId, firstId, firstModuleId, firstBook, firstChapter, firstVerse,
                    firstVerseEnd, firstInternal, secondOrder);
            this.database.saveVerse(categoryId, secondId, secondModuleId, secondBook, secondChapter, secondVerse,
                    secondVerseEnd, secondInternal, firstOrder);
        }

        // Make sure to always update the verse lists
        this.verseListModel.setElementAt(secondNode, a_row1);
        this.verseListModel.setElementAt(firstNode, a_row2);
    }

    /**
     * Update status label.
     */

    private void updateStatus() {
        // The count is the number of rows in the model, so it follows every fill and delete that
        // calls this method.
        String status = this.verseListModel.getSize() + " " + this.messages.translate("row(s)");

        this.statusLabel.setText(status);
    }

    /**
     * Generic event handler.
     * 
     * @param a_event Event.
     */

    public final void actionPerformed(ActionEvent a_event) {
        try {
            // Changing category reloads the list and clears the passage text, since the old verse
            // no longer belongs to the shown list.
            if (a_event.getSource() == this.categoryCombo) {
                this.populateVerseList();
                this.passagePanel.bibleText.dirty = true;
                this.passagePanel.bibleText.setText("");
            }

            if (a_event.getSource() == this.newCategoryButton) {
                // An id of 0 opens the dialog to create a new category.
                CategoryDialog dialog = new CategoryDialog(this, 0);

                dialog.showDialog();

                if (dialog.saved) {
                    this.reloadCategories();
                    // After a save, the category the dialog reports is selected, which leaves the
                    // user on the new entry.
                    this.categoryCombo.setSelectedItem(new Integer(dialog.categoryId));
                    this.passagePanel.bibleText.dirty = true;
                    this.passagePanel.bibleText.setText("");
                }
            }

            if (a_event.getSource() == this.modifyCategoryButton) {
                Object selectedCategory = this.categoryCombo.getSelectedItem();

                if (selectedCategory == null) {
                    return;
                }

                int categoryId = ((Integer) selectedCategory).intValue();

                // Id 0 is treated as having no real category to edit.
                if (categoryId == 0) {
                    return;
                }

                CategoryDialog dialog = new CategoryDialog(this, categoryId);

                dialog.showDialog();

                if (dialog.saved) {
                    this.reloadCategories();
                    this.categoryCombo.setSelectedItem(new Integer(dialog.categoryId));
                    this.passagePanel.bibleText.dirty = true;
                    this.showSelectedVerse(1);
                }
            }

            if (a_event.getSource() == this.deleteCategoryButton) {
                Object selectedCategory = this.categoryCombo.getSelectedItem();

                if (selectedCategory == null) {
                    return;
                }

                int categoryId = ((Integer) selectedCategory).intValue();

                // Only positive ids can be deleted, and then only after the user confirms.
                if (categoryId > 0) {
                    // Name of the selected category
                    String categoryName = this.categoryCombo.getSelectedName();
                    int answer = AppContext.confirm(this.messages.translate("Delete category"),
                            this.messages.translate("Category") + ": " + categoryName + "\n\n"
                            + this.messages.translate("Are you sure you want to delete this item and all of the related ones?"),
                            this);

                    // An answer of 0 from the confirm dialog is taken as yes.
                    if (answer == 0) {
                        // Delete the category entry from the db

                        this.database.beginExclusive();

                        try {
                            this.database.deleteItem(categoryId);
                            this.database.commit();
                        }

                        catch (Exception a_ee) {
                            // A failed delete is rolled back and reported, but the categories are
                            // still reloaded below.
                            this.database.rollback();
                            this.messages.showError(a_ee, this);
                        }

                        this.reloadCategories();

                        if (this.categoryCombo.getModel().getSize() > 0) {
                            this.categoryCombo.setSelectedIndex(0);
                        }

                        // The stored last category is cleared, so the next start falls back to the
                        // first entry.
                        this.settings.prefs.setProperty("CATEGORY_LAST_USED", "");
                        this.passagePanel.bibleText.dirty = true;
                        this.passagePanel.bibleText.setText("");
                    }
                }
            }

            if (a_event.getSource() == this.moveUpButton) {
                int selectedRow = this.verseList.getSelectedIndex();

                // Row 0 has nothing above it, and -1 means no selection, so both are ignored.
                if (selectedRow > 0) {
                    this.swapVerses(selectedRow, selectedRow - 1);
                    this.verseList.setSelectedIndex(selectedRow - 1);
                }
            }

            if (a_event.getSource() == this.moveDownButton) {
                int selectedRow = this.verseList.getSelectedIndex();

                // The last row cannot move down: with 5 rows, row 3 swaps with row 4, and row 4 is
                // ignored.
                if ((selectedRow >= 0) && (selectedRow < (this.verseListModel.size() - 1))) {
                    this.swapVerses(selectedRow, selectedRow + 1);
                    this.verseList.setSelectedIndex(selectedRow + 1);
                }
            }

            if (a_event.getSource() == this.reorderButton) {
                // Every swap is made inside one exclusive transaction, so a failure part-way rolls
                // back all the order_num changes.
                this.database.beginExclusive();

                try {
                    int count = this.verseListModel.size();

                    // Each pass leaves the earliest remaining verse at position i: for the list C,
                    // A, B, i=0 swaps C and A giving A, C, B, then i=1 swaps C and B giving A, B,
                    // C.
                    for (int i = 0; i < count; i++) {
                        for (int j = i + 1; j < count; j++) {
                            // Swap any pair of rows that is out of canonical order

                            boolean outOfOrder = false;
                            Object first = this.verseListModel.getElementAt(i);
                            Object second = this.verseListModel.getElementAt(j);

                            outOfOrder = AppContext.compareVerses((VerseRef) ((ResultNode) first).payload,
                                    (VerseRef) ((ResultNode) second).payload, true)
                                         > 0;

                            if (outOfOrder) {
                                // Swap both rows in the database
                                this.swapVerses(i, j);
                            }
                        }
                    }

                    // The selection is cleared because swapped rows no longer match what was
                    // selected.
                    this.verseList.clearSelection();
                    this.database.commit();
                }

                catch (Exception a_ee) {
                    this.database.rollback();
                    this.messages.showError(a_ee, this);
                }
            }

            if (a_event.getSource() == this.deleteButton) {
                int selectedRow = this.verseList.getSelectedIndex();

                // Deleting needs a selected row, and the handler returns before touching the
                // database when there is none.
                if (selectedRow == -1) {
                    return;
                }

                Object selectedCategory = this.categoryCombo.getSelectedItem();

                if (selectedCategory == null) {
                    return;
                }

                int categoryId = ((Integer) selectedCategory).intValue();

                if (categoryId > 0) {
                    // Retrieve an element from the verse list

                    ResultNode node = (ResultNode) this.verseListModel.getElementAt(selectedRow);

                    // The node's id is the verse's database row id, so only that one row is
                    // deleted.
                    this.database.deleteVerse((Integer) node.id);
                    this.verseListModel.removeElementAt(selectedRow);

                    // Restore the selection

                    if (selectedRow > (this.verseListModel.size() - 1)) {
                        selectedRow--;
                    }

                    // Deleting the only row leaves -1, so nothing is selected and reloadPassage is
                    // called, which clears the passage for the now empty list.
                    if ((selectedRow < 0) || (selectedRow > (this.verseListModel.size() - 1))) {
                        this.reloadPassage();
                    }

                    else {
                        this.verseList.setSelectedIndex(selectedRow);
                    }

                    // Update status line

                    this.updateStatus();
                }
            }

            if (a_event.getSource() == this.copyButton) {
                // Generate a temporary data table with the entire list of passages and
                // display the copy interface for it

                DataTable table = new DataTable();
                // A four-column table is built in list order, holding book, chapter and verse,
                // with TEXT left empty.
                table.addColumn("BOOK", "BOOK", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("CHAPTER", "CHAPTER", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("VERSE", "VERSE", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("TEXT", "TEXT", String.class, new Integer(12), new Integer(12));

                int count = this.verseListModel.size();

                for (int i = 0; i < count; i++) {
                    ResultNode node = (ResultNode) this.verseListModel.getElementAt(i);
                    VerseRef verseRef = (VerseRef) node.payload;
                    ObjectList2 row = new ObjectList2(4);

                    row.add(new Integer(verseRef.book));
                    row.add(new Integer(verseRef.chapter));
                    row.add(new Integer(verseRef.verse));
                    row.add("");
                    table.addRow(row);
                }

                // The copy dialog gets this window's passage panel together with the verse table.
                CopyVersesDialog dialog = new CopyVersesDialog(this.passagePanel, table);

                dialog.open();
            }

            if (a_event.getSource() == this.previousButton) {
                int row = this.verseList.getSelectedIndex();

                // At row 0 the decrement gives -1, which the range check rejects; with no
                // selection it gives -2, also rejected.
                row--;

                if ((row >= 0) && (row < this.verseList.getModel().getSize())) {
                    this.verseList.setSelectedIndex(row);
                }
            }

            if (a_event.getSource() == this.nextButton) {
                int row = this.verseList.getSelectedIndex();

                // With no selection the increment gives 0, so Next selects the first row of a
                // non-empty list.
                row++;

                if ((row >= 0) && (row < this.verseList.getModel().getSize())) {
                    this.verseList.setSelectedIndex(row);
                }
            }

            if (a_event.getSource() == this.bookmarkButton) {
                // Generate a temporary data table with the entire list of verses for
                // display

                DataTable table = new DataTable();
                ObjectList2 row = null;
                ResultNode node = null;
                VerseRef verseRef = null;

                table.addColumn("BOOK", "BOOK", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("CHAPTER", "CHAPTER", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("VERSE", "VERSE", Integer.class, new Integer(2), new Integer(12));

                table.addColumn("TEXT", "TEXT", String.class, new Integer(12), new Integer(12));

                int count = this.verseListModel.getSize();

                for (int i = 0; i < count; i++) {
                    node = (ResultNode) this.verseListModel.get(i);
                    verseRef = (VerseRef) node.payload;
                    row = new ObjectList2(4);
                    row.add(new Integer(verseRef.book));
                    row.add(new Integer(verseRef.chapter));
                    row.add(new Integer(verseRef.verse));
                    row.add("");
                    table.addRow(row);
                }

                // A null is passed as the dialog's second argument, with the verse table as the
                // third.
                BookmarkDialog dialog = new BookmarkDialog(this, null, table);

                dialog.open();

                return;
            }
        }

        catch (Exception a_ee) {
            // Any exception from a handler shows an error dialog over this window, so one failed
            // action does not stop later events.
            this.messages.showError(a_ee, this);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable a_thrown) throws T {
        // Type erasure turns this cast into no check at run time, so the original throwable is
        // thrown as it was, checked exceptions included.
        throw (T) a_thrown;
    }
}
