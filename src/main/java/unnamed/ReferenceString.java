package unnamed;

import app.core.AppContext;

/**
 * A cross reference as VerseRenderer writes it into a BIBLEREF or BIBLEREFEXTENDED attribute:
 * "references/module/row/module id/label", the references being one verse key or several joined
 * by "|". A value without the "/" parts (a bare verse key) has only references; moduleName is ""
 * and index -1 then.
 */
public final class ReferenceString
{
	/**
	 * The verse key or keys ("Gen 1:1|John 1:1").
	 */
	public String references;
	/**
	 * The cross-reference module's version name.
	 */
	public String moduleName = "";
	/**
	 * The row of the reference group in that module.
	 */
	public int index = -1;
	/**
	 * The group's label (its WORDSCRIPT).
	 */
	public String label = "";

	public ReferenceString(String value)
	{
		references = value;
		int[] cut = new int[4];
		int from = 0;
		for (int i = 0; i < cut.length; i++)
		{
			cut[i] = value.indexOf('/', from);
			if (cut[i] == -1) return;
			from = cut[i] + 1;
		}
		references = value.substring(0, cut[0]);
		moduleName = value.substring(cut[0] + 1, cut[1]);
		index = AppContext.parseIntOr(value.substring(cut[1] + 1, cut[2]), -1);
		label = value.substring(cut[3] + 1);
	}
}
