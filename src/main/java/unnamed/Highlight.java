/*
 * Holds one highlight's place (module item and position range, or book, chapter and verse), style
 * type and value.
 */
package unnamed;

public final class Highlight
{
	int book, chapter, verse, moduleItemId, pos, posEnd, type;
	String value;
	public Highlight(int moduleItemId, int pos, int posEnd, int type, String value)
	{
		this.book = -1; this.chapter = -1; this.verse = -1;
		this.moduleItemId = moduleItemId;
		this.pos = pos; this.posEnd = posEnd;
		this.type = type;
		this.value = value;
	}
}
