package unnamed;

import app.core.AppContext;
import app.core.BaseFrame;
import app.core.ObjectList2;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.MenuListener;

// Opens the auxiliary windows of the main frame, creating each one on first use.
public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener
{
    Container container;

    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu viewMenu;
    private JMenu windowMenu;
    private JCheckBoxMenuItem boldTextItem;
    private JCheckBoxMenuItem cantillationOnItem;
    private JCheckBoxMenuItem cantillationOffItem;
    private JCheckBoxMenuItem greekTranslitOffItem;

    /**
     * These fields are static, so every instance shares one window of each kind.
     */
    public static VerseListManager clipboardHelper;
    public static SearchDialog printerSettings;
    public static DictionaryWindow colorScheme;
    public static HistoryWindow fontSettings;
    public static ObjectList2 bookmarkList = new ObjectList2();
    public static SearchResultsWindow searchResultsWindow;
    public static EtymologyWindow etymologyWindow;
    private static ModuleManager languageBundle;

    AppContext localizer;
    ActionHandlers actionHandlers;

    private boolean enabled = true;

    private static void showReferenceWindow(int i1)
    {
        if (languageBundle == null)
        {
            // On the first call i1 goes to the constructor; later calls select tab i1, which must
            // be a valid tab index.
            languageBundle = new ModuleManager(i1);
            languageBundle.setLocationRelativeTo(AppConfig.mainFrame);
            languageBundle.setVisible(true);
        }
        else
        {
        	languageBundle.tabbedPane.setSelectedIndex(i1);
            languageBundle.setVisible(true);
        }
        languageBundle.toFront();
    }

    private void showHelpDialog()
    {
        if (clipboardHelper == null)
        {
            if (clipboardHelper == null)
            {
                clipboardHelper = new VerseListManager();
            }
            // The window is centred on the main frame only when first created; later calls keep
            // its position.
            clipboardHelper.setLocationRelativeTo(AppConfig.mainFrame);
            clipboardHelper.setVisible(true);
        }
        else
        {
        	clipboardHelper.setVisible(true);
        }
    }

    private void showSearchDialog2()
    {
        if (printerSettings == null)
        {
        	printerSettings = new SearchDialog(actionHandlers.mainWindow, false);
        	printerSettings.setLocationRelativeTo(AppConfig.mainFrame);
        	printerSettings.setVisible(true);
        }
        else
        {
        	printerSettings.setVisible(true);
        }
        printerSettings.toFront();
    }

    public static void showSearchResults(IndexQuery query)
    {
        if (searchResultsWindow == null)
        {
            searchResultsWindow = new SearchResultsWindow();
            searchResultsWindow.setLocationRelativeTo(AppConfig.mainFrame);
            searchResultsWindow.setVisible(true);
        }
        else
        {
            searchResultsWindow.setVisible(true);
        }
        SearchResultsWindow window = searchResultsWindow;
        // query.module must be an ExtendedModule; any other type throws ClassCastException here,
        // after the window is already shown but before any of its contents change.
        ExtendedModule module = (ExtendedModule) query.module;
        window.searchPanel.moduleCombo.setSelectedItem(module.getName());
        window.resultsTable.loadQuery(query, true);
        // the two other tables share the data loaded by the main results table
        window.upperTable.resultData = window.resultsTable.resultData;
        window.lowerTable.resultData = window.resultsTable.resultData;
        window.upperTable.resultCount = window.resultsTable.resultCount;
        window.lowerTable.resultCount = window.resultsTable.resultCount;
        // The shared data and count are copied only after the main table has loaded, so these two
        // loads must stay below the copies.
        window.upperTable.loadQuery(query, false);
        window.lowerTable.loadQuery(query, false);
        window.resultsTable.clearSelection();
        window.upperTable.clearSelection();
        window.lowerTable.clearSelection();
        window.resultsTable.scrollRowToVisible(0);
        window.upperTable.scrollRowToVisible(0);
        window.lowerTable.scrollRowToVisible(0);
        window.statusLabel.setText(" ");
        window.searchPanel.searchField.setText("");
        window.expressionLabel.setText(window.localizer.localize("Expression:") + " " + query.expression);
        searchResultsWindow.toFront();
    }

    public final void runSearch(String expr)
    {
        ExtendedModule module;
        // With no current module, no search runs and no window opens.
        if ((module = actionHandlers.mainWindow.getCurrentModule()) != null)
        {
            FilterSet filterSet = actionHandlers.mainWindow.searchState.filterSet;
            IndexQuery query = new IndexQuery(null, true, module, expr, filterSet);
            showSearchResults(query);
        }
    }

    public final void showEtymology(String strongNumber)
    {
        Dictionary entry;
        DictionaryPanel panel = actionHandlers.dictPanel;

        // The STRONG lookup is used only when the current dictionary has no etymology; a null
        // result leaves the etymology window untouched.
        if (!(entry = panel.lookupController.getCurrentDictionary()).hasEtymology())
        {
            entry = actionHandlers.dictPanel.lookupEntry("STRONG", strongNumber, true);
        }
        if (entry != null)
        {
            if (etymologyWindow == null)
            {
            	(etymologyWindow = new EtymologyWindow()).setLocationRelativeTo(AppConfig.mainFrame);
                etymologyWindow.setVisible(true);
                // This message appears only when the window is first created, not on later calls.
                etymologyWindow.messages.showMessage("", 
                        etymologyWindow.localizer.localize("This function is under development."), 
                        "QUESTION_ETYMOLOGY_UNDER_DEVELPMENT", true, false, etymologyWindow);
            }
            else
            {
            	etymologyWindow.setVisible(true);
            }
            etymologyWindow.showEntry(entry, strongNumber);
            etymologyWindow.toFront();
        }
    }

    private static void showHistory()
    {
        // First creation calls refresh instead of setVisible; toFront runs in both cases.
        if (fontSettings == null)
        {
        	(fontSettings = new HistoryWindow()).refresh();
        }
        else
        {
            fontSettings.setVisible(true);
        }
        fontSettings.toFront();
    }

    private void showDictionary()
    {
        try
        {
            // A new window is built when none exists or the existing one has its enabled flag
            // false; an enabled existing window is only shown again.
            if (colorScheme == null || colorScheme != null && colorScheme.enabled == false)
            {
                if ((colorScheme = new DictionaryWindow()).enabled)
                    colorScheme.cleanup();
            }
            else
            {
                colorScheme.setVisible(true);
            }
            colorScheme.toFront();
        }
        catch (Exception exception)
        {
            // Any failure is passed to showError, and if that fails too it is logged, so no
            // exception leaves this method.
            try
            {
                this.localizer.showError(exception);
            }
            catch (Exception reportFailure)
            {
                // reporting the error failed as well
                AppContext.logError(reportFailure);
            }
        }
    }

    @Override
    public final void refresh()
    {

    }
}
