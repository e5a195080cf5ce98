/*
 * Static helpers for the user interface and for a stored product code. Each icon getter loads one
 * image from a path under images/ through AppContext.services.loadIcon. createHtmlPane builds a
 * read-only HTML viewer of fixed size inside a scroll pane. normalizeCode cleans a typed code,
 * getFeaturesForCode maps its two-letter prefix to a list of feature keys, and the two CDNUM
 * methods apply this to the code stored in Settings.prefs.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;

import app.core.AppContext;
import app.core.ObjectList2;

public class AppUtils {
	
	int lineCount;
	int startIndex;
	String rawText;
	int minRow;
	int maxRow;
	int startPos;
	int endPos;
	
	public AppUtils(BibleTextPane btp) {}
	
	public AppUtils() {}
	
	/**
	 * Each icon getter calls loadIcon again on every use and keeps nothing in a field here, so a
	 * caller that needs the same icon often should hold its own reference.
	 */
	public static ImageIcon logoIcon() {
		return AppContext.services.loadIcon("images/logo.gif");
	}
	
	public static ImageIcon deleteIcon() {
		return AppContext.services.loadIcon("images/delete.png");
	}
	
	public static ImageIcon delete2Icon() {
		return AppContext.services.loadIcon("images/delete2.png");
	}
	
	public static ImageIcon findAdvancedIcon() {
		return AppContext.services.loadIcon("images/find_advanced.png");
	}
	
	public static ImageIcon pronunciationOnIcon() {
		return AppContext.services.loadIcon("images/pronunciation_on.png");
	}
	
	public static ImageIcon footnoteOnIcon() {
		return AppContext.services.loadIcon("images/footnote_on.png");
	}
	
	public static ImageIcon referenceOnIcon() {
		return AppContext.services.loadIcon("images/reference_on.png");
	}
	
	public static ImageIcon verseChooserIcon() {
		return AppContext.services.loadIcon("images/verse_chooser.png");
	}
	
	public static ImageIcon charLatinIcon() {
		return AppContext.services.loadIcon("images/char_latin.png");
	}
	
	public static ImageIcon searchAnalyzerIcon() {
		return AppContext.services.loadIcon("images/search_analyzer.png");
	}
	
	public static ImageIcon etymologyAnalyzerIcon() {
		return AppContext.services.loadIcon("images/etymology_analyzer.png");
	}
	
	public static ImageIcon analyzerStrongIcon() {
		return AppContext.services.loadIcon("images/analyzer_strong.png");
	}
	
	public static ImageIcon prevChapterIcon() {
		return AppContext.services.loadIcon("images/prev_chapter.png");
	}
	
	public static ImageIcon prevVerseIcon() {
		return AppContext.services.loadIcon("images/prev_verse.png");
	}
	
	public static ImageIcon nextVerseIcon() {
		return AppContext.services.loadIcon("images/next_verse.png");
	}
	
	public static ImageIcon nextChapterIcon() {
		return AppContext.services.loadIcon("images/next_chapter.png");
	}
	
	public static ImageIcon prevRefIcon() {
		return AppContext.services.loadIcon("images/prev_ref.png");
	}
	
	public static ImageIcon nextRefIcon() {
		return AppContext.services.loadIcon("images/next_ref.png");
	}
	
	public static ImageIcon historyIcon() {
		return AppContext.services.loadIcon("images/history.png");
	}
	
	public static ImageIcon zoomInIcon() {
		return AppContext.services.loadIcon("images/zoom_in.png");
	}
	
	public static ImageIcon zoomOutIcon() {
		return AppContext.services.loadIcon("images/zoom_out.png");
	}
	
	public static ImageIcon oneChapterFindIcon() {
		return AppContext.services.loadIcon("images/one_chapter_find.png");
	}
	
	public static ImageIcon oneChapterOffIcon() {
		return AppContext.services.loadIcon("images/one_chapter_off.png");
	}
	
	public static ImageIcon oneChapterOnIcon() {
		return AppContext.services.loadIcon("images/one_chapter_on.png");
	}
	
	public static ImageIcon strongOnIcon() {
		return AppContext.services.loadIcon("images/strong_on.png");
	}
	
	public static ImageIcon morphOnIcon() {
		return AppContext.services.loadIcon("images/morph_on.png");
	}
	
	public static ImageIcon bubbleOffIcon() {
		return AppContext.services.loadIcon("images/bubble_off.png");
	}
	
	public static ImageIcon bubbleOnIcon() {
		return AppContext.services.loadIcon("images/bubble_on.png");
	}
	
	public static ImageIcon bookmarkIcon() {
		return AppContext.services.loadIcon("images/bookmark.png");
	}
	
	public static ImageIcon clockOffIcon() {
		return AppContext.services.loadIcon("images/clockOff.gif");
	}
	
	public static ImageIcon questionIcon() {
		return AppContext.services.loadIcon("images/question.png");
	}
	
	public static ImageIcon settingsIcon() {
		return AppContext.services.loadIcon("images/settings.png");
	}
	
	public static ImageIcon startSearchIcon() {
		return AppContext.services.loadIcon("images/start_search.png");
	}
	
	public static ImageIcon lookupIcon() {
		return AppContext.services.loadIcon("images/lookup.png");
	}
	
	public static ImageIcon searchResultIcon() {
		return AppContext.services.loadIcon("images/search_result.png");
	}
	
	public static ImageIcon tabScrollOnIcon() {
		return AppContext.services.loadIcon("images/tab_scroll_on.png");
	}
	
	public static ImageIcon tabScrollOffIcon() {
		return AppContext.services.loadIcon("images/tab_scroll_off.png");
	}
	
	public static ImageIcon verticalIcon() {
		return AppContext.services.loadIcon("images/vertical.png");
	}
	
	public static ImageIcon lookupEmptyIcon() {
		return AppContext.services.loadIcon("images/lookup_empty16.png");
	}
	
	public static ImageIcon lookupMouseOnIcon() {
		return AppContext.services.loadIcon("images/lookup_mouse_on.png");
	}
	
	public static ImageIcon scrollOffIcon() {
		return AppContext.services.loadIcon("images/scroll_off.png");
	}
	
	public static ImageIcon importIcon() {
		return AppContext.services.loadIcon("images/import.png");
	}
	
	public static ImageIcon import2Icon() {
		return AppContext.services.loadIcon("images/import2.png");
	}
	
	public static ImageIcon backgroundColorIcon() {
		return AppContext.services.loadIcon("images/background_color.png");
	}
	
	public static ImageIcon foregroundColorIcon() {
		return AppContext.services.loadIcon("images/foreground_color.png");
	}
	
	public static ImageIcon fontBoldIcon() {
		return AppContext.services.loadIcon("images/font_bold.png");
	}
	
	public static ImageIcon fontItalicIcon() {
		return AppContext.services.loadIcon("images/font_italic.png");
	}
	
	public static ImageIcon fontUnderlineIcon() {
		return AppContext.services.loadIcon("images/font_underline.png");
	}
	
	public static ImageIcon emptyIcon() {
		return AppContext.services.loadIcon("images/empty.png");
	}
	
	public static ImageIcon bookmarkNewIcon() {
		return AppContext.services.loadIcon("images/bookmark_new.png");
	}
	
	public static ImageIcon bookmarkModifyIcon() {
		return AppContext.services.loadIcon("images/bookmark_modify.png");
	}
	
	public static ImageIcon bookmarkDeleteIcon() {
		return AppContext.services.loadIcon("images/bookmark_delete.png");
	}
	
	/**
	 * Returns the scroll pane, not the editor, so the caller adds the returned value to its
	 * layout.
	 */
	public static JScrollPane createHtmlPane(String html) {
		JEditorPane textPane = new JEditorPane();
		textPane.setEditable(false);
		// The HTML kit must be installed before setText; with the default plain-text kit the
		// markup would appear as literal text.
		EditorKit kit = textPane.getEditorKitForContentType("text/html");
		textPane.setEditorKit(kit);
		// Both the editor and its scroll pane get 450 by 300 as preferred and maximum size, so
		// layouts that honour maximum size cannot stretch the viewer.
		textPane.setPreferredSize(new Dimension(450, 300));
		textPane.setMaximumSize(new Dimension(450, 300));
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(450, 300));
		scrollPane.setMaximumSize(new Dimension(450, 300));
		textPane.setText(html);
		// Putting the caret at offset 0 after the text is inserted makes the view open at the top
		// of the content.
		textPane.select(0,0);
		return scrollPane;
	}
	
	/**
	 * Uppercases the code and, in every three-character group after the first,
	 * replaces letters mistaken for digits in the first two places and digits
	 * mistaken for letters in the third place.
	 */
	public static String normalizeCode(String code) {
		// A null code throws NullPointerException here. Trimming and uppercasing happen first, so
		// the character checks below only need the uppercase forms.
		code = code.trim().toUpperCase();
		int idx = code.indexOf("-");
		// A code without a dash is returned trimmed and uppercased, and no characters are swapped.
		if (idx != -1) {
			String newCode = "";
			ObjectList2 tmp = AppContext.split(code, "-", false);
			for (int i=0; i<tmp.size(); i++) {
				String field = (String)tmp.get(i);
				// The first field is never changed, and any field that is not exactly three
				// characters long passes through as it is.
				if (i != 0 && field.length() == 3) {
					String st1 = field.charAt(0) + "";
					String st2 = field.charAt(1) + "";
					String st3 = field.charAt(2) + "";
					if (st1.equals("O")) st1 = "0";
					if (st1.equals("I")) st1 = "1";
					if (st1.equals("L")) st1 = "1";
					if (st2.equals("O")) st2 = "0";
					if (st2.equals("I")) st2 = "1";
					if (st2.equals("L")) st2 = "1";
					// The third position expects a letter: 0 becomes O and 1 becomes I; other
					// digits stay as they are.
					if (st3.equals("0")) st3 = "O";
					if (st3.equals("1")) st3 = "I";
					field = st1 + st2 + st3;
				}
				// Fields are joined with no separator, so the result holds no dashes. For fields
				// CD, A1O and L0L the loop gives CD + A1O + 10L = CDA1O10L.
				newCode += field;
			}
			return newCode;
		} else {
			return code;
		}
	}
	
	/**
	 * Returns the features for the stored "CDNUM" setting.
	 */
	public static String[] getCdNumFeatures() {
		// If the setting is missing, getFeaturesForCode receives null and returns an empty array.
		String cdNum = Settings.prefs.values.getString("CDNUM");
		return getFeaturesForCode(cdNum);
	}
	
	/**
	 * Returns the feature keys belonging to the prefix of the given code.
	 */
	public static String[] getFeaturesForCode(String s) {
		// Null is treated as an empty string, which matches no prefix.
		if (s == null) s = "";
		
		// The prefix tests are case-sensitive. No listed prefix begins another one, so at most one
		// branch matches and their order does not change the result. For example, CH-... gives
		// PRG, STRONG, CROSSREF and HEBREW.
		if (s.startsWith("CD")) {
			return new String[] {"PRG", "STRONG", "CROSSREF"};
		}
		if (s.startsWith("CA")) {
			return new String[] {"PRG", "CROSSREF"};
		}
		if (s.startsWith("CP")) {
			return new String[] {"PRG"};
		}
		if (s.startsWith("CH")) {
			return new String[] {"PRG", "STRONG", "CROSSREF", "HEBREW"};
		}
		if (s.startsWith("EP")) {
			return new String[] {"PRG"};
		}
		if (s.startsWith("ES")) {
			return new String[] {"STRONG"};
		}
		if (s.startsWith("EC")) {
			return new String[] {"CROSSREF"};
		}
		if (s.startsWith("EH")) {
			return new String[] {"HEBREW"};
		}
		if (s.startsWith("PF")) {
			return new String[] {"PRG", "STRONG", "CROSSREF"};
		}
		if (s.startsWith("PC")) {
			return new String[] {"PRG", "CROSSREF"};
		}
		if (s.startsWith("PS")) {
			return new String[] {"PRG", "STRONG"};
		}
		if (s.startsWith("PH")) {
			return new String[] {"PRG", "HEBREW"};
		}
		if (s.startsWith("SZ")) {
			return new String[] {"SZPA"};
		}
		
		// An unknown prefix gives an empty array rather than null, so callers can loop over the
		// result without a null check.
		return new String[] {};
	}
	
	/**
	 * True if the stored "CDNUM" setting starts with "C"; an empty setting
	 * counts as such during an extended trial.
	 */
	public static boolean hasCdNumFeatures() {
		// Only the first letter is tested. Any code that starts with C counts, including CP, which
		// grants only PRG, and C prefixes that getFeaturesForCode does not list.
		String cdNum = Settings.prefs.values.getString("CDNUM");
		// A missing or empty setting with LicenseManager.extendedTrial set is replaced by a
		// value starting with "C", so the check below passes.
		if ((cdNum == null || "".equals(cdNum))
			&& LicenseManager.extendedTrial) {
			
			// The substitute value exists only in this local variable; the stored setting is not
			// changed.
			cdNum = "CD-...";
		}
		// The null test is still needed, because a null setting without the extended trial reaches
		// this line unchanged.
		if (cdNum != null && cdNum.startsWith("C")) {
			return true;
		}
		return false;
	}
	
}
