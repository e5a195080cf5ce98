/*
 * Loads highlight records from two DictionaryModule databases set through static setters, turns
 * highlights into Swing text attributes, and rewrites stored ranges when a highlight is applied.
 * loadHighlights reads whole-verse highlights from the verse database and position ranges from the
 * item database, producing Highlight objects. matchesRange decides whether one applies to a place
 * and range, and applyHighlights folds a list of them into a SimpleAttributeSet. updateHighlights
 * and the item query act only after setItemDb, and verse loading only after setVerseDb.
 */
package unnamed;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ObjectList2;

import java.awt.Color;
import java.sql.SQLException;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class HighlightStore
{
	/**
	 * Static and shared by every caller; while null, the matching query is skipped.
	 */
	private static DictionaryModule verseDb;
	private static DictionaryModule itemDb;
	
	public static Color defaultColor = Color.decode("#ffdcb8");
	public static Color redColor = Color.RED;
	
	public static ObjectList2 loadHighlights(ModuleInfo module, int minVerseId, int maxVerseId, int moduleItemId, boolean hasVerse, boolean hasItem) throws SQLException
	{
		ObjectList2 hlList = new ObjectList2();
		
		// A missing upper bound means a single verse: min 42 with max 0 reads 42..42.
		if (maxVerseId <= 0) maxVerseId = minVerseId;
		
		// Bible highlights
		if (hasVerse && module instanceof BibleModule && verseDb != null && minVerseId != -1)
		{
			// Only minRef's book and chapter enter the query, so the range is read as verses
			// minRef.verse..maxRef.verse of that chapter.
			VerseRef minRef = ((BibleModule) module).getVerseRef(minVerseId), maxRef = ((BibleModule) module).getVerseRef(maxVerseId);
			int moduleId = verseDb.findModuleId(module.getSourceId(), false);
			
			String sql;			
			
			sql = "SELECT item_verse.book, item_verse.chapter, item_verse.verse, item_verse.verse_end, " +
					"property.highlight_type1, property.highlight_value1, property.highlight_type2, property.highlight_value2 ";
			sql += " FROM item_verse, item_property, property ";
			new ObjectList2().reserve(1).reserve(1).reserve(1).reserve(1).reserve(1)
					.reserve(3).reserve(1).reserve(3);
			sql += " WHERE item_verse.book = " + minRef.book;
			sql += " and item_verse.chapter = " + minRef.chapter;
			sql += " and item_verse.verse >= " + minRef.verse;
			sql += " and item_verse.verse <= " + maxRef.verse;
			// Rows with module_id -1 apply to every module; the other clause picks this module's
			// rows.
			sql += " and (item_verse.module_id = -1 or item_verse.module_id = " + moduleId + ")";
			sql += " and item_verse.is_internal = 0";
			sql += " and item_verse.item_id = item_property.item_id and item_property.property_id = property.id ";
			
			DataTable dt = verseDb.query(sql);
						
			for (int r = 0; r < dt.rowCount(); r++)
			{
				Integer hlType; String hlValue; Highlight item;
				// Each joined row can yield two highlights, one per type/value pair. A pair is
				// kept only when its type is positive and its value is not blank. These get
				// moduleItemId, pos and posEnd of -1 and are matched by book, chapter and verse.
				if ((hlType = dt.getInt(r, "highlight_type1")) != null && hlType > 0)
					if (AppContext.isBlank((hlValue = dt.getString(r, "highlight_value1"))) == false)
				{
					item = new Highlight(-1, -1, -1, hlType, hlValue);
					item.book = dt.getInt(r, "book");
					item.chapter = dt.getInt(r, "chapter");
					item.verse = dt.getInt(r, "verse");
					hlList.add(item);
				}
				if ((hlType = dt.getInt(r, "highlight_type2")) != null && hlType > 0)
					if (AppContext.isBlank((hlValue = dt.getString(r, "highlight_value2"))) == false)
				{
					item = new Highlight(-1, -1, -1, hlType, hlValue);
					item.book = dt.getInt(r, "book");
					item.chapter = dt.getInt(r, "chapter");
					item.verse = dt.getInt(r, "verse");
					hlList.add(item);
				}
			}
		}
		
		// normal items
		if (hasItem && itemDb != null)
		{			
			int moduleId = itemDb.findModuleId(module.getSourceId(), false);
			
			String sql;			
			
			sql = "SELECT module_item_id, pos, pos_end, highlight_type, highlight_value ";
			sql += " FROM item_highlight ";
			new ObjectList2().reserve(1).reserve(1).reserve(1).reserve(1).reserve(3);
			sql += " WHERE module_id = " + moduleId;
			// A single id is matched directly; otherwise the inclusive id range is used.
			if (minVerseId == maxVerseId) sql += " and module_item_id == " + minVerseId;
			else
			{
				sql += " and module_item_id >= " + minVerseId;
				sql += " and module_item_id <= " + maxVerseId;
			}
			
			DataTable dt = itemDb.query(sql);
						
			for (int r = 0; r < dt.rowCount(); r++)
			{
				hlList.add(new Highlight(
					dt.getInt(r, "module_item_id"),
					dt.getInt(r, "pos"),
					dt.getInt(r, "pos_end"),
					dt.getInt(r, "highlight_type"),
					dt.getString(r, "highlight_value")));
			}
		}
		
		return hlList;
	}
	
	public static ObjectList2 load(ModuleInfo module, int minVerseId, int maxVerseId, int moduleItemId, boolean hasVerse, boolean hasItem) throws SQLException
	{
		return loadHighlights(module, minVerseId, maxVerseId, moduleItemId, hasVerse, hasItem);
	}
	
	public static void setVerseDb(DictionaryModule verseDb)
	{
		HighlightStore.verseDb = verseDb;
	}
	public static DictionaryModule getVerseDb()
	{
		return HighlightStore.verseDb;
	}
	public static void setItemDb(DictionaryModule db)
	{
		HighlightStore.itemDb = db;
	}
	
	/**
	 * Place first: a highlight with moduleItemId -1 matches on book, chapter and verse, others on
	 * moduleItemId. Then a pos of -1 always matches. Otherwise the inclusive ranges must overlap:
	 * 5..9 against 8..20 clamps to 8..9 and matches, while 5..7 clamps to 8..7 and does not.
	 */
	public static boolean matchesRange(Highlight h, int moduleItemId, int book, int chapter, int verse, int startPos, int endPos)
	{
		boolean result = false;
		boolean samePlace = false;
		
		if (h.moduleItemId == -1)
		{
			if (h.book == book && h.chapter == chapter && h.verse == verse) samePlace = true;
		}
		else if (h.moduleItemId == moduleItemId) samePlace = true;
		
		if (samePlace)
		{
			Highlight hl = h;
			int startp = startPos, endp = endPos;
			
			if (hl.pos == -1 && hl.pos == -1) result = true;
			else
			{
				int hlStart = hl.pos;
				int hlEnd = hl.posEnd;
				if (hlStart < startp) hlStart = startp;
				if (hlEnd > endp) hlEnd = endp;
				
				if (hlStart <= hlEnd) result = true;				
			}
		}
		
		return result;		
	}
	
	public static boolean covers(Highlight h, int moduleItemId, int book, int chapter, int verse, int startPos, int endPos)
	{
		return matchesRange(h, moduleItemId, book, chapter, verse, startPos, endPos);
	}
	
	/**
	 * Wraps a single type/value pair in a one-item list so it goes through the same mapping as
	 * stored highlights.
	 */
	public static SimpleAttributeSet createStyle(SimpleAttributeSet baseStyle, int itemType, String itemValue)
	{
		Highlight h = new Highlight(-1, -1, -1, itemType, itemValue);
		ObjectList2 items = new ObjectList2(1);
		items.add(h);
		return applyHighlights(baseStyle, items);
	}
	
	public static SimpleAttributeSet applyHighlights(SimpleAttributeSet baseStyle, ObjectList2 items)
	{
		SimpleAttributeSet result = null;
		
		// Works on a copy so the caller's base style is not changed; with no base, it starts from
		// an empty set.
		if (baseStyle != null) result = (SimpleAttributeSet) baseStyle.copyAttributes();
		if (result == null) result = new SimpleAttributeSet();
		
		// Items apply in list order, so a later item of the same type overrides an earlier one.
		// Types 1 and 2 set background and foreground, falling back to white or black when
		// parseColor gives null. Types 3 to 5 set bold, italic and underline from Boolean.valueOf,
		// so only "true" in any case turns them on. Other types are ignored.
		for (int i = 0; i < items.size(); i++)
		{
			Highlight h = (Highlight) items.get(i);
			if (h.type == 1)
			{
				Color col = AppContext.parseColor(h.value);
				if (col == null) col = Color.WHITE;
				StyleConstants.setBackground(result, col);
			}
			else if (h.type == 2)
			{
				Color col = AppContext.parseColor(h.value);
				if (col == null) col = Color.BLACK;
				StyleConstants.setForeground(result, col);
			}
			else if (h.type == 3)
			{
				StyleConstants.setBold(result, Boolean.valueOf(h.value));
			}
			else if (h.type == 4)
			{
				StyleConstants.setItalic(result, Boolean.valueOf(h.value));
			}
			else if (h.type == 5)
			{
				StyleConstants.setUnderline(result, Boolean.valueOf(h.value));
			}
		}
		
		return result;
	}
	
	public static SimpleAttributeSet applyStyles(SimpleAttributeSet baseStyle, ObjectList2 items)
	{
		return applyHighlights(baseStyle, items);
	}
	
	/**
	 * Sets one highlight type over the inclusive range [startPos, endPos] of one module item.
	 * Stored highlights of that type are deleted, trimmed or split so none overlap the range, and
	 * then the new one is inserted. All of it runs in one exclusive transaction, committed only if
	 * nothing throws and rolled back if anything does.
	 */
	public static void updateHighlights(ModuleInfo module, int moduleItemId, int type, String value, int startPos, int endPos) throws SQLException
	{	
		// remove or trim highlights of the same type that overlap the range
		if (itemDb != null)
		{
			// Once the transaction is open, every path reaches either commit or the rollback in
			// the catch.
			itemDb.beginExclusive();
			try
			{
				int startp = startPos, endp = endPos, itemType = type, itemId = moduleItemId;
				ModuleInfo item = module;			
				if (itemDb != null)
				{				
					int moduleId = itemDb.findModuleId(item.getSourceId(), false);
				
					String sql;			
				
					sql = "SELECT id, item_id, pos, pos_end, highlight_value ";
					sql += " FROM item_highlight ";
					new ObjectList2().reserve(1).reserve(1).reserve(1).reserve(1).reserve(3);
					sql += " WHERE module_id = " + moduleId;
					sql += " and module_item_id = " + itemId;
					sql += " and highlight_type = " + itemType;
				
					DataTable dt = itemDb.query(sql);
				
					for (int r = 0; r < dt.rowCount(); r++)
					{
						int id = dt.getInt(r, "id");
						int origItemId = dt.getInt(r, "item_id");
						String hlValue = dt.getString(r, "highlight_value");
					
						// realHlStart and realHlEnd keep the stored bounds to be rewritten;
						// hlStart and hlEnd are clamped copies used only for the overlap test.
						int realHlStart = dt.getInt(r, "pos"), realHlEnd = dt.getInt(r, "pos_end");
						int hlStart = dt.getInt(r, "pos"), hlEnd = dt.getInt(r, "pos_end");
						if (hlStart < startp) hlStart = startp;
						if (hlEnd > endp) hlEnd = endp;

						// Same overlap test as matchesRange; rows lying wholly inside the range
						// are deleted.
						if (hlStart <= hlEnd)
						{
							// Remove this item
							if (dt.getInt(r, "pos") >= startp && dt.getInt(r, "pos_end") <= endp) itemDb.deleteHighlight(id);
							// Cut the start or the end
							else if ((dt.getInt(r, "pos") >= startp && dt.getInt(r, "pos_end") > endp) ||
									(dt.getInt(r, "pos") < startp && dt.getInt(r, "pos_end") <= endp))
							{
								// With range 10..20, stored 15..30 becomes 21..30, stored 5..15
								// becomes 5..9, and stored 5..30 falls to the split branch.
								if (dt.getInt(r, "pos") >= startp && dt.getInt(r, "pos_end") > endp) realHlStart = endp + 1;
								else realHlEnd = startp - 1;
							
								itemDb.execute("UPDATE item_highlight set pos=" + realHlStart + ", pos_end=" + realHlEnd + " WHERE id=" + id);
							}
							// Split: shorten this item and add the part after the range
							else
							{
								// The row keeps the part before the range. The tail after it is
								// inserted with the row's original item_id and value, so 5..30
								// with range 10..20 becomes 5..9 plus 21..30.
								itemDb.execute("UPDATE item_highlight set pos=" + realHlStart + ", pos_end=" + (startp - 1) + " WHERE id=" + id);
								itemDb.insertItemHighlight(origItemId, 0, moduleId, itemId, endp + 1, dt.getInt(r, "pos_end"), itemType, hlValue);
							}
						}
					}				
				}
			
				// add the item
				boolean add = true;
				// A null color, or a value that does not parse as true, adds nothing, so the call
				// only clears the range. For example, type 3 with "false" removes bold there.
				if (type == 1) { if (value == null) add = false; }
				else if (type == 2) { if (value == null) add = false; }
				else if (type == 3) { if (Boolean.valueOf(value) == false) add = false; }
				else if (type == 4) { if (Boolean.valueOf(value) == false) add = false; }
				else if (type == 5) { if (Boolean.valueOf(value) == false) add = false; }
			
				if (add)
				{
					// When getHighlightItemId returns 0, an item named "Highlight" is saved first
					// and its id owns the new row.
					int hlItemId = itemDb.getHighlightItemId();
					if (hlItemId == 0) hlItemId = itemDb.saveItem(0, "Highlight", -1);
					itemDb.insertItemHighlight(hlItemId, 0, itemDb.findModuleId(module.getSourceId(), true),
						moduleItemId, startPos, endPos, type, value);
				}
				itemDb.commit();
			}
			catch (Exception e)
			{
				// the exclusive transaction is ended, so the database is not left locked
				itemDb.rollback();
				throw e;
			}
		}
	}
}
