package unnamed;
import app.core.AppContext;
import app.core.BaseFrame;
import app.core.DataMenuItem;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.MenuListener;

/**
 * A frame that acts as ActionListener, ComponentListener and MenuListener for itself. Most menu
 * items here send their action commands back to this class.
 */
public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener {

    /**
     * container is package-visible and not assigned in this method.
     */
    Container container;
    private JMenuBar menuBar;
    private JMenu bibleMenu;
    private JMenu viewMenu;
    private JMenu optionsMenu;
    private JMenu sharewareMenu;
    private JMenu bibleWindowMenu;
    private JMenu dictWindowsMenu;
    private JMenuItem nextBibleReferenceItem;
    private JMenuItem previousBibleReferenceItem;
    private JMenuItem nextDictReferenceItem;
    private JMenuItem previousDictReferenceItem;
    private JCheckBoxMenuItem bookmarkItem;
    private JCheckBoxMenuItem greekTranslitOffItem;
    AppContext localizer;
    AppConfig appController;
    ActionHandlers actionHandlers;

    /**
     * Builds the complete menu bar into a fresh JMenuBar and overwrites the menu and item fields
     * on every call. localizer, appController and actionHandlers must be set first, because every
     * branch dereferences them. Labels are localized once here, so a later language change shows
     * only if this runs again.
     */
    private void buildMenuBar() {
        menuBar = new JMenuBar();
        
        // Bible
        JMenu bibleMenu = new JMenu();
        bibleMenu.setText(localizer.localize("Bible"));
        // Mnemonics are set only for "en" and "hu"; any other language leaves the Bible menu
        // without one. Both languages use B here.
        if (appController.getLanguage().equals("en")) bibleMenu.setMnemonic(KeyEvent.VK_B); else
        if (appController.getLanguage().equals("hu")) bibleMenu.setMnemonic(KeyEvent.VK_B);
        bibleMenu.addMenuListener(this);
        this.bibleMenu = bibleMenu;
            // Bible window
            JMenu bibleWindowMenu = new JMenu();
            bibleWindowMenu.setText(localizer.localize("Bible window") + "...");
            bibleWindowMenu.setIcon(AppUtils.findAdvancedIcon());
            bibleWindowMenu.addMenuListener(this);
            // No entries are added to this submenu here. It keeps this frame as its MenuListener
            // and is stored in a field so other methods of the class can reach it.
            this.bibleWindowMenu = bibleWindowMenu;
            bibleMenu.add(bibleWindowMenu);
            
            bibleMenu.add(new JPopupMenu.Separator());
            // Bible Copy verses
            JMenuItem bibleCopyVersesItem = new JMenuItem();
            // The trailing "..." is added outside localize, so translations only cover the base
            // text.
            bibleCopyVersesItem.setText(localizer.localize("Copy verses") + "...");
            bibleCopyVersesItem.setIcon(AppContext.copyIcon());
            bibleCopyVersesItem.setActionCommand("COPYVERSES");
            // This item goes to bibleActionHandler instead of this frame. The COPYVERSES string is
            // what that handler receives, so keep them in step.
            bibleCopyVersesItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleMenu.add(bibleCopyVersesItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Bible verse list manager
            DataMenuItem bibleVerseListManagerItem = new DataMenuItem();
            bibleVerseListManagerItem.setText(localizer.localize("Verse list manager") + "...");
            // Unlike its Bible neighbours, the verse list manager is handled by this frame under
            // BOOKMARK_LIST_MANAGER. Its DataMenuItem has no userData set.
            bibleVerseListManagerItem.addActionListener(this);
            bibleVerseListManagerItem.setActionCommand("BOOKMARK_LIST_MANAGER");
            bibleMenu.add(bibleVerseListManagerItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Bible last reference
            JMenuItem bibleLastReferenceItem = new JMenuItem();
            bibleLastReferenceItem.setText(localizer.localize("Previous reference"));
            bibleLastReferenceItem.setIcon(AppUtils.prevRefIcon());
            bibleLastReferenceItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleLastReferenceItem.setActionCommand("BIBLE_PREVIOUS_REFERENCE");
            bibleMenu.add(bibleLastReferenceItem);
            // The previous and next reference items are stored so other methods of the class can
            // reach them after the menu is built.
            previousBibleReferenceItem = bibleLastReferenceItem;
            // Bible next reference
            JMenuItem bibleNextReferenceItem = new JMenuItem();
            bibleNextReferenceItem.setText(localizer.localize("Next reference"));
            bibleNextReferenceItem.setIcon(AppUtils.nextRefIcon());
            bibleNextReferenceItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleNextReferenceItem.setActionCommand("BIBLE_NEXT_REFERENCE");
            bibleMenu.add(bibleNextReferenceItem);
            nextBibleReferenceItem = bibleNextReferenceItem;
            bibleMenu.add(new JPopupMenu.Separator());
            // Move to previous chapter
            JMenuItem prevChapterItem = new JMenuItem();
            prevChapterItem.setText(localizer.localize("Move to previous chapter"));
            prevChapterItem.setIcon(AppUtils.prevChapterIcon());
            // Chapter and verse moves share bibleActionHandler. The command string alone selects
            // the move.
            prevChapterItem.addActionListener(actionHandlers.bibleActionHandler);
            prevChapterItem.setActionCommand("MOVE_TO_PREVIOUS_CHAPTER");
            bibleMenu.add(prevChapterItem);
            // Move to previous verse
            JMenuItem prevVerseItem = new JMenuItem();
            prevVerseItem.setText(localizer.localize("Move to previous verse"));
            prevVerseItem.setIcon(AppUtils.prevVerseIcon());
            prevVerseItem.addActionListener(actionHandlers.bibleActionHandler);
            prevVerseItem.setActionCommand("MOVE_TO_PREVIOUS_VERSE");
            bibleMenu.add(prevVerseItem);
            // Move to next verse
            JMenuItem nextVerseItem = new JMenuItem();
            nextVerseItem.setText(localizer.localize("Move to next verse"));
            nextVerseItem.setIcon(AppUtils.nextVerseIcon());
            nextVerseItem.addActionListener(actionHandlers.bibleActionHandler);
            nextVerseItem.setActionCommand("MOVE_TO_NEXT_VERSE");
            bibleMenu.add(nextVerseItem);
            // Move to next chapter
            JMenuItem nextChapterItem = new JMenuItem();
            nextChapterItem.setText(localizer.localize("Move to next chapter"));
            nextChapterItem.setIcon(AppUtils.nextChapterIcon());
            nextChapterItem.addActionListener(actionHandlers.bibleActionHandler);
            nextChapterItem.setActionCommand("MOVE_TO_NEXT_CHAPTER");
            bibleMenu.add(nextChapterItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Zoom in
            JMenuItem bibleZoomInItem = new JMenuItem();
            bibleZoomInItem.setText(localizer.localize("Increase fonts size"));
            bibleZoomInItem.setIcon(AppUtils.zoomInIcon());
            bibleZoomInItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleZoomInItem.setActionCommand("BIBLE_ZOOM_IN");
            bibleMenu.add(bibleZoomInItem);
            // Zoom out
            JMenuItem bibleZoomOutItem = new JMenuItem();
            bibleZoomOutItem.setText(localizer.localize("Decrease fonts size"));
            bibleZoomOutItem.setIcon(AppUtils.zoomOutIcon());
            bibleZoomOutItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleZoomOutItem.setActionCommand("BIBLE_ZOOM_OUT");
            bibleMenu.add(bibleZoomOutItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Bible information
            JMenuItem bibleInformationItem = new JMenuItem();
            bibleInformationItem.setText(localizer.localize("Information about selected Bible"));
            bibleInformationItem.addActionListener(actionHandlers.bibleActionHandler);
            bibleInformationItem.setActionCommand("BIBLE_INFORMATION");
            bibleMenu.add(bibleInformationItem);
        menuBar.add(bibleMenu);
        menuBar.add(bibleMenu);
        // Dictionary
        JMenu viewMenu = new JMenu();
        viewMenu.setText(localizer.localize("Dictionary"));
        if (appController.getLanguage().equals("en")) viewMenu.setMnemonic(KeyEvent.VK_D); else
        if (appController.getLanguage().equals("hu")) viewMenu.setMnemonic(KeyEvent.VK_S);
        this.viewMenu = viewMenu;
        viewMenu.addMenuListener(this);
        // Dictionary window
        JMenu dictWindowsMenu = new JMenu();
        dictWindowsMenu.setText(localizer.localize("Dictionary window") + "...");
        dictWindowsMenu.setIcon(AppUtils.findAdvancedIcon());
        dictWindowsMenu.addMenuListener(this);
        // Like the Bible window submenu, this one gets no entries here and is kept in a field with
        // this frame as its MenuListener.
        this.dictWindowsMenu = dictWindowsMenu;
        viewMenu.add(dictWindowsMenu);
        viewMenu.add(new JPopupMenu.Separator());
        // Last reference
        JMenuItem dictBackwardItem = new JMenuItem();
        dictBackwardItem.setText(localizer.localize("Previous reference"));
        dictBackwardItem.setIcon(AppUtils.prevRefIcon());
        // Dictionary entries go to dictionaryActionHandler and use DICT_ commands, distinct from
        // the BIBLE_ commands. The two handlers never receive each other's commands from this
        // menu.
        dictBackwardItem.addActionListener(actionHandlers.dictionaryActionHandler);
        dictBackwardItem.setActionCommand("DICT_PREVIOUS_REFERENCE");
        viewMenu.add(dictBackwardItem);
        // The dictionary previous and next reference items are kept in fields too, separate from
        // the Bible pair.
        previousDictReferenceItem = dictBackwardItem;
        // Next reference
        JMenuItem dictForwardItem = new JMenuItem();
        dictForwardItem.setText(localizer.localize("Next reference"));
        dictForwardItem.setIcon(AppUtils.nextRefIcon());
        dictForwardItem.addActionListener(actionHandlers.dictionaryActionHandler);
        dictForwardItem.setActionCommand("DICT_NEXT_REFERENCE");
        viewMenu.add(dictForwardItem);
        nextDictReferenceItem = dictForwardItem;
        viewMenu.add(new JPopupMenu.Separator());
        // Zoom in
        JMenuItem dictZoomInItem = new JMenuItem();
        dictZoomInItem.setText(localizer.localize("Increase fonts size"));
        dictZoomInItem.setIcon(AppUtils.zoomInIcon());
        dictZoomInItem.addActionListener(actionHandlers.dictionaryActionHandler);
        dictZoomInItem.setActionCommand("DICT_ZOOM_IN");
        viewMenu.add(dictZoomInItem);
        // Zoom out
        JMenuItem dictZoomOutItem = new JMenuItem();
        dictZoomOutItem.setText(localizer.localize("Decrease fonts size"));
        dictZoomOutItem.setIcon(AppUtils.zoomOutIcon());
        dictZoomOutItem.addActionListener(actionHandlers.dictionaryActionHandler);
        dictZoomOutItem.setActionCommand("DICT_ZOOM_OUT");
        viewMenu.add(dictZoomOutItem);
        viewMenu.add(new JPopupMenu.Separator());
        // Dictionary information 
        JMenuItem dictInformationItem = new JMenuItem();
        dictInformationItem.setText(localizer.localize("Information about selected dictionary"));
        dictInformationItem.addActionListener(actionHandlers.dictionaryActionHandler);
        dictInformationItem.setActionCommand("DICT_INFORMATION");
        viewMenu.add(dictInformationItem);
        menuBar.add(viewMenu);
        // Download
        JMenu downloadMenu = new JMenu();
        downloadMenu.setText(localizer.localize("Download"));
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        downloadMenu.addMenuListener(this);
            DataMenuItem downloadBibleTranslationsItem = new DataMenuItem();
            downloadBibleTranslationsItem.setText(localizer.localize("Bible translations"));
            // The four local download items share the DOWNLOAD_WINDOW command and differ only by
            // userData. The Integer values 0, 1, 2 and 3 map in order to Bible translations,
            // dictionaries, commentaries and cross references. A handler has to read userData, not
            // the command, to tell them apart. Keep the numbers and their order in step with it.
            downloadBibleTranslationsItem.userData = new Integer(0);
            downloadBibleTranslationsItem.setActionCommand("DOWNLOAD_WINDOW");
            downloadBibleTranslationsItem.addActionListener(this);
            downloadMenu.add(downloadBibleTranslationsItem);
            DataMenuItem downloadDictionariesItem = new DataMenuItem();
            downloadDictionariesItem.setText(localizer.localize("Dictionaries"));
            downloadDictionariesItem.userData = new Integer(1);
            downloadDictionariesItem.setActionCommand("DOWNLOAD_WINDOW");
            downloadDictionariesItem.addActionListener(this);
            downloadMenu.add(downloadDictionariesItem);
            DataMenuItem downloadCommentariesItem = new DataMenuItem();
            downloadCommentariesItem.setText(localizer.localize("Commentaries"));
            downloadCommentariesItem.userData = new Integer(2);
            downloadCommentariesItem.setActionCommand("DOWNLOAD_WINDOW");
            downloadCommentariesItem.addActionListener(this);
            downloadMenu.add(downloadCommentariesItem);
            DataMenuItem downloadCrossReferencesItem = new DataMenuItem();
            downloadCrossReferencesItem.setText(localizer.localize("Cross references"));
            downloadCrossReferencesItem.userData = new Integer(3);
            downloadCrossReferencesItem.setActionCommand("DOWNLOAD_WINDOW");
            downloadCrossReferencesItem.addActionListener(this);
            downloadMenu.add(downloadCrossReferencesItem);
            downloadMenu.add(new JPopupMenu.Separator());
            // Software update
            DataMenuItem downloadFromInternetSoftwareUpdate = new DataMenuItem();
            // The label joins two localized strings, for example "Software update  (Internet)" in
            // English. The two spaces before the parenthesis come from the literal here.
            downloadFromInternetSoftwareUpdate.setText(localizer.localize("Software update") + "  (" + localizer.localize("Internet") + ")");
            // Internet items share the INTERNETDOWNLOAD command and are told apart by string keys
            // in userData. This item uses "SOFTWAREUPDATE" and the submenu items use
            // "TRANSLATIONS-1", "TRANSLATIONS-2", "DICTIONARIES", "COMMENTARIES" and
            // "CROSSREFERENCES". A handler for this command has to recognise each key.
            downloadFromInternetSoftwareUpdate.userData = "SOFTWAREUPDATE";
            downloadFromInternetSoftwareUpdate.setActionCommand("INTERNETDOWNLOAD");
            downloadFromInternetSoftwareUpdate.addActionListener(this);
            downloadMenu.add(downloadFromInternetSoftwareUpdate);
            downloadMenu.add(new JPopupMenu.Separator());
            // This submenu holds the Internet download items and is added to downloadMenu only
            // after all five are filled in.
            JMenu internet = new JMenu();
            internet.setText(localizer.localize("Internet"));
            downloadMenu.addMenuListener(this);
                DataMenuItem downloadFromInternetBibleTranslations1 = new DataMenuItem();
                downloadFromInternetBibleTranslations1.setText(localizer.localize("Bible translations I") + "...");
                downloadFromInternetBibleTranslations1.userData = "TRANSLATIONS-1";
                downloadFromInternetBibleTranslations1.setActionCommand("INTERNETDOWNLOAD");
                downloadFromInternetBibleTranslations1.addActionListener(this);
                internet.add(downloadFromInternetBibleTranslations1);
                DataMenuItem downloadFromInternetBibleTranslations2 = new DataMenuItem();
                downloadFromInternetBibleTranslations2.setText(localizer.localize("Bible translations II") + "...");
                downloadFromInternetBibleTranslations2.userData = "TRANSLATIONS-2";
                downloadFromInternetBibleTranslations2.setActionCommand("INTERNETDOWNLOAD");
                downloadFromInternetBibleTranslations2.addActionListener(this);
                internet.add(downloadFromInternetBibleTranslations2);
                DataMenuItem downloadFromInternetDictionaries = new DataMenuItem();
                downloadFromInternetDictionaries.setText(localizer.localize("Dictionaries") + "...");
                downloadFromInternetDictionaries.userData = "DICTIONARIES";
                downloadFromInternetDictionaries.setActionCommand("INTERNETDOWNLOAD");
                downloadFromInternetDictionaries.addActionListener(this);
                internet.add(downloadFromInternetDictionaries);
                DataMenuItem downloadFromInternetCommentaries = new DataMenuItem();
                downloadFromInternetCommentaries.setText(localizer.localize("Commentaries") + "...");
                downloadFromInternetCommentaries.userData = "COMMENTARIES";
                downloadFromInternetCommentaries.setActionCommand("INTERNETDOWNLOAD");
                downloadFromInternetCommentaries.addActionListener(this);
                internet.add(downloadFromInternetCommentaries);
                DataMenuItem downloadFromInternetCrossReferences = new DataMenuItem();
                downloadFromInternetCrossReferences.setText(localizer.localize("Cross references") + "...");
                downloadFromInternetCrossReferences.userData = "CROSSREFERENCES";
                downloadFromInternetCrossReferences.setActionCommand("INTERNETDOWNLOAD");
                downloadFromInternetCrossReferences.addActionListener(this);
                internet.add(downloadFromInternetCrossReferences);
            downloadMenu.add(internet);
        menuBar.add(downloadMenu);
        // Registration and activation
        JMenu regDownloadMenu = new JMenu();
        // The menu title and the item below use the same localize key, so both show the same text.
        regDownloadMenu.setText(localizer.localize("Registration (and activation)") + "");
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        regDownloadMenu.addMenuListener(this);
            // Shareware plug-ins
            JMenu sharewareMenu = new JMenu();
            sharewareMenu.setText(localizer.localize("Shareware plug-ins"));
            // This submenu gets no entries here either. It is kept in a field and listens through
            // this frame.
            this.sharewareMenu = sharewareMenu;
            sharewareMenu.addMenuListener(this);
            regDownloadMenu.add(sharewareMenu);
            JMenuItem registrationItem = new JMenuItem();
            registrationItem.setText(localizer.localize("Registration (and activation)"));
            // ENTERREGCODE is handled by this frame and follows the shareware submenu in the menu.
            registrationItem.setActionCommand("ENTERREGCODE");
            registrationItem.addActionListener(this);
            regDownloadMenu.add(registrationItem);
        menuBar.add(regDownloadMenu);
        // Options
        JMenu optionsMenu = new JMenu();
        optionsMenu.setText(localizer.localize("Options"));
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        this.optionsMenu = optionsMenu;
        optionsMenu.addMenuListener(this);
            // Language
            JMenu languageMenu = new JMenu();
            languageMenu.setText(localizer.localize("Language"));
            // Names and codes are paired by index. The loop runs over languageCodes.length, so
            // languageStrings needs at least that many entries. For example, codes {"en","hu"}
            // need names at index 0 and 1. If both arrays are empty, the menu holds only the
            // separator and "Other".
            String[] languageStrings = appController.getLanguageNames();
            String[] languageCodes = appController.getLanguageCodes();
            for (int i = 0; i < languageCodes.length; i++) {
                DataMenuItem languageMenuItem = new DataMenuItem();
                languageMenuItem.setText(languageStrings[i]);
                languageMenuItem.setActionCommand("LANGUAGE");
                // Each language item carries its code in userData. All of them share the LANGUAGE
                // command.
                languageMenuItem.userData = languageCodes[i];
                languageMenuItem.addActionListener(this);
                languageMenu.add(languageMenuItem);
            }
            languageMenu.add(new JPopupMenu.Separator());
            DataMenuItem languageMenuItem = new DataMenuItem();
            languageMenuItem.setText(localizer.localize("Other"));
            languageMenuItem.setActionCommand("LANGUAGE");
            // "OTHER" travels under the same LANGUAGE command as the real codes. It must never
            // equal a code returned by getLanguageCodes(), or the two entries could not be told
            // apart.
            languageMenuItem.userData = "OTHER";
            languageMenuItem.addActionListener(this);
            languageMenu.add(languageMenuItem);
            optionsMenu.add(languageMenu);
            optionsMenu.add(new JPopupMenu.Separator());
            // General settings
            JMenu generalSettingsMenu = new JMenu();
            generalSettingsMenu.setText(localizer.localize("General settings"));
                // Commonly used font size
                JMenuItem commonlyUsedFontSizeMenuItem = new JMenuItem();
                commonlyUsedFontSizeMenuItem.setText(localizer.localize("Commonly used font size"));
                // GENERAL_FONT_SIZE goes to this frame, not to the Bible or dictionary handler.
                commonlyUsedFontSizeMenuItem.setActionCommand("GENERAL_FONT_SIZE");
                commonlyUsedFontSizeMenuItem.addActionListener(this);
                generalSettingsMenu.add(commonlyUsedFontSizeMenuItem);
            optionsMenu.add(generalSettingsMenu);
            
            // Both settings submenus come from helper methods, each called with null. They sit
            // between General settings and the separator before Save screen positions.
            optionsMenu.add(bibleSettingsMenu(null));
            optionsMenu.add(dictionarySettingsMenu(null));
            optionsMenu.add(new JPopupMenu.Separator());
            // Save screen positions
            JMenuItem saveScreenPosMenuItem = new JMenuItem();
            saveScreenPosMenuItem.setText(localizer.localize("Save screen positions"));
            // SAVE_POS_NOW is handled by this frame and is the last Options entry.
            saveScreenPosMenuItem.setActionCommand("SAVE_POS_NOW");
            saveScreenPosMenuItem.addActionListener(this);
            optionsMenu.add(saveScreenPosMenuItem);
        menuBar.add(optionsMenu);
        // Tools
        JMenu toolsMenu = new JMenu();
        toolsMenu.setText(localizer.localize("Tools"));
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        toolsMenu.addMenuListener(this);
            // Support from Internet
            JMenu w3Menu = new JMenu();
            w3Menu.setText(localizer.localize("Support"));
            JMenuItem w3Item = new JMenuItem();
            w3Item.setText(localizer.localize("Free product support web page") + " (" + localizer.localize("Internet") + ")");
            // SUPPORT and LICENSE are handled by this frame.
            w3Item.setActionCommand("SUPPORT");
            w3Item.addActionListener(this);
            w3Menu.add(w3Item);
            toolsMenu.add(w3Menu);
            // License agreement
            JMenuItem w4Item = new JMenuItem();
            w4Item.setText(localizer.localize("License agreement"));
            w4Item.setActionCommand("LICENSE");
            w4Item.addActionListener(this);
            toolsMenu.add(w4Item);
            toolsMenu.add(new JPopupMenu.Separator());
            // Import
            JMenuItem importItem = new JMenuItem();
            importItem.setText(localizer.localize("Import"));
            // IMPORT and COMPARE are handled by this frame and are added for every language.
            importItem.setActionCommand("IMPORT");
            importItem.addActionListener(this);
            toolsMenu.add(importItem);
            // Bible text comparison
            JMenuItem btcItem = new JMenuItem();
            btcItem.setText(localizer.localize("Comparison of Bible texts"));
            btcItem.setActionCommand("COMPARE");
            btcItem.addActionListener(this);
            toolsMenu.add(btcItem);
            // Strong pairing
            if (appController.getLanguage().equals("hu")) {
                JMenuItem pairItem = new JMenuItem();
                pairItem.setText("Strong p\u00e1ros\u00edt\u00e1s");
                pairItem.setActionCommand("STRONGJOIN");
                pairItem.addActionListener(this);
                toolsMenu.add(pairItem);
            }
            // Character codes
            if (!canClose()) {
                JMenuItem greektranslitoffItem = new JMenuItem();
                greektranslitoffItem.setText(localizer.localize("Character codes"));
                greektranslitoffItem.setActionCommand("CHARACTER");
                greektranslitoffItem.addActionListener(this);
                toolsMenu.add(greektranslitoffItem);
            }
            // Greek inflection
            toolsMenu.add(new JPopupMenu.Separator());
            JMenu greekInflectionMenu = new JMenu();
            greekInflectionMenu.setText(localizer.localize("Greek inflection"));
                DataMenuItem greekInflectPronoun = new DataMenuItem();
                // Non-verb entries all use GREEK_DECLINE_NONVERB and are told apart only by their
                // GreekNounParams. Each item gets its own params object, so no two menu items
                // share one. The labels pair "P-" with personal pronoun, "T-" with definite
                // article, "N-" with noun, "A-" with adjective and "R-" with relative pronoun.
                GreekNounParams usr1 = new GreekNounParams();
                usr1.partOfSpeech = "P-";
                greekInflectPronoun.setText(localizer.localize("Personal pronoun"));
                greekInflectPronoun.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectPronoun.userData = usr1;
                greekInflectPronoun.addActionListener(this);
                greekInflectionMenu.add(greekInflectPronoun);
                DataMenuItem greekInflectArticle = new DataMenuItem();
                GreekNounParams usr2 = new GreekNounParams();
                usr2.partOfSpeech = "T-";
                greekInflectArticle.setText(localizer.localize("Definite article"));
                greekInflectArticle.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectArticle.userData = usr2;
                greekInflectArticle.addActionListener(this);
                greekInflectionMenu.add(greekInflectArticle);
                DataMenuItem greekInflectNounMasculine = new DataMenuItem();
                GreekNounParams usr3 = new GreekNounParams();
                usr3.partOfSpeech = "N-";
                // Gender is set only for the three noun entries. The pronoun, article, adjective
                // and relative pronoun entries leave it unset.
                usr3.gender = "M";
                greekInflectNounMasculine.setText(localizer.localize("Noun") + " (" + localizer.localize("Masculine") + ")");
                greekInflectNounMasculine.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectNounMasculine.userData = usr3;
                greekInflectNounMasculine.addActionListener(this);
                greekInflectionMenu.add(greekInflectNounMasculine);
                DataMenuItem greekInflectNounFeminine = new DataMenuItem();
                GreekNounParams usr4 = new GreekNounParams();
                usr4.partOfSpeech = "N-";
                usr4.gender = "F";
                greekInflectNounFeminine.setText(localizer.localize("Noun") + " (" + localizer.localize("Feminine") + ")");
                greekInflectNounFeminine.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectNounFeminine.userData = usr4;
                greekInflectNounFeminine.addActionListener(this);
                greekInflectionMenu.add(greekInflectNounFeminine);
                DataMenuItem greekInflectNounNeuter = new DataMenuItem();
                GreekNounParams usr5 = new GreekNounParams();
                usr5.partOfSpeech = "N-";
                usr5.gender = "N";
                greekInflectNounNeuter.setText(localizer.localize("Noun") + " (" + localizer.localize("Neuter") + ")");
                greekInflectNounNeuter.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectNounNeuter.userData = usr5;
                greekInflectNounNeuter.addActionListener(this);
                greekInflectionMenu.add(greekInflectNounNeuter);
                DataMenuItem greekInflectAdjective = new DataMenuItem();
                GreekNounParams usr6 = new GreekNounParams();
                usr6.partOfSpeech = "A-";
                greekInflectAdjective.setText(localizer.localize("Adjective"));
                greekInflectAdjective.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectAdjective.userData = usr6;
                greekInflectAdjective.addActionListener(this);
                greekInflectionMenu.add(greekInflectAdjective);
                DataMenuItem greekInflectRelPronoun = new DataMenuItem();
                GreekNounParams usr7 = new GreekNounParams();
                usr7.partOfSpeech = "R-";
                greekInflectRelPronoun.setText(localizer.localize("Relative pronoun"));
                greekInflectRelPronoun.setActionCommand("GREEK_DECLINE_NONVERB");
                greekInflectRelPronoun.userData = usr7;
                greekInflectRelPronoun.addActionListener(this);
                greekInflectionMenu.add(greekInflectRelPronoun);
                // This separator splits the non-verb entries above from the verb entries below.
                greekInflectionMenu.add(new JPopupMenu.Separator());
                DataMenuItem greekInflectVerbPresActInd = new DataMenuItem();
                // Verb entries carry one-letter tense, voice and mood codes. The capital letters
                // in the label keys follow the codes, for example "iNfinitive" for mood "N",
                // "iMperative" for mood "M" and "peRfect" for tense "R". Those strings are also
                // the arguments to localize, so keep them as written.
                GreekVerbParams uvp1 = new GreekVerbParams();
                uvp1.tense = "P";
                uvp1.voice = "A";
                uvp1.mood = "I";
                greekInflectVerbPresActInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Active") + " - " + localizer.localize("Indicative"));
                // All verb entries share GREEK_DECLINE_VERB and differ only by their
                // GreekVerbParams. The label is four localized parts joined with " - ".
                greekInflectVerbPresActInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresActInd.userData = uvp1;
                greekInflectVerbPresActInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresActInd);
                DataMenuItem greekInflectVerbImpActInd = new DataMenuItem();
                GreekVerbParams uvp2 = new GreekVerbParams();
                uvp2.tense = "I";
                uvp2.voice = "A";
                uvp2.mood = "I";
                greekInflectVerbImpActInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Imperfect") + " - " + localizer.localize("Active") + " - " + localizer.localize("Indicative"));
                greekInflectVerbImpActInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbImpActInd.userData = uvp2;
                greekInflectVerbImpActInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbImpActInd);
                DataMenuItem greekInflectVerbPresActSub = new DataMenuItem();
                GreekVerbParams uvp3 = new GreekVerbParams();
                uvp3.tense = "P";
                uvp3.voice = "A";
                uvp3.mood = "S";
                greekInflectVerbPresActSub.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Active") + " - " + localizer.localize("Subjunctive"));
                greekInflectVerbPresActSub.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresActSub.userData = uvp3;
                greekInflectVerbPresActSub.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresActSub);
                DataMenuItem greekInflectVerbPresActInf = new DataMenuItem();
                GreekVerbParams uvp4 = new GreekVerbParams();
                uvp4.tense = "P";
                uvp4.voice = "A";
                uvp4.mood = "N";
                greekInflectVerbPresActInf.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Active") + " - " + localizer.localize("iNfinitive"));
                greekInflectVerbPresActInf.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresActInf.userData = uvp4;
                greekInflectVerbPresActInf.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresActInf);
                DataMenuItem greekInflectVerbPresActPart = new DataMenuItem();
                GreekVerbParams uvp5 = new GreekVerbParams();
                uvp5.tense = "P";
                uvp5.voice = "A";
                uvp5.mood = "P";
                // Only the participle entries set grammaticalCase, and each sets it to "N". The
                // other verb entries leave it unset.
                uvp5.grammaticalCase = "N";
                greekInflectVerbPresActPart.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Active") + " - " + localizer.localize("Participle"));
                greekInflectVerbPresActPart.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresActPart.userData = uvp5;
                greekInflectVerbPresActPart.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresActPart);
                DataMenuItem greekInflectVerbFutActInd = new DataMenuItem();
                GreekVerbParams uvp6 = new GreekVerbParams();
                uvp6.tense = "F";
                uvp6.voice = "A";
                uvp6.mood = "I";
                greekInflectVerbFutActInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Future") + " - " + localizer.localize("Active") + " - " + localizer.localize("Indicative"));
                greekInflectVerbFutActInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbFutActInd.userData = uvp6;
                greekInflectVerbFutActInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbFutActInd);
                DataMenuItem greekInflectVerbAorActInd = new DataMenuItem();
                GreekVerbParams uvp7 = new GreekVerbParams();
                uvp7.tense = "A";
                uvp7.voice = "A";
                uvp7.mood = "I";
                greekInflectVerbAorActInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Active") + " - " + localizer.localize("Indicative"));
                greekInflectVerbAorActInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorActInd.userData = uvp7;
                greekInflectVerbAorActInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorActInd);
                DataMenuItem greekInflectVerbAorActSub = new DataMenuItem();
                GreekVerbParams uvp8 = new GreekVerbParams();
                uvp8.tense = "A";
                uvp8.voice = "A";
                uvp8.mood = "S";
                greekInflectVerbAorActSub.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Active") + " - " + localizer.localize("Subjunctive"));
                greekInflectVerbAorActSub.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorActSub.userData = uvp8;
                greekInflectVerbAorActSub.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorActSub);
                DataMenuItem greekInflectVerbAorActImp = new DataMenuItem();
                GreekVerbParams uvp9 = new GreekVerbParams();
                uvp9.tense = "A";
                uvp9.voice = "A";
                uvp9.mood = "M";
                greekInflectVerbAorActImp.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Active") + " - " + localizer.localize("iMperative"));
                greekInflectVerbAorActImp.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorActImp.userData = uvp9;
                greekInflectVerbAorActImp.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorActImp);
                DataMenuItem greekInflectVerbAorActInf = new DataMenuItem();
                GreekVerbParams uvp10 = new GreekVerbParams();
                uvp10.tense = "A";
                uvp10.voice = "A";
                uvp10.mood = "N";
                greekInflectVerbAorActInf.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Active") + " - " + localizer.localize("iNfinitive"));
                greekInflectVerbAorActInf.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorActInf.userData = uvp10;
                greekInflectVerbAorActInf.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorActInf);
                DataMenuItem greekInflectVerbAorActPart = new DataMenuItem();
                GreekVerbParams uvp11 = new GreekVerbParams();
                uvp11.tense = "A";
                uvp11.voice = "A";
                uvp11.mood = "P";
                uvp11.grammaticalCase = "N";
                greekInflectVerbAorActPart.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Active") + " - " + localizer.localize("Participle"));
                greekInflectVerbAorActPart.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorActPart.userData = uvp11;
                greekInflectVerbAorActPart.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorActPart);
                DataMenuItem greekInflectVerbPerActInd = new DataMenuItem();
                GreekVerbParams uvp12 = new GreekVerbParams();
                uvp12.tense = "R";
                uvp12.voice = "A";
                uvp12.mood = "I";
                greekInflectVerbPerActInd.setText(localizer.localize("Verb") + " - " + localizer.localize("peRfect") + " - " + localizer.localize("Active") + " - " + localizer.localize("Indicative"));
                greekInflectVerbPerActInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPerActInd.userData = uvp12;
                greekInflectVerbPerActInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPerActInd);
                DataMenuItem greekInflectVerbAorMidInd = new DataMenuItem();
                GreekVerbParams uvp13 = new GreekVerbParams();
                uvp13.tense = "A";
                uvp13.voice = "M";
                uvp13.mood = "I";
                greekInflectVerbAorMidInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Middle") + " - " + localizer.localize("Indicative"));
                greekInflectVerbAorMidInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorMidInd.userData = uvp13;
                greekInflectVerbAorMidInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorMidInd);
                DataMenuItem greekInflectVerbPerPasInd = new DataMenuItem();
                GreekVerbParams uvp14 = new GreekVerbParams();
                uvp14.tense = "R";
                uvp14.voice = "P";
                uvp14.mood = "I";
                greekInflectVerbPerPasInd.setText(localizer.localize("Verb") + " - " + localizer.localize("peRfect") + " - " + localizer.localize("Passive") + " - " + localizer.localize("Indicative"));
                greekInflectVerbPerPasInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPerPasInd.userData = uvp14;
                greekInflectVerbPerPasInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPerPasInd);
                DataMenuItem greekInflectVerbPresPasInd = new DataMenuItem();
                GreekVerbParams uvp15 = new GreekVerbParams();
                uvp15.tense = "P";
                uvp15.voice = "P";
                uvp15.mood = "I";
                greekInflectVerbPresPasInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Passive") + " - " + localizer.localize("Indicative"));
                greekInflectVerbPresPasInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresPasInd.userData = uvp15;
                greekInflectVerbPresPasInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresPasInd);
                DataMenuItem greekInflectVerbPresPasInf = new DataMenuItem();
                GreekVerbParams uvp16 = new GreekVerbParams();
                uvp16.tense = "P";
                uvp16.voice = "P";
                uvp16.mood = "N";
                greekInflectVerbPresPasInf.setText(localizer.localize("Verb") + " - " + localizer.localize("Present") + " - " + localizer.localize("Passive") + " - " + localizer.localize("iNfinitive"));
                greekInflectVerbPresPasInf.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPresPasInf.userData = uvp16;
                greekInflectVerbPresPasInf.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPresPasInf);
                DataMenuItem greekInflectVerbAorPasInd = new DataMenuItem();
                GreekVerbParams uvp17 = new GreekVerbParams();
                uvp17.tense = "A";
                uvp17.voice = "P";
                uvp17.mood = "I";
                greekInflectVerbAorPasInd.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Passive") + " - " + localizer.localize("Indicative"));
                greekInflectVerbAorPasInd.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorPasInd.userData = uvp17;
                greekInflectVerbAorPasInd.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorPasInd);
                DataMenuItem greekInflectVerbAorPasSub = new DataMenuItem();
                GreekVerbParams uvp18 = new GreekVerbParams();
                uvp18.tense = "A";
                uvp18.voice = "P";
                uvp18.mood = "S";
                greekInflectVerbAorPasSub.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Passive") + " - " + localizer.localize("Subjunctive"));
                greekInflectVerbAorPasSub.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorPasSub.userData = uvp18;
                greekInflectVerbAorPasSub.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorPasSub);
                DataMenuItem greekInflectVerbAorPasInf = new DataMenuItem();
                GreekVerbParams uvp19 = new GreekVerbParams();
                uvp19.tense = "A";
                uvp19.voice = "P";
                uvp19.mood = "N";
                greekInflectVerbAorPasInf.setText(localizer.localize("Verb") + " - " + localizer.localize("Aorist") + " - " + localizer.localize("Passive") + " - " + localizer.localize("iNfinitive"));
                greekInflectVerbAorPasInf.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbAorPasInf.userData = uvp19;
                greekInflectVerbAorPasInf.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbAorPasInf);
                DataMenuItem greekInflectVerbPerPasPart = new DataMenuItem();
                GreekVerbParams uvp20 = new GreekVerbParams();
                uvp20.tense = "R";
                uvp20.voice = "P";
                uvp20.mood = "P";
                uvp20.grammaticalCase = "N";
                greekInflectVerbPerPasPart.setText(localizer.localize("Verb") + " - " + localizer.localize("peRfect") + " - " + localizer.localize("Passive") + " - " + localizer.localize("Participle"));
                greekInflectVerbPerPasPart.setActionCommand("GREEK_DECLINE_VERB");
                greekInflectVerbPerPasPart.userData = uvp20;
                greekInflectVerbPerPasPart.addActionListener(this);
                greekInflectionMenu.add(greekInflectVerbPerPasPart);
            toolsMenu.add(greekInflectionMenu);
        menuBar.add(toolsMenu);
        // Look and feel
        JMenu lafMenu = new JMenu();
        lafMenu.setText(localizer.localize("Look and feel"));
        lafMenu.addMenuListener(this);
            // The list comes from the look and feels installed at build time; if none are
            // installed, the menu is empty. userData holds the display name from getName(), not
            // the class name, so the PLAF handler gets a name to resolve.
            UIManager.LookAndFeelInfo[] lafInfos =  UIManager.getInstalledLookAndFeels();
            for (int i=0; i<lafInfos.length; i++) {
                DataMenuItem lafItem = new DataMenuItem();
                // The visible text and userData are the same name, so two installed look and feels
                // with equal names could not be told apart.
                lafItem.setText(lafInfos[i].getName());
                lafItem.setActionCommand("PLAF");
                lafItem.userData = lafInfos[i].getName();
                lafItem.addActionListener(this);
                lafMenu.add(lafItem);
            }
        menuBar.add(lafMenu);
        // Window
        JMenu windowMenu = new JMenu();
        windowMenu.setText(localizer.localize("Window"));
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        windowMenu.addMenuListener(this);
        // Window size
        JMenu windowSizeMenu = new JMenu();
        windowSizeMenu.setText(localizer.localize("Window size"));
            // 640 * 480
            JMenuItem WS640item = new JMenuItem();
            // Size labels are literal and not localized. Each command spells width and height as
            // SIZEwidth_height, for example SIZE800_600 for 800 * 600.
            WS640item.setText("640 * 480");
            WS640item.setActionCommand("SIZE640_480");
            WS640item.addActionListener(this);
            windowSizeMenu.add(WS640item);
            // 720 * 576
            JMenuItem WS720item = new JMenuItem();
            WS720item.setText("720 * 576");
            WS720item.setActionCommand("SIZE720_576");
            WS720item.addActionListener(this);
            windowSizeMenu.add(WS720item);
            // 800 * 600
            JMenuItem WS800item = new JMenuItem();
            WS800item.setText("800 * 600");
            WS800item.setActionCommand("SIZE800_600");
            WS800item.addActionListener(this);
            windowSizeMenu.add(WS800item);
            // 1024 * 768
            JMenuItem WS1024item = new JMenuItem();
            WS1024item.setText("1024 * 768");
            WS1024item.setActionCommand("SIZE1024_768");
            WS1024item.addActionListener(this);
            windowSizeMenu.add(WS1024item);
            // 1280 * 1024
            JMenuItem WS1280item = new JMenuItem();
            WS1280item.setText("1280 * 1024");
            WS1280item.setActionCommand("SIZE1280_1024");
            WS1280item.addActionListener(this);
            windowSizeMenu.add(WS1280item);
            // 1600 * 1200
            JMenuItem WS1600item = new JMenuItem();
            WS1600item.setText("1600 * 1200");
            WS1600item.setActionCommand("SIZE1600_1200");
            WS1600item.addActionListener(this);
            windowSizeMenu.add(WS1600item);
        windowMenu.add(windowSizeMenu);
        menuBar.add(windowMenu);
        // Help
        JMenu helpMenu = new JMenu();
        helpMenu.setText(localizer.localize("Help"));
        if (appController.getLanguage().equals("en")) {
        } else
        if (appController.getLanguage().equals("hu")) {
        }
        // The About item is always first in the Help menu.
        JMenuItem aboutItem = new JMenuItem();
        aboutItem.setText(localizer.localize("About") + "...");
        aboutItem.setActionCommand("ABOUT");
        aboutItem.addActionListener(this);
        helpMenu.add(aboutItem);
        // The Help item needs both a full version and the "hu" language. About and Exit are always
        // added.
        if (AppContext.isFullVersion() && appController.getLanguage().equals("hu")) {
            JMenuItem helpItem = new JMenuItem();
            helpItem.setText(localizer.localize("Help"));
            helpItem.setActionCommand("HELP");
            helpItem.addActionListener(this);
            helpMenu.add(helpItem);
        }
        // Exit lives in the Help menu and is always its last item.
        JMenuItem exitItem = new JMenuItem();
        exitItem.setText(localizer.localize("Exit"));
        exitItem.setActionCommand("EXIT");
        exitItem.addActionListener(this);
        helpMenu.add(exitItem);
        menuBar.add(helpMenu);
    }
}
