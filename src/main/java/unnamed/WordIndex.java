/*
 * Collects the words of one row of a BibleWordIndex into three parallel lists: positions, word
 * strings and WordEntry objects. The constructor prepares the lists, loads the row's word-number
 * and Strong-code arrays when the owner is an extended module with a word index, and then hands
 * itself to the owner's renderWords. addWord appends tokens and, at each space, attaches the
 * Strong codes of the word just finished. The filtering methods remove the same index from every
 * list, which keeps the lists aligned.
 */
package unnamed;

import app.core.ChainedSet;
import app.core.ObjectList2;

public class WordIndex
{
	// variables
	public ObjectList2 positions;
	public ObjectList2 words;
	public ObjectList2 entries;

	/**
	 * Parallel arrays: strongCodes[j] belongs to word number wordNumbers[j] (read unsigned), and
	 * the scan in addWord assumes the word numbers ascend.
	 */
	public byte[] wordNumbers;
	public short[] strongCodes;
	/**
	 * pendingIndex is the entries index of the last non-delimiter word awaiting Strong codes, or
	 * -1; wordCounter is the 1-based number of the current space-separated word.
	 */
	private int pendingIndex;
	private int wordCounter;

	// constructor
	public WordIndex(BibleWordIndex bwi, int rid)
	{
		this.owner = bwi;
		
		// initialize
		this.positions = null;
		this.words = null;
		this.entries = null;
		this.wordNumbers = null;
		this.strongCodes = null;
		this.pendingIndex = -1;
		this.wordCounter = 1;
		
		int b = 0, c = 0, v = 0;
		// Book, chapter and verse are only read when the table has a BOOK column; otherwise they
		// stay 0.
		if(bwi.bibleTable.hasColumn("BOOK"))
		{
			b = bwi.bibleTable.getInteger(rid, owner.bookColumn);
			c = bwi.bibleTable.getInteger(rid, owner.chapterColumn);
			v = bwi.bibleTable.getInteger(rid, owner.verseColumn);
		}

		// initialize result lists
		this.positions = new ObjectList2();
		this.words = new ObjectList2();
		this.entries = new ObjectList2();
		
		// read word numbers and strong codes
		if(bwi instanceof ExtendedModule)
		{
			ExtendedModule ebwi = (ExtendedModule)bwi;
			if(ebwi.hasWordIndex()) 
			{
				wordNumbers = (byte[])ebwi.extraData.getValue(rid, "WORDNUMBERS");
				strongCodes = (short[])ebwi.extraData.getValue(rid, "STRONGCODES");
			}
		}

		// fill cache
		bwi.renderWords(rid, -1, this);
	}
	
	// convert words to lower case
	public void lowerCaseWords()
	{
		for(int i = 0; i < words.size(); i++)
		{
			String s = (String)words.get(i);
			s = s.toLowerCase();
			words.set(i, s);
		}
	}

	// remove duplicates
	public void removeDuplicateWords()
	{
		// The first occurrence is kept; the comparison is case-sensitive, so lowerCaseWords must
		// run first to merge words that differ only in case.
		for(int i = 0; i < words.size(); i++)
		{
			String s = (String)words.get(i);
			for(int j = words.size() - 1; j > i; j--)
			{
				String ss = (String)words.get(j);
				if(s.equals(ss))
				{
					words.remove(j);
					positions.remove(j);
					if(entries != null) entries.remove(j);					
				}
			}
		}
	}
	
	// remove delimiter words
	public void removeDelimiterWords()
	{
		// Iterating backwards keeps the unvisited lower indexes valid after each removal;
		// single-character delimiters and empty strings are dropped.
		for(int i = words.size() - 1; i >= 0; i--)
		{
			String s = (String)words.get(i);
			if(s.length() == 1)
			{
				String df = " ,.;/\\+%=|$#&@*\r\n\t-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";
				int pp = df.indexOf(s);
				if(pp != -1)
				{
					words.remove(i);
					positions.remove(i);
					if(entries != null) entries.remove(i);
				}
			}
			if(s.length() == 0)
			{
				words.remove(i);
				positions.remove(i);
				if(entries != null) entries.remove(i);
			}
		}
	}
	
	// filter by count
	public void filterByCount(ChainedSet filter, int maxCount)
	{
		for(int i = words.size() - 1; i >= 0; i--)
		{
			String s = (String)words.get(i);
			int pos = ((Integer)positions.get(i)).intValue();
			Integer el = null;
			// Without a filter, a word is dropped when the COUNT column of the owner's row table
			// at its position exceeds 1000 (1200 is removed, 1000 kept); with a filter, the
			// lower-cased word is given 1001 when the set contains it, so it is always removed.
			if(filter == null)
			{
				el = owner.rowTable.getInteger(pos, "COUNT");
			} else
			{
				el = new Integer(0);
				s = s.toLowerCase();
				if(filter.contains(s)) el = new Integer(1001);
			}
			if(el.intValue() > 1000)
			{
				words.remove(i);
				positions.remove(i);
				if(entries != null) entries.remove(i);
			}
		}
	}

	// word
	public void addWord(int index, int position, String s, StringBuilder ubuf)
	{
		// word has a position
		if(position != -1)
		{
			// add to lists
			positions.add(new Integer(position));
			words.add(s);
			WordEntry entry = new WordEntry(owner);
			entries.add(entry);
			entry.number = wordCounter;
			entry.text = s;

			// delimiter word len=1
			boolean isDelim = false;
			// Single-character delimiters are still stored in the lists but never become the word
			// that receives Strong codes.
			if(s.length() == 1 && owner.getDelimiters().indexOf(s) != -1) isDelim = true;

			// other word
			if(!isDelim)
			{
				// index is used later as the index into entries, so it must be this word's entry
				// index.
				pendingIndex = index;
			}
		}
		// space is word-end
		if(" ".equals(s))
		{
			// At a space the pending word gets every code whose word number equals wordCounter,
			// e.g. wordNumbers {1,2,2,4} with counter 2 takes j=1 and j=2 and stops at j=3; the
			// counter advances on every space, even when no word is pending.
			if(pendingIndex != -1)
			{
				if(wordNumbers != null)
				{
					// add strong codes
					WordEntry entry = (WordEntry)entries.get(pendingIndex);
					for(int j = 0; j < strongCodes.length; j++)
					{
						int k = wordNumbers[j] & 0xFF;
						if(k > wordCounter) break;
						if(k == wordCounter)
						{
							// Masking reads the short as unsigned, so a stored -1 becomes 65535.
							int sc = strongCodes[j] & 0xFFFF;
							entry.strongCodes.add(new Integer(sc));
						}
					}			
				}
				pendingIndex = -1;
			}
			wordCounter++;			
		}
	}

	// variables
	final BibleWordIndex owner;	
}
