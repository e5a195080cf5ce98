/*
 * Keeps a per-day history of viewed verses, dictionary entries or searches, chosen by historyType
 * 1 to 4, and persists it as an XML file in the data directory. The constructor picks the file and
 * loads it, with parsing done by a HistoryHandler given this store. Each add method stores a clone
 * in today's category, which is created at the front when the date changes. It drops an earlier
 * equal entry first, marks the store dirty and removes the oldest category beyond the limit. save
 * writes a temporary file and then replaces the real one, clearing dirty only on success.
 */
package unnamed;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import app.core.AppContext;
import app.core.ObjectList2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public final class HistoryStore
{
	/**
	 * Newest first: index 0 is the category currentCategory reuses, and trimHistory removes from
	 * the end.
	 */
	public ObjectList2 categories;
	private String filePath;
	/**
	 * Upper bound on day categories, enforced by trimHistory.
	 */
	private int maxCategories = 10;
	/**
	 * Set by every change; cleared only by load and by a save that completes.
	 */
	boolean dirty = false;
	int historyType;
	
	public HistoryStore(int historyType) throws IOException, ParserConfigurationException, SAXException
	{
		this.historyType = historyType;
		
		this.categories = new ObjectList2();
		// For any other historyType, filePath stays null and nothing is loaded.
		if (historyType == 1) filePath = Settings.instance.getDataDirectory() + "sysHistoryBible" + ".xml";
		else if (historyType == 2) filePath = Settings.instance.getDataDirectory() + "sysHistoryDict" + ".xml";
		else if (historyType == 3) filePath = Settings.instance.getDataDirectory() + "sysHistorySearchBible" + ".xml";
		else if (historyType == 4) filePath = Settings.instance.getDataDirectory() + "sysHistorySearchDict" + ".xml";
		if (AppContext.isBlank(filePath) == false) this.load();
	}

	public final void addVerseHistory(VerseRef item, boolean saveHistory)
	{
		if (item == null || item.bibleType == null) return;
		// The stored entry holds the clone returned here, not the caller's object.
		item = (VerseRef) item.clone(); HistoryCategory category = currentCategory();
		HistoryEntry historyItem = new HistoryEntry(item);
		VerseRef find = item;
		boolean compareBibleType = false;
		// look for the same verse in the current category
		int freeCategoryPos = -1;
		for (int i = 0; i < category.entries.size(); i++)
		{
			HistoryEntry categoryEntry = (HistoryEntry) category.entries.get(i);
			// With compareBibleType false, entries match on book, chapter and verse alone. A match
			// is removed before adding, so each verse appears once per day.
			if (categoryEntry.verse != null
					&& (!compareBibleType || categoryEntry.verse.bibleType == find.bibleType)
					&& categoryEntry.verse.book == find.book && categoryEntry.verse.chapter == find.chapter
					&& categoryEntry.verse.verse == find.verse)
			{
				freeCategoryPos = i;
				break;
			}
		}
		
		if (freeCategoryPos != -1) category.entries.removeAt(freeCategoryPos);
		category.addEntry(historyItem);
		this.dirty = true;
		this.trimHistory();
	}

	public final void addDictHistory(DictRef item, boolean saveHistory)
	{
		if (item == null || item.dictType == null) return;
		item = (DictRef) item.clone(); HistoryCategory category = currentCategory();
		HistoryEntry historyItem = new HistoryEntry(item);
		DictRef find = item;
		boolean compareDictType = false;
		// look for the same dictionary entry in the current category
		int freeCategoryPos = -1;
		for (int i = 0; i < category.entries.size(); i++)
		{
			HistoryEntry categoryEntry = (HistoryEntry) category.entries.get(i);
			// Matches on an equal dictType string and the same index.
			if (categoryEntry.dict != null
					&& (!compareDictType || categoryEntry.dict.dictType == find.dictType)
					&& categoryEntry.dict.dictType.equals(find.dictType)
					&& categoryEntry.dict.index == find.index)
			{
				freeCategoryPos = i;
				break;
			}
		}

		if (freeCategoryPos != -1) category.entries.removeAt(freeCategoryPos);
		category.addEntry(historyItem);
		this.dirty = true;
		this.trimHistory();
	}

	public final void addSearchHistory(SearchContext search)
	{
		if (search == null || search.searchKeys == null) return;
		// If cloning throws, the error is logged and the caller's object itself is stored.
		try { search = (SearchContext) search.clone(); } catch (CloneNotSupportedException e) { AppContext.instance.logError(e); }
		
		HistoryCategory category = currentCategory();
		HistoryEntry historyItem = new HistoryEntry(search);
		SearchContext searchContext = search;
		// look for the same search keys in the current category
		int freeCategoryPos = -1;
		for (int i = 0; i < category.entries.size(); i++)
		{
			HistoryEntry categoryEntry = (HistoryEntry) category.entries.get(i);
			// Searches count as equal when their searchKeys strings are equal.
			if (categoryEntry.search != null && categoryEntry.search.searchKeys.equals(searchContext.searchKeys))
			{
				freeCategoryPos = i;
				break;
			}
		}
	
		if (freeCategoryPos != -1) category.entries.removeAt(freeCategoryPos);
		category.addEntry(historyItem);
		this.dirty = true;
		this.trimHistory();
	}

	private HistoryCategory currentCategory()
	{
		// Categories are keyed by start of day. The front one is reused only when its date equals
		// today, so the first add on a new day opens a new category.
		Date today = AppContext.startOfDay(new Date()); HistoryCategory cat = null;
		
		if (this.categories.size() != 0) cat = (HistoryCategory) this.categories.get(0);
		if (cat != null && cat.date != null)
			if (today.compareTo(cat.date) != 0) cat = null;
		
		if (cat == null)
		{
			String name = AppContext.dateFormat().format(today);
			cat = new HistoryCategory(name, today);
			this.categories.insert(cat, 0);
			this.dirty = true;
		}
		return cat;
	}
	
	private void trimHistory()
	{
		// Each add creates at most one category, and this removes at most one.
		if (this.categories.size() > maxCategories) { this.categories.removeAt(this.categories.size() - 1); this.dirty = true; }
	}
	
	public final void load() throws IOException, ParserConfigurationException, SAXException
	{
		// Categories are reset before reading, so a missing file gives an empty history.
		categories = new ObjectList2();
		File file = new File(filePath);
		if (file.exists() == false) return;
		
		SAXParserFactory fact = SAXParserFactory.newInstance(); SAXParser parser;
		// Doctype declarations are rejected, so a file containing one fails to parse with an
		// exception.
		fact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				
		parser = fact.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setContentHandler(new HistoryHandler(this));
		FileInputStream stream = new FileInputStream(filePath);
		BufferedInputStream bis = new BufferedInputStream(stream);
		
		// Both streams are closed even when parsing throws; in that case dirty keeps its previous
		// value.
		try { reader.parse(new InputSource(bis)); }
		finally { stream.close(); bis.close(); }
		this.dirty = false;
	}
	
	public final void save()
	{
		FileOutputStream fos = null;
		try
		{
			// Serializing to the .tmp file leaves the existing history file untouched if writing
			// fails.
			File tempFile = new File(filePath + ".tmp"); tempFile.delete();
			fos = new FileOutputStream(filePath + ".tmp");
			OutputFormat format = new OutputFormat("XML", "UTF-8", true); format.setIndent(1); format.setIndenting(true);
			XMLSerializer serial = new XMLSerializer(fos, format);
			ContentHandler handler = serial.asContentHandler();
			AttributesImpl attr = new AttributesImpl();
			handler.startDocument();
			// history
			handler.startElement("", "", "history", attr);
			for (int i = 0, size = categories.size(); i < size; i++)
			{
				HistoryCategory category = (HistoryCategory) categories.get(i);
				attr.clear();
				attr.addAttribute("", "", "name", "CDATA", category.name);
				attr.addAttribute("", "", "date", "CDATA", AppContext.formatTimestamp(category.date));
				handler.startElement("", "", "category", attr);
				ObjectList2 categoryItems = category.entries;
				for (int j = 0, size1 = categoryItems.size(); j < size1; j++)
				{
					HistoryEntry item = (HistoryEntry) categoryItems.get(j);
					attr.clear();
					// Attributes depend on historyType: 1 writes verse fields, 2 dictionary
					// fields, and 3 and 4 search fields. Any other type writes bare item elements.
					if (historyType == 1)
					{
						if (item.verse.bibleType != null) attr.addAttribute("", "", "bible_type", "CDATA", item.verse.bibleType);
						attr.addAttribute("", "", "book", "CDATA", "" + item.verse.book);
						attr.addAttribute("", "", "chapter", "CDATA", "" + item.verse.chapter);
						attr.addAttribute("", "", "verse", "CDATA", "" + item.verse.verse);
					}
					else if (historyType == 2)
					{
						attr.addAttribute("", "", "dict_type", "CDATA", item.dict.dictType);
						attr.addAttribute("", "", "index", "CDATA", "" + item.dict.index);
					}
					if (historyType == 3)
					{
						if (item.search.bibleType != null) attr.addAttribute("", "", "bible_type", "CDATA", item.search.bibleType);
						attr.addAttribute("", "", "search_keys", "CDATA", item.search.searchKeys);
						attr.addAttribute("", "", "search_type", "CDATA", item.search.searchType);
						attr.addAttribute("", "", "search_accents", "CDATA", item.search.searchAccents);
						attr.addAttribute("", "", "search_where", "CDATA", item.search.searchWhere);
						attr.addAttribute("", "", "search_interval", "CDATA", item.search.searchInterval);
					}
					else if (historyType == 4)
					{
						if (item.search.dictType != null) attr.addAttribute("", "", "dict_type", "CDATA", item.search.dictType);
						attr.addAttribute("", "", "search_keys", "CDATA", item.search.searchKeys);
						attr.addAttribute("", "", "search_type", "CDATA", item.search.searchType);
						attr.addAttribute("", "", "search_accents", "CDATA", item.search.searchAccents);
						attr.addAttribute("", "", "search_where", "CDATA", item.search.searchWhere);
						attr.addAttribute("", "", "search_interval", "CDATA", item.search.searchInterval);
						if (item.search.hebrewTranslit != null)
							attr.addAttribute("", "", "dict_hebrew_transliteration_type", "CDATA", item.search.hebrewTranslit);
						if (item.search.greekTranslit != null)
							attr.addAttribute("", "", "dict_greek_transliteration_type", "CDATA", item.search.greekTranslit);
					}
					handler.startElement("", "", "item", attr); handler.endElement("", "", "item");					
				}
				handler.endElement("", "", "category");
			}
			handler.endElement("", "", "history");
			handler.endDocument();
			fos.flush(); fos.close();
			File file1 = new File(filePath + ".tmp"); File file2 = new File(filePath);
			// If the rename fails after this delete, an exception is thrown and the history
			// remains only in the .tmp file.
			file2.delete();
			if (file1.renameTo(file2) == false)
			{
				throw new Exception("Error moving file: FROM " + file1.getAbsolutePath() + " TO " + file2.getAbsolutePath());
			}
			this.dirty = false;
		}
		catch (Throwable e)
		{
			// The temp file's stream is closed, then any failure is rethrown as is, without being
			// declared, and dirty stays true.
			try { if (fos != null) fos.close(); } catch (IOException ignored) {}
			throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original Throwable propagates unchanged.
		// The RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
