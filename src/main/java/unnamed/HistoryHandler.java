package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppContext;

/**
 * Reads a history file that HistoryStore.save wrote back into the store's categories, in file
 * order. The store's type tells how an item's attributes are read.
 */
public final class HistoryHandler extends DefaultHandler
{
	private HistoryStore store;
	private HistoryCategory category;

	public HistoryHandler(HistoryStore store)
	{
		this.store = store;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equals("category"))
		{
			// The date attribute is formatTimestamp of the day's start; parseDate reads its date
			// part, which is that same moment.
			category = new HistoryCategory(attributes.getValue("name"), AppContext.parseDate(attributes.getValue("date")));
			store.categories.add(category);
		}
		else if (qName.equals("item") && category != null)
		{
			HistoryEntry entry;

			if (store.historyType == 1)
			{
				VerseRef verse = new VerseRef(AppContext.parseInt(attributes.getValue("book")),
					AppContext.parseInt(attributes.getValue("chapter")), AppContext.parseInt(attributes.getValue("verse")), null);
				verse.bibleType = attributes.getValue("bible_type");
				entry = new HistoryEntry(verse);
			}
			else if (store.historyType == 2)
			{
				entry = new HistoryEntry(new DictRef(attributes.getValue("dict_type"), AppContext.parseInt(attributes.getValue("index"))));
			}
			else
			{
				SearchContext search = new SearchContext();
				search.bibleType = attributes.getValue("bible_type");
				search.dictType = attributes.getValue("dict_type");
				search.searchKeys = attributes.getValue("search_keys");
				search.searchType = attributes.getValue("search_type");
				search.searchAccents = attributes.getValue("search_accents");
				search.searchWhere = attributes.getValue("search_where");
				search.searchInterval = attributes.getValue("search_interval");
				search.hebrewTranslit = attributes.getValue("dict_hebrew_transliteration_type");
				search.greekTranslit = attributes.getValue("dict_greek_transliteration_type");
				entry = new HistoryEntry(search);
			}
			// Appended, not added through addEntry, so the entries keep the saved order.
			category.entries.add(entry);
		}
	}
}
