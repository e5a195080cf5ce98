package unnamed;

import app.core.AppContext;
import app.core.BaseFrame;
import app.core.DataMenuItem;
import app.core.ObjectList2;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.event.MenuListener;

/**
 * Main application frame. It is registered as the listener on its own menus, so this one
 * actionPerformed routes every menu command by its action-command string.
 */
public final class BibleDiscovery extends BaseFrame
  implements ActionListener, ComponentListener, MenuListener
{
   private JMenu bibleMenu;
   private JMenu viewMenu;
   private JCheckBoxMenuItem lockWindowItem;
   private JCheckBoxMenuItem crossRefOnItem;
   private JCheckBoxMenuItem boldTextItem;
   private JCheckBoxMenuItem cantillationOnItem;
   private JCheckBoxMenuItem cantillationOffItem;
   private JCheckBoxMenuItem bookmarkItem;
   private JCheckBoxMenuItem greekTranslitOffItem;
   private JCheckBoxMenuItem footnotesOnItem;
   private JCheckBoxMenuItem dictHebrewTranslitOnItem;
   private JCheckBoxMenuItem dictNewLineOnItem;
   CloseListener windowCloser;
   /**
    * Held statically, so every instance of this frame shares the one helper.
    */
   public static VerseListManager clipboardHelper;
   AppContext localizer;
   AppConfig appController;
   ActionHandlers actionHandlers;

   /**
    * Dispatches one menu command. Branches up to PLAF return at once. Every later branch falls
    * through and the remaining string tests still run, which does nothing extra only while no two
    * commands share a string. Only "EXIT" gets past the final test. Any Throwable thrown by a
    * branch goes to the localizer's error handler instead of escaping to Swing.
    */
   @Override
   public final void actionPerformed(ActionEvent event)
   {
      try {
         // "OPTIONS" is accepted and ignored, and it ends the dispatch before any later test.
         if(event.getActionCommand().equals("OPTIONS"))
            return;

         if(event.getActionCommand().equals("SAVESTATE")) {
            this.appController.saveState();
            return;
         }

         if(event.getActionCommand().equals("GARBAGE")) {
            AppContext.runGarbageCollection(20);
            return;
         }

         if(event.getActionCommand().equals("SUPPORT")) {
            ModuleUrlProvider.openSupportPage();
            return;
         }

         if(event.getActionCommand().equals("LICENSE")) {
            this.showLicense();
            return;
         }

         if(event.getActionCommand().equals("PURCHASE")) {
            // For purchases, data holds the product and extraData holds the edition. Both must be
            // Strings, or the cast throws and ends up in the outer catch.
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.data;
            String edition = (String)item.extraData;
            ObjectList2 purchaseItems = AppConfig.instance.getPurchaseItems(product, edition);
            ModuleUrlProvider.purchase(purchaseItems);
            return;
         }

         if(event.getActionCommand().equals("DOWNLOAD_WINDOW")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // data must be an Integer here; a null fails on unboxing and goes to the error
            // handler.
            showReferenceWindow(((Integer)item.data).intValue());
            return;
         }

         if(event.getActionCommand().equals("INTERNETDOWNLOAD")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            ModuleUrlProvider.download((String)item.data);
            return;
         }

         if(event.getActionCommand().equals("ENTERREGCODE")) {
            // A null list is passed here, while SHOW_SHAREWARE passes a one-record list to the
            // same call.
            runSequence((ObjectList2)null);
            return;
         }

         if(event.getActionCommand().equals("ABOUT")) {
            AboutDialog.initListeners();
            return;
         }

         if(event.getActionCommand().equals("HELP")) {
            openDocumentation();
            return;
         }

         if(event.getActionCommand().equals("PLAF")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            this.localizer.setLookAndFeel((String)item.data);
            // The look and feel has just changed, so the frame is validated to lay out its
            // components again.
            this.validate();
            return;
         }

         if(event.getActionCommand().equals("SIZE640_480")) {
            // These fixed sizes pin the frame to the screen's top-left corner. The branches have
            // no return, so dispatch goes on and stops at the EXIT test.
            this.setBounds(0, 0, 640, 480);
         }

         if(event.getActionCommand().equals("SIZE720_576")) {
            // Only this size anchors the frame to the bottom-right corner. On a 1920x1080 screen
            // the origin is 1920-720=1200, 1080-576=504. A screen narrower than 720 or shorter
            // than 576 gives a negative origin.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            this.setBounds(screenSize.width - 720, screenSize.height - 576, 720, 576);
         }

         if(event.getActionCommand().equals("SIZE800_600")) {
            this.setBounds(0, 0, 800, 600);
         }

         if(event.getActionCommand().equals("SIZE1024_768")) {
            this.setBounds(0, 0, 1024, 768);
         }

         if(event.getActionCommand().equals("SIZE1280_1024")) {
            this.setBounds(0, 0, 1280, 1024);
         }

         if(event.getActionCommand().equals("SIZE1600_1200")) {
            this.setBounds(0, 0, 1600, 1200);
         }

         if(event.getActionCommand().equals("LANGUAGE")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            String language = (String)item.data;
            // "OTHER" only shows the message and stores nothing.
            if("OTHER".equals(language)) {
               this.localizer.showMessage("", (Object)this.localizer.translate("Please visit our free product support web page and request new translation."));
            } else {
               // The choice goes into the settings but is not applied to the running UI, and this
               // branch does not call saveState.
               AppConfig.instance.settings.put("LANGUAGE", language);
               this.localizer.showMessage("", (Object)this.localizer.translate("The language will be changed only after restarting the application."));
            }
         }

         String selectedText;
         int index;
         // Copy the pending window positions into the settings, then clear them and save.
         if(event.getActionCommand().equals("SAVE_POS_NOW")) {
            // The copy must run before the clear below, or the pending positions would be lost. If
            // two rows share a KEY, the later row wins because put overwrites. An empty table
            // still leads to saveState.
            for(index = 0; index < this.appController.pendingPositions.table.getRowCount(); ++index) {
               String positionKey = this.appController.pendingPositions.table.getValue(index, "KEY");
               String positionValue = this.appController.pendingPositions.table.getValue(index, "VALUE");
               this.appController.settings.put(positionKey, positionValue);
            }

            this.appController.pendingPositions.table.clear();
            this.appController.saveState();
         }

         String moduleKey;
         Font font;
         Color color;
         if(event.getActionCommand().equals("FONTS_BIBLE")) {
            // In every font branch, data holds the module key used for the style lookup. The
            // chooser opens on the current name, style, size and color. With no selection,
            // getSelectedText gives null, and that null is passed on as the preview text.
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            // Styles change only when the dialog is confirmed. A cancelled chooser leaves both the
            // styles and the display as they were.
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_TEXT, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_TEXT, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_TEXT, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_TEXT, moduleKey, chooser.getFontColor());
               // The refresh flag is raised before the reload call. Keep this order so the reload
               // runs with the flag already set.
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_RESET")) {
            // Only active modules are reset; inactive ones keep their custom fonts. The refresh
            // below runs even when no module matched or the list is empty.
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_TEXT, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_HEBREW_BIBLE")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            // The Hebrew style gets a Hebrew sample as preview when nothing is selected, unlike
            // the plain Bible and Greek font branches.
            if(selectedText == null) {
               selectedText = FontChooser.getHebrewSampleText();
            }

            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_HEBREW_BIBLE_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.HEBREW_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.HEBREW_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.HEBREW_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.HEBREW_BIBLE_TEXT, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_GREEK_BIBLE")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.GREEK_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.GREEK_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.GREEK_BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.GREEK_BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_GREEK_BIBLE_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.GREEK_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.GREEK_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.GREEK_BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.GREEK_BIBLE_TEXT, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_STRONG")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_STRONG, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_STRONG, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_STRONG, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_STRONG, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_STRONG_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_STRONG, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_STRONG, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_STRONG, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_STRONG, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_MORPH")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_MORPH, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_MORPH, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_MORPH, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_MORPH, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_MORPH_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_MORPH, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_MORPH, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_MORPH, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_MORPH, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            // Greek transliteration also falls back to its own sample text when nothing is
            // selected.
            if(selectedText == null) {
               selectedText = FontChooser.getGreekTransliterationSampleText();
            }

            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET")) {
            for(index = 0; index < this.appController.bibleModules.size(); ++index) {
               ExtendedModule module = (ExtendedModule)this.appController.bibleModules.get(index);
               String name = module.getName();
               if(this.appController.isModuleActive(name)) {
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_GREEK_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_GREEK_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_GREEK_TRANSLITERATION, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_GREEK_TRANSLITERATION, name);
               }
            }

            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         Color verseNumberColor;
         if(event.getActionCommand().equals("COLOR_BIBLE_VERSE_NUMBER")) {
            // The verse-number color is keyed by "" rather than a module name, so one setting
            // covers every module. JColorChooser returns null on cancel, and the guard below then
            // leaves the style unchanged.
            verseNumberColor = JColorChooser.showDialog(this, this.localizer.translate("Color"), this.actionHandlers.biblePanel.styles.getColor(StyleKeys.VERSE_NUMBER, ""));
            if(verseNumberColor != null) {
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.VERSE_NUMBER, "", verseNumberColor);
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         Color currentVerseNumberColor;
         if(event.getActionCommand().equals("COLOR_BIBLE_CURRENT_VERSE_NUMBER")) {
            // The current-verse number has its own style key, separate from the ordinary verse
            // numbers above.
            currentVerseNumberColor = JColorChooser.showDialog(this, this.localizer.translate("Color"), this.actionHandlers.biblePanel.styles.getColor(StyleKeys.CURRENT_VERSE_NUMBER, ""));
            if(currentVerseNumberColor != null) {
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.CURRENT_VERSE_NUMBER, "", currentVerseNumberColor);
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         Color searchResultColor;
         if(event.getActionCommand().equals("COLOR_SEARCH_RESULT")) {
            // This edits the background color of search hits, not their text color.
            searchResultColor = JColorChooser.showDialog(this, this.localizer.translate("Color"), this.actionHandlers.biblePanel.styles.getBackgroundColor(StyleKeys.SEARCH_RESULT, ""));
            if(searchResultColor != null) {
               this.actionHandlers.biblePanel.styles.setBackgroundColor(StyleKeys.SEARCH_RESULT, "", searchResultColor);
               this.actionHandlers.biblePanel.textPane.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_STRONG")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            // The dictionary font branches keep styles on the dictionary panel and show the change
            // with redisplayCurrent instead of reloadText. The preview text still comes from the
            // Bible pane's selection.
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_STRONG, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_STRONG, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_STRONG, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_STRONG, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_STRONG, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_STRONG, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_STRONG, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_STRONG, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_STRONG_RESET")) {
            // Dictionary resets cover every dictionary, with no active check like the one used for
            // Bible modules.
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_STRONG, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_STRONG, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_STRONG, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_STRONG, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_WORD")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_WORD, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_WORD, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_WORD, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_WORD, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_WORD_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_WORD, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_HEBREW_WORD")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_HEBREW_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_HEBREW_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_HEBREW_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_HEBREW_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            // The Hebrew dictionary word is the only dictionary style that falls back to a sample
            // preview.
            if(selectedText == null) {
               selectedText = FontChooser.getHebrewSampleText();
            }

            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_HEBREW_WORD, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_HEBREW_WORD, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_HEBREW_WORD, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_HEBREW_WORD, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_HEBREW_WORD_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_HEBREW_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_HEBREW_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_HEBREW_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_HEBREW_WORD, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_GREEK_WORD")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_GREEK_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_GREEK_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_GREEK_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_GREEK_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_GREEK_WORD, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_GREEK_WORD, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_GREEK_WORD, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_GREEK_WORD, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_GREEK_WORD_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_GREEK_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_GREEK_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_GREEK_WORD, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_GREEK_WORD, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_HEBREW_TRANSLITERATION_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_HEBREW_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_HEBREW_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_HEBREW_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_HEBREW_TRANSLITERATION, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_GREEK_TRANSLITERATION_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_GREEK_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_GREEK_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_GREEK_TRANSLITERATION, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_GREEK_TRANSLITERATION, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("FONTS_DICT_DESCRIPTION")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).data;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_DESCRIPTION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_DESCRIPTION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_DESCRIPTION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_DESCRIPTION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.textPane.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.dictionaryPanel.styles.setFontName(StyleKeys.DICT_DESCRIPTION, moduleKey, chooser.getFontName());
               this.actionHandlers.dictionaryPanel.styles.setFontStyle(StyleKeys.DICT_DESCRIPTION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.dictionaryPanel.styles.setFontSize(StyleKeys.DICT_DESCRIPTION, moduleKey, chooser.getFontSize());
               this.actionHandlers.dictionaryPanel.styles.setColor(StyleKeys.DICT_DESCRIPTION, moduleKey, chooser.getFontColor());
               this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
               this.actionHandlers.dictionaryPanel.redisplayCurrent();
            }
         }

         if(event.getActionCommand().equals("FONTS_DICT_DESCRIPTION_RESET")) {
            for(index = 0; index < this.appController.dictionaries.size(); ++index) {
               Dictionary dictionary = (Dictionary)this.appController.dictionaries.get(index);
               String name = dictionary.getName();
               this.actionHandlers.dictionaryPanel.styles.resetFontName(StyleKeys.DICT_DESCRIPTION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontStyle(StyleKeys.DICT_DESCRIPTION, name);
               this.actionHandlers.dictionaryPanel.styles.resetFontSize(StyleKeys.DICT_DESCRIPTION, name);
               this.actionHandlers.dictionaryPanel.styles.resetColor(StyleKeys.DICT_DESCRIPTION, name);
            }

            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON")) {
            // Each display toggle sets the panel field and the YES/NO setting together. Changing
            // only one of them would make the running view differ from the stored value.
            this.actionHandlers.biblePanel.showHebrewTransliteration = true;
            this.appController.settings.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF")) {
            this.actionHandlers.biblePanel.showHebrewTransliteration = false;
            this.appController.settings.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON")) {
            this.actionHandlers.biblePanel.showGreekTransliteration = true;
            this.appController.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF")) {
            this.actionHandlers.biblePanel.showGreekTransliteration = false;
            this.appController.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON")) {
            this.actionHandlers.biblePanel.showGreekTransliterationWords = true;
            this.appController.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF")) {
            this.actionHandlers.biblePanel.showGreekTransliterationWords = false;
            this.appController.settings.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON")) {
            this.actionHandlers.dictionaryPanel.showHebrewTransliteration = true;
            this.appController.settings.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF")) {
            this.actionHandlers.dictionaryPanel.showHebrewTransliteration = false;
            this.appController.settings.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON")) {
            this.actionHandlers.dictionaryPanel.showGreekTransliteration = true;
            this.appController.settings.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF")) {
            this.actionHandlers.dictionaryPanel.showGreekTransliteration = false;
            this.appController.settings.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         // The dictionary toggles refresh through redisplayCurrent, as the dictionary font
         // branches do.
         if(event.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON")) {
            this.actionHandlers.dictionaryPanel.showWordInNewLine = true;
            this.appController.settings.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF")) {
            this.actionHandlers.dictionaryPanel.showWordInNewLine = false;
            this.appController.settings.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN")) {
            // The same literal goes into both the panel field and the setting. LATIN and HUNGARIAN
            // are the only transliteration types this method writes.
            this.actionHandlers.biblePanel.hebrewTransliterationType = "LATIN";
            this.appController.settings.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.biblePanel.hebrewTransliterationType = "HUNGARIAN";
            this.appController.settings.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN")) {
            this.actionHandlers.biblePanel.greekTransliterationType = "LATIN";
            this.appController.settings.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.biblePanel.greekTransliterationType = "HUNGARIAN";
            this.appController.settings.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN")) {
            this.actionHandlers.dictionaryPanel.hebrewTransliterationType = "LATIN";
            this.appController.settings.put("DICT_HEBREW_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.dictionaryPanel.hebrewTransliterationType = "HUNGARIAN";
            this.appController.settings.put("DICT_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_LATIN")) {
            this.actionHandlers.dictionaryPanel.greekTransliterationType = "LATIN";
            this.appController.settings.put("DICT_GREEK_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.dictionaryPanel.greekTransliterationType = "HUNGARIAN";
            this.appController.settings.put("DICT_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("IMPORT")) {
            // Each dialog command builds a new dialog every time; no earlier instance is reused
            // here.
            ImportDialog importDialog = new ImportDialog();
            importDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("IMPORT_HTML")) {
            HtmlImportDialog htmlImportDialog = new HtmlImportDialog();
            htmlImportDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("GENERAL_FONT_SIZE")) {
            GeneralFontSizeDialog fontSizeDialog = new GeneralFontSizeDialog();
            fontSizeDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("BIBLE_DATABASE_VISIBLE")) {
            VisibilityDialog visibilityDialog = new VisibilityDialog();
            visibilityDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("DICT_DATABASE_VISIBLE")) {
            DatabaseVisibilityDialog databaseVisibilityDialog = new DatabaseVisibilityDialog();
            databaseVisibilityDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("REF_DATABASE_VISIBLE")) {
            ReferenceDatabaseDialog referenceDatabaseDialog = new ReferenceDatabaseDialog();
            referenceDatabaseDialog.setVisible(true);
         }

         LicenseRecord record;
         ObjectList2 records;
         if(event.getActionCommand().equals("SHAREWARE_TURN_ON")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.data;
            String edition = (String)item.extraData;
            // The find result is dereferenced at once, so a null record throws into the outer
            // catch. The disabled flag is cleared before update so the registry stores the change,
            // and reload(true) runs before the text reload so the text is drawn with the module
            // switched back on.
            record = this.appController.licenses.registry.find(product, edition);
            record.disabled = false;
            this.appController.licenses.registry.update(product, edition);
            this.appController.reload(true);
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("SHOW_SHAREWARE")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.data;
            String edition = (String)item.extraData;
            record = this.appController.licenses.registry.find(product, edition);
            // The single record is wrapped in a list because runSequence takes a list.
            records = new ObjectList2();
            records.add(record);
            runSequence(records);
            this.actionHandlers.biblePanel.textPane.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("GREEK_DECLINE_NONVERB")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            GreekNounParams params = (GreekNounParams)item.data;
            // The dialog text starts with the menu item's own label, followed by two HTML line
            // breaks and then the declension table.
            StringBuilder builder = (new StringBuilder(String.valueOf(item.getText()))).append("<br><br>");
            NounDecliner decliner = AppConfig.decliner;
            String lemma = params.lemma;
            String wordClass = params.wordClass;
            String gender = params.gender;
            String number = params.number;
            String grammaticalCase = params.grammaticalCase;
            String form = params.form;
            String html = builder.append(decliner.declineNoun(lemma, wordClass, gender, number, grammaticalCase)).toString();
            InfoDialog infoDialog = new InfoDialog(html);
            infoDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("GREEK_DECLINE_VERB")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            GreekVerbParams params = (GreekVerbParams)item.data;
            // The verb branch builds its text the same way, from the label and two breaks, with
            // the conjugation in place of the declension.
            String html = (new StringBuilder(String.valueOf(item.getText()))).append("<br><br>").append(AppConfig.decliner.conjugateVerb(params.lemma, params.tense, params.voice, params.mood, params.person, params.number, params.form)).toString();
            InfoDialog infoDialog = new InfoDialog(html);
            infoDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("COMPARE")) {
            this.showSearchDialog2();
         }

         if(event.getActionCommand().equals("STRONGJOIN")) {
            this.showDictionary();
         }

         if(event.getActionCommand().equals("CHARACTER")) {
            showHistory();
         }

         if(event.getActionCommand().equals("BOOKMARK_LIST_MANAGER")) {
            this.showHelpDialog();
         }

         if(event.getActionCommand().equals("SEARCH_IN_BIBLE")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // extraData must be a BiblePanel or null; any other type fails the cast.
            BiblePanel panel = (BiblePanel)item.extraData;
            // A panel without a search bar is treated as if none were given, since the search
            // below goes through its search bar.
            if(panel != null && panel.searchBar == null) {
               panel = null;
            }

            // Fall back to the main Bible panel when no usable panel was given.
            if(panel == null) {
               panel = this.actionHandlers.biblePanel;
            }

            panel.searchBar.searchField.setText((String)item.data);
            panel.searchBar.searchButton.doClick();
            // The main frame is brought to the front only when the search ran in the main Bible
            // panel. A panel passed in extraData is not raised.
            if(panel == this.actionHandlers.biblePanel) {
               AppConfig.mainFrame.toFront();
            }
         }

         if(event.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE")) {
            MainWindow window;
            DataMenuItem item;
            // Any source that is not a DataMenuItem just opens a new window with no query.
            if(event.getSource() instanceof DataMenuItem) {
               item = (DataMenuItem)event.getSource();
               // A null data opens a new window. Otherwise data must be a MainWindow, which is
               // brought to the front.
               if(item.data == null) {
                  window = openNewWindow();
               } else {
                  window = (MainWindow)item.data;
                  window.toFront();
               }

               // The query is applied only when extraData is a ResultPayload, and the null guard
               // skips it when no window is available.
               if(window != null && item.extraData != null && item.extraData instanceof ResultPayload) {
                  ResultPayload payload = (ResultPayload)item.extraData;
                  window.bibleView.setQuery(payload.searchText, payload.firstBook, payload.lastBook, payload.searchMode, null);
               }
            } else {
               openNewWindow();
            }
         }

         if(event.getActionCommand().equals("ANALYZE_WORD")) {
            this.runSearch((String)((DataMenuItem)event.getSource()).data);
         }

         if(event.getActionCommand().equals("ETYMOLOGY_ANALYZER")) {
            this.showEtymology((String)((DataMenuItem)event.getSource()).data);
         }

         if(event.getActionCommand().equals("SEARCH_IN_DICT")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            DictionaryPanel panel = (DictionaryPanel)item.extraData;
            if(panel != null && panel.searchBar == null) {
               panel = null;
            }

            // Fall back to the main dictionary panel when no usable panel was given.
            if(panel == null) {
               panel = this.actionHandlers.dictionaryPanel;
            }

            panel.searchBar.searchField.setText((String)item.data);
            panel.searchBar.searchButton.doClick();
            if(panel == this.actionHandlers.dictionaryPanel) {
               AppConfig.mainFrame.toFront();
            }
         }

         if(event.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT")) {
            MainWindow window;
            if(event.getSource() instanceof DataMenuItem) {
               DataMenuItem item = (DataMenuItem)event.getSource();
               if(item.data == null) {
                  // A null data opens an empty window here, not the new window used by the Bible
                  // variant.
                  window = openEmptyWindow();
               } else {
                  window = (MainWindow)item.data;
                  window.toFront();
               }

               // The dictionary view is only refreshed, and only when extraData is an EntryInfo.
               // The entry itself is not passed to it.
               if(window != null && item.extraData != null && item.extraData instanceof EntryInfo) {
                  window.dictView.refresh();
               }
            } else {
               openNewWindow();
            }
         }

         if(event.getActionCommand().equals("DICTIONARY_SELECTION_ORDER")) {
            DictionaryOrderDialog orderDialog = new DictionaryOrderDialog();
            orderDialog.setVisible(true);
         }

         // Every command except EXIT ends here.
         if(!event.getActionCommand().equals("EXIT")) {
            return;
         }

         // A null event is passed, so the closing listener must not read its argument.
         this.windowCloser.windowClosing(null);
      } catch (Throwable error) {
         try {
            // If the handler itself throws an Exception, it is reported through AppContext. An
            // Error thrown by the handler is not caught here.
            this.localizer.handleError(error);
         } catch (Exception handlerError) {
            AppContext.reportException(handlerError);
         }
      }
   }
}
