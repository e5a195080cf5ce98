package unnamed;
import app.core.AppContext;
import app.core.BaseFrame;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menus built here send their commands to this frame as ActionListener or MenuListener, or to
 * actionHandlers.settingsListener. The action command strings are what those listeners receive, so
 * renaming one changes which branch handles it.
 */
public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener
{
	private JCheckBoxMenuItem strongNumbersItem;
	private JCheckBoxMenuItem lockWindowItem;
	private JCheckBoxMenuItem headingsOnItem;
	private JCheckBoxMenuItem footnotesItem;
	private JCheckBoxMenuItem bubbleOnItem;
	private JCheckBoxMenuItem bubbleOffItem;
	private JCheckBoxMenuItem footnoteOnItem;
	private JCheckBoxMenuItem footnoteOffItem;
	private JCheckBoxMenuItem crossRefOnItem;
	private JCheckBoxMenuItem compareItem;
	private JCheckBoxMenuItem hebrewTranslitOnItem;
	private JCheckBoxMenuItem boldTextItem;
	private JCheckBoxMenuItem cantillationOnItem;
	private JCheckBoxMenuItem cantillationOffItem;
	private JCheckBoxMenuItem bookmarkItem;
	private JCheckBoxMenuItem greekTranslitOffItem;
	private JCheckBoxMenuItem footnotesOnItem;
	private JCheckBoxMenuItem footnotesOffItem;
	private JCheckBoxMenuItem dictHebrewTranslitOnItem;
	private JCheckBoxMenuItem alwaysOnTopItem;
	private JCheckBoxMenuItem dictGreekTranslitOnItem;
	private JCheckBoxMenuItem bookmarksItem;
	private JCheckBoxMenuItem dictNewLineOnItem;
	private JCheckBoxMenuItem dictNewLineOffItem;
	private JCheckBoxMenuItem dictionaryItem;
	private JCheckBoxMenuItem concordanceItem;
	private JCheckBoxMenuItem greekTranslitTypeLatinItem;
	private JCheckBoxMenuItem greekTranslitTypeHungarianItem;
	private JCheckBoxMenuItem audioItem;
	private JCheckBoxMenuItem dictHebrewTypeHungarianItem;
	private JCheckBoxMenuItem commentaryItem;
	private JCheckBoxMenuItem dictGreekTypeHungarianItem;
	private JCheckBoxMenuItem dictBubbleOnItem;
	private JCheckBoxMenuItem dictBubbleOffItem;
	AppContext localizer;
	ActionHandlers actionHandlers;

	/**
	 * Deselecting or cancelling a menu needs no handling here, although the font-and-color
	 * submenus register only this object as their menu listener.
	 */
	public final void menuDeselected(MenuEvent paramMenuEvent)
	{
	}

	public final void menuCanceled(MenuEvent paramMenuEvent)
	{
	}
	
	// Builds the Bible pane settings menu; with no module, all entries and the global toggles are shown
	public final JMenu createBiblePaneSettingsMenu(final BibleModule paramBibleModule)
	{
		// The flags start false, so a null module leaves them all false. Every display test below
		// checks for null separately, so null still shows all entries.
		boolean bIsHebrew = false;
		boolean bIsGreek = false;
		boolean bHasStrong = false;
		boolean bHasMorph = false;
		
		if (paramBibleModule != null)
		{
			if (paramBibleModule.isHebrew())
			{
				bIsHebrew = true;
			}
			if (paramBibleModule.isGreek())
			{
				bIsGreek = true;
			}
			if (paramBibleModule.hasStrongNumbers())
			{
				bHasStrong = true;
			}
			if (paramBibleModule.hasMorphology())
			{
				bHasMorph = true;
			}
		}
		JMenu paneSettingsMenu = new JMenu();
		// Each label goes through localizer.translate as an English key. Changing the wording
		// changes the key being looked up.
		paneSettingsMenu.setText(localizer.translate("Bible pane settings"));

		// The plain text font entry appears only for a module that is neither Hebrew nor Greek. A
		// module that is both gets the Hebrew and Greek entries but not the plain one.
		if (paramBibleModule == null || ((bIsHebrew == false) && (bIsGreek == false)))
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Bible text font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			// Font-and-color entries are JMenus with a menu listener rather than JMenuItems with
			// an action listener. They react when the submenu is selected, and their action
			// command tells them apart.
			fontAndColorMenu.setActionCommand("BIBLEFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (paramBibleModule == null || bIsHebrew == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Hebrew Bible text font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("HEBREWBIBLEFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (paramBibleModule == null || bIsGreek == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Greek Bible text font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("GREEKBIBLEFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}

		// This separator is always added. For a module with no Strong's numbers, no morphology and
		// neither language, it sits directly above "Other color settings".
		paneSettingsMenu.add(new JPopupMenu.Separator());

		if (paramBibleModule == null || bHasStrong == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Strong's numbers font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLESTRONGFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (paramBibleModule == null || bHasMorph == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Morphological tags font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLEMORPHFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (paramBibleModule == null || bIsHebrew == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Hebrew transliteration font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (paramBibleModule == null || bIsGreek == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Greek transliteration font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}

		// The other color settings and the database visibility items are added for every module,
		// including null.
		JMenu colorSettingsMenus = new JMenu();
		colorSettingsMenus.setText(localizer.translate("Other color settings"));

		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Verse numbers color"));
		menuItem.setActionCommand("COLOR_BIBLE_VERSE_NUMBER");
		menuItem.addActionListener(this);
		colorSettingsMenus.add(menuItem);

		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Color of current verse number"));
		menuItem.setActionCommand("COLOR_BIBLE_CURRENT_VERSE_NUMBER");
		menuItem.addActionListener(this);
		colorSettingsMenus.add(menuItem);

		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Search results background color"));
		menuItem.setActionCommand("COLOR_SEARCH_RESULT");
		menuItem.addActionListener(this);
		colorSettingsMenus.add(menuItem);

		paneSettingsMenu.add(colorSettingsMenus);

		paneSettingsMenu.add(new JPopupMenu.Separator());
		
		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Visibility of databases"));
		menuItem.setActionCommand("BIBLE_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Visibility of cross reference databases"));
		menuItem.setActionCommand("REF_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		// Only the global menu (null module) gets the On/Off toggles. Each such call creates fresh
		// items and overwrites the stored fields, so the fields point at the most recently built
		// menu.
		if (paramBibleModule == null)
		{
			paneSettingsMenu.add(new JPopupMenu.Separator());

			JMenu submenu = new JMenu();
			submenu.setText(localizer.translate("Display Strong's numbers"));

			// Each On/Off pair is two independent JCheckBoxMenuItems with no ButtonGroup. Swing
			// will not uncheck one when the other is chosen, so whatever updates the check state
			// must keep the pair consistent.
			JCheckBoxMenuItem option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_STRONG_ON");
			// The display toggles for Strong's numbers, morphology, footnotes, cross references,
			// bubble help and cantillations go to settingsListener. The transliteration toggles
			// below go to this frame, so moving an item between the two changes which handler sees
			// its command.
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			strongNumbersItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_STRONG_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			// This Off item is stored in lockWindowItem, and the later pairs also go into fields
			// whose names differ from their labels. Code that syncs the check state must use the
			// fields exactly as assigned here.
			lockWindowItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display morphological tags"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_MORPH_ON");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			headingsOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_MORPH_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			footnotesItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display footnotes"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_READER_FOOTNOTE_ON");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			footnoteOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_READER_FOOTNOTE_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			footnoteOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display cross references"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_CROSS_REFERENCE_ON");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			crossRefOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_CROSS_REFERENCE_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			compareItem = option;

			paneSettingsMenu.add(submenu);
			paneSettingsMenu.add(new JPopupMenu.Separator());

			submenu = new JMenu();
			submenu.setText(localizer.translate("Show bubble help"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_READER_BUBBLE_ON");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			bubbleOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_READER_BUBBLE_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			bubbleOffItem = option;

			paneSettingsMenu.add(submenu);

			menuItem = new JMenuItem();
			menuItem.setText(localizer.translate("Default dictionaries"));
			menuItem.setActionCommand("DICTIONARY_SELECTION_ORDER");
			// This item opens the dictionary order setting from the Bible pane menu and, unlike
			// the toggles, is dispatched by this frame.
			menuItem.addActionListener(this);
			paneSettingsMenu.add(menuItem);

			paneSettingsMenu.add(new JPopupMenu.Separator());

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display Hebrew Bible with cantillations"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			cantillationOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
			option.addActionListener(this.actionHandlers.settingsListener);
			submenu.add(option);
			cantillationOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display Hebrew transliteration after verses"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
			option.addActionListener(this);
			submenu.add(option);
			hebrewTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			boldTextItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration type"));

			// The two transliteration types are also separate check items. Only one is meant to be
			// in effect, but nothing here enforces that.
			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			dictionaryItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Hungarian pronunciation"));
			option.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
			option.addActionListener(this);
			submenu.add(option);
			concordanceItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display greek transliteration after verses"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
			option.addActionListener(this);
			submenu.add(option);
			bookmarkItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			greekTranslitOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display greek transliteration after words"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
			option.addActionListener(this);
			submenu.add(option);
			footnotesOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
			option.addActionListener(this);
			submenu.add(option);
			footnotesOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			greekTranslitTypeLatinItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Hungarian transliteration"));
			option.setActionCommand("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
			option.addActionListener(this);
			submenu.add(option);
			greekTranslitTypeHungarianItem = option;

			paneSettingsMenu.add(submenu);
		}
		return paneSettingsMenu;
	}
	
	// Builds the dictionary pane settings menu; with no module, all entries and the global toggles are shown
	public final JMenu createDictionaryPaneSettingsMenu(final ColorSettings paneColorSettings)
	{
		boolean bIsHebrew = false;
		boolean bIsGreek = false;
		
		if (paneColorSettings != null)
		{
			if (paneColorSettings.isHebrew())
			{
				bIsHebrew = true;
			}
			if (paneColorSettings.isGreek())
			{
				bIsGreek = true;
			}
		}
		JMenu paneSettingsMenu = new JMenu();
		paneSettingsMenu.setText(localizer.translate("Dictionary pane settings"));

		// The ordinal numbers entry is added whatever the language, including when
		// paneColorSettings is null.
		JMenu submenu = new JMenu();
		submenu.setText(localizer.translate("Ordinal numbers font and color"));
		paneSettingsMenu.add(submenu);
		submenu.setActionCommand("DICTSTRONGFONTCOLORMENU");
		submenu.addMenuListener(this);
		
		paneSettingsMenu.add(new JPopupMenu.Separator());
		
		// Same language rule as the Bible menu: the plain entry is shown only when neither Hebrew
		// nor Greek applies, and all three are shown for null.
		if (paneColorSettings == null || ((bIsHebrew == false) && (bIsGreek == false)))
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Entry font and color"));
			paneSettingsMenu.add(submenu);
			submenu.setActionCommand("DICTWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (paneColorSettings == null || bIsHebrew == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew entry font and color"));
			paneSettingsMenu.add(submenu);
			submenu.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (paneColorSettings == null || bIsGreek == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek entry font and color"));
			paneSettingsMenu.add(submenu);
			submenu.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}

		paneSettingsMenu.add(new JPopupMenu.Separator());

		if (paneColorSettings == null || bIsHebrew == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration font and color"));
			paneSettingsMenu.add(submenu);
			submenu.setActionCommand("DICTHEBREWTRANSLITERATIONFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (paneColorSettings == null || bIsGreek == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration font and color"));
			paneSettingsMenu.add(submenu);
			submenu.setActionCommand("DICTGREEKTRANSLITERATIONFONTCOLORMENU");
			submenu.addMenuListener(this);
		}

		// The description entry is shown for every pane.
		submenu = new JMenu();
		submenu.setText(localizer.translate("Description font and color"));
		paneSettingsMenu.add(submenu);
		submenu.setActionCommand("DICTDESCRIPTIONFONTCOLORMENU");
		submenu.addMenuListener(this);
		
		paneSettingsMenu.add(new JPopupMenu.Separator());

		JMenuItem menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Visibility of databases"));
		menuItem.setActionCommand("DICT_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		if (paneColorSettings == null)
		{
			// As in the Bible menu, only the null case builds the toggles and refreshes the stored
			// fields.
			paneSettingsMenu.add(new JPopupMenu.Separator());

			// the bubble help submenu is built for its items but not added to the menu
			submenu = new JMenu();
			submenu.setText(localizer.translate("Show bubble help"));

			JCheckBoxMenuItem option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_DICT_BUBBLE_ON");
			option.addActionListener(this);
			submenu.add(option);
			// These two fields are refreshed on every null call, yet their items never become
			// reachable from the menu. Setting their check state has no visible effect.
			dictBubbleOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_BUBBLE_OFF");
			option.addActionListener(this);
			submenu.add(option);
			dictBubbleOffItem = option;

			// Reassigning submenu drops the only reference to the bubble help submenu. Its items
			// stay reachable only through dictBubbleOnItem and dictBubbleOffItem.
			submenu = new JMenu();
			submenu.setText(localizer.translate("Display Hebrew transliteration"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON");
			option.addActionListener(this);
			submenu.add(option);
			dictHebrewTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			// The Hebrew transliteration Off item is stored in alwaysOnTopItem. Later pairs
			// likewise go to fields named for other features, such as audioItem, bookmarksItem and
			// commentaryItem.
			alwaysOnTopItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			audioItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Hungarian pronunciation"));
			option.setActionCommand("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
			option.addActionListener(this);
			submenu.add(option);
			dictHebrewTypeHungarianItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display greek transliteration"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_ON");
			option.addActionListener(this);
			submenu.add(option);
			dictGreekTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			bookmarksItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("DICT_GREEK_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			commentaryItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Hungarian transliteration"));
			option.setActionCommand("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN");
			option.addActionListener(this);
			submenu.add(option);
			dictGreekTypeHungarianItem = option;

			paneSettingsMenu.add(submenu);
			
			// The new-line toggle is kept below its own separator, after the transliteration
			// groups.
			paneSettingsMenu.add(new JPopupMenu.Separator());

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display entry in a new line"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_ON");
			option.addActionListener(this);
			submenu.add(option);
			dictNewLineOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF");
			option.addActionListener(this);
			submenu.add(option);
			dictNewLineOffItem = option;

			paneSettingsMenu.add(submenu);
		}
		return paneSettingsMenu;
	}

}
