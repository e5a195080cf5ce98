package unnamed;

import app.core.AppContext;
import app.core.BaseFrame;
import app.core.DataMenuItem;
import app.core.ObjectList2;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Main frame that also listens to its own menus. Most menus are not built once. They are refreshed
 * or rebuilt in menuSelected each time they open, so their content follows the current windows,
 * modules, plugins and option flags.
 */
public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener {

    private JMenu bibleMenu;
    private JMenu viewMenu;
    private JMenu optionsMenu;
    private JMenu sharewareMenu;
    private JMenu bibleWindowMenu;
    private JMenu dictWindowsMenu;

    // Bible menu
    private JMenuItem exitItem;
    private JMenuItem previousBibleReferenceItem;

    // View menu (Dictionary actions)
    private JMenuItem backItem;
    private JMenuItem forwardItem;

    // Option check items, in on/off pairs, refreshed when the options menu opens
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

    // Transliteration type pairs (LATIN / HUNGARIAN)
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

    /**
     * Static, so every instance of this frame lists the same set of Bible windows. Elements are
     * cast to AdvancedSearchWindow when the window menu is built, and any other element stops that
     * build.
     */
    public static ObjectList2 bibleWindows = new ObjectList2();
    /**
     * Static like bibleWindows. Its elements are listed in the dictionary windows menu and cast to
     * AdvancedSearchWindow the same way.
     */
    public static ObjectList2 bookmarkList = new ObjectList2();

    AppContext localizer;
    AppConfig appController;
    ActionHandlers actionHandlers;

    /**
     * Runs each time a menu is about to show. Menus held in fields are matched by identity. Font
     * submenus are matched by their action command string, compared exactly and case-sensitively.
     * A menu that matches nothing is left as it is.
     */
    public final void menuSelected(MenuEvent me) {
        // The source is cast before any branch. An event from something that is not a JMenuItem
        // throws here and ends in the catch below with nothing changed.
        JMenuItem source = (JMenuItem) me.getSource();
        try {
            // Identity checks and command checks share one chain, so the first match wins. A JMenu
            // with no command of its own reports its label as the command. So a menu such as
            // dictWindowsMenu or sharewareMenu must not carry, as command or label, a font command
            // string tested above its branch, or that font branch runs instead.
            if (me.getSource() == bibleMenu) {
                // Enabled states are copied from the actions on every open, so the items follow
                // actions enabled or disabled elsewhere.
                exitItem.setEnabled(actionHandlers.bibleActions.exitAction.isEnabled());
                previousBibleReferenceItem.setEnabled(actionHandlers.bibleActions.previousReferenceAction.isEnabled());
            } else if (me.getSource() == bibleWindowMenu) {
                JMenu menu = (JMenu) me.getSource();
                // Cleared first so entries from the previous open do not pile up. The list is
                // rebuilt from bibleWindows each time.
                menu.removeAll();

                // The new-window entry and the window entries share one action command. The new
                // entry leaves userData unset, while each window entry holds its window in
                // userData. userData is the only thing that tells them apart.
                DataMenuItem newItem = new DataMenuItem();
                newItem.setText(localizer.translate("New Bible window"));
                newItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
                // extraData holds windowActions.enabled as read when the menu opens.
                newItem.extraData = actionHandlers.bibleActions.windowActions.enabled;
                newItem.addActionListener(this);
                menu.add(newItem);

                // With no open windows the menu holds only the new-window entry and this
                // separator.
                menu.add(new JPopupMenu.Separator());

                // Entries follow bibleWindows order. Titles are read at open time, so a retitled
                // window shows its new title the next time the menu opens.
                for (int i = 0; i < bibleWindows.size(); i++) {
                    AdvancedSearchWindow adv = (AdvancedSearchWindow) bibleWindows.get(i);
                    final DataMenuItem m = new DataMenuItem();
                    m.setText(adv.getTitle());
                    m.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
                    m.userData = adv;
                    m.extraData = actionHandlers.bibleActions.windowActions.enabled;
                    m.addActionListener(this);
                    menu.add(m);
                }
            } else if (me.getSource() == viewMenu) {
                // Back and forward are refreshed on each open, the same way as the Bible menu.
                backItem.setEnabled(actionHandlers.dictActions.backAction.isEnabled());
                forwardItem.setEnabled(actionHandlers.dictActions.forwardAction.isEnabled());
            } else if (me.getSource() == optionsMenu) {
                // Each pair gets one flag and its negation, so exactly one item of a pair is
                // checked after the menu opens. Whatever the items showed before is overwritten
                // from the handlers' flags.
                strongNumbersItem.setState(actionHandlers.bibleActions.strongNumbers);
                lockWindowItem.setState(!actionHandlers.bibleActions.strongNumbers);

                headingsOnItem.setState(actionHandlers.bibleActions.headings);
                footnotesItem.setState(!actionHandlers.bibleActions.headings);

                bubbleOnItem.setState(actionHandlers.bibleActions.bubbles);
                bubbleOffItem.setState(!actionHandlers.bibleActions.bubbles);

                dictBubbleOnItem.setState(actionHandlers.dictActions.dictBubbles);
                dictBubbleOffItem.setState(!actionHandlers.dictActions.dictBubbles);

                hebrewTranslitOnItem.setState(actionHandlers.bibleActions.hebrewTranslit);
                boldTextItem.setState(!actionHandlers.bibleActions.hebrewTranslit);

                bookmarkItem.setState(actionHandlers.bibleActions.bookmarks);
                greekTranslitOffItem.setState(!actionHandlers.bibleActions.bookmarks);

                footnotesOnItem.setState(actionHandlers.bibleActions.footnotes);
                footnotesOffItem.setState(!actionHandlers.bibleActions.footnotes);

                footnoteOnItem.setState(actionHandlers.bibleActions.footnoteNotes);
                footnoteOffItem.setState(!actionHandlers.bibleActions.footnoteNotes);

                crossRefOnItem.setState(actionHandlers.bibleActions.crossRefs);
                compareItem.setState(!actionHandlers.bibleActions.crossRefs);

                cantillationOnItem.setState(actionHandlers.bibleActions.cantillation);
                cantillationOffItem.setState(!actionHandlers.bibleActions.cantillation);

                dictHebrewTranslitOnItem.setState(actionHandlers.dictActions.dictHebrewTranslit);
                alwaysOnTopItem.setState(!actionHandlers.dictActions.dictHebrewTranslit);

                dictGreekTranslitOnItem.setState(actionHandlers.dictActions.dictGreekTranslit);
                bookmarksItem.setState(!actionHandlers.dictActions.dictGreekTranslit);

                dictNewLineOnItem.setState(actionHandlers.dictActions.dictNewLine);
                dictNewLineOffItem.setState(!actionHandlers.dictActions.dictNewLine);

                // The constant is on the left of equals, so a null type gives false rather than an
                // exception. A null or any value other than "LATIN" or "HUNGARIAN" leaves both
                // items of the pair unchecked.
                dictionaryItem.setState("LATIN".equals(actionHandlers.bibleActions.greekTranslitType));
                concordanceItem.setState("HUNGARIAN".equals(actionHandlers.bibleActions.greekTranslitType));

                greekTranslitTypeLatinItem.setState("LATIN".equals(actionHandlers.bibleActions.translitType));
                greekTranslitTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.bibleActions.translitType));

                audioItem.setState("LATIN".equals(actionHandlers.dictActions.dictHebrewType));
                dictHebrewTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.dictActions.dictHebrewType));

                commentaryItem.setState("LATIN".equals(actionHandlers.dictActions.dictGreekType));
                dictGreekTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.dictActions.dictGreekType));
            } else if (source.getActionCommand().equals("BIBLEFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                // Rebuilt on each open so added or removed modules and changed fonts show up.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                // The default entry queries fontSettings with the module name "". Example: font F
                // with color C gives the translated "Default font and color" followed by "  (F,
                // C)".
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_BIBLE");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Specialized modules and modules that are not available are left out. If no
                    // module passes, the submenu still holds the default entry, both separators
                    // and the reset entry.
                    if (!module.isSpecialized() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        // The suffix is added only for a module with its own override. Example:
                        // module M with font F and color C shows "M  (F, C)". Without an override
                        // it shows just "M".
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.bibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                // The reset entry has no userData. Only its distinct command marks it.
                resetItem.setActionCommand("FONTS_BIBLE_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("HEBREWBIBLEFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.hebrewBibleFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.hebrewBibleFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_HEBREW_BIBLE");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Only available modules for which hasHebrew() is true. The Hebrew
                    // transliteration submenu uses the same filter.
                    if (module.hasHebrew() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.hebrewBibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.hebrewBibleFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.hebrewBibleFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_HEBREW_BIBLE");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_HEBREW_BIBLE_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("GREEKBIBLEFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.greekBibleFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.greekBibleFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_GREEK_BIBLE");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Only available modules for which hasGreek() is true. The Greek
                    // transliteration submenu uses the same filter.
                    if (module.hasGreek() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.greekBibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.greekBibleFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.greekBibleFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_GREEK_BIBLE");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_GREEK_BIBLE_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("BIBLESTRONGFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleStrongFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleStrongFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_BIBLE_STRONG");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // A module qualifies if either hasStrongs() or hasStrongKeys() is true, and it
                    // must also be available.
                    if ((module.hasStrongs() || module.hasStrongKeys()) && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.bibleStrongFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleStrongFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleStrongFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE_STRONG");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_BIBLE_STRONG_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("BIBLEMORPHFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleMorphFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleMorphFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_BIBLE_MORPH");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Only available modules for which hasMorphology() is true.
                    if (module.hasMorphology() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.bibleMorphFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleMorphFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleMorphFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE_MORPH");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_BIBLE_MORPH_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleHebrewTranslitFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleHebrewTranslitFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Same filter as the Hebrew font submenu.
                    if (module.hasHebrew() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.bibleHebrewTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleHebrewTranslitFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleHebrewTranslitFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("BIBLEGREEKTRANSLITERATIONFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleGreekTranslitFont, "") + ", "
                        + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleGreekTranslitFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Same filter as the Greek font submenu.
                    if (module.hasGreek() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.bibleActions.fontSettings.hasOverride(StyleKeys.bibleGreekTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.bibleActions.fontSettings.getFontName(StyleKeys.bibleGreekTranslitFont, temp) + ", " + actionHandlers.bibleActions.fontSettings.getFontColor(StyleKeys.bibleGreekTranslitFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (me.getSource() == dictWindowsMenu) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.setText(localizer.translate("New dictionary window"));
                newItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                // Dictionary window entries carry dictWindowActions.windowParam in extraData,
                // where Bible window entries carry windowActions.enabled.
                newItem.extraData = actionHandlers.dictActions.dictWindowActions.windowParam;
                newItem.addActionListener(this);
                menu.add(newItem);

                menu.add(new JPopupMenu.Separator());

                // Entries come from the static bookmarkList, not from bibleWindows. Each element
                // must be an AdvancedSearchWindow.
                for (int i = 0; i < bookmarkList.size(); i++) {
                    AdvancedSearchWindow adv = (AdvancedSearchWindow) bookmarkList.get(i);
                    DataMenuItem m = new DataMenuItem();
                    m.setText(adv.getTitle());
                    m.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                    m.userData = adv;
                    m.extraData = actionHandlers.dictActions.dictWindowActions.windowParam;
                    m.addActionListener(this);
                    menu.add(m);
                }
            } else if (source.getActionCommand().equals("DICTSTRONGFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";

                // Dictionary font submenus read dictActions.fontSettings, not the Bible one. They
                // loop over appController.dictionaries and check isDictAvailable instead of
                // isBibleAvailable.
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictStrongFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictStrongFont, "") + ")";

                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_STRONG");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // Only available dictionaries for which showsCode() is true.
                    if (dictionary.showsCode() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;

                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictStrongFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictStrongFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictStrongFont, temp) + ")";
                        }

                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_STRONG");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_STRONG_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTWORDFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictWordFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictWordFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_WORD");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // Dictionaries with Hebrew or Greek are excluded here. Those are listed in the
                    // Hebrew and Greek word submenus instead.
                    if (!dictionary.hasHebrew() && !dictionary.hasGreek() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictWordFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictWordFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_WORD");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_WORD_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTHEBREWWORDFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictHebrewWordFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictHebrewWordFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_HEBREW_WORD");
                menu.add(newItem);

                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // Only available dictionaries for which hasHebrew() is true. The Hebrew
                    // transliteration submenu uses the same filter.
                    if (dictionary.hasHebrew() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictHebrewWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictHebrewWordFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictHebrewWordFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_HEBREW_WORD");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));

                resetItem.setActionCommand("FONTS_DICT_HEBREW_WORD_RESET");
                menu.add(resetItem);

                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTGREEKWORDFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictGreekWordFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictGreekWordFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_GREEK_WORD");
                menu.add(newItem);

                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // Only available dictionaries for which hasGreek() is true. The Greek
                    // transliteration submenu uses the same filter.
                    if (dictionary.hasGreek() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictGreekWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictGreekWordFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictGreekWordFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_GREEK_WORD");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_GREEK_WORD_RESET");
                menu.add(resetItem);

                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTHEBREWTRANSLITERATIONFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictHebrewTranslitFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictHebrewTranslitFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");
                menu.add(newItem);

                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    if (dictionary.hasHebrew() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictHebrewTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictHebrewTranslitFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictHebrewTranslitFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_HEBREW_TRANSLITERATION_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTGREEKTRANSLITERATIONFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictGreekTranslitFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictGreekTranslitFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");
                menu.add(newItem);

                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    if (dictionary.hasGreek() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictGreekTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictGreekTranslitFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictGreekTranslitFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_GREEK_TRANSLITERATION_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("DICTDESCRIPTIONFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictDescriptionFont, "") + ", "
                        + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictDescriptionFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_DESCRIPTION");
                menu.add(newItem);

                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // No content filter here: every available dictionary is listed.
                    if (appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;
                        String temp2 = "";
                        if (actionHandlers.dictActions.fontSettings.hasOverride(StyleKeys.dictDescriptionFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictActions.fontSettings.getFontName(StyleKeys.dictDescriptionFont, temp) + ", " + actionHandlers.dictActions.fontSettings.getFontColor(StyleKeys.dictDescriptionFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_DICT_DESCRIPTION");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                resetItem.setActionCommand("FONTS_DICT_DESCRIPTION_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (me.getSource() == sharewareMenu) {
                JMenu menu = (JMenu) me.getSource();
                menu.removeAll();

                // cachedPlugins is dropped before getPluginList on every open, so the list is not
                // taken from a cache filled on an earlier open.
                appController.cachedPlugins = null;
                ObjectList2 plugins = appController.getPluginList();
                for (int i = 0; i < plugins.size(); i++) {
                    final PluginEntry p = (PluginEntry) plugins.get(i);
                    final String id = p.pluginId;
                    final String version = p.pluginVersion;
                    final String title = appController.getPluginTitle(id, version);
                    // Registration and expiry are looked up per id and version pair, so two
                    // versions of one plugin are judged separately.
                    boolean isRegistered = appController.licenseManager.store.isRegistered(id, version);
                    boolean isExpired = appController.licenseManager.store.isExpired(id, version);
                    String text = "";
                    // The submenu label only ever says Registered or Unregistered. Expiry and
                    // shareware status show only through which items appear inside.
                    if (!isRegistered) {
                        text = title + "  (" + localizer.translate("Unregistered") + ")";
                    } else {
                        text = title + "  (" + localizer.translate("Registered") + ")";
                    }

                    JMenu pluginMenu = new JMenu();
                    pluginMenu.setText(text);
                    menu.add(pluginMenu);

                    // The three items below depend on separate flags. Example: an unregistered,
                    // unexpired shareware plugin gets Turn on, the trial message and Purchase. A
                    // registered plugin that is not shareware gets an empty submenu.
                    boolean isShareware = appController.licenseManager.store.isShareware(id, version);
                    if (isShareware) {
                        DataMenuItem item = new DataMenuItem();
                        item.setText(localizer.translate("Turn on"));
                        item.setActionCommand("SHAREWARE_TURN_ON");
                        // Every plugin item carries the id in userData and the version in
                        // extraData, so the action handler receives both.
                        item.userData = id;
                        item.extraData = version;
                        item.addActionListener(this);
                        pluginMenu.add(item);
                    }

                    // Shown only while the plugin is neither registered nor expired.
                    if (!isExpired && !isRegistered) {
                        DataMenuItem item = new DataMenuItem();
                        // The text is the message from AppConfig.lifecycle.licenseManager followed
                        // by pluginTitle from the entry, not by the title from getPluginTitle.
                        item.setText(AppConfig.lifecycle.licenseManager.trialDaysMessage() + " " + p.pluginTitle);
                        item.setActionCommand("SHOW_SHAREWARE");
                        item.userData = id;
                        item.extraData = version;
                        item.addActionListener(this);
                        pluginMenu.add(item);
                    }

                    // Purchase appears for any unregistered plugin, whether expired or not.
                    if (!isRegistered) {
                        DataMenuItem item = new DataMenuItem();
                        item.setText(localizer.translate("Purchase shareware plug-ins") + " (" + localizer.translate("Internet") + ")");
                        item.setActionCommand("PURCHASE");
                        item.userData = id;
                        item.extraData = version;
                        item.addActionListener(this);
                        pluginMenu.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the build is logged and not rethrown, so the menu still opens.
            // Because removeAll has already run, the menu then shows only the entries added before
            // the failure.
            localizer.logError((Throwable) e);
        }
    }

}
