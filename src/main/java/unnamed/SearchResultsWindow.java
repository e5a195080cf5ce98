package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ObjectList2;

/**
 * The search analyzer ("Analyze word: w"): the verses a search finds in a Bible (resultsTable),
 * how many of them each book holds (upperTable) and the word forms of those verses that the search
 * matched, with how often each occurs (lowerTable). BibleDiscovery.showSearchResults loads a
 * search into the three tables: resultsTable reads the hits, the other two count from the same
 * hits. A new search is run from the bar at the top; choosing a book shows its first verse,
 * choosing a verse shows its text below.
 */
public final class SearchResultsWindow extends JFrame implements ActionListener, ListSelectionListener {
  public AppContext localizer;
  public SearchBar searchPanel;
  public ResultTable resultsTable;
  public ResultTable upperTable;
  public ResultTable lowerTable;
  public JLabel statusLabel;
  public JLabel expressionLabel;

  public SearchResultsWindow() {
    super(AppContext.instance.localize("Search analyzer"));
    localizer = AppContext.instance;
    searchPanel = new SearchBar(localizer);
    searchPanel.searchButton.addActionListener(this);
    searchPanel.searchField.addActionListener(this);
    resultsTable = new ResultTable(ResultTable.VERSES, new String[] {localizer.localize("Verse"), localizer.localize("Text")});
    upperTable = new ResultTable(ResultTable.BOOKS, new String[] {localizer.localize("Book"), localizer.localize("row(s)")});
    lowerTable = new ResultTable(ResultTable.WORDS, new String[] {localizer.localize("Word"), localizer.localize("row(s)")});
    resultsTable.getColumnModel().getColumn(1).setPreferredWidth(500);
    resultsTable.getSelectionModel().addListSelectionListener(this);
    upperTable.getSelectionModel().addListSelectionListener(this);
    statusLabel = new JLabel(" ");
    expressionLabel = new JLabel(" ");

    JPanel counts = new JPanel(new GridLayout(2, 1, 0, 5));
    counts.add(new JScrollPane(upperTable));
    counts.add(new JScrollPane(lowerTable));
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(resultsTable), counts);
    split.setResizeWeight(0.75);
    split.setPreferredSize(new Dimension(900, 500));
    JPanel top = new JPanel(new BorderLayout());
    top.add(searchPanel, BorderLayout.NORTH);
    top.add(expressionLabel, BorderLayout.SOUTH);

    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(statusLabel, BorderLayout.SOUTH);
    pack();
  }

  /**
   * A new search with the bar's Bible and expression.
   */
  public final void actionPerformed(ActionEvent e) {
    try {
      ExtendedModule module = AppConfig.instance.getModule((String) searchPanel.moduleCombo.getSelectedItem());
      String expression = searchPanel.searchField.getText();

      if ((module == null) || AppContext.isBlank(expression)) return;
      BibleDiscovery.showSearchResults(new IndexQuery(null, true, module, expression, null));
    }
    catch (Exception ex) {
      localizer.showError(ex, this);
    }
  }

  public final void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) return;
    if (e.getSource() == upperTable.getSelectionModel()) {
      int row = upperTable.getSelectedRow();
      int first = (row == -1) ? -1 : resultsTable.firstRowOf(((Integer) upperTable.keys.get(row)).intValue());
      if (first != -1) {
        resultsTable.setRowSelectionInterval(first, first);
        resultsTable.scrollRectToVisible(resultsTable.getCellRect(first, 0, true));
      }
    }
    if (e.getSource() == resultsTable.getSelectionModel()) {
      int row = resultsTable.getSelectedRow();
      statusLabel.setText((row == -1) ? " " : resultsTable.getValueAt(row, 0) + "  " + resultsTable.getValueAt(row, 1));
    }
  }

  /**
   * The bar at the top: the Bible and the expression of a new search.
   */
  public static final class SearchBar extends JPanel {
    public JComboBox moduleCombo;
    public JTextField searchField;
    public JButton searchButton;

    SearchBar(AppContext localizer) {
      super(new FlowLayout(FlowLayout.LEFT, 5, 5));
      moduleCombo = new JComboBox(AppConfig.instance.moduleNames.toArray());
      searchField = new JTextField(25);
      searchButton = new JButton(localizer.localize("Search"), AppContext.searchIcon());
      add(moduleCombo);
      add(searchField);
      add(searchButton);
    }
  }

  /**
   * A table of the analyzer: the verses of the hits, the books with their number of hits, or the
   * matched word forms with their number of occurrences.
   */
  public static final class ResultTable extends JTable {
    static final int VERSES = 0;
    static final int BOOKS = 1;
    static final int WORDS = 2;

    /**
     * The hits (BOOK, CHAPTER, VERSE, ROWID) and their number, shared by the three tables.
     */
    public DataTable resultData;
    public int resultCount;
    private final int mode;
    private final DefaultTableModel model;
    /**
     * The book of each row (VERSES and BOOKS).
     */
    final ObjectList2 keys = new ObjectList2();

    ResultTable(int mode, String[] columns) {
      this.mode = mode;
      model = new DefaultTableModel(columns, 0) {
        public boolean isCellEditable(int row, int column) {
          return false;
        }
      };
      setModel(model);
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Fills the table from the search; with load the hits are first read from it, otherwise the
     * ones already set (resultData, resultCount) are used.
     */
    public final void loadQuery(IndexQuery query, boolean load) {
      if (load) {
        resultData = query.results;
        resultCount = resultData.getRowCount();
      }
      model.setRowCount(0);
      keys.clear();
      ExtendedModule module = (ExtendedModule) query.module;
      TreeMap counts = new TreeMap();

      for (int i = 0; i < resultCount; i++) {
        int book = resultData.intAt(i, "BOOK");
        int row = resultData.intAt(i, "ROWID");

        if (mode == VERSES) {
          model.addRow(new Object[] {AppConfig.instance.formatReference(book, resultData.intAt(i, "CHAPTER"), resultData.intAt(i, "VERSE")),
            module.getVerseText(row, -1)});
          keys.add(new Integer(book));
        }
        if (mode == BOOKS) count(counts, new Integer(book));
        if (mode == WORDS) {
          WordIndex words = new WordIndex(module, row);
          for (int w = 0; w < words.entries.size(); w++) {
            WordEntry word = (WordEntry) words.entries.get(w);
            if (matches(query, module, word)) count(counts, word.text);
          }
        }
      }
      Object[] names = counts.keySet().toArray();
      for (int i = 0; i < names.length; i++) {
        Object name = names[i];
        if (mode == BOOKS) {
          keys.add(name);
          name = AppConfig.instance.getBookName(((Integer) name).intValue(), true, true);
        }
        model.addRow(new Object[] {name, counts.get(names[i])});
      }
    }

    private static void count(TreeMap counts, Object key) {
      Integer n = (Integer) counts.get(key);
      counts.put(key, new Integer((n == null) ? 1 : n.intValue() + 1));
    }

    /**
     * Whether a word is one the search looks for: it bears a Strong's number searched for, or it
     * matches a word of the expression.
     */
    private static boolean matches(IndexQuery query, ExtendedModule module, WordEntry word) {
      for (int r = 0; r < query.rules.length; r++) {
        FilterRule rule = query.rules[r];
        if (rule.strongRule) {
          if (word.strongCodes.contains(new Integer(rule.strongNumber))) return true;
        }
        else if (rule.matches(FilterRule.normalize(query.options, word.text, module.isCaseSensitive(), module.isAccentSensitive()))) {
          return true;
        }
      }
      return false;
    }

    /**
     * The first row of a book (VERSES), or -1.
     */
    final int firstRowOf(int book) {
      return keys.indexOf(new Integer(book));
    }

    public final void scrollRowToVisible(int row) {
      if ((row >= 0) && (row < getRowCount())) scrollRectToVisible(getCellRect(row, 0, true));
    }
  }
}
