package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.ActionButton;
import app.core.AppContext;
import app.core.CategoryComboBox;
import app.core.DataTable;

/**
 * The search of a Bible panel or of a dictionary panel: the form (searchContent, on the "Search"
 * tab) and the list of the hits (resultsContent, on the "Search results" tab). DO_SEARCHING runs
 * the form's expression as an IndexQuery over the panel's selected module (the Bible of the
 * selected tab, or the selected dictionary); choosing a hit shows it in the panel with the words
 * found marked. The Bible panel also sends TOBIBLEPANEL_RESULTS, which shows the hits themselves
 * in its text pane, a page at a time.
 */
public final class SearchPanel implements ActionListener, ListSelectionListener
{
	/**
	 * The number of hits the Bible panel shows on one page of search results.
	 */
	static final int PAGE_SIZE = 50;

	private BiblePanel biblePanel;
	private DictionaryPanel dictionaryPanel;
	/**
	 * True for the search of a Bible panel: its hits are verses.
	 */
	private boolean verses;

	JPanel searchContent;
	JPanel resultsContent;
	JTextField searchField;
	ActionButton searchButton;
	private CategoryComboBox matchCombo;
	private CategoryComboBox scopeCombo;
	/**
	 * The options the form is set to (new whenever they change: a search keeps its own).
	 */
	FilterSet filterSet;
	/**
	 * The search last started (null before the first). The Bible panel adds verses to its table
	 * while it stays active.
	 */
	IndexQuery indexQuery;
	ResultsModel resultsModel;
	JList resultList;
	JScrollPane resultsScroll;
	TitledBorder resultsFrame;
	private JLabel countLabel;

	/**
	 * One of biblePanel and dictionaryPanel is the panel the search belongs to, the other null.
	 * verses is true for a Bible panel's search. Every caller passes false as standalone, and
	 * nothing depends on it.
	 */
	public SearchPanel(BiblePanel biblePanel, DictionaryPanel dictionaryPanel, boolean verses, boolean standalone)
	{
		this.biblePanel = biblePanel;
		this.dictionaryPanel = dictionaryPanel;
		this.verses = verses;
		AppContext messages = AppContext.instance;
		GridBagConstraints c = new GridBagConstraints();

		searchField = new JTextField(15);
		searchField.setActionCommand("DO_SEARCHING");
		searchField.addActionListener(this);
		searchButton = new ActionButton(messages.translate("Start search"), AppUtils.startSearchIcon(), "DO_SEARCHING");
		searchButton.addActionListener(this);
		searchButton.init();

		// The keys are the FilterSet values the choices stand for.
		matchCombo = new CategoryComboBox();
		matchCombo.put("WORDEXACT", messages.translate("Whole word"));
		matchCombo.put("WORDSTART", messages.translate("Beginning of word"));
		matchCombo.put("WORDCONTAINS", messages.translate("Part of word"));
		matchCombo.put("PHRASE", messages.translate("Phrase"));
		scopeCombo = new CategoryComboBox();
		if (verses)
		{
			scopeCombo.put("ENTIRE", messages.translate("Entire Bible"));
			scopeCombo.put("OLD", messages.translate("Old Testament"));
			scopeCombo.put("NEW", messages.translate("New Testament"));
		}
		else
		{
			scopeCombo.put("WHERETEXT", messages.translate("Text"));
			scopeCombo.put("WHERECODE", messages.translate("Code"));
			scopeCombo.put("WHEREENTRY", messages.translate("Heading"));
		}
		filterSet = readOptions();
		matchCombo.addActionListener(this);
		scopeCombo.addActionListener(this);

		searchContent = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(c);
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		searchContent.add(new JLabel(messages.translate("Search") + ": "), c);
		c.gridx = 1;
		c.weightx = 1.0;
		searchContent.add(searchField, c);
		c.gridx = 2;
		c.weightx = 0.0;
		searchContent.add(searchButton, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		searchContent.add(matchCombo, c);
		c.gridy = 2;
		searchContent.add(scopeCombo, c);
		// The empty row below takes the spare height, so the form stays at the top.
		c.gridy = 3;
		c.weighty = 1.0;
		searchContent.add(new JLabel(), c);

		resultsModel = new ResultsModel();
		resultList = new JList(resultsModel);
		resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultList.addListSelectionListener(this);
		resultsScroll = new JScrollPane(resultList);
		resultsFrame = new TitledBorder(messages.translate("Search results"));
		resultsScroll.setBorder(resultsFrame);
		countLabel = new JLabel(" ");

		resultsContent = new JPanel(new GridBagLayout());
		AppContext.resetConstraints(c);
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		resultsContent.add(resultsScroll, c);
		c.gridy = 1;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		resultsContent.add(countLabel, c);
	}

	public final void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == matchCombo || event.getSource() == scopeCombo)
			{
				filterSet = readOptions();
			}
			if ("DO_SEARCHING".equals(event.getActionCommand()))
			{
				search();
			}
			if ("TOBIBLEPANEL_RESULTS".equals(event.getActionCommand()) && biblePanel != null && indexQuery != null)
			{
				// The first page of the hits; the panel then pages on with loadPreviousPage and
				// loadNextPage.
				biblePanel.bibleText.forceRefresh = true;
				biblePanel.navigateTo(0, 0, 0, null, indexQuery, indexQuery.table, PAGE_SIZE, 0);
			}
		}
		catch (Exception exception)
		{
			AppContext.instance.logError(exception);
		}
	}

	/**
	 * Runs the form's expression over the panel's selected module and lists the hits.
	 */
	private void search() throws Exception
	{
		String expression = searchField.getText().trim();
		ModuleInfo module;

		if (biblePanel != null)
		{
			module = biblePanel.getSelectedModule();
		}
		else
		{
			module = (ModuleInfo)dictionaryPanel.getCurrentDictionary();
		}
		if (AppContext.isBlank(expression) || module == null)
		{
			return;
		}
		countLabel.setText(AppContext.instance.translate("Searching") + "...");
		countLabel.paintImmediately(countLabel.getVisibleRect());
		// The earlier search stops gathering the verses the Bible panel adds.
		if (indexQuery != null)
		{
			indexQuery.active = false;
		}
		indexQuery = new IndexQuery(this, verses, module, expression, filterSet);

		// A dictionary hit carries its dictionary, so it is shown there even after the user has
		// chosen another tab, and its key as the list's text.
		if (!verses)
		{
			Dictionary dictionary = (Dictionary)module;

			for (int i = 0; i < indexQuery.table.rowCount(); i++)
			{
				indexQuery.table.setValue(dictionary.getKeyText(indexQuery.table.intAt(i, "ROWID")), i, "TEXT");
				indexQuery.table.setValue(dictionary.getName(), i, "DICTTYPE");
			}
		}
		refreshResults();
		resultsFrame.setTitle(AppContext.instance.translate("Search results") + " (" + expression + ")");
		resultList.clearSelection();
		updateDisplay(true);
		updateCount();
		if (biblePanel != null)
		{
			biblePanel.showSearchTab();
		}
		else
		{
			dictionaryPanel.showSearchResultsTab();
		}
		// A window of its own (MainWindow) shows the expression in its title.
		Window window = SwingUtilities.getWindowAncestor(resultsContent);
		if (window instanceof MainWindow)
		{
			((MainWindow)window).actionPerformed(new ActionEvent(this, 0, "CHANGE_TITLE"));
		}
	}

	private FilterSet readOptions()
	{
		FilterSet options = new FilterSet();
		options.matchMode = (String)matchCombo.getSelectedItem();
		if (verses)
		{
			options.range = (String)scopeCombo.getSelectedItem();
		}
		else
		{
			options.whereColumn = (String)scopeCombo.getSelectedItem();
		}
		return options;
	}

	/**
	 * A chosen hit is shown in the panel, with the words of the search marked: a verse in its
	 * chapter (or on the page of hits the Bible panel shows), an entry in its dictionary.
	 */
	public final void valueChanged(ListSelectionEvent event)
	{
		int row = resultList.getSelectedIndex();

		if (event.getValueIsAdjusting() || row == -1 || resultsModel.results == null)
		{
			return;
		}
		try
		{
			DataTable results = resultsModel.results;
			// The rows "Lookup all" lists belong to no search.
			IndexQuery query = (indexQuery != null && indexQuery.table == results) ? indexQuery : null;

			if (biblePanel != null)
			{
				biblePanel.bibleText.forceRefresh = true;
				if (biblePanel.navigationEnabled)
				{
					biblePanel.navigateTo(results.intAt(row, "BOOK"), results.intAt(row, "CHAPTER"), results.intAt(row, "VERSE"), null, query);
				}
				else
				{
					// The page of hits that holds the one chosen (verseOffset is the page size).
					biblePanel.navigateTo(results.intAt(row, "BOOK"), results.intAt(row, "CHAPTER"), results.intAt(row, "VERSE"), null, query,
						results, biblePanel.verseOffset, row - row % Math.max(biblePanel.verseOffset, 1));
				}
			}
			else
			{
				dictionaryPanel.showEntry(results.intAt(row, "ROWID"), results.getString(row, "DICTTYPE"), query);
			}
		}
		catch (Exception exception)
		{
			AppContext.instance.logError(exception);
		}
	}

	/**
	 * The list shows the rows of the current search's table.
	 */
	public final void refreshResults()
	{
		resultsModel.results = (indexQuery == null) ? null : indexQuery.table;
		resultsModel.resultsStale = false;
		resultsModel.refresh();
	}

	/**
	 * The line under the list tells how many rows it has.
	 */
	public final void updateCount()
	{
		countLabel.setText(resultsModel.getSize() + " " + AppContext.instance.translate("row(s)"));
	}

	/**
	 * The results tab is laid out again for rows set into resultsModel.results (changed), and
	 * repainted.
	 */
	public final void updateDisplay(boolean changed)
	{
		if (changed)
		{
			resultsModel.refresh();
			resultsContent.revalidate();
		}
		resultsContent.repaint();
	}

	/**
	 * The rows of the results list: verses (BOOK, CHAPTER, VERSE, ROWID) shown with their text, or
	 * entries (ROWID, TEXT, DICTTYPE) shown by their TEXT.
	 */
	final class ResultsModel extends AbstractListModel
	{
		DataTable results;
		/**
		 * Set false when results is replaced by rows that are current.
		 */
		boolean resultsStale;

		public int getSize()
		{
			return (results == null) ? 0 : results.rowCount();
		}

		public Object getElementAt(int index)
		{
			if (!verses)
			{
				String text = results.getString(index, "TEXT");
				return (text == null) ? "" : text;
			}
			int book = results.intAt(index, "BOOK");
			int chapter = results.intAt(index, "CHAPTER");
			int verse = results.intAt(index, "VERSE");
			String text = AppConfig.instance.formatReference(book, chapter, verse);

			if (indexQuery != null && indexQuery.module instanceof BibleModule)
			{
				// A verse added by hand has no ROWID; its row is looked up.
				BibleModule module = (BibleModule)indexQuery.module;
				Object rowId = results.getValue(index, "ROWID");
				int row = (rowId == null) ? module.getVerseIndex(book, chapter, verse) : ((Integer)rowId).intValue();

				if (row != -1)
				{
					text = text + "  " + module.getVerseText(row, -1);
				}
			}
			return text;
		}

		/**
		 * Tells the list that the rows have changed.
		 */
		void refresh()
		{
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}
	}
}
