/*
 * Serves one SQLite file as a ModuleInfo. Word-index lookups and filter matching read the word and
 * item_word tables, while user items, their verse references, properties and highlights are
 * written to item, item_verse, item_property, item_highlight, property and module. Most reads
 * build SQL text and pass it to query, and most writes go through execute. Ids for new rows come
 * from max-value counters that are read from the table once and then incremented in memory, so
 * they only see rows present at first load plus rows inserted through this instance. On a new
 * file, createSchema must run before the other methods, since they expect its tables.
 */
package unnamed;

import app.core.AppContext;
import app.core.ChainedMap;
import app.core.Context;
import app.core.DataTable;
import app.core.ObjectList2;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Because it extends ModuleInfo, the overridden lookups are what code holding a ModuleInfo
 * reaches; the item, verse, property and highlight editors are public methods of this class only.
 */
public class SqliteDatabase extends ModuleInfo
{
	/**
	 * A value of -1 means the count has not been read yet. After it is loaded, saveItem adds one
	 * per insert, so getBookCount does not query again.
	 */
	private int cachedItemCount = -1;	// method getBookCount()
/**
 * Shared by getChapterCount and saveItem. saveItem stores the new id here, so a later
 * getChapterCount returns the newest id without querying.
 */
private int maxItemId = -1;	// method getChapterCount()
/**
 * Highest item_verse id handed out so far; the next insert in saveVerse uses this value plus one.
 */
private int maxVerseId = -1;	// method saveVerse()
/**
 * Highest item order_num handed out; each new item in saveItem gets this value plus one.
 */
private int maxItemOrder = -1;	// method saveItem()
/**
 * Highest item_highlight id handed out; read from the table on first use, then only incremented.
 */
private int maxHighlightId = -1;	// method insertItemHighlight()
/**
 * Highest item_property id handed out; the delete in insertItemProperty does not lower it, so ids
 * are not reused within one instance.
 */
private int maxItemPropertyId = -1;	// method insertItemProperty()
/**
 * Highest property id handed out by saveProperty.
 */
private int maxPropertyId = -1;	// method saveProperty()
/**
 * Row count of word, read once by getIndexSize and never reset here.
 */
private int cachedWordCount = -1;	// method getIndexSize()
/**
 * Highest property order_num handed out; each new property in saveProperty gets this value plus
 * one.
 */
private int maxPropertyOrder = -1;	// method saveProperty()
/**
 * Item whose largest verse order_num is held in maxVerseOrder. When saveVerse is called for a
 * different item, the cached order is read again.
 */
private int verseCacheItemId = -1;
	private int maxVerseOrder = -1;
	/**
	 * One-entry cache for getBook that keeps only the last index loaded.
	 */
	private CachedChapter cachedChapter = null;
/**
 * Connection wrapper that every query and statement goes through; its sqlConnection is used
 * directly for JDBC statements.
 */
private Context connection;
	/**
	 * Opens param_file_name as a jdbc:sqlite URL with an empty user and password. The JDBC driver
	 * class is loaded from a jar under ./lib, resolved against the working directory.
	 */
	public SqliteDatabase (String param_file_name, boolean param_read_only) {
		try {
			connection = new Context();
			boolean success = true;
			String file_uri = ("jdbc:sqlite:" + param_file_name);
			String user_name = "";
			String user_password = "";
			String driver_class_name = "org.sqlite.JDBC";
			String driver_jar = new File("./lib/sqlite-jdbc-3.7.2.jar").getAbsolutePath();
			// The && chain skips connect once loadDriver has returned false; either failure leaves
			// success false.
			success = success && connection.loadDriver(driver_class_name, driver_jar);
			success = success && connection.connect(file_uri, user_name, user_password);

			// A failure becomes an Exception that names the file, and rethrow passes it to the
			// caller of the constructor without a throws clause.
			if (!success) {
				throw new Exception("Database error: " + param_file_name);
			}
		}
		catch (Throwable exception) {
			throw rethrow(exception);
		}
	}
/**
 * Renders a string as an SQL literal for statements built as text. Null becomes the bare word
 * null, which SQL reads as NULL. Any other value is wrapped in single quotes after
 * AppContext.replace turns each ' into ''; for example O'Neil becomes 'O''Neil'.
 */
private static String quote(String param_str) {
		return param_str == null ? "null" : ("'" + AppContext.replace(param_str, "'", "''") + "'") ;
	}
/**
 * Takes SQLite's exclusive lock for a transaction. It must be closed by commit or rollback, as
 * createSchema does.
 */
public final void beginExclusive() throws SQLException {
		try {
			execute("BEGIN EXCLUSIVE;");
		}
		catch (Exception exception) {
			throw exception;
		}
	}
public final void commit() throws SQLException {
		try {
			execute("COMMIT;");
		}
		catch (Exception exception) {
			throw exception;
		}
	}
/**
 * Any error from ROLLBACK is dropped, so in createSchema the exception that reaches the caller is
 * the one that caused the rollback.
 */
public final void rollback() {
		try {
			execute("ROLLBACK;");
		}
		catch (Exception __) {}
		}
	/**
	 * Each call creates a new Statement on the JDBC connection and hands it, with the SQL text and
	 * AppContext's default flags, to Context.executeStatement.
	 */
	public final void execute(String param_sql) throws SQLException {
		try {
			Statement statement = connection.sqlConnection.createStatement();
			connection.executeStatement(statement, param_sql, false, AppContext.instance.defaultFlags);
		}
		catch (Exception exception) {
			throw exception;
		}
	}
/**
 * Text-only query. The DataTable comes from Context.query, and the callers in this class read its
 * cells by column position.
 */
public final DataTable query(String sql) {
		try {
			return connection.query(sql);
		}
		catch (Exception exception) {
			throw exception;
		}
	}
	/**
	 * Runs a query with one value bound to its "?"; the rows come back as query gives them.
	 */
	final DataTable query(String sql, Object value) {
		// Try-with-resources closes the statement and the result set even when binding or reading
		// fails.
		try (PreparedStatement statement = connection.sqlConnection.prepareStatement(sql)) {
			statement.setObject(1, value);
			try (ResultSet result = statement.executeQuery()) {
				ResultSetMetaData meta = result.getMetaData();
				DataTable table = new DataTable();
				// JDBC column indexes start at 1. Each column takes its label as both names and
				// Object as its type, with the java.sql.Types code stored as an Integer.
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					table.addColumn(meta.getColumnLabel(i), meta.getColumnLabel(i), Object.class, new Integer(meta.getColumnType(i)), null);
				}
				// Each cell is copied with getObject, so its Java type is whatever the driver
				// returns for that column.
				while (result.next()) {
					ObjectList2 row = new ObjectList2(meta.getColumnCount());
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						row.add(result.getObject(i));
					}
					table.addRow(row);
				}
				return table;
			}
		}
		catch (SQLException exception) {
			// A SQLException is wrapped in an unchecked IllegalStateException whose message is the
			// SQL text.
			throw new IllegalStateException(sql, exception);
		}
	}
	/**
	 * The id of the item named "Highlight" that every text highlight hangs on, or 0 when there is
	 * none yet.
	 */
	public final int getHighlightItemId() {
		// ORDER BY id means the lowest id wins when several items share the name.
		DataTable data_table = query("SELECT id FROM item WHERE name=? ORDER BY id", "Highlight");
		return (data_table.rowCount() == 0) ? 0 : data_table.intAt(0, 0);
	}
/**
 * Adds a name/value row to dbparameter. createSchema puts a unique index on name, so inserting a
 * name that is already present fails.
 */
private void insertParameter(String param_name, String param_value) throws SQLException {
		try {
			String sql = "INSERT INTO dbparameter (name, value) VALUES (" + quote(param_name) + "," + quote(param_value) + ")";
			execute(sql);
		}
		catch (Exception exception) {
			throw exception;
		}
	}
/**
 * Returns id, name and order_num of every item, sorted by name ascending, or descending when
 * param_order_desc is true.
 */
public final DataTable queryItemsByName(boolean param_order_desc) {
		String sql = "SELECT id, name, order_num  FROM item";
		ObjectList2 column_types = new ObjectList2().with(1).with(3).with(1);
		sql += " ORDER BY name" + (param_order_desc ? " DESC" : "");
		return query(sql);
	}
@Override
public void reconnect() throws SQLException {
		connection.reopen();
		}
	@Override
	public final Object getSetting(String param_name) {
		Object result = null;
		String sql = "SELECT value FROM dbparameter WHERE name=" + quote(param_name);
		DataTable data_table = null;
		ObjectList2 column_types = new ObjectList2().with(3);
		data_table = query(sql);
		if (data_table.rowCount() != 0) {
			result = data_table.valueAt(0, 0);
		}
		return result;
	}
@Override
public final String getVerseKey(int param_index, int param_maxlen) {
		BookInfo book_info = null;
		String result;
		book_info = getBook(param_index);
		result = book_info.getKey(param_maxlen);
		return result;
	}
/**
 * Maps a module_type to its module id. A blank type gives -1, an existing row gives its id, and a
 * missing row gives -1 unless param_create is true. In that case a row is inserted with max(id)+1,
 * which is 1 on an empty table, or 3 when ids 1 and 2 exist. Unlike the cached counters, max(id)
 * is queried on every create.
 */
public final int findModuleId(String param_module_type, boolean param_create) throws SQLException {
		int result = -1;
		if (AppContext.isBlank(param_module_type)) {
			result = -1;
			return result;
		}
		Integer int_value = null;
		DataTable data_table = null;
		String sql = "SELECT id FROM module WHERE module_type=" + quote(param_module_type);
		ObjectList2 column_types = new ObjectList2().with(1);
		data_table = query(sql);
		if (data_table.rowCount() != 0) {
			// If the stored id is null, result keeps its starting value of -1.
			if ((int_value = (Integer)data_table.valueAt(0, 0)) != null) {
				result = int_value;
			}
			return result;
		}
		if (!param_create) {
			result = -1;
			return result;
		}
		// max(id) on an empty table returns one row holding null, so result stays 0 and the
		// increment below makes it 1.
		result = 0;
		sql = "SELECT max(id) FROM module";
		column_types = new ObjectList2().with(1);
		data_table = query(sql);
		if (!(data_table.rowCount() == 0)) {
			int_value = (Integer)data_table.valueAt(0, 0);
			if (int_value != null) {
				result = int_value;
			}
		}
		result++;
		sql = "INSERT INTO module (id, module_type) VALUES (" + String.valueOf(result) + "," + quote(param_module_type) + ")";
		execute(sql);
		return result;
	}
	@Override
	public final BookInfo getBook(int param_index) {
		if (cachedChapter != null && cachedChapter.getIndex() == param_index) return cachedChapter;
		CachedChapter chapter = null;
		chapter = new CachedChapter();
		chapter.load(this, param_index);
		cachedChapter = chapter;
		return chapter;
	}
	@Override
	public final int getIndexSize() {
		if (cachedWordCount == -1) {
			String sql = "SELECT count(*) FROM word";
			ObjectList2 column_types = new ObjectList2().with(1);
			cachedWordCount = query(sql).intAt(0, 0);
		}
		return cachedWordCount;
	}
	@Override
	public final ObjectList2 search(int param_field_type, String param_search_expr, boolean param_starts_with, int param_limit) {
		ObjectList2 result = null;
		String search_expr = null;
		result = new ObjectList2();
		search_expr = null;
		String sql = "SELECT id, word, field_type FROM word WHERE field_type=" + String.valueOf(param_field_type);
		ObjectList2 column_types = new ObjectList2().with(1).with(3).with(1);
		if (!AppContext.isBlank(param_search_expr)) {
			// The expression is normalized with IndexQuery.normalizeText and lower-cased to match
			// the word_search column; prefix mode appends % for LIKE.
			search_expr = IndexQuery.normalizeText(param_search_expr);
			search_expr = search_expr.toLowerCase();
			if (param_starts_with) {
				sql = sql + " and word_search like " + quote(search_expr + "%");
			}
			else {
				sql = sql + " and word_search = " + quote(search_expr);
			}
		}
		sql += " ORDER BY word, id";
		if (param_limit > 0) {
			sql = sql + " LIMIT " + String.valueOf(param_limit);
		}
		DataTable word_data = query(sql);
		EntryKey entry_key = null;
		String word = null;
		String test_word = null;
		boolean word_equal = false;
		// Each row is checked again in Java: its word text is normalized and lower-cased the same
		// way, then compared with the normalized expression.
		for (int i = 0; i < word_data.rowCount(); i++) {
			entry_key = new EntryKey();
			entry_key.number = word_data.intAt(i, 0);
			entry_key.text = word_data.getString(i, 1);
			entry_key.position = word_data.intAt(i, 2);
			word_equal = false;
			if (!AppContext.isBlank(param_search_expr)) {
				word = IndexQuery.normalizeText(entry_key.text);
				word = word.toLowerCase();
				if (param_starts_with) {
					// The prefix is cut to the length of the raw param_search_expr. For example,
					// Abra becomes abra, and abraham cut to 4 characters is abra, so it matches.
					test_word = AppContext.left(word, param_search_expr.length());
					word_equal = test_word.equalsIgnoreCase(search_expr);
				}
				else {
					word_equal = word.equalsIgnoreCase(search_expr);
				}
			}
			else {
				// With no expression, every row of the field_type is accepted.
				word_equal = true;
			}
			if (word_equal) {
				result.add(entry_key);
			}
			// With a positive limit, the loop stops once that many matches are collected, on top
			// of the SQL LIMIT.
			if (param_limit != 0 && result.size() >= param_limit) {
				break;
			}
		}
		return result;
	}
	@Override
	public final EntryKey getBookInfo(int param_id) {
		EntryKey result = null;
		DataTable data_table = null;
		result = new EntryKey();
		String sql = "SELECT id, word, field_type FROM word WHERE id=" + String.valueOf(param_id);
		ObjectList2 column_types = new ObjectList2().with(1).with(3).with(1);
		data_table = query(sql);
		EntryKey entry_key = null;
		if (!(data_table.rowCount() == 0)) {
			entry_key = result;
			entry_key.number = data_table.intAt(0, 0);
			entry_key.text = data_table.getString(0, 1);
			entry_key.position = data_table.intAt(0, 2);
		}
		return result;
	}
	@Override
	public final ObjectList2 readEntry(int param_index) {
		ObjectList2 result = null;
		result = findItemIdsByWord(param_index, 0, false, -1);
		return result;
	}
/**
 * Lists item ids linked to a word in item_word. Any param_flags other than -1 keeps only rows
 * whose low 16 bits of flag are zero; flag 65536, for example, passes. sort_by_flag orders by
 * those low bits and then by item_id, and a positive param_limit adds LIMIT.
 */
public final ObjectList2 findItemIdsByWord(int param_word_id, int param_limit, boolean sort_by_flag, int param_flags) {
		ObjectList2 result = null;
		DataTable data_table = null;
		String sql = "SELECT item_id FROM item_word WHERE word_id=" + String.valueOf(param_word_id);
		ObjectList2 column_types = new ObjectList2().with(1);
		if (param_flags != -1) {
			sql += " and flag & 65535 = 0";
		}
		if (sort_by_flag) {
			sql += " ORDER BY flag & " + String.valueOf(65535) + ", item_id";
		}
		else {
			sql += " ORDER BY item_id";
		}
		if (param_limit > 0) {
			sql = sql + " LIMIT " + String.valueOf(param_limit);
		}
		result = new ObjectList2();
		data_table = query(sql);
		for (int i = 0; i < data_table.rowCount(); i++) {
			result.add(data_table.intAt(i, 0));
		}
		return result;
	}
	@Override
	public final ObjectList2 readText(int param_item_id) {
		ObjectList2 result = null;
		DataTable data_table = null;
		String sql = "SELECT word_id FROM item_word WHERE item_id=" + String.valueOf(param_item_id) + " ORDER BY flag & " + String.valueOf(65535);
		ObjectList2 column_types = new ObjectList2().with(1);
		result = new ObjectList2();
		data_table = query(sql);
		for (int i = 0; i < data_table.rowCount(); i++) {
			result.add(data_table.intAt(i, 0));
		}
		return result;
	}
@Override
public final void fillResults(ChainedMap param_item_ids, int param_from_item_id, int param_to_item_id) {
		DataTable data_table = null;
		String sql = "SELECT id FROM item WHERE id>=" + String.valueOf(param_from_item_id) + " and id<=" + String.valueOf(param_to_item_id) + " ORDER BY id";
		ObjectList2 column_types = new ObjectList2().with(1);
		data_table = query(sql);
		for (int i = 0; i < data_table.rowCount(); i++) {
			Integer item_id = data_table.intAt(i, 0);
			param_item_ids.put(new Integer(item_id), null);
		}
	}
	@Override
	public final int getVerseOffset(int param_index) {
		int result = 0;
		DataTable data_table = null;
		result = -1;
		String sql = "SELECT id FROM item WHERE order_num=" + String.valueOf(param_index);
		ObjectList2 column_types = new ObjectList2().with(1);
		data_table = query(sql);
		if (!(data_table.rowCount() == 0)) {
			result = data_table.intAt(0, 0);
		}
		return result;
	}
@Override
public final int getChapterOffset(int param_item_id) {
		int result = 0;
		DataTable data_table = null;
		result = -1;
		String sql = "SELECT order_num FROM item WHERE id=" + String.valueOf(param_item_id);
		ObjectList2 column_types = new ObjectList2().with(1);
		data_table = query(sql);
		if (!(data_table.rowCount() == 0)) {
			result = data_table.intAt(0, 0);
		}
		return result;
	}
@Override
public final void applyFilters(FilterSet param_filter, FilterRule[] param_filter_rules) {
		boolean whole_phrase = false;
		boolean matched = false;
		int rules_count = param_filter_rules.length;
		int field_type = 0;
		int index = 0;
		String item_name = null;
		ModuleInfo current_module = this;
		// Linked item ids outside 0..max_item_id are dropped. getChapterCount supplies the highest
		// item id.
		int max_item_id = getChapterCount();
		String test_word = null;
		boolean case_sensitive = false;
		boolean accent_sensitive = false;
		// The sensitivity flags come only from an ExtendedModule; otherwise both stay false and
		// the targeted pass can run.
		if (current_module instanceof ExtendedModule) {
			ExtendedModule extended_module = (ExtendedModule)((current_module instanceof ExtendedModule) ? current_module : null);
			case_sensitive = extended_module.isCaseSensitive();
			accent_sensitive = extended_module.isAccentSensitive();
		}
		// field_type is 3 when isAnyWord is true or no word mode is set. It is 1 for starts-with,
		// and 2 for contains or Strong's-only.
		field_type = 3;
		if (!param_filter.isAnyWord()) {
			if (param_filter.isStartsWithWord()) {
				field_type = 1;
			}
			else if (param_filter.isContainsWord()) {
				field_type = 2;
			}
			else if (param_filter.isStrongsOnly()) {
				field_type = 2;
			}
		}
		whole_phrase = param_filter.isPhrase() || param_filter.isNoLookup() || param_filter.isStrongsOnly();
		if (!whole_phrase) {
			for (index = 0; index < rules_count; index++) {
				if (param_filter_rules[index].module == current_module) {
					// When the module compares case- or accent-sensitively, no rule is handled
					// here. All of them then fall through to the full scan.
					if (!case_sensitive && !accent_sensitive && param_filter_rules[index].enabled && !param_filter_rules[index].done) {
						// The rule is marked done before searching, so the full scan skips it even
						// when this lookup finds nothing.
						param_filter_rules[index].done = true;
						ObjectList2 found = null;
						String search_word = param_filter_rules[index].pattern;
						// An exact match uses an equality lookup and anything else a prefix
						// lookup; a limit of 0 returns every hit.
						if (param_filter.isExactMatch()) {
							found = current_module.search(field_type, search_word, false, 0);
						}
						else {
							found = current_module.search(field_type, search_word, true, 0);
						}
						EntryKey entry_key = null;
						for (int i = 0; i < found.size(); i++) {
							entry_key = (EntryKey)found.get(i);
							// search only narrows the candidates. Each word is normalized with the
							// module's sensitivity flags, and the rule's matches decides.
							item_name = FilterRule.normalize(param_filter, entry_key.text, case_sensitive, accent_sensitive);
							matched = param_filter_rules[index].matches(item_name);
							if (matched) {
								param_filter_rules[index].matchedRows.put(new Integer(entry_key.number), null);
								ObjectList2 verses = current_module.readEntry(entry_key.number);
								Integer verse_num = null;
								for (int j = 0; j < verses.size(); j++) {
									verse_num = (Integer)verses.get(j);
									if (verse_num.intValue() >= 0 && verse_num.intValue() <= max_item_id) {
										// containsKey keeps each item id once, with a null value.
										if (!param_filter_rules[index].matchedVerses.containsKey(verse_num)) {
											param_filter_rules[index].matchedVerses.put(verse_num, null);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		boolean has_remaining_rules = false;
		for (int i = 0; i < rules_count; i++) {
			if (param_filter_rules[i].module == current_module && !param_filter_rules[i].done) {
				has_remaining_rules = true;
				break;
			}
		}
		// When every rule of this module is already done, the full word scan is skipped.
		if (!has_remaining_rules) return;
		// A null expression with limit 0 returns every word of field_type, in word order.
		ObjectList2 found = current_module.search(field_type, null, true, 0);
		EntryKey entry_key = null;
		for (int i = 0; i < found.size(); i++) {
			entry_key = (EntryKey)found.get(i);
			item_name = entry_key.text;
			// The word is normalized once and shared by all remaining rules.
			test_word = FilterRule.normalize(param_filter, item_name, case_sensitive, accent_sensitive);
			for (int j = 0; j < rules_count; j++) {
				if (param_filter_rules[j].module == current_module && !param_filter_rules[j].done) {
					matched = param_filter_rules[j].matches(test_word);
					// For Strong's-only filters on a dictionary, a failed match is retried once
					// case-sensitively (if it has Hebrew) and then once accent-sensitively (if it
					// has Greek).
					if (!matched && param_filter.isStrongsOnly() && current_module instanceof Dictionary) {
						Dictionary dictionary = (Dictionary)((current_module instanceof Dictionary) ? current_module : null);
						if (!matched) {
							if (dictionary.hasHebrew()) {
								matched = param_filter_rules[j].matches(FilterRule.normalize(param_filter, item_name, true, false));
							}
						}
						if (!matched) {
							if (dictionary.hasGreek()) {
								matched = param_filter_rules[j].matches(FilterRule.normalize(param_filter, item_name, false, true));
							}
						}
					}
					if (matched) {
						param_filter_rules[j].matchedRows.put(new Integer(entry_key.number), null);
						ObjectList2 verses = current_module.readEntry(entry_key.number);
						Integer verse_num = null;
						for (int k = 0; k < verses.size(); k++) {
							verse_num = (Integer)verses.get(k);
							if (verse_num.intValue() >= 0 && verse_num.intValue() <= max_item_id) {
								if (!param_filter_rules[j].matchedVerses.containsKey(verse_num)) {
									param_filter_rules[j].matchedVerses.put(verse_num, null);
								}
							}
						}
					}
				}
			}
		}
		// Rules still pending after the scan are marked done, so a second call skips them.
		for (int i = 0; i < rules_count; i++) {
			if (param_filter_rules[i].module == current_module && !param_filter_rules[i].done) {
				param_filter_rules[i].done = true;
			}
		}
	}
/**
 * With param_id 0, inserts a new item and returns its id: max id + 1, with order_num set to max
 * order + 1, ignoring param_order_num. For example, with max id 4 and max order 10 the new item
 * gets id 5 and order 11. Otherwise it updates name and modify_date, and order_num only when
 * param_order_num is positive.
 */
public final int saveItem(int param_id, String param_name, int param_order_num) throws SQLException {
		int result = 0;
		String now_str = null;
		boolean insert_new = false;
		DataTable data_table = null;
		insert_new = param_id == 0;
		if (insert_new) {
			// getChapterCount loads maxItemId if needed. Storing the new id back makes the next
			// insert take 6.
			maxItemId = getChapterCount() + 1;
			result = maxItemId;
		}
		else {
			result = param_id;
		}
		if (insert_new) {
			if (maxItemOrder == -1) {
				String sql = "SELECT max(order_num) FROM item";
				ObjectList2 column_types = new ObjectList2().with(1);
				data_table = query(sql);
				if (data_table.rowCount() == 0) {
					maxItemOrder = 0;
				}
				else {
					Integer int_value = (Integer)data_table.valueAt(0, 0);
					if (int_value == null) {
						maxItemOrder = 0;
					}
					else {
						maxItemOrder = int_value;
					}
				}
			}
			param_order_num = maxItemOrder + 1;
			maxItemOrder = param_order_num;
		}
		now_str = currentTimestamp();
		if (insert_new) {
			String sql = "INSERT INTO item (id, name, modify_date, order_num) VALUES (" + String.valueOf(result) + ", " + quote(param_name) +
			"," + quote(now_str) + "," + String.valueOf(param_order_num) + ")";
			execute(sql);
		}
		else {
			String sql = "UPDATE item SET name=" + quote(param_name) + ", modify_date=" + quote(now_str);
			if (param_order_num > 0) {
				sql = sql + ", order_num=" + String.valueOf(param_order_num);
			}
			sql = sql + " WHERE id = " + String.valueOf(result);
			execute(sql);
		}
		// The count is advanced only if it was already loaded. Otherwise the next getBookCount
		// counts the rows itself.
		if (insert_new && cachedItemCount != -1) cachedItemCount++;
		return result;
	}
/**
 * Deletes the item's verse, property and highlight rows before the item row. Each statement runs
 * on its own, so a failure partway leaves the earlier deletes applied unless the caller wraps the
 * call in beginExclusive and commit. maxItemId keeps its value.
 */
public final void deleteItem(int param_id) throws SQLException {
		String sql = "DELETE FROM item_verse WHERE item_id=" + String.valueOf(param_id);
		execute(sql);
		sql = "DELETE FROM item_property WHERE item_id = " + String.valueOf(param_id);
		execute(sql);
		sql = "DELETE FROM item_highlight WHERE item_id = " + String.valueOf(param_id);
		execute(sql);
		sql = "DELETE FROM item WHERE id=" + String.valueOf(param_id);
		execute(sql);
	}
	@Override
	public final int getBookCount() {
		if (cachedItemCount == -1) {
			String sql = "SELECT count(*) FROM item";
			ObjectList2 column_types = new ObjectList2().with(1);
			cachedItemCount = query(sql).intAt(0, 0);
		}
		return cachedItemCount;
	}
	@Override
	public final int getChapterCount() {
		if (maxItemId == -1) {
			String sql = "SELECT max(id) FROM item";
			ObjectList2 column_types = new ObjectList2().with(1);
			DataTable data_table = query(sql);
			if (data_table.rowCount() == 0) {
				maxItemId = 0;
			}
			else {
				Integer int_value = (Integer)data_table.valueAt(0, 0);
				if (int_value == null) {
					maxItemId = 0;
				}
				else {
					maxItemId = int_value;
				}
			}
		}
		return maxItemId;
	}
/**
 * Links a property to an item and returns the new row id. Rows for the same item and property are
 * deleted first, except those with id 0, so each pair is left with only the new row. The id is the
 * cached max id plus one.
 */
public final int insertItemProperty(int param_item_id, int param_id, int param_property_id) throws SQLException {
		int result = 0;
		DataTable data_table = null;
		String sql = "DELETE FROM item_property WHERE item_id = " + String.valueOf(param_item_id) + " and " +
"property_id=" + String.valueOf(param_property_id) + " and " +
"id<>" + String.valueOf(0);
		execute(sql);
		if (maxItemPropertyId == -1) {
			sql = "SELECT max(id) FROM item_property";
			ObjectList2 column_types = new ObjectList2().with(1);
			data_table = query(sql);
			if (data_table.rowCount() == 0) {
				maxItemPropertyId = 0;
			}
			else {
				Integer int_value = (Integer)data_table.valueAt(0, 0);
				if (int_value == null) {
					maxItemPropertyId = 0;
				}
				else {
					maxItemPropertyId = int_value;
				}
			}
		}
		maxItemPropertyId++;
		result = maxItemPropertyId;
		sql = "INSERT INTO item_property (id, item_id, property_id) VALUES (" + String.valueOf(result) + ", " + String.valueOf(param_item_id) +
"," + String.valueOf(param_property_id) + ")";
		execute(sql);
		return result;
	}
	/**
	 * Adds a highlight row stamped with the current time and returns its id, the cached max id
	 * plus one.
	 */
	public final int insertItemHighlight(int param_item_id, int param_id, int param_module_id, int param_module_item_id, int param_pos, int param_pos_end, int param_highlight_type, String param_highlight_value) throws SQLException {
		int result = 0;
		DataTable data_table = null;
		if (maxHighlightId == -1) {
			String sql = "SELECT max(id) FROM item_highlight";
			ObjectList2 column_types = new ObjectList2().with(1);
			data_table = query(sql);
			if (data_table.rowCount() == 0) {
				maxHighlightId = 0;
			}
			else {
				Integer int_value = (Integer)data_table.valueAt(0, 0);
				if (int_value == null) {
					maxHighlightId = 0;
				}
				else {
					maxHighlightId = int_value;
				}
			}
		}
		maxHighlightId++;
		result = maxHighlightId;
		String now_str = currentTimestamp();
		String sql = "INSERT INTO item_highlight (id, item_id, module_id, module_item_id, pos, pos_end, highlight_type, highlight_value, modify_date) VALUES (" + String.valueOf(result) + ", " +
String.valueOf(param_item_id) + "," + String.valueOf(param_module_id) + "," + String.valueOf(param_module_item_id) +
"," + String.valueOf(param_pos) + "," + String.valueOf(param_pos_end) + "," + String.valueOf(param_highlight_type) + "," +
quote(param_highlight_value) + "," + quote(now_str) + ")";
		execute(sql);
		return result;
	}
	/**
	 * Removes one highlight by id; maxHighlightId is not lowered.
	 */
	public final void deleteHighlight(int param_id) throws SQLException {
		String sql = "DELETE FROM item_highlight WHERE id = " + String.valueOf(param_id);
		execute(sql);
	}
	/**
	 * With param_id 0, inserts a verse reference with id = max id + 1; otherwise updates the row
	 * param_id. On insert, or when param_order_num is 0, the order becomes the item's max
	 * order_num + 1, cached per item. For example, if item 3 has orders 1 and 2, the first insert
	 * gets 3 and the next gets 4 without a query; a call for item 8 queries again. An update with
	 * order 0 therefore moves the row to the end. Returns the row id.
	 */
	public final int saveVerse(int param_item_id, int param_id, int param_module_id, int param_book, int param_chapter, int param_verse, int param_verse_end, int param_is_internal, int param_order_num) throws SQLException {
		int result = 0;
		DataTable data_table = null;
		if (param_id == 0) {
			if (maxVerseId == -1) {
				String sql = "SELECT max(id) FROM item_verse";
				ObjectList2 column_types = new ObjectList2().with(1);
				data_table = query(sql);
				if (data_table.rowCount() == 0) {
					maxVerseId = 0;
				}
				else {
					Integer int_value = (Integer)data_table.valueAt(0, 0);
					if (int_value == null) {
						maxVerseId = 0;
					}
					else {
						maxVerseId = int_value;
					}
				}
			}
			maxVerseId++;
			result = maxVerseId;
		}
		else {
			result = param_id;
		}
		if (param_order_num == 0 || param_id == 0) {
			if (param_item_id != verseCacheItemId || maxVerseOrder == -1) {
				String sql = "SELECT max(order_num) FROM item_verse WHERE item_id=" + String.valueOf(param_item_id);
				ObjectList2 column_types = new ObjectList2().with(1);
				data_table = query(sql);
				if (data_table.rowCount() == 0) {
					maxVerseOrder = 0;
				}
				else {
					Integer int_value = (Integer)data_table.valueAt(0, 0);
					if (int_value == null) {
						maxVerseOrder = 0;
					}
					else {
						maxVerseOrder = int_value;
					}
				}
				verseCacheItemId = param_item_id;
			}
			maxVerseOrder++;
			param_order_num = maxVerseOrder;
		}
		String now_str = currentTimestamp();
		if (param_id == 0) {
			String sql = "INSERT INTO item_verse (id, item_id, module_id, book, chapter, verse, verse_end, is_internal, order_num, modify_date) VALUES (" +
String.valueOf(result) + ", " + String.valueOf(param_item_id) + "," + String.valueOf(param_module_id) + "," +
String.valueOf(param_book) + "," + String.valueOf(param_chapter) + "," + String.valueOf(param_verse) + "," +
String.valueOf(param_verse_end) + "," + String.valueOf(param_is_internal) + "," + String.valueOf(param_order_num) + "," +
quote(now_str) + ")";
			execute(sql);
		}
		else {
			String sql = "UPDATE item_verse SET module_id=" + String.valueOf(param_module_id) + ", book=" + String.valueOf(param_book) +
", chapter=" + String.valueOf(param_chapter) + ", verse=" + String.valueOf(param_verse) + ", verse_end=" + String.valueOf(param_verse_end) +
", is_internal=" + String.valueOf(param_is_internal) + ", modify_date=" + quote(now_str);
			if (param_order_num > 0) {
				sql = sql + ", order_num=" + String.valueOf(param_order_num);
			}
			sql = sql + " WHERE id=" + String.valueOf(result);
			execute(sql);
		}
		return result;
	}
	public final void deleteVerse(int param_id) throws SQLException {
		// An id of -1 is ignored, with no statement run.
		if (param_id == -1) return;
		String sql = "DELETE FROM item_verse WHERE id=" + String.valueOf(param_id);
		execute(sql);
	}
	/**
	 * All verse rows of the item ordered by order_num, or only row param_id when it is 0 or more.
	 */
	public final DataTable queryItemVerses(int param_item_id, int param_id) {
		return queryVerses(param_item_id, param_id, -1, -1, -1);
	}
/**
 * Returns verse rows of one item ordered by order_num. Each negative argument drops its condition,
 * so (3, -1, 1, 2, -1) returns item 3's rows for book 1, chapter 2, any verse.
 */
public final DataTable queryVerses(int param_item_id, int param_id, int book, int chapter, int verse) {
		DataTable result = null;
		String sql = "SELECT id, module_id, book, chapter, verse, verse_end, is_internal, modify_date, order_num  FROM item_verse " +
" WHERE item_id = " + String.valueOf(param_item_id);
		ObjectList2 column_types = new ObjectList2().with(1).with(1).with(1).with(1).with(1).with(1).with(1).with(1).with(1);
		if (param_id >= 0) {
			sql = sql + " and id=" + String.valueOf(param_id);
		}
		if (book >= 0) {
			sql = sql + " and book=" + String.valueOf(book);
		}
		if (chapter >= 0) {
			sql = sql + " and chapter=" + String.valueOf(chapter);
		}
		if (verse >= 0) {
			sql = sql + " and verse=" + String.valueOf(verse);
		}
		sql += " ORDER BY order_num";
		result = query(sql);
		return result;
	}
	/**
	 * Returns the id of the first verse row of the item, in order_num order, whose book, chapter
	 * and verse all equal the arguments, or -1.
	 */
	public final int findVerseId(int param_item_id, int param_book, int param_chapter, int param_verse) {
		int result = 0;
		DataTable data_table = null;
		int book = 0;
		int chapter = 0;
		int verse = 0;
		result = -1;
		data_table = queryVerses(param_item_id, -1, param_book, param_chapter, param_verse);
		for (int i = 0; i < data_table.rowCount(); i++) {
			int id = data_table.intAt(i, "id");
			book = data_table.intAt(i, "book");
			chapter = data_table.intAt(i, "chapter");
			verse = data_table.intAt(i, "verse");
			// The Java check compares the stored values with the arguments as given. A negative
			// argument drops its SQL condition, but this check still requires a stored value equal
			// to it.
			if (book == param_book && chapter == param_chapter && verse == param_verse) {
				result = id;
				break;
			}
		}
		return result;
	}
/**
 * Inserts a property when param_id is 0, with id = max id + 1 and order = max order + 1, ignoring
 * param_order_num. Otherwise it updates the name and both highlight type/value pairs, and
 * order_num only when param_order_num is positive. Returns the id.
 */
public final int saveProperty(int param_id, String param_name, int param_highlight_type1, String param_highlight_value1, int param_highlight_type2, String param_highlight_value2, int param_order_num) throws SQLException {
		int result = 0;
		String now_str = null;
		boolean insert_new = false;
		DataTable data_table = null;
		insert_new = param_id == 0;
		if (insert_new) {
			if (maxPropertyId == -1) {
				String sql = "SELECT max(id) FROM property";
				ObjectList2 column_types = new ObjectList2().with(1);
				data_table = query(sql);
				if (data_table.rowCount() == 0) {
					maxPropertyId = 0;
				}
				else {
					Integer int_value = (Integer)data_table.valueAt(0, 0);
					if (int_value == null) {
						maxPropertyId = 0;
					}
					else {
						maxPropertyId = int_value;
					}
				}
			}
			maxPropertyId++;
			result = maxPropertyId;
		}
		else {
			result = param_id;
		}
		if (insert_new) {
			if (maxPropertyOrder == -1) {
				String sql = "SELECT max(order_num) FROM property";
				ObjectList2 column_types = new ObjectList2().with(1);
				data_table = query(sql);
				if (data_table.rowCount() == 0) {
					maxPropertyOrder = 0;
				}
				else {
					Integer int_value = (Integer)data_table.valueAt(0, 0);
					if (int_value == null) {
						maxPropertyOrder = 0;
					}
					else {
						maxPropertyOrder = int_value;
					}
				}
			}
			param_order_num = maxPropertyOrder + 1;
			maxPropertyOrder = param_order_num;
		}
		now_str = currentTimestamp();
		if (insert_new) {
			String sql = "INSERT INTO property (id, name, highlight_type1, highlight_value1, highlight_type2, highlight_value2, modify_date, order_num) VALUES (" +
String.valueOf(result) + ", " + quote(param_name) + "," + String.valueOf(param_highlight_type1) + "," +
quote(param_highlight_value1) + "," + String.valueOf(param_highlight_type2) + "," +
quote(param_highlight_value2) + "," + quote(now_str) + "," +
String.valueOf(param_order_num) + ")";
			execute(sql);
		}
		else {
			String sql = "UPDATE property SET name=" + quote(param_name) + ", highlight_type1=" + String.valueOf(param_highlight_type1) +
", highlight_value1=" + quote(param_highlight_value1) + ", highlight_type2=" + String.valueOf(param_highlight_type2) +
", highlight_value2=" + quote(param_highlight_value2) + ", modify_date=" + quote(now_str);
			if (param_order_num > 0) {
				sql = sql + ", order_num=" + String.valueOf(param_order_num);
			}
			sql = sql + " WHERE id = " + String.valueOf(result);
			execute(sql);
		}
		return result;
	}
	/**
	 * Creates seven tables, each with its indexes, inside one exclusive transaction. It then
	 * stores DICT_TYPE and MODULE_NAME when non-null, and STRU_VERSION 1.0. Any failure, including
	 * CREATE TABLE on a file that already has a table, rolls everything back and passes on the
	 * wrapped exception unchecked.
	 */
	public final void createSchema(String __param_dict_type, String __param_module_name) {
		try {
		try {
			beginExclusive();
			ObjectList2 table_sql = new ObjectList2();
			ObjectList2 sql_lines = null;
			TableBuilder table_builder = null;
			String sql_line = null;
			String column_name;
			String column_type;
			String constraints;
			String index_type;
			String index_name;
			ObjectList2 index_columns;
			int tables_count = 0;
			// A TableBuilder holds entries as [column, type, constraints] and nestedEntries as
			// [index kind, index name, column list]. The generator loop below reads them back by
			// position.
			table_builder = new TableBuilder("dbparameter");
			table_builder.addEntryWithValue("name", "VARCHAR", "NOT NULL");
			table_builder.addEntry("value", "VARCHAR");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_parameter_1", new ObjectList2().with("name"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("item");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("name", "TEXT");
			table_builder.addEntry("order_num", "INTEGER");
			table_builder.addEntry("modify_date", "VARCHAR");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_item_1", new ObjectList2().with("id"));
			table_builder.addNestedEntry("INDEX", "IX_item_2", new ObjectList2().with("order_num"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("item_highlight");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("item_id", "INTEGER");
			table_builder.addEntry("module_id", "INTEGER");
			table_builder.addEntry("module_item_id", "INTEGER");
			table_builder.addEntry("pos", "INTEGER");
			table_builder.addEntry("pos_end", "INTEGER");
			table_builder.addEntry("highlight_type", "INTEGER");
			table_builder.addEntry("highlight_value", "INTEGER");
			table_builder.addEntry("modify_date", "VARCHAR");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_highlight_1", new ObjectList2().with("id"));
			table_builder.addNestedEntry("INDEX", "IX_highlight_2", new ObjectList2().with("module_id").with("module_item_id"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("item_property");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("item_id", "INTEGER");
			table_builder.addEntry("property_id", "INTEGER");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_item_property_1", new ObjectList2().with("id"));
			table_builder.addNestedEntry("INDEX", "IX_item_property_2", new ObjectList2().with("item_id"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("item_verse");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("item_id", "INTEGER");
			table_builder.addEntry("module_id", "INTEGER");
			table_builder.addEntry("book", "INTEGER");
			table_builder.addEntry("chapter", "INTEGER");
			table_builder.addEntry("verse", "INTEGER");
			table_builder.addEntry("verse_end", "INTEGER");
			table_builder.addEntry("is_internal", "INTEGER");
			table_builder.addEntry("modify_date", "VARCHAR");
			table_builder.addEntry("order_num", "INTEGER");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_item_verse_1", new ObjectList2().with("id"));
			table_builder.addNestedEntry("INDEX", "IX_item_verse_2", new ObjectList2().with("item_id"));
			table_builder.addNestedEntry("INDEX", "IX_item_verse_3", new ObjectList2().with("book").with("chapter").with("verse"));
			table_builder.addNestedEntry("INDEX", "IX_item_verse_4", new ObjectList2().with("module_id"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("module");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("module_type", "TEXT");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_highlight_module_1", new ObjectList2().with("id"));
			table_sql.add(table_builder);
			table_builder = new TableBuilder("property");
			table_builder.addEntryWithValue("id", "INTEGER", "NOT NULL");
			table_builder.addEntry("name", "VARCHAR");
			table_builder.addEntry("highlight_type1", "INTEGER");
			table_builder.addEntry("highlight_value1", "TEXT");
			table_builder.addEntry("highlight_type2", "INTEGER");
			table_builder.addEntry("highlight_value2", "TEXT");
			table_builder.addEntry("internal_category_type", "INTEGER");
			table_builder.addEntry("modify_date", "VARCHAR");
			table_builder.addEntry("order_num", "INTEGER");
			table_builder.addNestedEntry("UNIQUE INDEX", "IX_category_1", new ObjectList2().with("id"));
			table_builder.addNestedEntry("INDEX", "IX_category_2", new ObjectList2().with("name"));
			table_sql.add(table_builder);
			tables_count = table_sql.size();
			for (int i = 0; i < tables_count; i++) {
				table_builder = (TableBuilder)table_sql.get(i);
				sql_lines = new ObjectList2();
				sql_line = "";
				// For dbparameter this yields a CREATE TABLE dbparameter statement with the
				// columns name VARCHAR NOT NULL and value VARCHAR.
				sql_line += "CREATE TABLE " + table_builder.name + " (\n";
				for (int k = 0; k < table_builder.entries.size(); k++) {
					if (k != 0) sql_line += ",\n";
					column_name = (String)((ObjectList2)table_builder.entries.get(k)).get(0);
					column_type = (String)((ObjectList2)table_builder.entries.get(k)).get(1);
					constraints = (String)((ObjectList2)table_builder.entries.get(k)).get(2);
					sql_line += "        " + column_name + " " + column_type;
					// Columns with blank constraints get only their name and type.
					if (!AppContext.isBlank(constraints)) {
						sql_line = sql_line + " " + constraints;
					}
				}
				sql_line += ")\n";
				sql_lines.add(sql_line);
				for (int k = 0; k < table_builder.nestedEntries.size(); k++) {
					sql_line = "";
					index_type = (String)((ObjectList2)table_builder.nestedEntries.get(k)).get(0);
					index_name = (String)((ObjectList2)table_builder.nestedEntries.get(k)).get(1);
					index_columns = (ObjectList2)((ObjectList2)table_builder.nestedEntries.get(k)).get(2);
					// For example: CREATE UNIQUE INDEX IX_parameter_1 ON dbparameter( name).
					sql_line += "CREATE " + index_type + " " + index_name + " ON " + table_builder.name;
					sql_line += "(";
					for (int m = 0; m < index_columns.size(); m++) {
						if (m != 0) sql_line += ", ";
						sql_line += " " + index_columns.get(m);
					}
					sql_line += ")";
					sql_lines.add(sql_line);
				}
				// The table statement is run first and its indexes after it, since an index needs
				// its table.
				for (int m = 0; m < sql_lines.size(); m++) {
					execute((String)sql_lines.get(m));
				}
			}
			if (__param_dict_type != null) {
				insertParameter("DICT_TYPE", __param_dict_type);
			}
			if (__param_module_name != null) {
				insertParameter("MODULE_NAME", __param_module_name);
			}
			insertParameter("STRU_VERSION", "1.0");
			commit();
		}
		catch (Exception __exception) {
			// The rollback runs before the exception is wrapped, and the outer catch passes it on
			// through rethrow.
			rollback();
			throw new Exception(__exception);
		}
		}
		catch (Throwable exception) {
			throw rethrow(exception);
		}
	}
	/**
	 * Formats the current time with AppContext.dateFormat; the result is stored as text in the
	 * modify_date columns.
	 */
	static private String currentTimestamp() {
		Date now = new Date();
		SimpleDateFormat sdf = AppContext.dateFormat();
		String now_str = sdf.format(now);
		return now_str;
	}
	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original throwable propagates
		// unchanged. The RuntimeException return type lets callers write throw rethrow(e), which
		// the compiler treats as ending the path.
		throw (T) thrown;
	}
}
