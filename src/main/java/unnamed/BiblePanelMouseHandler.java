/*
 * Turns mouse activity over a text pane into hover bubbles, popup menus and navigation, in either
 * Bible mode or dictionary mode. Each of the three public entry points first calls
 * panel.refreshState() and then builds a HitInfo for the mouse point. It then branches on
 * panel.bibleMode to work through the Bible panel or the dictionary panel that hang off the pane.
 * buildTooltipHtml joins HTML fragments into one body, populateContextMenu fills a popup with
 * DataMenuItems for listeners to act on, and handleMouseClick moves the views or fills the lookup
 * field. The static helpers read tab-separated attribute values and find the word or Strong's
 * number at a document offset.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import app.core.AppContext;
import app.core.DataMenuItem;
import app.core.ObjectList2;

/**
 * Apart from the three references set in the constructor, the handler keeps no state of its own,
 * and each call works out its hit again from the event.
 */
public class BiblePanelMouseHandler {

    /**
     * The pane whose mode, document, popup and linked Bible and dictionary panels every instance
     * method reads.
     */
    BibleTextPane panel;
    /**
     * Used for translating menu labels, adjusting menu fonts and logging errors.
     */
    private AppContext messages;
    /**
     * Used to look up modules by name, format verse references and read the quick bookmark
     * preferences.
     */
    AppConfig config;
    /**
     * Binds the handler to textPane and takes the shared default AppContext and AppConfig
     * instances.
     */
    public BiblePanelMouseHandler(BibleTextPane textPane) {
        panel = textPane;
        messages = AppContext.instance;
        config = AppConfig.instance;
    }

    /**
     * Returns the bubble text for the mouse point, wrapped in html and body tags, or null when
     * bubbles are off or nothing was found. Its sections are appended in a fixed order: Strong's
     * entries, footnotes, cross-references, verse references, reference lists and, in dictionary
     * mode, a Strong's number under the mouse. On any exception the error is logged and the text
     * gathered so far is returned without the wrapper.
     */
    public final String buildTooltipHtml(MouseEvent event) {
        String toolTipText = "";
        try {
            boolean showTooltip = true;
            panel.refreshState();
            // An open popup menu on the pane turns the bubble off before the mode checks run.
            if (panel.popup != null && panel.popup.isVisible()) {
                showTooltip = false;
            }
            // Each mode has its own switch: the reader bubble flag of the Bible panel, or the
            // bubble help flag of the dictionary panel.
            if (panel.bibleMode) {
                if (!panel.biblePanel.showReaderBubble) {
                    showTooltip = false;
                }
            } else {
                if (!panel.dictionaryPanel.bubbleHelpOn) {
                    showTooltip = false;
                }
            }
            // any of these view option flags inverts the bubble setting
            int flags = AppConfig.mainWindow.focusManager.flags;
            // Worked case: with the reader bubble off and flags = 2, showTooltip goes from true to
            // false and back to true, so a bubble is built.
            if ((flags & 1) != 0
            || (flags & 2) != 0
            || (flags & 8) != 0) {
                showTooltip = !showTooltip;
            }


            // Returning before the hit test means no hit work is done and no link-hover or result
            // side effect happens while bubbles are off.
            if (!showTooltip) {
                return null;
            }


            Point point = new Point(event.getX(), event.getY());
            // The same kind of hit test handleMouseClick uses; populateContextMenu builds its
            // HitInfo with true as the third argument instead.
            HitInfo hitInfo = new HitInfo(this, point, false);
            
            // Entries are wrapped at 70 columns, or at 90 once the main window is wider than 800
            // pixels; a 1024-pixel window gives 90.
            int mainWindowsize = AppConfig.mainWindow.getWidth();
            int wrapWidth = 70;
            if (mainWindowsize > 800) {
                wrapWidth = 90;
            }
            
            DictionaryPanel dictPanel = panel.dictionaryPanel;

            // Each Strong's number is resolved among the STRONG-type dictionaries. A found key is
            // rendered, and a key not found gives "?" with the dictionary's short name. A number
            // whose dictionary lookup returns null adds nothing.
            if (hitInfo.strongs.size() != 0) {
                String moduleName = "STRONG";
                for (int i = 0; i < hitInfo.strongs.size(); i++) {
                    Dictionary dictionary = dictPanel.lookupEntry(moduleName, hitInfo.strongs.get(i));
                    if (dictionary != null) {
                        int index = dictionary.findKey((String) hitInfo.strongs.get(i));
                        if (index != -1) {
                            // Separators go only between fragments, so the first fragment of the
                            // bubble never starts with a break.
                            if (!"".equals(toolTipText)) {
                                toolTipText += "<br><br>";
                            }
                            // The lookup controller is pointed at the found dictionary before
                            // rendering, so hovering changes that selection as a side effect.
                            dictPanel.lookupController.select(dictionary, -1);
                            EntryRenderer renderer = new EntryRenderer(dictPanel, dictionary, null);
                            // The renderer leaves its HTML in renderer.output, and the
                            // dictionary's short name is added after it in parentheses.
                            renderer.render(false, index, wrapWidth);
                            toolTipText += renderer.output + "<br><br>(" + dictionary.getShortName() + ")";
                        } else {
                            toolTipText += "?<br><br>(" + dictionary.getShortName() + ")";
                        }
                    }
                }
            }
            

            // A footnote string may hold several notes split by "|"; "a|b" gives two formatted
            // fragments with a rule between them.
            if (hitInfo.footnotes.size() != 0) {
                for (int i = 0; i < hitInfo.footnotes.size(); i++) {
                    ObjectList2 list = AppContext.split((String) hitInfo.footnotes.get(i), "|");
                    for (int j = 0; j < list.size(); j++) {
                        if (!"".equals(toolTipText)) {
                            toolTipText += "<br><hr><br>";
                        }
                        toolTipText += AppConfig.instance.format((String) list.get(j));
                    }
                }
            }
            
            
            // Cross-references are looked up in dictionaries of the hit module's own type, so a
            // hit without a module skips this section.
            if (hitInfo.crossRefs.size() != 0 && hitInfo.module != null && dictPanel != null) {
                for (int i = 0; i < hitInfo.crossRefs.size(); i++) {
                    if (!"".equals(toolTipText)) {
                        toolTipText += "<br><br>";
                    }

                    Dictionary dictionary = dictPanel.lookupEntry(hitInfo.module.getModuleType(), hitInfo.crossRefs.get(i));
                    if (dictionary != null) {
                        int index = dictionary.findKey((String) hitInfo.crossRefs.get(i));
                        if (index != -1) {
                            dictPanel.lookupController.select(dictionary, -1);
                            EntryRenderer renderer = new EntryRenderer(dictPanel, dictionary, null);
                            renderer.render(false, index, wrapWidth);
                            toolTipText += renderer.output + "<br><br>(" + dictionary.getShortName() + ")";
                        }
                    }
                }
            }

            // Each verse reference may carry a module name and index. When both are present and
            // the module is found, a bold label with that module's verse key comes first. The
            // reference text itself is then parsed and rendered verse by verse.
            if (hitInfo.verseRefs.size() != 0 && hitInfo.module != null) {
                for (int i = 0; i < hitInfo.verseRefs.size(); i++) {
                    if (!"".equals(toolTipText)) {
                        toolTipText += "<br><br>";
                    }
                    VerseRef ref = new VerseRef();
                    ReferenceString refString = new ReferenceString((String) hitInfo.verseRefs.get(i));
                    if (!"".equals(refString.moduleName) && refString.index != -1) {
                        ModuleInfo module = config.findModuleInfo(refString.moduleName);
                        if (module != null) {
                            int index = refString.index;
                            // The found module must be a CompressedModule; any other type throws
                            // here, and the bubble then ends in the outer catch.
                            String key = ((CompressedModule) module).getVerseKey(index, -1);
                            toolTipText += "<b>" + refString.label + "</b> - " + key + "<br>";
                        }
                    }
                    ref.parse(refString.references);

                    // Strong's numbers, morphology and Bible references are turned off, so the
                    // bubble shows the verse text without those markers.
                    VerseRenderer renderer = new VerseRenderer(panel.biblePanel, hitInfo.module, null);
                    renderer.showStrongs = false;
                    renderer.showMorphs = false;
                    renderer.showBibleRefs = false;
                    panel.biblePanel.applyTextStyles(hitInfo.module, -3);

                    // A verse of 0 stands for the whole chapter: rendering starts at verse 1 and,
                    // when no end verse is set, runs to the chapter's last index. With an end
                    // verse the range ends at that verse's first index; otherwise only the one
                    // verse is rendered.
                    int index1 = hitInfo.module.getFirstIndex(ref.book, ref.chapter, (ref.verse == 0) ? 1 : ref.verse);
                    int index2;
                    if (ref.verseEnd != 0) {
                        index2 = hitInfo.module.getFirstIndex(ref.book, ref.chapter, ref.verseEnd);
                    } else {
                        if (ref.verse == 0) {
                            index2 = hitInfo.module.getLastIndex(ref.book, ref.chapter);
                        } else {
                            index2 = index1;
                        }
                    }
                    
                    // The loop ends at index2, at getBookCount(), or after index1 + 11 with an
                    // ellipsis. For index1 = 100 and index2 = 130, indexes 100 to 111 are
                    // rendered, twelve verses, before the ellipsis.
                    int last = hitInfo.module.getBookCount();
                    if (index1 != -1) {
                        for (int index = index1; index < last; index++) {
                            renderer.renderVerse(false, index, false);
                            // Each rendered verse is wrapped at a fixed 80 columns here, not at
                            // wrapWidth.
                            String html = AppContext.wrap(renderer.output.toString(), 80);
                            toolTipText += html;
                            if (index >= index2) {
                                break;
                            }
                            if (index > (index1 + 10)) {
                                toolTipText += " ...<br> ...<br>";
                                break;
                            }
                        }
                    } else {
                        // An unresolved starting verse shows as a lone "?" in place of the text.
                        toolTipText += " ? ";
                    }

                }
            }

            // Text styles are applied once for the module, then every reference list is shown as
            // display strings in the cross-reference style. Each list gets its optional bold
            // module label and ends up wrapped at 80 columns.
            if (hitInfo.references.size() != 0 && hitInfo.module != null) {
                panel.biblePanel.applyTextStyles(hitInfo.module);
                for (int i = 0; i < hitInfo.references.size(); i++) {
                    if (!"".equals(toolTipText)) {
                        toolTipText += "<br><br>";
                    }
                    ReferenceString refString = new ReferenceString((String) hitInfo.references.get(i));
                    if (!"".equals(refString.moduleName) && refString.index != -1) {
                        ModuleInfo module = config.findModuleInfo(refString.moduleName);
                        if (module != null) {
                            int index = refString.index;
                            String key = ((CompressedModule) module).getVerseKey(index, -1);
                            toolTipText += "<b>" + refString.label + "</b> - " + key + "<br>";
                        }
                    }
                    
                    // The parts are joined with "; ". After the part at j = 51 an ellipsis is
                    // added and the loop stops, so at most 52 references are shown per list.
                    ObjectList2 list = AppContext.split(refString.references, "|");
                    String html = "";
                    for (int j = 0; j < list.size(); j++) {
                        VerseRef ref = new VerseRef();
                        ref.parse((String) list.get(j));
                        
                        StringBuilder refHtml = new StringBuilder();
                        HtmlTextBuilder.appendHtml(refHtml, ref.toDisplayString(), panel.biblePanel.crossRefStyle, null, false, true, true, true);
                        html += refHtml.toString();
                        html += "; ";
                        if (j > 50) {
                            html += " ...<br> ...";
                            break;
                        }
                    }
                    html = AppContext.wrap(html, 80);
                    toolTipText += html;
                }
            }
            
            
            // In dictionary mode, the word under the mouse is taken with the current dictionary's
            // own delimiters. It counts as a Strong's number only when a G or H prefix, in either
            // case, is followed by text that parseNumber turns into a nonzero value. The key is
            // then rebuilt with an upper-case letter, so "g" plus a number becomes "G" plus that
            // number.
            if (!hitInfo.isEmpty() && !panel.bibleMode) {
                Dictionary dictionary = dictPanel.getCurrentDictionary();
                if (dictionary != null) {
                    String delimiters = ((ModuleInfo) dictionary).getDelimiters();
                    String key = getWordAt(panel.getDocument(), hitInfo.position, delimiters);
                    boolean isStrong = false;
                    if (key.toUpperCase().startsWith("G")) {
                        int gIndex = AppContext.parseNumber(key.substring(1));
                        if (gIndex != 0) {
                            key = "G" + gIndex;
                            isStrong = true;
                        }
                    } else if (key.toUpperCase().startsWith("H")) {
                        int hIndex = AppContext.parseNumber(key.substring(1));
                        if (hIndex != 0) {
                            key = "H" + hIndex;
                            isStrong = true;
                        }
                    }
                    if (isStrong) {
                        // The current dictionary is swapped for whichever STRONG-type dictionary
                        // holds the key, and nothing is added when none does.
                        dictionary = dictPanel.lookupEntry("STRONG", key);
                        if (dictionary != null) {
                            int index = dictionary.findKey(key);
                            if (index != -1) {
                                if (!"".equals(toolTipText)) {
                                    toolTipText += "<br><br>";
                                }
                                dictPanel.lookupController.select(dictionary, -1);
                                EntryRenderer renderer = new EntryRenderer(dictPanel, dictionary, null);
                                renderer.render(false, index, wrapWidth);
                                toolTipText += renderer.output + "<br><br>(" + dictionary.getShortName() + ")";
                            }
                        }
                    }
                }
            }
            // A side effect of hovering: a link under the mouse marks the hover on the pane, and
            // anything else calls hideResults.
            if (hitInfo.link.size() != 0) {
                AppContext.markLinkHover(panel);
            } else {
                AppContext.hideResults(panel);
            }

            // An empty result becomes null, so the caller gets null rather than an empty html
            // body.
            if (toolTipText == null || "".equals(toolTipText)) {
                toolTipText = null;
            } else {
                
                toolTipText = "<html><body> " + toolTipText + " </body></html>";            
            }
        } catch (Exception ex) {
            AppContext.instance.logError(ex);
        }
        return toolTipText;
    }

    /**
     * Collects the values of one attribute from a text element's attributes, and never returns
     * null. A String value is trimmed and split on tabs, each part trimmed; a Number is added as
     * it is. Otherwise the attributes of an HTML A tag are used, and an empty list comes back when
     * none apply or valueTable is null.
     */
    public static ObjectList2 getAttributeValues(AttributeSet valueTable, String attrName) {
        ObjectList2 attrValueVector = new ObjectList2(3);
        
        if (valueTable == null) {
            return attrValueVector;
        }
        // The attribute is looked up under its name as a String key, so only attributes stored
        // under a String key are found by this first step.
        Object value = valueTable.getAttribute(attrName);
        if (value != null) {
            if (value instanceof String) {
                String val = ((String) value).trim();
                ObjectList2 list = AppContext.split(val, "\t");
                for (int i = 0; i < list.size(); i++) {
                    attrValueVector.add(((String) list.get(i)).trim());
                }
                return attrValueVector;
            } else if (value instanceof Number) {
                attrValueVector.add(value);
                return attrValueVector;
            }
        }

        // Fallback to an anchor. Without a NAME attribute, only "href" is answered, from HREF.
        // With a NAME, it is read as alternating name;value pairs.
        value = valueTable.getAttribute(HTML.Tag.A);
        if (value != null && value instanceof AttributeSet) {
            AttributeSet aSet = (AttributeSet) value;
            value = aSet.getAttribute(HTML.Attribute.NAME);
            if (value == null) {
                if ("href".equals(attrName)) {
                    value = aSet.getAttribute(HTML.Attribute.HREF);
                    if (value != null) {
                        if (value instanceof String) {
                            String href = ((String) value).trim();
                            attrValueVector.add(href);
                        }
                    }
                }
                return attrValueVector;
            } else if (value != null && value instanceof String) {
                String anchorName = (String) value;
                // Example: NAME "strong;G25\tG26;morph;V" with attrName "strong" yields [G25,
                // G26]. A final name with no value after it is skipped by the size check.
                ObjectList2 vect = AppContext.split(anchorName, ";");
                for (int i = 0; i < vect.size(); i += 2) {
                    String name = (String) vect.get(i);
                    if (vect.size() - 1 >= i + 1) {
                        if (attrName.equals(name)) {
                            String val = (String) vect.get(i + 1);
                            ObjectList2 list = AppContext.split(val, "\t");
                            for (int j = 0; j < list.size(); j++) {
                                attrValueVector.add(((String) list.get(j)).trim());
                            }
                        }
                    }
                }
                return attrValueVector;
            }
        }
        return attrValueVector;
    }


    /**
     * Fills menu with items for the point in e and always returns false, including after a logged
     * exception. Each item carries its action command plus userData, the subject word, number or
     * verse, and extraData, the context. Items are wired to the main window, the Bible panel or
     * the dictionary panel as listener.
     */
    public final boolean populateContextMenu(final JPopupMenu menu, MouseEvent e) {
        panel.refreshState();

        BiblePanel biblePanel = panel.biblePanel;
        DictionaryPanel dictionaryPanel = panel.dictionaryPanel;

        try {
            HitInfo hitInfo = new HitInfo(this, new Point(e.getX(), e.getY()), true);
            // The module of the active panel, used only to build the dictionary menu at the end of
            // the dictionary branch.
            ModuleInfo module = null;
            if (panel.bibleMode) {
                module = biblePanel.getSelectedModule();
            } else {
                module = (ModuleInfo) dictionaryPanel.getCurrentDictionary();
            }
            String word = hitInfo.word;
            // In Bible mode hitInfo.module must be non-null here, or the call ends in the catch
            // with only a log entry. The hit-specific font family is dropped outside Bible mode or
            // for modules without fonts of their own (not Hebrew or Greek), so the menu items keep
            // their default font.
            if (!panel.bibleMode || !hitInfo.module.isSpecialized()) {
                hitInfo.fontFamily = null;
            }

            // The subject word and its lookup type are picked in order, and a later test overrides
            // an earlier one. A plain word is looked up as "WORD". A cross-reference uses its
            // first key with the hit module's type. A footnote wins over both, with its first note
            // and a null type.
            String lookupType = "WORD";
            if (hitInfo.isCrossRef()) {
                word = (String) hitInfo.crossRefs.get(0);
                lookupType = hitInfo.module.getModuleType();
            }

            if (hitInfo.isFootnote()) {
                word = (String) hitInfo.footnotes.get(0);
                lookupType = null;
            }

            // The extra Strong's numbers offered beside the subject word: the hit's list with word
            // removed.
            ObjectList2 list = (ObjectList2) hitInfo.strongs.clone();
            list.remove(word);
            String searchWord = word;
            // An empty word still produces the word items, but they are disabled.
            boolean isEnabled = !"".equals(word);
            String padding = "";

            DataMenuItem item;
            // The Bible branch always starts with a new-window item for the hit verse, whatever
            // else was hit.
            if (panel.bibleMode) {
                item = BibleTextPane.createMenuItem();
                item.setText(messages.translate("New Bible window") + "  (" + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse) + ")");
                item.setIcon(AppUtils.findAdvancedIcon());
                item.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
                item.addActionListener(AppConfig.mainWindow);
                item.extraData = hitInfo.verse;
                item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                menu.add(item);
                menu.add(new JPopupMenu.Separator());
                // Word-based search and analysis items appear only for a non-blank word that is
                // not a verse, footnote, link or navigation hit.
                if (!AppContext.isBlank(searchWord) 
                && !hitInfo.isVerse() && !hitInfo.isFootnote() && !hitInfo.isLink() && !hitInfo.isNavigation()) {
                    if (!hitInfo.isCrossRef() && !hitInfo.isFootnote()) {
                        if (list.size() != 0) {
                            // Index -1 stands for the subject word, with the icon, and 0 to size-1
                            // for the other Strong's numbers; two extra numbers give three items.
                            for (int i = -1; i < list.size(); i++) {
                                item = BibleTextPane.createMenuItem();
                                if (i == -1) {
                                    item.userData = searchWord;
                                    item.setText(messages.translate("Search Bible") + ":  " + searchWord);
                                    item.setIcon(AppContext.searchIcon());
                                } else {
                                    item.userData = list.get(i);
                                    item.setText(messages.translate("Search Bible") + ":  " + list.get(i));
                                }
                                item.extraData = biblePanel;
                                item.setActionCommand("SEARCH_IN_BIBLE");
                                item.addActionListener(AppConfig.mainWindow);
                                item.setEnabled(isEnabled);
                                item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                                menu.add(item);
                            }
                        } else {
                            item = BibleTextPane.createMenuItem();
                            item.userData = searchWord;
                            item.extraData = biblePanel;
                            item.setText(padding + messages.translate("Search Bible") + ":  " + searchWord);
                            item.setIcon(AppContext.searchIcon());
                            item.setActionCommand("SEARCH_IN_BIBLE");
                            item.addActionListener(AppConfig.mainWindow);
                            item.setEnabled(isEnabled);
                            item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                            menu.add(item);
                        }
                    }
                    menu.add(new JPopupMenu.Separator());
                    if (list.size() != 0) {
                        for (int i = -1; i < list.size(); i++) {
                            item = BibleTextPane.createMenuItem();
                            if (i == -1) {
                                item.userData = searchWord;
                                item.setText(messages.translate("Analyze word") + ":  " + searchWord);
                                item.setIcon(AppUtils.searchAnalyzerIcon());
                            } else {
                                item.userData = list.get(i);
                                item.setText(messages.translate("Analyze word") + ":  " + list.get(i));
                            }
                            item.setActionCommand("ANALYZE_WORD");
                            item.addActionListener(AppConfig.mainWindow);
                            item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                            menu.add(item);
                            if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                                item.setEnabled(false);
                            }
                        }
                    } else {
                        item = BibleTextPane.createMenuItem();
                        item.userData = searchWord;
                        item.setText(messages.translate("Analyze word") + ":  " + searchWord);
                        item.setIcon(AppUtils.searchAnalyzerIcon());
                        item.setActionCommand("ANALYZE_WORD");
                        item.addActionListener(AppConfig.mainWindow);
                        item.setEnabled(isEnabled);
                        item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                        menu.add(item);
                        if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                            item.setEnabled(false);
                        }
                    }
                
                    // Etymology items list only the extra Strong's numbers, and only the first of
                    // them gets the icon.
                    if (hitInfo.hasEtymology()) {
                        for (int i = 0; i < list.size(); i++) {
                            item = BibleTextPane.createMenuItem();
                            if (i == 0) {
                                item.setIcon(AppUtils.etymologyAnalyzerIcon());
                            }
                            item.userData = list.get(i);
                            item.setText(padding + messages.translate("Etymology analyzer") + ":  " + list.get(i));
                            item.setActionCommand("ETYMOLOGY_ANALYZER");
                            item.addActionListener(AppConfig.mainWindow);
                            item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                            menu.add(item);
                            if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                                item.setEnabled(false);
                            }
                        }                        
                    }
                    menu.add(new JPopupMenu.Separator());
                }

                // One dictionary lookup loop covers three cases. Index -1 is the subject word,
                // skipped for verse hits; 0 to size-1 are Strong's numbers; the last index is the
                // hit verse, looked up as "CMT". With no extra numbers and a non-verse hit, this
                // gives a word lookup and then a verse lookup.
                int start = -1;
                if (hitInfo.isVerse()) {
                    start = 0;
                }
                
                for (int i = start; i < list.size() + 1; i++) {
                    item = BibleTextPane.createMenuItem();
                    if (i == -1) {
                        item.userData = searchWord;
                        // A null lookup type, which comes from a footnote, is sent as "WORD" in
                        // Bible mode; the dictionary branch passes the null on.
                        item.extraData = (lookupType == null) ? "WORD" : lookupType;
                        item.setText(messages.translate("Look up the dictionary") + ":  " + searchWord);
                        item.setIcon(AppUtils.lookupIcon());
                    } else if (i == list.size()) {
                        item.userData = config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse);
                        item.extraData = "CMT";
                        item.setText(messages.translate("Look up the dictionary") + ":  " + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse));
                    } else {
                        item.userData = list.get(i);
                        item.extraData = "STRONG";
                        item.setText(messages.translate("Look up the dictionary") + ":  " + list.get(i));
                    }
                    item.setActionCommand("LOOKUP_AT_DICT");
                    item.addActionListener(dictionaryPanel);
                    item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                    menu.add(item);
                }
                if (!AppContext.isBlank(searchWord)
                && !hitInfo.isVerse() && !hitInfo.isFootnote() && !hitInfo.isLink() && !hitInfo.isNavigation()) {
                    menu.add(new JPopupMenu.Separator());
                    if (!hitInfo.isCrossRef() && !hitInfo.isFootnote()) {
                        if (list.size() != 0) {
                            for (int i = -1; i < list.size(); i++) {
                                item = BibleTextPane.createMenuItem();
                                if (i == -1) {
                                    item.userData = searchWord;
                                    item.setText(messages.translate("Search dictionary") + ":  " + searchWord);
                                    item.setIcon(AppContext.searchIcon());
                                } else {
                                    item.userData = list.get(i);
                                    item.setText(messages.translate("Search dictionary") + ":  " + list.get(i));
                                }
                                item.extraData = dictionaryPanel;
                                item.setActionCommand("SEARCH_IN_DICT");
                                item.addActionListener(AppConfig.mainWindow);
                                item.setEnabled(isEnabled);
                                item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                                menu.add(item);
                                if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                                    item.setEnabled(false);
                                }
                            }
                        } else {
                            item = BibleTextPane.createMenuItem();
                            item.userData = searchWord;
                            item.extraData = dictionaryPanel;
                            item.setText(padding + messages.translate("Search dictionary") + ":  " + searchWord);
                            item.setIcon(AppContext.searchIcon());
                            item.setActionCommand("SEARCH_IN_DICT");
                            item.addActionListener(AppConfig.mainWindow);
                            item.setEnabled(isEnabled);
                            item.setFont(messages.adjustFont(item.getFont(), hitInfo.fontFamily, -1, -1));
                            menu.add(item);
                            if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                                item.setEnabled(false);
                            }
                        }
                    }
                }

                // Offered only for a verse hit when this pane is not the main Bible panel's own
                // text.
                if (hitInfo.isVerse() && (panel != AppConfig.mainWindow.actionHandlers.biblePanel.bibleText)) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = hitInfo.verse;
                    item.setText(messages.translate("Go to verse in the main panel") + "  (" + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse) + ")");
                    item.setActionCommand("GO_TO_VERSE");
                    item.addActionListener(AppConfig.mainWindow.actionHandlers.biblePanel);
                    menu.add(item);
                }

                menu.add(new JPopupMenu.Separator());
                // Quick bookmarks are read from the preferences under QUICK_BOOKMARK_BIBLE_1 to
                // QUICK_BOOKMARK_BIBLE_9, with "--" when missing. A stored value that parses to a
                // book and chapter is shown as a reference; otherwise the raw text is shown.
                if (!hitInfo.isNavigation()) {                  
                    JMenu memu2 = new JMenu();
                    memu2.setText(messages.translate("Quick bookmark"));
                    for (int i = 1; i <= 9; i++) {
                        item = BibleTextPane.createMenuItem();
                        item.setActionCommand("VIEW_QUICK_BOOKMARK_BIBLE");
                        String key = config.prefs.getProperty("QUICK_BOOKMARK_BIBLE_" + i, "--");
                        VerseRef ref = new VerseRef();
                        ref.parseQuickBookmark(key);
                        if (ref.book != 0 && ref.chapter != 0) {
                            key = ref.toDisplayString();
                        }
                        item.setText(i + ": " + key + " (Ctrl-" + i + ")");
                        item.userData = ref;
                        item.addActionListener(biblePanel);
                        memu2.add(item);
                    }
                    menu.add(memu2);

                    JMenu memu3 = new JMenu();
                    memu3.setText(messages.translate("Set quick bookmark") + " (" + hitInfo.verse.toDisplayString() + ")");
                    for (int i = 1; i <= 9; i++) {
                        item = BibleTextPane.createMenuItem();
                        item.userData = hitInfo.verse;
                        item.setActionCommand("SET_QUICK_BOOKMARK_BIBLE");
                        String key = config.prefs.getProperty("QUICK_BOOKMARK_BIBLE_" + i, "--");
                        item.setText(i + ": " + key + " (Ctrl-Shift-" + i + ")");
                        // The slot number, as text, is the userData the listener gets; the verse
                        // to store goes in extraData.
                        item.userData = String.valueOf(i);
                        item.extraData = hitInfo.verse;
                        item.addActionListener(biblePanel);
                        memu3.add(item);
                    }
                    memu3.add(new JPopupMenu.Separator());
                    item = BibleTextPane.createMenuItem();
                    item.setText(messages.translate("Reset all to default"));
                    item.setActionCommand("RESET_ALL_QUICK_BOOKMARK_BIBLE");
                    item.addActionListener(biblePanel);
                    memu3.add(item);
                    menu.add(memu3);
                    menu.add(new JPopupMenu.Separator());
                }

                item = BibleTextPane.createMenuItem();
                item.userData = hitInfo.verse;
                item.setActionCommand("ADD_TO_BOOKMARK");
                item.setText(messages.translate("Bookmark") + " / " + messages.translate("Add verse") + "  (" + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse) + ")");
                item.addActionListener(biblePanel);
                menu.add(item);
                // Result-list items need the Bible panel's search panel. A second item adds the
                // hit's whole reference list and shows its row count.
                if (biblePanel.searchPanel != null) {
                    item = BibleTextPane.createMenuItem();
                    item.extraData = hitInfo.verse;
                    item.setActionCommand(BiblePanel.addVerseCommand);
                    item.setText(messages.translate("Add to result list") + "  (" + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse) + ")");
                    item.addActionListener(biblePanel);
                    menu.add(item);
                    
                    
                    if (hitInfo.references != null && hitInfo.references.size() != 0) {
                        item = BibleTextPane.createMenuItem();
                        item.extraData = hitInfo.references;
                        item.setText(messages.translate("Add to result list") + "  (" + hitInfo.getRowCount() + " " + messages.translate("row(s)") + ")");
                        item.setActionCommand(BiblePanel.addRefsCommand);
                        item.addActionListener(biblePanel);
                        menu.add(item);
                    }
                    panel.requestFocusInWindow();
                }
                panel.refreshButtons();
                panel.updateIcons();
                // The main window's module menu is added only when this pane belongs to the main
                // Bible panel.
                if (biblePanel == AppConfig.mainWindow.actionHandlers.biblePanel) {
                    panel.requestFocusInWindow();
                    menu.add(AppConfig.mainWindow.createMenu(hitInfo.module));
                }
                return false;
            } else {
                // In dictionary mode, Bible search is offered for any hit except a
                // cross-reference, footnote or link, whether or not the word is blank; a blank
                // word only disables the item.
                if (!hitInfo.isCrossRef() && !hitInfo.isFootnote() && !hitInfo.isLink()) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = searchWord;
                    item.setText(padding + messages.translate("Search Bible") + ":  " + searchWord);
                    item.setIcon(AppContext.searchIcon());
                    item.setActionCommand("SEARCH_IN_BIBLE");
                    item.addActionListener(AppConfig.mainWindow);
                    item.setEnabled(isEnabled);
                    menu.add(item);
                }

                item = BibleTextPane.createMenuItem();
                item.userData = searchWord;
                item.setText(padding +  messages.translate("Analyze word") + ":  " + searchWord);
                item.setIcon(AppUtils.searchAnalyzerIcon());
                item.setActionCommand("ANALYZE_WORD");
                item.addActionListener(AppConfig.mainWindow);
                item.setEnabled(isEnabled);
                menu.add(item);
                if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                    item.setEnabled(false);
                }

                if (hitInfo.hasEtymology()) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = searchWord;
                    item.setText(padding + messages.translate("Etymology analyzer") + ":  " + searchWord);
                    item.setIcon(AppUtils.etymologyAnalyzerIcon());
                    item.setActionCommand("ETYMOLOGY_ANALYZER");
                    item.addActionListener(AppConfig.mainWindow);
                    item.setEnabled(isEnabled);
                    menu.add(item);
                    if (hitInfo.isCrossRef() || hitInfo.isFootnote()) {
                        item.setEnabled(false);
                    }
                }
                menu.add(new JPopupMenu.Separator());

                // These two tests are opposites. Without a usable verse the word itself is looked
                // up; with one, the verse is offered both as a Scripture reference and as a "CMT"
                // lookup.
                if (hitInfo.verse == null || hitInfo.verse.book == 0 || hitInfo.verse.chapter == 0) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = searchWord;
                    item.extraData = lookupType;
                    item.setText(padding + messages.translate("Look up the dictionary") + ":  " + searchWord);
                    item.setIcon(AppUtils.lookupIcon());
                    item.setActionCommand("LOOKUP_AT_DICT");
                    item.addActionListener(dictionaryPanel);
                    menu.add(item);
                }
                
                if (hitInfo.verse != null && hitInfo.verse.book != 0 && hitInfo.verse.chapter != 0) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse);
                    item.extraData = hitInfo.verse;
                    item.setText(messages.translate("Lookup Scripture reference") + ":  " + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse));
                    item.setIcon(AppUtils.verseChooserIcon());
                    item.setActionCommand("LOOKUP_BIBLE");
                    item.addActionListener(dictionaryPanel);
                    menu.add(item);

                    item = BibleTextPane.createMenuItem();
                    item.userData = config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse);
                    item.extraData = "CMT";
                    item.setText(padding + messages.translate("Look up the dictionary") + ":  " + config.formatReference(hitInfo.verse.book, hitInfo.verse.chapter, hitInfo.verse.verse));
                    item.setIcon(AppUtils.lookupIcon());
                    item.setActionCommand("LOOKUP_AT_DICT");
                    item.addActionListener(dictionaryPanel);
                    menu.add(item);
                }
                
                if (!hitInfo.isCrossRef() && !hitInfo.isFootnote() && !hitInfo.isLink()) {
                    item = BibleTextPane.createMenuItem();
                    item.userData = searchWord;
                    item.extraData = dictionaryPanel;
                    item.setText(padding + messages.translate("Search dictionary") + ":  " + searchWord);
                    item.setIcon(AppContext.searchIcon());
                    item.setActionCommand("SEARCH_IN_DICT");
                    item.addActionListener(AppConfig.mainWindow);
                    item.setEnabled(isEnabled);
                    menu.add(item);
                }
                menu.add(new JPopupMenu.Separator());

                // Dictionary quick bookmarks come from QUICK_BOOKMARK_DICT_1 to
                // QUICK_BOOKMARK_DICT_9, and the raw stored text is both label and userData.
                JMenu memu2 = new JMenu();
                memu2.setText(messages.translate("Quick bookmark"));
                for (int i = 1; i <= 9; i++) {
                    item = BibleTextPane.createMenuItem();
                    item.setActionCommand("VIEW_QUICK_BOOKMARK_DICT");
                    String key = config.prefs.getProperty("QUICK_BOOKMARK_DICT_" + i, "--");
                    item.userData = key;
                    item.setText(i + ": " + key);
                    item.addActionListener(dictionaryPanel);
                    memu2.add(item);
                }
                menu.add(memu2);
                
                JMenu memu3 = new JMenu();
                // The entry a "Set quick bookmark" item would store is whatever the lookup field
                // holds now, not the word under the mouse.
                String currentEntry = dictionaryPanel.lookupField.getText();
                memu3.setText(messages.translate("Set quick bookmark") + " (" + currentEntry + ")");
                for (int i = 1; i <= 9; i++) {
                    item = BibleTextPane.createMenuItem();
                    item.setActionCommand("SET_QUICK_BOOKMARK_DICT");
                    String key = config.prefs.getProperty("QUICK_BOOKMARK_DICT_" + i, "--");
                    item.setText(i + ": " + key + " (" + messages.translate("Replace") + ")");
                    item.userData = String.valueOf(i);
                    item.extraData = currentEntry;
                    item.addActionListener(dictionaryPanel);
                    memu3.add(item);
                }
                memu3.add(new JPopupMenu.Separator());
                item = BibleTextPane.createMenuItem();
                item.setText(messages.translate("Reset all to default"));
                item.setActionCommand("RESET_ALL_QUICK_BOOKMARK_DICT");
                item.addActionListener(dictionaryPanel);
                memu3.add(item);
                menu.add(memu3);
                
                panel.requestFocusInWindow();
                panel.refreshButtons();
                panel.updateIcons();
                if (dictionaryPanel == AppConfig.mainWindow.actionHandlers.dictionaryPanel) {
                    panel.requestFocusInWindow();
                    // The current dictionary, cast to Dictionary, gets its own menu appended only
                    // when this pane's dictionary panel is the main window's.
                    menu.add(AppConfig.mainWindow.createDictionaryMenu((Dictionary) module));
                }

                return false;
            }
        } catch (Exception e2) {
            messages.logError(e2);
        }
        return false;
    }

    /**
     * Calls findWordAt with throwaway boxes, for callers that need only the text.
     */
    private static String getWordAt(Document document, int position, String delimiters) {
        IntBox aStart = new IntBox();
        IntBox aEnd = new IntBox();
        return BiblePanelMouseHandler.findWordAt(document, position, delimiters, aStart, aEnd);
    }

    /**
     * Checks only the first character for an ASCII digit; an empty string gives false.
     */
    private static boolean isDigit(String text) {
        if (text.length() > 0) {
            char c = text.charAt(0);
            if (c >= '0' && c <= '9') {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the word around the given position; a digit at the position switches to
     * Strong's number mode, where only digits and a leading G or H belong to the word.
     */
    public static String findWordAt(Document document, int position, String delimiters, IntBox aStart, IntBox aEnd) {
        // Both boxes start at -1, and on any BadLocationException an empty string is returned with
        // whichever bounds were already set.
        int docLen = document.getLength();
        int start;
        int end;
        String c;
        char ch;
        char cch;
        boolean isStrongs = false;
        char prev = ' ';

        aStart.setValue(-1);
        aEnd.setValue(-1);
        
        try {
            // A digit under the mouse switches on Strong's mode. A position outside the document
            // makes the first getText throw, giving "" with aEnd still -1.
            if (position >= 0 && position < docLen) {
                c = document.getText(position, 1);
                if (isDigit(c)) {
                    isStrongs = true;
                }
            }
            // Scans left until a stop character, which leaves start one before the word. In normal
            // mode a digit, a delimiter or a CR, LF or tab stops it. In Strong's mode digits go
            // on, and G or H is taken only when the character to its right is a digit, so a second
            // letter ends the scan.
            for (start = position; start >= 0; --start) {
                c = document.getText(start, 1);
                cch = c.charAt(0);
                if (cch >= '0' && cch <= '9') {
                    if (isStrongs) {
                        prev = cch;
                        continue;
                    } else {
                        break;
                    }
                }
                if (delimiters.indexOf(cch) != -1 || cch == '\n' || cch == '\r' || cch == '\t') {
                    break;
                }
                else if (!isStrongs || ((cch == 'G' || cch == 'H') && (prev >= '0' && prev <= '9'))) {
                    prev = cch;
                } else {
                    break;
                }
            }
            // The scan stopped on a character outside the word, or at -1, so start moves right by
            // one. When position itself holds the stop character no step is taken, and that one
            // character is returned.
            if (start != position) {
                ++start;
            }
            aStart.setValue(start);

            // Scans right the same way. In Strong's mode only digits continue, so a number's
            // letter prefix can only be picked up by the left scan. For "see G3056 here" with the
            // mouse on "0", start lands on "G" and end on "6", giving "G3056".
            for (end = position; end < docLen; ++end) {
                c = document.getText(end, 1);
                ch = c.charAt(0);
                if (ch >= '0' && ch <= '9') {
                    if (isStrongs) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (delimiters.indexOf(ch) != -1 || ch == '\n' || ch == '\r' || ch == '\t') {
                    break;
                } else if (!isStrongs) {
                    continue;
                } else {
                    break;
                }
            }
            if (end != position) {
                --end;
            }
            aEnd.setValue(end);
            if (start > end) {
                return "";
            } else {
                c = document.getText(start, end - start + 1);
                return c;
            }
        } catch (BadLocationException e) {
        }
        return "";
    }

    /**
     * Acts on a click: the middle button jumps to a verse in Bible mode, and the left button
     * follows links, moves the selection, navigates or fills the dictionary lookup field. Other
     * buttons, and the middle button in dictionary mode, do nothing. Exceptions are logged, and
     * several inner steps drop their own exceptions so that later steps still run.
     */
    public final void handleMouseClick(MouseEvent e) {
        try {
            Point point = new Point(e.getX(), e.getY());
            panel.refreshState();
            HitInfo hitInfo = new HitInfo(this, point, false);

            if (SwingUtilities.isMiddleMouseButton(e))
            {
                if (panel.bibleMode) {
                    // The verse at the click is used unless the first verse reference names a full
                    // book, chapter and verse. The jump is queued with invokeLater and the event
                    // consumed.
                    VerseRef verse = panel.verseAt(hitInfo.position);
                    if (hitInfo.verseRefs.size() != 0) {
                        VerseRef ref = new VerseRef();
                        ref.parse(new ReferenceString((String) hitInfo.verseRefs.get(0)).references);
                        if (ref.book != 0 && ref.chapter != 0 && ref.verse != 0) {
                            verse = ref;
                        }
                    }
                    SwingUtilities.invokeLater(new GoToVerseRunnable(this, verse));
                    e.consume();
                    return;
                }
            }

            if (e.getButton() != MouseEvent.BUTTON1) {
                return;
            }

            if (panel.bibleMode) {
                if (hitInfo.link.size() != 0) {
                    AppContext.openUrl((String) hitInfo.link.get(0), true);
                    return;
                }

                // Segments are scanned from the last one back, and the first whose lineCount is
                // not above the click position becomes selected. With lineCount values 0, 120 and
                // 300 and a click at 150, segment 1 is picked. View flag bit 2 also scrolls to the
                // click.
                if (panel.cachedSegments != null) {
                    for (int i = panel.cachedSegments.size() - 1; i >= 0; i--) {
                        AppUtils segment = (AppUtils) panel.cachedSegments.get(i);
                        int ofs = segment.lineCount;
                        if (ofs <= hitInfo.position) {
                            panel.setSelected(panel.selectedSegment, false);
                            panel.setSelected(i, true);
                            boolean scrollToVerse = (AppConfig.mainWindow.focusManager.flags & 2) != 0;
                            if (scrollToVerse) {
                                panel.scrollTo(hitInfo.position);
                            }
                            break;
                        }
                    }
                }

                // A Strong's number takes precedence, and a cross-reference is looked up in the
                // dictionaries of the module at the click.
                Dictionary targetDictionary = null;
                String strongNumber = null;
                if (hitInfo.strongs.size() != 0) {
                    strongNumber = (String) hitInfo.strongs.get(0);
                    targetDictionary = panel.dictionaryPanel.lookupEntry("STRONG", strongNumber);
                } else if (hitInfo.crossRefs.size() != 0) {
                    ExtendedModule module = panel.moduleAt(hitInfo.position);
                    strongNumber = (String) hitInfo.crossRefs.get(0);
                    targetDictionary = panel.dictionaryPanel.lookupEntry(module.getModuleType(), strongNumber);
                }

                // With mouse lookup on, the lookup tab is shown and its field filled even when no
                // dictionary was found; the dictionary is switched only when one was.
                if ((hitInfo.strongs.size() != 0 || hitInfo.crossRefs.size() != 0) && panel.dictionaryPanel.lookupMouseOn) {
                    if (targetDictionary != null) {
                        panel.dictionaryPanel.selectDictionary(targetDictionary.getName());
                    }
                    panel.dictionaryPanel.showLookupTab();
                    panel.dictionaryPanel.lookupField.setText(strongNumber);                    
                }

                if (hitInfo.verseRefs.size() != 0) {

                    VerseRef ref = new VerseRef();
                    ref.parse(new ReferenceString((String) hitInfo.verseRefs.get(0)).references);
                    try {
                        // The current reference is pushed to history before navigating, and a
                        // verse of 0 goes to verse 1.
                        panel.biblePanel.bibleText.pushHistory(panel.biblePanel.bibleText.currentRef);
                        panel.biblePanel.navigateTo(ref.book, ref.chapter, (ref.verse == 0) ? 1 : ref.verse, null, null);
                    } catch (Exception ex) {
                    }
                }

                // A reference list replaces the pane's content with one link per reference. Each
                // link's copied style gets a BIBLEREF attribute holding the reference key, and
                // each list is wrapped at wrapWidth with no cap on its length.
                if (hitInfo.references.size() != 0) {
                    String toolTipText = "";
                    panel.biblePanel.refreshText();
                    for (int i = 0; i < hitInfo.references.size(); i++) {
                        if (!"".equals(toolTipText)) {
                            toolTipText += "<br><br>";
                        }
                        ReferenceString refString = new ReferenceString((String) hitInfo.references.get(i));
                        if (!"".equals(refString.moduleName) && refString.index != -1) {
                            ModuleInfo module = config.findModuleInfo(refString.moduleName);
                            if (module != null) {
                                int index = refString.index;
                                String key = ((CompressedModule) module).getVerseKey(index, -1);
                                toolTipText += "<b>" + refString.label + "</b> - " + key + "<br>";
                            }
                        }

                        ObjectList2 list = AppContext.split(refString.references, "|");
                        String html = "";
                        for (int j = 0; j < list.size(); j++) {
                            VerseRef ref = new VerseRef();
                            ref.parse((String) list.get(j));

                            // Each link gets its own copy of the cross-reference style, so adding
                            // BIBLEREF leaves crossRefStyle itself unchanged.
                            SimpleAttributeSet bibleStyle = (SimpleAttributeSet)
                                    panel.biblePanel.crossRefStyle.copyAttributes();
                            bibleStyle.addAttribute("BIBLEREF", ref.toKey());
                            StringBuilder refHtml = new StringBuilder();
                            HtmlTextBuilder.appendHtml(refHtml, ref.toDisplayString(), bibleStyle, null, false, true, true, true);                        
                            html += refHtml.toString();
                            html += "; ";
                        }
                        int mainWindowsize = AppConfig.mainWindow.getWidth();
                        int wrapWidth = 70;
                        if (mainWindowsize > 800) {
                            wrapWidth = 90;
                        }
                        html = AppContext.wrap(html, wrapWidth);
                        toolTipText += html;
                    }

                    String html = "<html><body><br> " + toolTipText + " <br><br></body></html>";
                    panel.setContent(html);
                }
                
                // Paging links act in turn on the same click. "Y" loads the next page, and any
                // other value is parsed as a page offset within the current search query.
                if (hitInfo.previousLinks.size() != 0) {
                    try {
                        panel.biblePanel.loadPreviousPage();
                    } catch (Exception ex) {
                    }
                }
                if (hitInfo.navigationLinks.size() != 0) {
                    try {
                        String ofsKey = (String) hitInfo.navigationLinks.get(0);
                        if ("Y".equals(ofsKey)) {
                            panel.biblePanel.loadNextPage();
                        } else {
                            int pageOfs = AppContext.parseNumber(ofsKey);
                            panel.biblePanel.navigateTo(0, 0, 0, null, (IndexQuery) panel.biblePanel.bibleText.currentRef.query, panel.biblePanel.searchResults, panel.biblePanel.verseOffset, pageOfs);
                        }
                    } catch (Exception ex) {
                    }
                }

                // A passage needs a module abbreviation and a number. With mouse lookup on, the
                // "CMT" lookup runs and the method returns whether or not an entry is found, so
                // the word lookup below is skipped.
                if (hitInfo.passages.size() >= 2) {
                    try {
                        if (panel.dictionaryPanel.lookupMouseOn) {

                            String abbr = (String) hitInfo.passages.get(0);
                            ExtendedModule module = config.getModule(abbr);

                            if (module != null) {
                                VerseRef ref = module.parseReference(AppContext.parseNumber((String) hitInfo.passages.get(1)));

                                Dictionary dict = panel.dictionaryPanel.lookupEntry("CMT", ref.toString());

                                if (dict != null) {
                                    panel.dictionaryPanel.selectDictionary(dict.getName());
                                    panel.dictionaryPanel.showLookupTab();
                                    panel.dictionaryPanel.lookupField.setText(ref.toString());
                                    return;
                                }

                            }
                            return;
                        }
                    }
                    catch (Exception ex) {
                    }
                }

                if (!hitInfo.isEmpty())
                {
                    boolean lookUpStrongs = true;
                    // Hebrew and Greek modules look up the clicked word only while Strong's numbers
                    // are shown.
                    if (hitInfo.module != null && hitInfo.module.isSpecialized()) {
                        lookUpStrongs = false;
                        if (panel.biblePanel != null && panel.biblePanel.showStrongNumbers) {
                            lookUpStrongs = true;
                        }
                    }
                    if (lookUpStrongs ) {
                        
                        if (panel.dictionaryPanel.lookupMouseOn) {
                            
                            // Bible mode uses this fixed delimiter set rather than a dictionary's
                            // own, so the word lookup splits on spaces, punctuation and quote
                            // marks.
                            String delimiters = " ,.;/\\+%=|$#&@*\r\n\t-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";
                            String key = BiblePanelMouseHandler.getWordAt(panel.getDocument(), hitInfo.position, delimiters);
                            if (!AppContext.isBlank(key)) {

                                Dictionary dict = panel.dictionaryPanel.lookupEntry("WORD", key);

                                if (dict != null) {
                                    panel.dictionaryPanel.selectDictionary(dict.getName());
                                    panel.dictionaryPanel.showLookupTab();
                                    panel.dictionaryPanel.lookupField.setText(key);                                   
                                    return;
                                }
                            }
                        }
                    }
                }
                
            } else {

                // In dictionary mode a link opens and ends the click. A verse reference drives the
                // Bible panel without pushing history.
                if (hitInfo.link.size() != 0) {
                    AppContext.openUrl((String) hitInfo.link.get(0), true);
                    return;
                }
                if (hitInfo.verseRefs.size() != 0) {
                    VerseRef ref = new VerseRef();
                    ref.parse(new ReferenceString((String) hitInfo.verseRefs.get(0)).references);
                    try {
                        panel.biblePanel.navigateTo(ref.book, ref.chapter, (ref.verse == 0) ? 1 : ref.verse, null, null);
                    } catch (Exception ex) {
                    }
                }

                // A Strong's key found in dictionary mode only fills the lookup field, and only
                // with mouse lookup on; the current dictionary is not switched here.
                if (!hitInfo.isEmpty())
                {
                    Dictionary dictionary = panel.dictionaryPanel.getCurrentDictionary();
                    if (dictionary != null) {
                        String delimiters = ((ModuleInfo) dictionary).getDelimiters();
                        String key = BiblePanelMouseHandler.getWordAt(panel.getDocument(), hitInfo.position, delimiters);
                        if (!AppContext.isBlank(key)) {
                            boolean isStrong = false;
                            if (key.toUpperCase().startsWith("G")) {
                                int gIndex = AppContext.parseNumber(key.substring(1));
                                if (gIndex != 0) {
                                    key = "G" + gIndex;
                                    isStrong = true;
                                }
                            } else if (key.toUpperCase().startsWith("H")) {
                                int hIndex = AppContext.parseNumber(key.substring(1));
                                if (hIndex != 0) {
                                    key = "H" + hIndex;
                                    isStrong = true;
                                }
                            }

                            if (isStrong && panel.dictionaryPanel.lookupMouseOn) {

                                panel.dictionaryPanel.showLookupTab();
                                panel.dictionaryPanel.lookupField.setText(key);                                
                                return;
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            AppContext.instance.logError(ex);
        }
    }

    /**
     * Leaves panel, messages and config null, and every instance method reads panel.
     */
    public BiblePanelMouseHandler() {}
}
