/*
 * Renders one verse of a module as styled runs, either into styleMap (mode true) or as HTML
 * through appendText and appendStyled (mode false), filling the inherited output and entries
 * buffers. The constructor copies the display flags and script mode once from the panel and
 * module. Each renderVerse call then writes, in order: a license notice or the verse number,
 * highlight icons, the text (word by word or as one run) with Strong's numbers, footnotes and
 * morph codes, then the transliteration lines and the cross references. Highlight lists are cached
 * per chapter across calls, and the transliteration formatters are created on first use and kept.
 */
package unnamed;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.core.AppContext;
import app.core.ObjectList2;

public final class VerseRenderer extends HtmlTextBuilder
{
	/**
	 * Source of the style attribute sets and display flags; the flags are read once in the
	 * constructor, while the styles are read on every render.
	 */
	private BiblePanel styles;
	/**
	 * When false, the verse number text becomes empty, but its styled run and spacing are still
	 * written.
	 */
	boolean showText = true;
	boolean showParens = false;
	/**
	 * These wrap the module's version name after the number; they are used only when showParens is
	 * true.
	 */
	String openParen = "(";
	String closeParen = ")";
	boolean showVerseNumber = true;
	/**
	 * True writes the number before the text; false writes it after the text, preceded by the
	 * optional break.
	 */
	boolean numberFirst = true;
	boolean breakAfterVerse = false;
	/**
	 * True writes just the verse number between prefix and suffix instead of the full reference
	 * from htmlOptions.formatVerseNumber.
	 */
	boolean verseNumberOnly = false;
	String prefix = "";
	String suffix = "";
	/**
	 * When false the verse text is emptied, while numbers, transliteration and references are
	 * still written.
	 */
	boolean showWords = true;
	boolean breakAfterWords = true;
	ExtendedModule module;
	boolean showStrongs;
	boolean showMorphs;
	private boolean showFootnotes;
	boolean showFirstTranslit;
	boolean showSecondTranslit;
	private boolean showSecondTranslitInline;
	boolean showBibleRefs;
	private String hebrewTranslitType = "";
	private String greekTranslitType = "";
	/**
	 * When true, Strong's numbers are written only if htmlOptions.canShowStrongs(true, module)
	 * allows it.
	 */
	boolean restrictStrongs = false;
	/**
	 * When false, the whole-verse Hebrew text is passed through ScriptConverter; the word-by-word
	 * path does not use this flag.
	 */
	private boolean keepScript = true;
	/**
	 * Passed to styleMap.newLine for each line break in styled mode; it is not assigned here, so
	 * it may be null.
	 */
	SimpleAttributeSet breakStyle;
	/**
	 * Chosen from the module in the constructor; where style choices test them in a chain, Hebrew
	 * comes before Greek.
	 */
	private boolean hebrewMode;
	private boolean arabicMode;
	private boolean greekMode;
	/**
	 * Created lazily in renderVerse and kept, so later verses reuse the same configured formatter.
	 */
	private ErrorFormatter firstTranslit = null;
	private ErrorFormatter secondTranslit = null;
	/**
	 * Per-chapter caches reloaded only when lastBook or lastChapter changes; the -1 starting
	 * values force a load on the first verse.
	 */
	private ObjectList2 rangeHighlights = null;
	private ObjectList2 verseHighlights = null;
	private int lastBook = -1;
	private int lastChapter = -1;
	/**
	 * When false, the caches are not refreshed, but lists loaded earlier are still filtered and
	 * applied.
	 */
	public boolean useHighlights = true;

	/**
	 * Stores the query in the inherited search field and derives Hebrew, Greek and Arabic modes
	 * from the module, with Arabic chosen by the language code "ar".
	 */
	public VerseRenderer(BiblePanel styles, ExtendedModule module, IndexQuery query)
	{		
		this.styles = styles;		
		this.module = module;
		search = query;
		hebrewMode = false;
		if (this.module.isHebrew()) hebrewMode = true;
		
		greekMode = false;
		if (this.module.isGreek()) greekMode = true;
		
		arabicMode = false;
		String lang = this.module.getLanguage();
		if (lang != null && "ar".equals(lang)) {
			arabicMode = true;
		}
		// Search rules are kept only when the query has at least one; with null, inResults stays 0
		// and no word is matched as a hit.
		searchRules = null;
		if ((search != null) && (search.rules != null) && (search.rules.length != 0)) {
			searchRules = search.rules;
		}
		// The panel flags are copied here, so changes made to the panel later do not reach an
		// existing renderer.
		showFootnotes = this.styles.showFootnotes;
		showFirstTranslit = this.styles.showTransliteration;
		showSecondTranslit = this.styles.showGreekTransliteration;
		showBibleRefs = this.styles.showCrossReferences;
		showSecondTranslitInline = this.styles.showGreekWords;
		hebrewTranslitType = this.styles.hebrewTranslitType;
		greekTranslitType = this.styles.greekTranslitType;
		keepScript = this.styles.showCantillations;
		showStrongs = this.styles.showStrongNumbers;
		showMorphs = this.styles.showMorph;
	}
	
	/**
	 * Renders verse row v of module.verses; mode true fills styleMap and false writes HTML, and
	 * altStyle swaps in the alternate verse-number style. Buffers are reset first, so an
	 * out-of-range v leaves empty output.
	 */
	public final void renderVerse(boolean mode, int v, boolean altStyle)
		throws SQLException
	{
		escapeHtml = mode;
		// Fresh buffers on every call make the output hold only this verse.
		output = new StringBuilder(300);
		entries = new ObjectList2(50);
		
		// A v of -1, or any index past the last row, returns before any database read.
		if (v == -1) return;
		if (v > (this.module.verses.rowCount() - 1)) return;
		int book = this.module.verses.getInt(v, "BOOK");
		int chapter = this.module.verses.getInt(v, "CHAPTER");
		int verse = this.module.verses.getInt(v, "VERSE");
		
		// unlicensed module: the first verse shows a purchase notice instead of the text
		if (!htmlOptions.licenses.registry.isLicensed(this.module.getLicenseName(), this.module.getLicenseKey())) {
			if (verse == 1) {
				SimpleAttributeSet orange = new SimpleAttributeSet();
				StyleConstants.setForeground(orange, Color.RED);
				StyleConstants.setFontFamily(orange, this.styles.styles.getFontFamily(StyleKeys.MAIN_TEXT, ""));
				AppConfig.applyBold(orange, this.styles.styles.isBold(StyleKeys.MAIN_TEXT, ""));
				// The notice is two points larger than the main text, and the following lines are
				// two points smaller.
				StyleConstants.setFontSize(orange, this.styles.styles.getFontSize(StyleKeys.MAIN_TEXT, "") + 2);
				String warn;
				if (htmlOptions.licenses.registry.hasExpired(this.module.getLicenseName(), this.module.getLicenseKey())) {
					warn = LicenseManager.expiredNotice();
				} else {
					warn = LicenseManager.unregisteredNotice();
				}
				if (mode) styleMap.add(warn, orange);
				if (!mode) {
					appendText(warn, orange, null);
				}
				// The copy keeps the font family and bold setting and changes only the colour and
				// size.
				SimpleAttributeSet smallBlack = (SimpleAttributeSet) orange.copyAttributes();      
				StyleConstants.setForeground(smallBlack, Color.BLACK);
				StyleConstants.setFontSize(smallBlack, this.styles.styles.getFontSize(StyleKeys.MAIN_TEXT, "") - 2);
				if (mode) {
					styleMap.newLine(null);
				}
				if (!mode) {
					appendStyled("<br>", null, null, false);
				}
				String msg = LicenseManager.purchaseLabel() + "   ";      
				if (mode) {
					styleMap.add(msg, smallBlack);
				}
				if (!mode) {
					appendText(msg, smallBlack, null);
				}
				msg = this.module.getHomepageTitle();
				SimpleAttributeSet orange3 = (SimpleAttributeSet) smallBlack.copyAttributes();      
				StyleConstants.setUnderline(orange3, true);
				// The underlined title carries the homepage URL in the INTERNET attribute for the
				// pane to act on.
				orange3.addAttribute("INTERNET", this.module.getHomepageUrl());
				
				if (mode) {
					styleMap.add(msg, orange3);
				}
				if (!mode) {
					appendText(msg, orange3, null);
				}
				msg = "  ";
				if (mode) {
					styleMap.add(msg, smallBlack);
				}
				if (!mode) {
					appendText(msg, smallBlack, null);
				}
				if (mode) {
					styleMap.newLine(null);
				}
				if (!mode) {
					appendStyled("<br>", null, null, false);
				}
				// A missing SW_PURCHASE_TEXT becomes empty; the #COMPUTER# and #COMPUTER_CRC_CODE#
				// placeholders are then replaced with the computer id and code.
				String t = (String) this.module.getSetting("SW_PURCHASE_TEXT");
				if (t == null) t = "";
				String t2 = AppContext.replace(t, "#COMPUTER#", AppContext.getComputerId());
				t2 = AppContext.replace(t2, "#COMPUTER_CRC_CODE#", LicenseManager.getComputerCode());
				if (mode) styleMap.add(t2, smallBlack);
				if (!mode) {
					appendText(t2, smallBlack, null);
				}
			}
			return;
		}
		String strongPrefix = this.module.getStrongPrefix(book);
		String verseText = this.module.getVerseText(v, -1);
		// Null or empty text is replaced by a run of spaces, so the verse still writes a non-empty
		// text run.
		if ((verseText == null) || ("".equals(verseText))) {
			verseText = "                                 ";         
		}
		if (!showWords) {
			verseText = "";         
		}
		String num;
		SimpleAttributeSet verseNumberStyle;
		SimpleAttributeSet numberStyle = this.styles.numberStyle;
		if (altStyle) {
			numberStyle = this.styles.altVerseNumberStyle;
		}		
		// Example: verseNumberOnly with prefix "[", suffix "]", verse 16 and version "ABC" gives
		// "[16] (ABC)".
		String parens = "";      
		if (showParens) {      
			parens = openParen + this.module.getVersionName() + closeParen;      
		}      
		if (!showText) {
			num = "";
		} else if (!verseNumberOnly) {
			num = prefix + htmlOptions.formatVerseNumber(book, chapter, verse, showVerseNumber, parens) + suffix;        
		} else {      
			num = prefix + verse + suffix + " " + parens;      
		}      
		// Cloned so the BIBLE and VERSENAME attributes, each "version<TAB>row", do not change the
		// shared panel style.
		verseNumberStyle = (SimpleAttributeSet) numberStyle.clone();      
		verseNumberStyle.addAttribute("BIBLE", this.module.getVersionName() + "\t" + v);      
		verseNumberStyle.addAttribute("VERSENAME", this.module.getVersionName() + "\t" + v);
		// Styled mode pads with two plain spaces, while HTML needs &nbsp; for the second space to
		// stay visible.
		if (numberFirst) {      
			if (mode) {      
				num = num + "  ";      
			} else {      
				// HTML collapses runs of spaces; &nbsp; keeps the gap visible.
				num = num + " &nbsp;";      
			}      
			if (mode) {      
				styleMap.add(num, verseNumberStyle);      
			}      
			if (!mode) {      
				appendStyled(num, verseNumberStyle, null, false);      
			}      
			if (breakAfterVerse) {
				if (mode) {
					styleMap.newLine(breakStyle);
				}
				if (!mode) {
					appendStyled("<br>", null, null, false);
				}
			}
		}
		
		// highlights are loaded once per chapter
		if (useHighlights) {
			// The chapter's first and last row indices bound both loads; the two lists differ only
			// in the flag pair passed to HighlightStore.load.
			if (rangeHighlights == null || verseHighlights == null || lastBook != book || lastChapter != chapter) {
				lastBook = book;
				lastChapter = chapter;
				
				int vmax = this.module.getVerseCount(book, chapter);
				int vstart = this.module.getVerseIndex(book, chapter, 1);
				int vend = this.module.getVerseIndex(book, chapter, vmax);
				rangeHighlights = HighlightStore.load(this.module, vstart, vend, -1, true, false);
				verseHighlights = HighlightStore.load(this.module, vstart, vend, -1, false, true);
			}
		}
		
		ObjectList2 specialHighlights = new ObjectList2();
		// A highlight matches this verse by book, chapter and verse when its moduleItemId is -1,
		// and otherwise by row index v.
		if (verseHighlights != null) {
			for (int oo = 0; oo < verseHighlights.size(); oo++) {
				Highlight hh = (Highlight) verseHighlights.get(oo);
				boolean ok = false;
				if (hh.moduleItemId == -1) {
					if (hh.book == book && hh.chapter == chapter && hh.verse == verse) {
						ok = true;
					}
				} else {
					if (hh.moduleItemId == v) {
						ok = true;
					}
				}
				if (ok) {
					specialHighlights.add(hh);
				}
			}
		}
		ObjectList2 highlights = new ObjectList2();
		if (rangeHighlights != null) {
			for (int oo = 0; oo < rangeHighlights.size(); oo++) {
				Highlight hh = (Highlight) rangeHighlights.get(oo);
				boolean ok = false;
				if (hh.moduleItemId == -1) {
					if (hh.book == book && hh.chapter == chapter && hh.verse == verse) {
						ok = true;
					}
				} else {
					if (hh.moduleItemId == v) {
						ok = true;
					}
				}
				if (ok) {
					highlights.add(hh);
				}
			}
		}
		// The merged style of the matching range highlights is later added to every word of the
		// verse.
		SimpleAttributeSet highlightStyle = HighlightStore.applyStyles(null, highlights);
		for (int oo = 0; oo < highlights.size(); oo++) {
			Highlight hh = (Highlight) highlights.get(oo);
			// A type 6 highlight adds an icon run, built from its value, before the text; a null
			// icon is skipped.
			if (hh.type == 6) {
				ImageIcon ii = ImageLoader.loadIcon(hh.value);
				if (ii != null) {
					SimpleAttributeSet a33 = new SimpleAttributeSet();
					StyleConstants.setIcon(a33, ii);
					if (mode) styleMap.add(" ", a33);
					if (!mode) {
						appendText(" ", a33, null);
					}
				}
			}
		}
		
		// read the word data of the verse
		byte[] wordNumbers = null;      
		short[] strongNumbers = null;      
		String[] morphCodes = null;
		String[] footnotes = null;  
		
		if (this.module.extraData != null) {  
			if (this.module.hasStrongs())      
			{      
				// The word number at index m tells which 1-based word the Strong's code at the
				// same index belongs to.
				wordNumbers = (byte[]) this.module.extraData.getObject(v, "WORDNUMBERS");
				strongNumbers = (short[]) this.module.extraData.getObject(v, "STRONGCODES");    
				// An empty word-number array is treated as absent, so it does not force word mode.
				if (wordNumbers != null && wordNumbers.length == 0)
					wordNumbers = null;
				// without a Hebrew licence the Old Testament words of "HUN" get no Strong's numbers
				if (wordNumbers != null && "HUN".equals(this.module.getVersionName()) && book <= 39) {
					// foundBook becomes 1 when any license record named HEBREW is licensed.
					int foundBook = 0;
					ObjectList2 vec = htmlOptions.getLicenseRecords();
					for (int yy = 0; yy < vec.size(); yy++) {
						LicenseRecord lr = (LicenseRecord) vec.get(yy);
						if ("HEBREW".equals(lr.name) && htmlOptions.licenses.registry.isLicensed(lr.name, lr.version)) {
							foundBook = 1;
							break;
						}
					}   
					if (foundBook == 0) {
						// The array is cloned before zeroing so the module's stored data stays
						// unchanged. With every entry 0, no Strong's code binds to a word, and all
						// of them are listed in the trailing parenthesised list when showStrongs
						// is on.
						wordNumbers = (byte[]) wordNumbers.clone();
						for (int yy = 0; yy < wordNumbers.length; yy++) {
							wordNumbers[yy] = 0;
						}
					}
				}
			}      
			if (this.module.hasMorphs())      
			{      
				String morph = this.module.extraData.getString(v, "MORPHCODES");      
				if (morph != null)      
				{      
					// Morph and footnote strings are tab-separated with one entry per word, and
					// are indexed by word position below.
					ObjectList2 morphArray = AppContext.split(morph, "\t", false);
					morphCodes = new String[morphArray.size()];      
					for (int i = 0; i < morphArray.size(); i++)      
						morphCodes[i] = (String) morphArray.get(i);      
				}      
			}      
			if (this.module.hasFootnotes())      
			{      
				String foots = this.module.extraData.getString(v, "FOOTNOTECODES");      
				if (foots != null)      
				{      
					ObjectList2 footArray = AppContext.split(foots, "\t", false);
					footnotes = new String[footArray.size()];      
					for (int i = 0; i < footArray.size(); i++)      
						footnotes[i] = (String) footArray.get(i);      
				}      
			}      
		}      
		
		// true: the verse is written word by word
		boolean wordByWord = false;      
		// Per-word data or search rules need separate runs per word, which turns on word mode.
		if ((wordNumbers != null) || (this.searchRules != null) || (morphCodes != null) || (footnotes != null))      
			wordByWord = true;

		if (firstTranslit == null) {
			if (showFirstTranslit && hebrewMode)      
			{      
				firstTranslit = new ErrorFormatter();
				if ("HUNGARIAN".equals(hebrewTranslitType)) {
					firstTranslit.useHungarianHebrew();
				} else {
					firstTranslit.useDefaultHebrew();
				}
			}
		}
		if (secondTranslit == null) {
			if (showSecondTranslit && greekMode) {      
				secondTranslit = new ErrorFormatter();
				if ("HUNGARIAN".equals(greekTranslitType)) {
					secondTranslit.useHungarianGreek();
				} else {
					secondTranslit.useDefaultGreek();
				}
			}
		}
		// Inline transliteration is written word by word, so it sets word mode on every verse.
		if (showSecondTranslitInline && greekMode) {
			wordByWord = true;
		}
		if (secondTranslit == null) {
			if (showSecondTranslitInline && greekMode) {
				secondTranslit = new ErrorFormatter();
				if ("HUNGARIAN".equals(greekTranslitType)) {
					secondTranslit.useHungarianGreek();
				} else {
					secondTranslit.useDefaultGreek();
				}
			}
		}
		// Hebrew and Arabic fall back to one text run here, but the later checks still turn word
		// mode back on for forceWords or any matching highlight.
		if (hebrewMode || arabicMode) {
			wordByWord = false;      
		}
		if (forceWords) {
			wordByWord = true;
		}
		if (highlights.size() > 0)      
			wordByWord = true;     
		if (specialHighlights.size() > 0) {
			wordByWord = true;
		}

		// saSet is the verse's base style; it is passed as the parent to appendText and supplies
		// the HTML wrapper.
		SimpleAttributeSet saSet = null;
		if (hebrewMode) {
			saSet = this.styles.hebrewTextStyle;
		} else if (greekMode) {
			saSet = this.styles.greekTextStyle;
		} else {
			saSet = this.styles.textStyle;
		}
		StringBuilder s2 = null;

		// in HTML the opening and closing markup of the base style wrap the verse text
		int brc = 0;
		// The base style's markup is rendered around a "|" marker and split at its first
		// occurrence. Example: "<span x>|</span>" writes "<span x>" now and "</span>" after the
		// text.
		if (!mode) {      
			s2 = new StringBuilder();      
			appendHtml(s2, "|", saSet, null, false, true, true, true);      
			brc = s2.indexOf("|"); 
			appendStyled(s2.substring(0, brc), null, null, false);      
		}      
		StringBuilder transLineBuffer = new StringBuilder();
		String s5;
		if (wordByWord) {      
			// Words are split on spaces; i2 is the 0-based word index, matching the 1-based word
			// numbers as i2 + 1.
			ObjectList2 tokens = AppContext.split(verseText, " ");
			int inResults = 0;
			// Word hits are tested only when this verse's book, chapter and verse appear as a row
			// of the search results.
			if (searchRules != null) {
				int bookInd = search.results.columnIndex("BOOK");
				int chapterInd = search.results.columnIndex("CHAPTER");
				int verseInd = search.results.columnIndex("VERSE");
				for (int yy = 0; yy < search.results.rowCount(); yy++) {
					int rowBook = search.results.getIntAt(yy, bookInd);
					int rowChapter = search.results.getIntAt(yy, chapterInd);
					int rowVerse = search.results.getIntAt(yy, verseInd);
					if (book == rowBook && chapter == rowChapter && verse == rowVerse) {
						inResults = 1;
						break;
					}
				}
			}
			int pos = 0;
			boolean strongsIsZero = false;
			for (int i2 = 0; i2 < tokens.size(); i2++) {
				String token = (String) tokens.get(i2);
				boolean strongHit = false;
				if (inResults != 0) {
					boolean specialHit = false;
					boolean removeAccent = false;
					boolean removeTaam = false;
					if (search.module instanceof ExtendedModule) {
						removeAccent = ((ExtendedModule) search.module).isHebrew();
						removeTaam = ((ExtendedModule) search.module).isGreek();
					}
					// Each word is uppercased, split by the module's word separators, and each
					// part is normalised and tested; the first part that matches any rule marks
					// the word as a hit.
					String originalToken = token.toUpperCase();
					ObjectList2 tokens2 = AppContext.split(originalToken, this.module.getWordSeparators(), false);
					for (int i22 = 0; i22 < tokens2.size(); i22++) {
						String part = (String) tokens2.get(i22);
						String normalized = FilterRule.normalize(search.options, part, removeAccent, removeTaam);
						for (int jj = 0; jj < searchRules.length; jj++) {
							specialHit = searchRules[jj].matches(normalized);
							if (specialHit) {
								break;
							}
						}
	
						if (specialHit) {
							strongHit = true;
							break;
						}
					}
				}
				ObjectList2 specList = new ObjectList2(3);
				ObjectList2 specList2 = new ObjectList2(3);
				if (wordNumbers != null) {
					// The scan stops at the first word number above i2 + 1, so bound numbers must
					// be in ascending order. Example: {0,1,1,3} for word 1 skips the 0, takes both
					// 1 entries and stops at 3.
					for (int m = 0; m < wordNumbers.length; m++) {
						byte wordNumber = wordNumbers[m];
						// The masks read the byte as 0 to 255 and the short code as 0 to 65535, so
						// values above the signed range do not turn negative.
						int wordNumber2 = wordNumber & 0xff;
						if (wordNumber2 == 0) {
							strongsIsZero = true;
						} else {
							if (wordNumber2 > i2 + 1) break;
							if (wordNumber2 == i2 + 1) {
								int strongNumber = strongNumbers[m] & 0xffff;
								boolean specialHit2 = false;
								if (inResults != 0) {
									// A Strong's rule equal to this code marks both the number and
									// the word as hits.
									for (int j = 0; j < searchRules.length; j++) {
										if (searchRules[j].strongRule) {
											if (strongNumber == searchRules[j].strongNumber) {
												specialHit2 = true;
												strongHit = true;
												break;
											}
										}
									}
								}
								
								SimpleAttributeSet specialStyle;
								if (specialHit2) {
									specialStyle = (SimpleAttributeSet) this.styles.strongHighlightStyle.clone();
								} else {
									specialStyle = (SimpleAttributeSet) this.styles.strongStyle.clone();
								}
								// The STRONG value is the book's prefix followed by the number,
								// for example prefix P and 430 giving "P430".
								specialStyle.addAttribute("STRONG", 
									new StringBuilder().append(strongPrefix).append(strongNumber).toString());
								specList.add(new Integer(strongNumber));
								specList2.add(specialStyle);
							}
						}
					}
				}
				// Footnote and morph entries are matched by word index; missing or extra entries
				// give an empty string.
				String footString = "";
				if (footnotes != null && i2 < footnotes.length)
					footString = footnotes[i2];
				String morphString = "";      
				if (morphCodes != null && i2 < morphCodes.length)
					morphString = morphCodes[i2];
				SimpleAttributeSet oBlack;
				if (strongHit) { 
					if (hebrewMode) {
						oBlack = this.styles.hebrewHitStyle;
					} else if (greekMode) {
						oBlack = this.styles.greekHitStyle;
					} else {
						oBlack = this.styles.highlightStyle;
					}						
				} else {      
					if (hebrewMode) {
						oBlack = this.styles.hebrewTextStyle;
					} else if (greekMode) {
						oBlack = this.styles.greekTextStyle;
					} else {
						oBlack = this.styles.textStyle;
					}			
				}
				// A copy of the hit or plain style, so adding attributes does not alter the panel
				// style.
				SimpleAttributeSet wordStyle = (SimpleAttributeSet) oBlack.copyAttributes();
				// the highlight attributes never replace a background of the word style
				Enumeration iterator = highlightStyle.getAttributeNames();
				while (iterator.hasMoreElements()) {
					Object name = iterator.nextElement();
					boolean ok = true;
					if (name.equals(StyleConstants.Background)) {
						if (wordStyle.isDefined(StyleConstants.Background)) {
							ok = false;
						}
					}
					if (ok) {
						wordStyle.addAttribute(name, highlightStyle.getAttribute(name));
					}
				}
				wordStyle.addAttribute("WORDID", new Integer(i2));
				wordStyle.addAttribute("BIBLE", this.module.getVersionName() + "\t" + v);
				// WORDSTARTPOS is the word's character offset in the verse, counting the single
				// spaces between words.
				wordStyle.addAttribute("WORDSTARTPOS", new Integer(pos));

				// When numbers are not written inline, all of the word's Strong's codes are joined
				// with tabs into one STRONG attribute.
				if (!showStrongs && (specList.size() != 0)) {      
					String num42 = "";
					for (int m = 0; m < specList.size(); m++) {
						if (m != 0) num42 = num42 + "\t";      
						num42 = num42 + strongPrefix + specList.get(m);      
					}
					wordStyle.addAttribute("STRONG", num42);      
				}
				
				// Footnotes that are not shown inline travel as a FOOTNOTE attribute on the word.
				if (!showFootnotes)
					if (footString != null && !("".equals(footString)))      
						wordStyle.addAttribute("FOOTNOTE", footString);      

				s5 = token;
				// pos2 is the end offset including the leading space. Example: pos 5, word "abc"
				// at i2 1 gives 9.
				int pos2 = pos + ((i2 == 0) ? 0 : 1) + s5.length();
				boolean hit = false;
				// The word is split into segments only when some verse highlight covers the range
				// from pos to pos2.
				if (specialHighlights.size() > 0) {
					for (int oo = 0; oo < specialHighlights.size() && !hit; oo++) {
						Highlight h = (Highlight) specialHighlights.get(oo);
						hit = HighlightStore.covers(h, v, book, chapter, verse, pos, pos2);
					}
				}

				// For a search hit the separating space uses the plain style plus highlights, so
				// only the word itself shows the hit style; pos then moves past the space and the
				// word.
				if (strongHit) {
					String s2a = i2 == 0 ? "" : " ";
					int pos3 = pos + s2a.length();
					SimpleAttributeSet plainStyle;
					if (hebrewMode) {
						plainStyle = this.styles.hebrewTextStyle;
					} else if (greekMode) {
						plainStyle = this.styles.greekTextStyle;
					} else {
						plainStyle = this.styles.textStyle;
					}			
					SimpleAttributeSet saSet3 = (SimpleAttributeSet) plainStyle.copyAttributes();
					saSet3.addAttributes(highlightStyle);
					if (mode) {
						styleMap.add(s2a, saSet3);
					} else {
						appendText(s2a, saSet3, saSet);      
					}
					wordStyle.addAttribute("WORDSTARTPOS", new Integer(pos3));
					s5 = token;
					pos = pos3 + s5.length();
					if (mode) {
						styleMap.add(s5, wordStyle);
					} else {
						appendText(s5, wordStyle, saSet);      
					}
				} else if (hit) {
					s5 = new StringBuilder().append(i2 == 0 ? "" : " ").append(token).toString();
					// HighlightSegments cuts the spaced word into pieces with their own note
					// lists; pos and WORDSTARTPOS advance per piece so each piece records its own
					// start.
					HighlightSegments segs = new HighlightSegments(s5, pos, specialHighlights);
					for (int oo = 0; oo < segs.segments.size(); oo++) {
						s5 = (String) segs.segments.get(oo);
						SimpleAttributeSet saSet2 = HighlightStore.applyStyles(wordStyle, (ObjectList2) segs.segmentNotes.get(oo));
						if (mode) {
							styleMap.add(s5, saSet2);
						}
						if (!mode) {
							appendText(s5, saSet2, saSet);      
						}
						pos += s5.length();
						wordStyle.addAttribute("WORDSTARTPOS", new Integer(pos));
					}
				} else {
					// For the plain case the leading space is part of the run and of the offset
					// count.
					s5 = new StringBuilder().append(i2 == 0 ? "" : " ").append(token).toString();	
					pos += s5.length();
					if (mode) {
						styleMap.add(s5, wordStyle);
					}
					if (!mode) {
						appendText(s5, wordStyle, saSet);      
					}
				}
				// The transliteration of each word follows it in parentheses, using the same
				// transliteration scheme as the Greek line.
				if (showSecondTranslitInline && greekMode) {
					String form;
					if ("HUNGARIAN".equals(greekTranslitType)) {
						form = secondTranslit.hungarianGreek(BaseModule.normalizeText(token));
					} else {
						form = secondTranslit.defaultGreek(BaseModule.normalizeText(token));
					}
					s5 = " (" + form + ")";
					if (mode) {
						styleMap.add(s5, this.styles.greekTranslitStyle);
					}
					if (!mode) {
						appendText(s5, this.styles.greekTranslitStyle, saSet);      
					}
				}
				// The word's Strong's numbers follow it, comma-separated, each with the style
				// chosen in the scan above plus its WORDID and BIBLE.
				if (showStrongs && wordNumbers != null) {
					for (int m = 0; m < specList.size(); m++) {
						int strongNumber = (Integer) specList.get(m);
						SimpleAttributeSet specialStyle2 = (SimpleAttributeSet) specList2.get(m);
						if (m != 0) {
							s5 = ", " + strongNumber;
						} else {
							s5 = "" + strongNumber;
						}
						specialStyle2.addAttribute("WORDID", new Integer(i2));
						specialStyle2.addAttribute("BIBLE", this.module.getVersionName() + "\t" + v);
						if (!restrictStrongs || htmlOptions.canShowStrongs(true, this.module)) {
							if (mode) {
								styleMap.add(s5, specialStyle2);
							}
							if (!mode) {
								appendText(s5, specialStyle2, saSet);
							}
						}
					}
				}

				// With a footnote marker, the text after the marker's first character is shown.
				// Example: "a*note" with marker "*" shows " note".
				if (showFootnotes && footnotes != null && !("".equals(footString))) {      
					String s3 = this.module.getFootnoteMarker();      
					if (s3 == null) {
						s5 = " " + footString;
					} else {
						String marked = footString;
						int pos3 = footString.indexOf(s3);      
						if (pos3 != -1) {
							marked = marked.substring(pos3 + 1);      
						}
						s5 = " " + marked;
					}
					// Footnote text uses a clone of the Strong's style, and carries the full
					// footnote string as FOOTNOTE.
					SimpleAttributeSet black = (SimpleAttributeSet) this.styles.strongStyle.clone();
					black.addAttribute("FOOTNOTE", footString);      
					if (mode) {      
						styleMap.add(s5, black);      
					}      
					if (!mode)      
						appendText(s5, black, saSet);      
				}      						

				if (showMorphs && morphCodes != null && !("".equals(morphString))) {      
					// A word's morph entry may hold several codes separated by "|"; each code
					// becomes its own run, with a leading space.
					ObjectList2 list33 = AppContext.split(morphString, "|");
					for (int m = 0; m < list33.size(); m++) {
						morphString = (String) list33.get(m);
						morphString = " " + morphString;      
						SimpleAttributeSet morphStyle = (SimpleAttributeSet) this.styles.morphStyle.clone();
						morphStyle.addAttribute("MORPH", morphString);      
						if (mode) {      
							styleMap.add(morphString, morphStyle);      
						}      
						if (!mode)      
							appendText(morphString, morphStyle, saSet);      
					}
				}
			} 
			// Strong's numbers not bound to a word (word number 0) follow the verse in parentheses
			if (showStrongs && strongsIsZero)      
			{      
				// first stays true until a number is written, which decides between the opening
				// "*(" and ", " separators.
				boolean first = true;      
				for (int m = 0; m < wordNumbers.length; m++)      
				{      
					byte wordNumber = wordNumbers[m];      
					int wordNumber2 = wordNumber & 0xff;      
					// Only the leading entries with word number 0 are listed; the scan stops at
					// the first bound entry. Example: {0,0,2} lists two numbers.
					if (wordNumber2 > 0)      
						break;      
					boolean specialHit2 = false;      
					if (wordNumber2 == 0)      
					{      
						// When restricted and not allowed, nothing is written, so first stays true
						// and no closing parenthesis follows.
						if (!restrictStrongs || (restrictStrongs && htmlOptions.canShowStrongs(true, this.module))) {
							int strongNumber = strongNumbers[m] & 0xffff;
							String s33;
							if (first)      
							{      
								if (mode)      
									s33 = "    *(";      
								else      
									s33 = "&nbsp; &nbsp; &nbsp;*(";      
							} else      
								s33 = ", ";      
							if (mode)      
								styleMap.add(s33, this.styles.strongStyle);      
							if (!mode)      
								appendStyled(s33, this.styles.strongStyle, saSet, false);      
							// Search hits are marked here by Strong's number only; this list has
							// no word text to match.
							if (inResults != 0) {
								for (int j = 0; j < searchRules.length; j++) {
									if (searchRules[j].strongRule) {
										if (strongNumber == searchRules[j].strongNumber) {
											specialHit2 = true;
											break;
										}
									}
								}
							} 
							SimpleAttributeSet black;
							if (specialHit2) {
								black = (SimpleAttributeSet) this.styles.strongHighlightStyle.clone();
							} else {
								black = (SimpleAttributeSet) this.styles.strongStyle.clone();
							}      
							black.addAttribute("STRONG", 
								new StringBuilder().append(strongPrefix).append(strongNumber).toString());      
							black.addAttribute("BIBLE", this.module.getVersionName() + "\t" + v);
							s5 = new StringBuilder().append(strongNumber).toString();
							if (mode)      
								styleMap.add(s5, black);      
							if (!mode)      
								appendText(s5, black, saSet);      
							first = false;      
						}
					}      
				}      
				// the list is closed only when a number opened it
				if (!first) {
					s5 = ")";      
					if (mode)      
						styleMap.add(s5, this.styles.strongStyle);      
					if (!mode)      
						appendText(s5, this.styles.strongStyle, saSet);      
				}
			}      
		} else {      
			// The whole-verse path writes one run; HTML uses the mode's text style with saSet as
			// the parent.
			String header = verseText;
			if (hebrewMode && !keepScript) {
				ScriptConverter sc = new ScriptConverter();
				sc.prepare();
				header = sc.convert(header);
			}
			if (mode) {
				// the text style (saSet) with the verse and text position the pane reads, as on the words
				SimpleAttributeSet wholeStyle = (SimpleAttributeSet) saSet.copyAttributes();
				wholeStyle.addAttribute("BIBLE", this.module.getVersionName() + "\t" + v);
				wholeStyle.addAttribute("WORDSTARTPOS", new Integer(0));
				styleMap.add(header, wholeStyle);
			} else {
				if (hebrewMode) {
					appendText(header, this.styles.hebrewTextStyle, saSet);      
				} else if (greekMode) {
					appendText(header, this.styles.greekTextStyle, saSet);      
				} else {
					appendText(header, this.styles.textStyle, saSet);      
				}
			}
		}
		// Closes the HTML markup opened before the text, using the tail after the marker.
		if (!mode)      
			appendStyled(s2.substring(brc + 1), null, null, false);      
		// For a trailing number the optional break comes first, then padding; styled mode gives
		// three spaces in total before the number.
		if (!numberFirst) {
			if (breakAfterVerse) {
				if (mode) {
					styleMap.newLine(breakStyle);
				}
				if (!mode) {
					appendStyled("<br>", null, null, false);
				}
			}
			if (mode) {      
				num = "  " + num;      
			} else {      
				num = " &nbsp;" + num;      
			}      
			if (mode) {      
				styleMap.add(" " + num, verseNumberStyle);      
			}      
			if (!mode) {      
				appendStyled(" " + num, verseNumberStyle, null, false);      
			}      
		}      
		// This break separates the verse text from the transliteration and reference lines.
		if (showWords && breakAfterWords) {      
			if (mode)      
				styleMap.newLine(breakStyle);      
			if (!mode)      
				appendStyled("<br>", null, null, false);      
		}      

		// The Hebrew line transliterates the normalised whole verse, indents it by four spaces and
		// ends with a line break.
		if (showFirstTranslit && hebrewMode)
		{      
			if ("HUNGARIAN".equals(hebrewTranslitType)) {
				transLineBuffer.append(firstTranslit.hungarianHebrew(BaseModule.normalizeText(verseText)));      
			} else {
				transLineBuffer.append(firstTranslit.defaultHebrew(BaseModule.normalizeText(verseText)));      
			}
			s5 = "    " + transLineBuffer.toString();      
			if (mode) {
				styleMap.add(s5, this.styles.hebrewTranslitStyle);      
			}
			if (!mode) {
				appendStyled(s5, this.styles.hebrewTranslitStyle, null, false);      
			}
			if (mode) {
				styleMap.newLine(breakStyle);      
			}
			if (!mode) {
				appendStyled("<br>", null, null, false);      
			}
		}

		// The Greek line follows the same layout, with the Greek scheme chosen by
		// greekTranslitType.
		if (showSecondTranslit && greekMode) {      
			if ("HUNGARIAN".equals(greekTranslitType)) {
				transLineBuffer.append(secondTranslit.hungarianGreek(BaseModule.normalizeText(verseText)));      
			} else {
				transLineBuffer.append(secondTranslit.defaultGreek(BaseModule.normalizeText(verseText)));      
			}
			s5 = "    " + transLineBuffer.toString();      
			if (mode)      
				styleMap.add(s5, this.styles.greekTranslitStyle);      

			if (!mode)      
				appendStyled(s5, this.styles.greekTranslitStyle, null, false);      

			if (mode)      
				styleMap.newLine(breakStyle);      

			if (!mode)      
				appendStyled("<br>", null, null, false);      
		}      
		// Each licensed reference module that is enabled by version name and has a row for this
		// verse adds one line starting with ">>".
		if (showBibleRefs) {      
			VerseRef p = new VerseRef(book, chapter, verse, null);

			for (int i = 0; i < htmlOptions.referenceModules.size(); i++) {
				CompressedModule cach = (CompressedModule) htmlOptions.referenceModules.get(i);
				String s4;
				boolean containsNt = false;
				if (htmlOptions.licenses.registry.isLicensed(cach.getLicenseName(), cach.getLicenseKey())) {
					if (!htmlOptions.isReferenceEnabled(cach.getVersionName())) {
						continue;
					}
					containsNt = cach.containsNewTestament();
				} else {
					continue;
				}

				SearchOptions order = new SearchOptions();
				// findVerseRow returns -1 when the module has no entry for this verse, and the
				// module is then skipped without output.
				int row = AppContext.findVerseRow(cach.extraData, cach.extraData.columnIndex("BOOK"), p, false, false, order, -1, -1);
				if (row != -1) {      
					// The key set starts with the current verse, so neither a self-reference nor a
					// repeated reference is written twice.
					HashSet in = new HashSet();      
					in.add(p.toKey());      
					if (mode) {
						s4 = "    >> ";      
					} else {
						s4 = " &nbsp; &nbsp;&gt;&gt; ";      
					}
					if (mode) {
						styleMap.add(s4, this.styles.textStyle);      
					}
					if (!mode) {
						appendStyled(s4, this.styles.textStyle, null, false);      
					}
					int[] ids = (int[]) cach.extraData.getObject(row, "ROWIDS");
					// short reference lists are written one by one, longer ones as a single extended link
					for (int i2 = 0; i2 < ids.length; i2++) {      
						int rowId = ids[i2];
						String s = cach.verses.getString(rowId, "VERSEREFS");      
						String script = cach.verses.getString(rowId, "WORDSCRIPT"); 
						// The script label is kept only when the module's language is English or
						// matches the application language; otherwise it is blanked, which also
						// disables extended links.
						if (!"en".equalsIgnoreCase(cach.getLanguage()) && !AppConfig.instance.getLanguage().equalsIgnoreCase(cach.getLanguage())) {
							script = "";
						}

						ObjectList2 list2 = AppContext.split(s, "|");
						boolean extended = false;
						if (list2.size() > 7) {
							extended = true;
						}
						if (containsNt) {
							extended = false;
						}
						if ("".equals(script)) {
							extended = false;
						}
						if (!extended) {
							for (int i3 = 0; i3 < list2.size(); i3++) {
								VerseRef p2 = new VerseRef();      
								p2.parse((String) list2.get(i3));      
								// Each reference is shown relative to the current verse and
								// carries BIBLEREF as key/version/row/module id/script.
								s5 = p2.formatRelativeTo(p);      
								String s6 = p2.toKey();      
								if (!in.contains(s6)) {
									in.add(s6);
									SimpleAttributeSet style2 = (SimpleAttributeSet) this.styles.crossRefStyle.copyAttributes();      
									style2.addAttribute("BIBLEREF", 
										new StringBuilder().append(p2.toKey()).append("/").append(cach.getVersionName()).
										append("/").append(rowId).append("/").append(cach.getModuleId()).append("/").append(script).toString());
									if (mode) {
										styleMap.add(s5, style2);      
									} 
									if (!mode) {
										appendStyled(s5, style2, null, false);      
									}
									if (mode) {	
										s5 = ";  ";      
									} else {	
										s5 = "; &nbsp;";      
									}	
									if (mode) {
										styleMap.add(s5, this.styles.textStyle);      
									}
									if (!mode) {
										appendStyled(s5, this.styles.textStyle, null, false);      
									}
								}
							}
						}
					}
					// The second pass writes the extended links after all the single references,
					// reusing the same extended rule.
					for (int i3 = 0; i3 < ids.length; i3++) {      
						int rowId = ids[i3];
						String s = cach.verses.getString(rowId, "VERSEREFS");      
						String script = cach.verses.getString(rowId, "WORDSCRIPT"); 
						if (!"en".equalsIgnoreCase(cach.getLanguage()) && !AppConfig.instance.getLanguage().equalsIgnoreCase(cach.getLanguage())) {
							script = "";
						}
						ObjectList2 list2 = AppContext.split(s, "|");
						boolean extended = false;
						if (list2.size() > 7) {
							extended = true;
						}
						if (containsNt) {
							extended = false;
						}
						if ("".equals(script)) {
							extended = false;
						}
						if (extended) {
							SimpleAttributeSet style2 = (SimpleAttributeSet) this.styles.crossRefStyle.copyAttributes();
							
							String extLabel = " " + script;
							// The label is the script text with a leading space, formatted by
							// AppConfig.formatScript.
							s4 = AppConfig.formatScript(extLabel);
							
							// BIBLEREFEXTENDED holds the raw reference list instead of a single
							// key, followed by the same version, row, module id and script.
							style2.addAttribute("BIBLEREFEXTENDED", 
									new StringBuilder().append(s).append("/").append(cach.getVersionName()).
									append("/").append(rowId).append("/").append(cach.getModuleId()).append("/").append(script).toString());
							if (mode) {
								styleMap.add(s4, style2);      
							} 
							if (!mode) {
								appendStyled(s4, style2, null, false);      
							}
							if (mode) {	
								s5 = ";  ";      
							} else {	
								s5 = "; &nbsp;";      
							}	
							if (mode) {
								styleMap.add(s5, this.styles.textStyle);      
							}
							if (!mode) {
								appendStyled(s5, this.styles.textStyle, null, false);      
							}
						}
					}
					// Each reference module's line ends with its own break.
					if (mode) {
						styleMap.newLine(breakStyle);      
					}
					if (!mode) {
						appendStyled("<br>", null, null, false);      
					}
				}
			}
		}
	}

}
