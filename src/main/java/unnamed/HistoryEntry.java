package unnamed;

/**
 * One place in the reading history: a verse, a dictionary entry or a search. Only the field of
 * its kind is set.
 */
public final class HistoryEntry
{
	public VerseRef verse;
	public DictRef dict;
	public SearchContext search;

	public HistoryEntry(VerseRef verse)
	{
		this.verse = verse;
	}

	public HistoryEntry(DictRef dict)
	{
		this.dict = dict;
	}

	public HistoryEntry(SearchContext search)
	{
		this.search = search;
	}
}
