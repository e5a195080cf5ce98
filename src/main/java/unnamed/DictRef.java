package unnamed;

/**
 * A dictionary entry in the reading history: the dictionary's name and the entry's index in it.
 */
public final class DictRef implements Cloneable
{
	public String dictType;
	public int index;

	public DictRef(String dictType, int index)
	{
		this.dictType = dictType;
		this.index = index;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
