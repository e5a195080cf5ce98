package unnamed;

import app.core.AppContext;
import app.core.ChainedMap;
import app.core.DataTable;
import app.core.ObjectList2;
import java.util.Arrays;

/**
 * A search in one module: its expression parsed into rules (FilterRule, one per term) under its
 * options (FilterSet), run through the module's applyFilters, and the rows that every rule
 * matches in its results table. owner is the search form that starts it (null when none); the
 * search does not use it. verses asks for a table of verses (a Bible search) rather than of
 * entries.
 *
 * The expression is split into words at spaces and the delimiters that are never searched
 * (defaultFlags); a word such as "H430" or "G3056" is a Strong's number. With the match mode
 * "PHRASE" the whole expression is one term.
 */
public final class IndexQuery {
  public ModuleInfo module;
  public String expression;
  public FilterSet options;
  public FilterRule[] rules;
  /**
   * The hits: for verses (a Bible search) the columns BOOK, CHAPTER, VERSE and ROWID (the verse
   * row), otherwise ROWID (the entry: its row, or its item id in a SQLite dictionary), TEXT and
   * DICTTYPE. table is the same table.
   */
  public DataTable results;
  public DataTable table;
  /**
   * A search stays active, gathering the verses added to its table, until the search form
   * starts another.
   */
  public boolean active = true;

  /**
   * An empty search, whose table the caller fills with verses.
   */
  public IndexQuery(Object owner, boolean verses, ModuleInfo module) {
    this(owner, verses, module, null, null);
  }

  public IndexQuery(Object owner, boolean verses, ModuleInfo module, String expression, FilterSet options) {
    this.module = module;
    this.expression = expression;
    this.options = (options == null) ? new FilterSet() : options;
    results = newResultSet(verses);
    table = results;

    ObjectList2 terms = new ObjectList2();
    if (!AppContext.isBlank(expression)) {
      if (this.options.isPhrase()) terms.add(expression);
      else terms = AppContext.lookupWords(expression, defaultFlags());
    }

    ObjectList2 list = new ObjectList2();
    for (int i = 0; i < terms.size(); i++) {
      FilterRule rule = new FilterRule(this.options, module, (String) terms.get(i));
      if (rule.pattern.length() != 0) list.add(rule);
    }
    rules = (FilterRule[]) list.toArray(new FilterRule[list.size()]);
    if (rules.length != 0) run(verses);
  }

  private void run(boolean verses) {
    module.applyFilters(options, rules);

    ChainedMap hits = rules[0].results;
    for (int i = 1; i < rules.length; i++) hits = hits.intersect(rules[i].results);

    Object[] rows = hits.keySet().toArray();
    Arrays.sort(rows);
    for (int i = 0; i < rows.length; i++) {
      int r = results.addRow();
      results.setValue(rows[i], r, "ROWID");
      if (verses && (module instanceof BibleModule)) {
        VerseRef ref = ((BibleModule) module).getVerseRef(((Integer) rows[i]).intValue());
        results.setValue(new Integer(ref.book), r, "BOOK");
        results.setValue(new Integer(ref.chapter), r, "CHAPTER");
        results.setValue(new Integer(ref.verse), r, "VERSE");
      }
    }
  }

  /**
   * The row of the table that holds this verse, or -1.
   */
  public final int find(int book, int chapter, int verse) {
    for (int i = 0; i < table.rowCount(); i++) {
      if ((table.intAt(i, "BOOK") == book) && (table.intAt(i, "CHAPTER") == chapter) && (table.intAt(i, "VERSE") == verse)) return i;
    }
    return -1;
  }

  /**
   * An empty table of hits: of verses (BOOK, CHAPTER, VERSE, ROWID) or of entries (ROWID, TEXT,
   * DICTTYPE).
   */
  public static DataTable newResultSet(boolean verses) {
    DataTable table = new DataTable();
    if (verses) {
      table.addColumn("BOOK", "BOOK", Integer.class, null, null);
      table.addColumn("CHAPTER", "CHAPTER", Integer.class, null, null);
      table.addColumn("VERSE", "VERSE", Integer.class, null, null);
      table.addColumn("ROWID", "ROWID", Integer.class, null, null);
    }
    else {
      table.addColumn("ROWID", "ROWID", Integer.class, null, null);
      table.addColumn("TEXT", "TEXT", String.class, null, null);
      table.addColumn("DICTTYPE", "DICTTYPE", String.class, null, null);
    }
    return table;
  }

  /**
   * The flags of a plain word lookup (AppContext.lookupWords): the characters at which it splits
   * a text into words, the default delimiters that are not searched.
   */
  public static String defaultFlags() {
    return " ,.;/\\+%=|$#&@*\r\n\t";
  }

  /**
   * A text in Unicode canonical composition (NFC), as the word tables keep their words.
   */
  public static String normalizeText(String text) {
    return AppContext.normalizeText(text);
  }
}
