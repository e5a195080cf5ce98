package unnamed;

import java.util.Date;

import app.core.ObjectList2;

/**
 * One day of the reading history: its name (the day as text), the start of the day, and its
 * entries, newest first.
 */
public final class HistoryCategory
{
	public String name;
	public Date date;
	public ObjectList2 entries = new ObjectList2();

	public HistoryCategory(String name, Date date)
	{
		this.name = name;
		this.date = date;
	}

	/**
	 * A new entry goes first, as the newest of the day.
	 */
	public final void addEntry(HistoryEntry entry)
	{
		entries.insert(entry, 0);
	}
}
