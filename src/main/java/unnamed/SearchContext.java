package unnamed;

/**
 * A search in the search history: its keys and options as the search form holds them, the Bible or
 * dictionary searched and, for a dictionary, its transliteration types.
 */
public final class SearchContext implements Cloneable
{
	public String searchKeys;
	public String searchType;
	public String searchAccents;
	public String searchWhere;
	public String searchInterval;
	public String bibleType;
	public String dictType;
	public String hebrewTranslit;
	public String greekTranslit;

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
