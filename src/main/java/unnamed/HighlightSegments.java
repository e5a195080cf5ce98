/*
 * Splits a piece of text into runs of consecutive characters that carry the same highlights. The
 * text starts at an absolute position, and each highlight is clamped to that window. The
 * constructor first builds, for each character, the list of Highlight items covering it. It then
 * walks the characters, adding each one to the current run when its list matches the previous
 * character's list and starting a new run otherwise. The result is segments and segmentNotes:
 * parallel lists of run text and of that run's highlights.
 */
package unnamed;

import app.core.ObjectList2;

public final class HighlightSegments
{
	private char[] characters;
	/**
	 * One list per character, null where no highlight covers it.
	 */
	private ObjectList2[] notesPerChar;
	public ObjectList2 segments = null;
	public ObjectList2 segmentNotes = null;
	
	/**
	 * Empty text leaves both result lists empty.
	 */
	public HighlightSegments(String textParam, int startParam, ObjectList2 items)
	{
		String text = textParam; int startPos = startParam;
		
		// create item marks, one list per text char
		this.characters = new char[text.length()]; this.notesPerChar = new ObjectList2[text.length()];
		for (int i = 0; i < text.length(); i++) { this.characters[i] = text.charAt(i); this.notesPerChar[i] = null; }		
		// endp is one past the last text position, while highlight ranges are inclusive. So a
		// clamped end can give arrayEnd equal to the text length, and the characters.length bound
		// in the loop stops there.
		int startp = startPos, endp = startp + text.length();
		for (int r = 0, size = items.size(); r < size; r++) // for each item
		{
			Highlight note = (Highlight) items.get(r);
			int notePos = note.pos, noteEnd = note.posEnd;
			// Example: text at 100 with length 10 and a note covering 95..103 gives 100..103,
			// marking indices 0..3.
			if (notePos < startp) notePos = startp;
			if (noteEnd > endp) noteEnd = endp;

			// A note wholly outside the window ends up with notePos past noteEnd. It then marks
			// characters only when both pos and posEnd are -1, meaning it covers the whole text.
			if (notePos <= noteEnd) // item overlaps the text
			{
				// mark the covered characters
				int arrayPos = notePos - startp, arrayEnd = noteEnd - startp;
				for (int i = arrayPos; i <= arrayEnd && i < characters.length; i++)
				{
					ObjectList2 notesList = notesPerChar[i];
					if (notesList == null) notesPerChar[i] = notesList = new ObjectList2(3);
					notesList.add(note);
				}
			}
			else if (note.pos == -1 && note.posEnd == -1) // item for the whole text: mark every character
				for (int i = 0; i < characters.length; i++)
			{
				ObjectList2 notesList = notesPerChar[i];
				if (notesList == null) notesPerChar[i] = notesList = new ObjectList2(3);
				notesList.add(note);
			}
		}
		
		// split the text to segments
		this.segments = new ObjectList2(3);
		this.segmentNotes = new ObjectList2(3);
		for (int i = 0; i < characters.length; i++)
		{
			if (i == 0)
			{
				this.segments.add("" + characters[i]);
				ObjectList2 notesList = notesPerChar[i];
				// Characters with no highlights get an empty list, so segmentNotes stays the same
				// length as segments.
				if (notesList == null) notesList = new ObjectList2(1);
				this.segmentNotes.add(notesList);
			}
			else
			{
				boolean join = false;
				ObjectList2 prev = notesPerChar[i - 1], cur = notesPerChar[i];				
				// Runs join only when both lists have the same size and hold the same Highlight
				// objects, compared by reference, at each index. Two null lists join.
				if (((prev == null) ? 0 : prev.size()) == ((cur == null) ? 0 : cur.size()))
				{
					join = true;
					if (cur != null)
						for (int j = 0; j < cur.size(); j++)
							if (cur.get(j) != prev.get(j)) { join = false; break; }
				}
				
				if (join)
				{
					String lastSegment = (String) segments.get(segments.size() - 1);
					lastSegment += characters[i];
					segments.set(segments.size() - 1, lastSegment);
				}
				else
				{
					this.segments.add("" + characters[i]);
					ObjectList2 notesList = notesPerChar[i];
					if (notesList == null) notesList = new ObjectList2(1);
					this.segmentNotes.add(notesList);
				}
			}
		}
	}
}
