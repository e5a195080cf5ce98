/*
 * Runs in the background over every dictionary tab of the owner, finding a heading match for the
 * lookup text in each dictionary and, if asked, a full-text match too. With updateIcons set, it
 * blanks all tab icons and then marks each tab by the kinds of match it had. With storeResults
 * set, it renders a one-line HTML snippet of each heading match into a result table and hands that
 * table to the owner's search panel. Setting cancelled stops the pass at the next check, which
 * leaves icons partly updated and results unstored.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ObjectList2;

public final class SearchResultsThread extends Thread { 
    /**
     * Volatile so a flag set by another thread is seen here; it is polled between tabs and after
     * each slow lookup.
     */
    public volatile boolean cancelled = false;
    public boolean updateIcons = true;
    public boolean storeResults = false;
    private DictionaryPanel owner;

    /**
     * Constructor
     */
    public SearchResultsThread(DictionaryPanel owner)
    {
        this.owner = owner;
    } 

    
    /**
     * Thread entry point
     * 
     * When updateIcons is true each dictionary tab gets an icon showing
     * whether the lookup text matched. When storeResults is true the first
     * match of each dictionary is collected into the search results.
     */
    @Override
    public final void run()
    {
        try {
            this.setPriority(Thread.NORM_PRIORITY - 1);

            // Copy of the lookup text for this run
            // ----------------------------------------------------------------
            String term = this.owner.lookupField.getText();
            // A blank term returns before any icon is cleared, so icons from an earlier run stay
            // as they were.
            if (AppContext.isBlank(term)) {
                return;
            }
            // The table is built even in icon-only mode, but it is only read when storeResults is
            // set.
            DataTable results = IndexQuery.newResultSet(false);

            // Icon update mode
            // ----------------------------------------------------------------
            if (this.updateIcons) {

                // Blank all icons first
                // ------------------------------------------------------------
                for (int j = 0; j < this.owner.referenceTabs.getTabCount(); j++) {
                    if (this.cancelled) {
                        return;
                    }
                    // Every tab, ResultPanel or not, is blanked first so icons from an earlier
                    // term do not remain on tabs that no longer match.
                    ImageIcon icon = AppUtils.lookupEmptyIcon();
                    this.owner.referenceTabs.setIconAt(j, icon);
                }
            }

            // With three tabs and tab 1 selected, the loop visits j = 1, 0, 2: i = -1 maps to the
            // selected tab, and i = 1 is skipped later.
            int selectedTab = this.owner.referenceTabs.getSelectedIndex();

            // Index from -1 so that the selected tab is handled first and
            // then skipped in the normal order
            // ----------------------------------------------------------------
            for (int i = -1; i < this.owner.referenceTabs.getTabCount(); i++) {
                if (this.cancelled) {
                    return;
                } 
                int j;
                if (i == -1) {
                    j = selectedTab;
                } else if (i == selectedTab) {
                    continue;  // Selected tab was done on the first iteration
                } else {
                    j = i;
                } 
                Component component = this.owner.referenceTabs.getComponentAt(j);
                // Tabs holding other components get no icon change and no result row.
                if (component instanceof ResultPanel) {
                    int textMatch;
                    int headingMatch;
                    textMatch = -1;
                    headingMatch = -1;
                    String name = this.owner.getDictNameAt(j);
                    Dictionary pd = null;
                    // If the name resolves to no dictionary, both matches stay -1, so the tab
                    // keeps its blank icon and adds no row.
                    pd = owner.app.findDictionary(name);
                    if (pd != null) {
                        // -1 means no heading match; any other value is the entry key used below
                        // for rendering and for the stored ROWID.
                        headingMatch = pd.findKey(term);
                        if (this.cancelled) {
                            return;
                        }

                        // The text search runs only in icon mode; with storeResults alone,
                        // textMatch stays -1.
                        if (this.updateIcons) {
                            // Search the entries for the term as well
                            // --------------------------------------------
                            boolean phraseSearch = true;
                            if (AppConfig.isSimpleQuery(term)) {
                                phraseSearch = false;
                            } 

                            ModuleInfo pmd = (ModuleInfo) pd;
                            // Every dictionary returned by findDictionary must also be a
                            // ModuleInfo, or a ClassCastException ends the pass and is logged.
                            ObjectList2 searchResults = pmd.search(
                                 3, term, phraseSearch, 1);

                            // textMatch keeps the first text match, or -1 when there is none.
                            if (searchResults.size() != 0) {
                                EntryKey pKey = (EntryKey) searchResults.get(0);
                                textMatch = pKey.number;
                            } 
                        }
                    }

                    if (this.cancelled) {
                        return;
                    }
                    if (this.updateIcons) {
                        // Both matches give the combined icon, and either match alone gives its
                        // own icon; with no match, the blank icon set earlier remains.
                        if (headingMatch != -1 && textMatch != -1) {
                            this.owner.referenceTabs.setIconAt( 
                                    j, AppContext.services.loadIcon(
                                    "images/lookup_info_search16.png"));
                        } else if (headingMatch != -1) {
                            this.owner.referenceTabs.setIconAt(
                                j, AppContext.services.loadIcon(
                                "images/lookup_info16.png"));
                        } else if (textMatch != -1) {
                            this.owner.referenceTabs.setIconAt(
                                j, AppContext.services.loadIcon(
                                "images/lookup_search16.png"));
                        }
                    }

                    if (this.storeResults) {
                        // Include the text for a search result first match
                        if (headingMatch != -1) {
                            EntryRenderer renderer = new EntryRenderer( 
                                AppConfig.mainWindow.actionHandlers.dictionaryPanel, pd, null);
                            AppConfig.mainWindow.actionHandlers.dictionaryPanel.lookupController.prepareModule(pd, 0);
                            // Keys, headings and footnotes are switched off so only the entry body
                            // forms the snippet.
                            renderer.showKeys = false;
                            renderer.showHeadings = false;
                            renderer.showFootnotes = false;
                            renderer.render(false, headingMatch, 100);
                            String firstResultText = renderer.output.toString();
                            String dictionaryName = pd.getName();
                            if (j == selectedTab) {
                                dictionaryName = "<i>*" + dictionaryName + "</i>";
                            }
                            firstResultText = "<b>" +  dictionaryName + 
                                    "</b>" + " / " + firstResultText;
                            // Newline characters and br tags both become spaces so the entry fits
                            // on the single NOBR line built below.
                            firstResultText = AppContext.replace(
                                firstResultText, "\n", " ");
                            firstResultText = AppContext.replace(firstResultText,
                                       "<br>", " ");

                            // Frame it in HTML on a single line
                            // ----------------------------------------------------------------
                            firstResultText = "<html><body><NOBR>" + 
                                    firstResultText + "</NOBR>" + 
                                    "</body></html>";
                            
                            // Store the search result in the results table
                            // ------------------------------------------------
                            int row = results.addRow();
                            // ROWID holds the matched entry key and DICTTYPE holds the tab's
                            // dictionary name, so each row identifies the entry it came from.
                            results.setValue(new Integer(headingMatch), row, "ROWID");
                            results.setValue(firstResultText, row, "TEXT");
                            results.setValue(name, row, "DICTTYPE");
                        } 
                    } 
                } 
            } // for


            // ----------------------------------------------------------------
            // Persist the results
            // ----------------------------------------------------------------
            if (this.storeResults) {
                // Display the results in the Results panel
                // ----------------------------------------------------------------
                owner.searchPanel.resultsModel.results = results;
                // The new table replaces any earlier results and is marked current. The list is
                // then reset to no selection and scrolled to its first row when it is not empty.
                owner.searchPanel.resultsModel.resultsStale = false;

                owner.searchPanel.resultsScroll.setViewportView(
                    owner.searchPanel.resultList);
                owner.searchPanel.resultList.clearSelection();
                if (owner.searchPanel.resultList.getModel().getSize() != 0) {
                    owner.searchPanel.resultList.ensureIndexIsVisible(
                        0);
                }

                // ----------------------------------------------------------------
                // Update frame title
                // ----------------------------------------------------------------
                String title = this.owner.context.translate(
                        "Search results") + " (" + term + ")";
                // The title is the translated caption plus the term, for example Search results
                // (grace).
                owner.searchPanel.resultsFrame.setTitle(title);

                this.owner.showSearchResultsTab();
                owner.searchPanel.resultList.repaint();
                owner.searchPanel.updateDisplay(true);
                // ----------------------------------------------------------------
                owner.searchPanel.updateCount();
            }
        } catch (Throwable e) {
            // Throwable is caught, so even errors end the thread with a log entry instead of
            // propagating.
            AppContext.services.logError(e);
        } 
    } // run
}
