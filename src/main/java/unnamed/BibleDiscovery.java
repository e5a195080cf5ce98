/*
 * Runs the main window of a Bible and dictionary reader. The constructor creates the shared
 * AppContext and AppConfig, sets the license store paths, installs the focus manager, close
 * handler and splash window, restores the saved frame bounds, then creates ActionHandlers and
 * installs the menu bar from buildMenuBar. Menu items carry an action-command string and often a
 * DataMenuItem payload in userData or extraData; actionPerformed dispatches the commands addressed
 * to this frame, and the Bible or dictionary pane held by actionHandlers receives the rest.
 * Several submenus are emptied and refilled in menuSelected each time they open, reading the
 * static window lists, the module and dictionary lists of appController and the pane flags.
 * Auxiliary windows live in static fields, are created on first use and reused after that, while
 * syncDatabaseUpdates reconciles plugin license records and checkVersionOnline asks a server for a
 * newer version once the stored check date is at least seven days old.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.core.AppContext;
import app.core.BaseFrame;
import app.core.DataMenuItem;
import app.core.ObjectList2;
import app.core.PropertiesFile;
import app.core.StyleMap;
import core.StyledTextPane;

/**
 * Main application frame. It is registered as the listener on its own menus, so this one
 * actionPerformed routes every menu command by its action-command string.
 * Most menus are not built once. They are refreshed
 * or rebuilt in menuSelected each time they open, so their content follows the current windows,
 * modules, plugins and option flags.
 * Menus built here send their commands to this frame as ActionListener or MenuListener, or to
 * actionHandlers.biblePanel. The action command strings are what those listeners receive, so
 * renaming one changes which branch handles it.
 */
public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener {
	/**
	 * Content pane of this frame, captured as the first step of the constructor.
	 */
	Container container;
	/**
	 * Installed with FocusManager.setCurrentManager in the constructor, so it becomes the current
	 * focus manager rather than one tied to this frame.
	 */
	AppFocusManager focusManager;

	/**
	 * Created again at the start of each buildMenuBar call and installed with setJMenuBar at the
	 * end of the constructor. Because it is assigned first, a build that fails part way still
	 * leaves the menus that were added before the failure.
	 */
	private JMenuBar menuBar;
	/**
	 * The menu fields below are compared by identity in menuSelected, so they must hold the same
	 * instances that were given this frame as MenuListener. buildMenuBar reassigns them on every
	 * call.
	 */
	private JMenu bibleMenu;
	private JMenu dictionaryMenu;
	private JMenu optionsMenu;
	/**
	 * Filled by menuSelected from appController's plugin list each time it opens. buildMenuBar
	 * leaves it empty.
	 */
	private JMenu sharewareMenu;
	/**
	 * This submenu and dictWindowsMenu are refilled from the static window lists on each open, so
	 * closing or opening windows needs no menu update elsewhere.
	 */
	private JMenu bibleWindowMenu;
	private JMenu dictWindowsMenu;
	private JMenu fileMenu;
	private JMenu windowMenu;
	private JMenuItem exitItem;
	/**
	 * The four reference items take their enabled state from the panes' navigation buttons when
	 * the Bible or Dictionary menu opens, not when the buttons change state.
	 */
	private JMenuItem previousBibleReferenceItem;
	private JMenuItem backItem;
	private JMenuItem forwardItem;
	private JMenuItem nextBibleReferenceItem;
	private JMenuItem nextDictReferenceItem;
	private JMenuItem previousDictReferenceItem;
	/**
	 * The On/Off and type check items from here on point at the items of the latest
	 * createMenu(null) or createDictionaryMenu(null) call. menuSelected writes their check state
	 * when the Options menu opens. They stay null if the menu build stops before those calls.
	 */
	private JCheckBoxMenuItem strongNumbersItem;
	private JCheckBoxMenuItem strongNumbersOffItem;
	private JCheckBoxMenuItem morphOnItem;
	private JCheckBoxMenuItem morphOffItem;

	private JCheckBoxMenuItem bubbleOnItem;
	private JCheckBoxMenuItem bubbleOffItem;

	private JCheckBoxMenuItem footnoteOnItem;
	private JCheckBoxMenuItem footnoteOffItem;
	private JCheckBoxMenuItem crossRefOnItem;

	private JCheckBoxMenuItem crossRefOffItem;
	private JCheckBoxMenuItem hebrewTranslitOnItem;
	private JCheckBoxMenuItem hebrewTranslitOffItem;

	private JCheckBoxMenuItem cantillationOnItem;
	private JCheckBoxMenuItem cantillationOffItem;

	private JCheckBoxMenuItem greekTranslitOnItem;

	private JCheckBoxMenuItem greekTranslitOffItem;
	private JCheckBoxMenuItem greekWordsOnItem;
	private JCheckBoxMenuItem greekWordsOffItem;
	private JCheckBoxMenuItem dictHebrewTranslitOnItem;
	private JCheckBoxMenuItem dictHebrewTranslitOffItem;
	private JCheckBoxMenuItem dictGreekTranslitOnItem;
	private JCheckBoxMenuItem dictGreekTranslitOffItem;
	private JCheckBoxMenuItem dictNewLineOnItem;
	private JCheckBoxMenuItem dictNewLineOffItem;
	private JCheckBoxMenuItem hebrewTranslitTypeLatinItem;
	private JCheckBoxMenuItem hebrewTranslitTypeHungarianItem;

	private JCheckBoxMenuItem greekTranslitTypeLatinItem;
	private JCheckBoxMenuItem greekTranslitTypeHungarianItem;
	private JCheckBoxMenuItem dictHebrewTypeLatinItem;
	private JCheckBoxMenuItem dictHebrewTypeHungarianItem;
	private JCheckBoxMenuItem dictGreekTypeLatinItem;
	private JCheckBoxMenuItem dictGreekTypeHungarianItem;
	private JCheckBoxMenuItem dictBubbleOnItem;
	private JCheckBoxMenuItem dictBubbleOffItem;
	/**
	 * Close handler registered as this frame's WindowListener. EXIT, a failed setup check in
	 * syncDatabaseUpdates and a chosen update download all call its windowClosing with a null
	 * event.
	 */
	WindowCloser windowCloser;

	/**
	 * These fields are static, so every instance shares one window of each kind.
	 */
	public static VerseListManager verseListManager;
	/**
	 * Created by showComparisonDialog with the Bible pane of the frame that opened it first. Later
	 * openings, from any instance, reuse that dialog.
	 */
	public static SearchDialog comparisonDialog;
	/**
	 * Created by showStrongPairing, and replaced by a new window whenever its enabled flag reads
	 * false.
	 */
	public static DictionaryWindow strongPairingWindow;
	/**
	 * Created on the first CHARACTER command. Later commands only show it again.
	 */
	public static HistoryWindow characterCodesWindow;

	/**
	 * Static, so every instance of this frame lists the same set of Bible windows. Elements are
	 * cast to MainWindow when the window menu is built, and any other element stops that
	 * build.
	 */
	public static ObjectList2 bibleWindows = new ObjectList2();
	/**
	 * Static like bibleWindows. Its elements are listed in the dictionary windows menu and cast to
	 * MainWindow the same way.
	 */
	public static ObjectList2 dictionaryWindows = new ObjectList2();

	/**
	 * Created and centred by showSearchResults on its first call. Each later call reloads its
	 * three tables for the new query.
	 */
	public static SearchResultsWindow searchResultsWindow;
	/**
	 * Created by showEtymology the first time a dictionary is found for a Strong's number, then
	 * reused.
	 */
	public static EtymologyWindow etymologyWindow;
	/**
	 * Created by showModuleManager with the tab index of its first call. It is private, so only
	 * this class reaches it.
	 */
	private static ModuleManager moduleManager;
	/**
	 * Built in the constructor around this frame and used for translation, fonts, dialogs and
	 * error logging. It is created before AppConfig, which receives it as a constructor argument.
	 */
	AppContext localizer;
	/**
	 * Application configuration. It holds the settings tables (prefs, frameSettings), the module
	 * and dictionary lists and the license manager, and most handlers read or write through it.
	 */
	AppConfig appController;
	/**
	 * Built and centred by the constructor. hideSplash hides it and then drops the reference.
	 */
	private JWindow splashWindow;
	/**
	 * Holds the Bible and dictionary panes. It stays null when the ActionHandlers constructor
	 * throws, and many menu builders and handlers dereference it without a check.
	 */
	ActionHandlers actionHandlers;

	/**
	 * Constructing the frame also queues the starter runnables on the event thread. setVisible
	 * then shows the frame with the bounds restored in the constructor.
	 */
	public static void main(String[] args) {
		BibleDiscovery discovery = new BibleDiscovery();
		discovery.setVisible(true);
	}

	/**
	 * Registered by the constructor through addComponentListener(this), so each resize of the
	 * frame records the bounds again and lays out the panes again.
	 */
	public final void componentResized(ComponentEvent event) {
		saveWindowState();
	}

	/**
	 * Moves take the same path as resizes, so dragging the frame also rewrites the pending
	 * position.
	 */
	public final void componentMoved(ComponentEvent event) {
		saveWindowState();
	}

	/**
	 * Shown and hidden events need no action. The empty bodies only satisfy ComponentListener.
	 */
	public final void componentShown(ComponentEvent event) {
	}

	public final void componentHidden(ComponentEvent event) {
	}

	/**
	 * Reconciles the stored plugin license records with the plugin entries, runs the update
	 * sequence for the entries still pending, reloads the configuration and then checks the setup.
	 * The two try blocks are separate, so reload still runs when the reconciliation throws. The
	 * setup check after them runs in any case, and a failed check closes the application through
	 * windowCloser.
	 */
	public final void syncDatabaseUpdates(boolean flag) {

		try {
			// userProperties is cleared before the plugin entries are read below.
			appController.userProperties = null;

			// pendingPlugins collects the records that the second pass selects. It is handed to
			// runSequence at the end of the first try block.
			ObjectList2 plugins = appController.getPluginEntries();
			ObjectList2 pendingPlugins = new ObjectList2();

			// First pass: refresh each record and migrate records whose version tag compares
			// lower. The elements of plugins must be LicenseRecord; any other element makes the
			// cast throw, and the rest of the try block is skipped through the catch.
			for (int i=0; i<plugins.size(); i++) {
				LicenseRecord plugin = (LicenseRecord)plugins.get(i);
				// The refresh uses the raw version string, while the lookups that follow use the
				// normalized one.
				appController.licenseManager.store.refreshRecord(plugin.name, plugin.version);

				LicenseStore store = appController.licenseManager.store;
				String pluginName = plugin.name;
				String pluginVersion = LicenseStore.normalizeVersion(plugin.version);
				// The third argument is false in both findRecord calls of this method. A null
				// result here is dereferenced on the next line. That throws, ends both passes in
				// the catch and skips runSequence, while reload below still runs.
				LicenseRecord license = store.findRecord(pluginName, pluginVersion, false);

				// Each time a version record exists for the plugin, updateCount rises by one and
				// the record is saved under the normalized version.
				if (store.hasVersionRecord(license.name, license.version)) {
					license.updateCount++;
					store.saveRecord(pluginName, pluginVersion);
				}

				// an existing record that is neither licensed nor registered and has no serial number
				LicenseRecord record = store.findRecord(plugin.name, plugin.version, false);
				// trialDays must also be zero or more. A negative value keeps the record out of
				// the migration below.
				boolean b0 = (record != null)
						&& !store.isLicensed(plugin.name, plugin.version)
						&& !store.isRegistered(plugin.name, plugin.version)
						&& "".equals(record.serialNumber)
						&& (record.trialDays >= 0);

				if (b0) {
					// Both tags are normalized before they are compared. s3 is the fixed tag and
					// s2 is the record's own.
					String s2 = LicenseStore.normalizeVersion(plugin.versionTag);
					String s3 = LicenseStore.normalizeVersion("2.9.2");

					// Migration runs only when compareVersions returns a positive value with the
					// fixed tag as its first argument.
					int n = AppContext.compareVersions((Object) s3, (Object) s2);

					if (n > 0) {
						// days is filled only while it is still zero, from the first ModuleInfo
						// found for the plugin name and version. With no match it stays zero.
						if (plugin.days == 0) {
							ObjectList2 matches = appController.getModuleInfos(plugin.name, plugin.version);

							if (matches.size() > 0) {
								ModuleInfo info = (ModuleInfo)matches.get(0);
								int days = info.getSoftwareDays();
								plugin.days = days;
							}
						}
						// A zero trialDays becomes 7 when days is at least 7. Example: days 30
						// gives trialDays 7, days 5 leaves it at 0, and a trialDays that is
						// already non-zero is kept.
						if (plugin.trialDays == 0) {
							if (plugin.days >= 7) {
								plugin.trialDays = 7;
							}
						}

						// The record's tag is set to the fixed value, so on a later call the
						// comparison is made between two equal normalized strings.
						plugin.versionTag = "2.9.2";
						// This save uses the raw version, unlike the updateCount save above, which
						// uses the normalized one.
						appController.licenseManager.store.saveRecord(plugin.name, plugin.version);
					}
				}
			}

			// collect the entries that still need the update sequence
			for (int i=0; i<plugins.size(); i++) {
				// Second pass over the same list, which sees the changes the first pass made to
				// the records.
				LicenseRecord plugin = (LicenseRecord)plugins.get(i);
				// The default module is pending when its record is not active. Any other plugin is
				// pending when a version record exists for it. Example: an active default module
				// is skipped, while another plugin with a stored version record is queued.
				boolean b1 = AppConfig.getDefaultModule().equals(plugin.name);

				if (b1) {
					boolean b2 = appController.licenseManager.store.isActive(plugin.name, plugin.version);

					if (!b2 ) {
						pendingPlugins.add(plugin);
					}
				}
				else {
					boolean b3 = appController.licenseManager.store.hasVersionRecord(plugin.name, plugin.version);

					if (b3) {
						pendingPlugins.add(plugin);
					}
				}
			}

			// With nothing pending, no sequence dialog is built.
			if (pendingPlugins.size() != 0) {
				runSequence(pendingPlugins);
			}
		}
		catch (Throwable ex) {
			// A failure in either pass is logged through the instance localizer and does not stop
			// the reload below.
			localizer.logError(ex);
		}

		try {
			// reload(true) has its own try, so it runs even after a failed reconciliation.
			appController.reload(true);
		}
		catch (Throwable ex) {
			localizer.logError(ex);
		}

		// Checked with the default module and locale after the reload. This call sits outside both
		// try blocks, so an exception here leaves the method.
		boolean b4 = appController.licenseManager.store.isValidSetup(AppConfig.getDefaultModule(), AppConfig.getDefaultLocale());

		if (!b4) {
			// A failed check closes the application the same way EXIT does, with a null event.
			windowCloser.windowClosing(null);
		}
		else if (LicenseManager.extendedTrial) {
			appController.properties.setProperty("QUESTION_MESSAGE_2.9.2_Strong_HU_1.0", "NO");
			String questionKey = "QUESTION_MESSAGE_2.9.2_CD_10";
			String message = "";
			message += "\n";
			message += "Az újonnan megjelenő verziókkal a meglevő programot frissíteni lehet. ";
			message += "A frissítés a nagy verzióváltásig ingyenes, az Internetről, a www.updates-hu.example helyről letölthető.\n";
			// wrapText breaks the message at a width of 100 before it is shown.
			message = AppContext.wrapText(message, 100);
			// The title and message are fixed literals and are not passed through translate. The
			// question key and true go to showNotice with them.
			appController.showNotice("Információ", message, questionKey, true);
		}
	}

	/**
	 * Asks the update server whether a newer version exists and, when it gives a usable answer,
	 * shows that answer in an HTML dialog with Download and Cancel. The lookup happens only when
	 * the stored LASTCHECK date is at least seven days old; the first call only records today.
	 * Choosing Download opens the update link and then closes the application.
	 */
	public final void checkVersionOnline(boolean flag) {
		// show starts true, and either date test below can clear it.
		boolean show = true;
		Date now = new Date();
		String lastCheck = appController.prefs.getProperty("LASTCHECK", "");

		// With no stored date, today is stored and this call ends without contacting the server.
		// The first lookup therefore happens on a later call.
		if (AppContext.isEmpty(lastCheck)) {
			String today = AppContext.formatDate(now);
			appController.prefs.setProperty("LASTCHECK", today);
			show = false;
		}

		// Example: a LASTCHECK three days old gives days 3 and skips the lookup, while one ten
		// days old goes on. An unparsable date gives null and leaves show true, so the lookup
		// runs.
		if (!AppContext.isEmpty(lastCheck)) {
			Date lastDate = AppContext.parseDate(lastCheck);

			if (lastDate != null) {
				int days = AppContext.daysBetween(lastDate, now);

				if (days < 7) {
					show = false;
				}
			}
		}

		if (!show) {
			return;
		}

		// Starts empty so that, after a failed fetch, the checks below see an empty string rather
		// than null.
		String response = "";

		try {
			String serial = LicenseManager.getSerial();
			String hostLang = AppConfig.getHostLanguage();
			String progLang = AppConfig.instance.getLanguageCode();

			// The query string carries the program version, host language, program language and
			// serial, appended in that order as ver, hostlang, prglang and pc.
			String params = "checkversion.php?ver=";
			params += LicenseManager.getVersion();
			params += "&hostlang=";
			params += hostLang;
			params += "&prglang=";
			params += progLang;
			params += "&pc=";
			params += serial;

			String url;

			// The program language chooses the server: the code hu picks one base address, and any
			// other code picks the other.
			if ("hu".equals(progLang)) {
				url = "http://www.updates-hu.example/";
			}
			else {
				url = "http://www.updates.example/";
			}

			url += params;

			// LASTCHECK is updated only after fetch returns. A failed fetch keeps the old date, so
			// the next call tries again rather than waiting another seven days.
			response = AppContext.fetch(url);
			String today = AppContext.formatDate(now);
			appController.prefs.setProperty("LASTCHECK", today);
		}
		catch (Exception ex) {
		}

		// Trimmed first so that whitespace alone cannot pass the length test.
		response = response.trim();

		// Example: a reply of OK, two characters long, is discarded. Any reply shorter than 20
		// characters is treated as no answer.
		if (response.length() < 20) {
			response = "";
		}

		// A reply without an anchor tag is also discarded, so only HTML that carries one reaches
		// the dialog.
		int anchorIndex = response.indexOf("<a name");

		if (anchorIndex == -1) {
			response = "";
		}

		if (!AppContext.isEmpty(response)) {
			// A body fragment is wrapped in html and body tags so that HTMLEditorKit parses it as
			// a whole document.
			if (!response.startsWith("<html>")) {
				response = "<html><body>" + response + "</body></html>";
			}
			JTextPane pane = new JTextPane();
			
			HTMLEditorKit kit = new HTMLEditorKit();
		    // The document is created by the same kit that is set on the pane. setText then parses
		    // the reply into it.
		    final HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			
			pane.setEditorKit(kit);
			pane.setDocument(doc);
			pane.setText(response);
			// Puts the caret at the start of the document.
			pane.select(0, 0);
			JScrollPane scroll = new JScrollPane(pane);
			// Sized from the main frame: a frame 1200 wide gives a scroll area of 1000 by 260. The
			// minimum size below is set to the same values.
			scroll.setPreferredSize(new Dimension(AppContext.instance.mainFrame.getWidth() - 200, 260));
			scroll.setMinimumSize(new Dimension(AppContext.instance.mainFrame.getWidth() - 200, 260));
			JLabel headingLabel = new JLabel(localizer.translate("A newer version of Bible-Discovery program is available."));
			Font font = headingLabel.getFont();
			// Bold and four points larger than the label default, so a 12-point font becomes 16.
			headingLabel.setFont(localizer.deriveFont(font, "", Font.BOLD, font.getSize() + 4));
			// The option dialog stacks these objects vertically: the heading, a spacer label, then
			// the scrolled HTML.
			Object[] contents = new Object[3];
			contents[0] = headingLabel;
			contents[1] = new JLabel("  ");
			contents[2] = scroll;
			Object[] options = { localizer.translate("Download"), localizer.translate("Cancel") };

			// Returns 0 for Download, 1 for Cancel and -1 when the dialog is closed. Only 0 leads
			// to any action.
			int selection = JOptionPane.showOptionDialog(
				localizer.mainFrame,
				contents,
				localizer.translate("A newer version of Bible-Discovery program is available."),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				options,
				options[0]);

			if (selection == 0) {
				// The update link opens first, and then the application closes through
				// windowCloser with a null event.
				ModuleUrlProvider.openLink("SOFTWAREUPDATE");

				windowCloser.windowClosing(null);
			}
		}
	}

	/**
	 * Gates the half of saveWindowState that records the bounds. The pane layout refresh after it
	 * does not depend on this flag.
	 */
	private boolean enabled = true;

	/**
	 * Records the frame bounds in frameSettings, then lays out the toolbars and tab heights of
	 * every pane again. It runs on each move and resize. frameSettings is separate from prefs,
	 * which the constructor reads; SAVE_POS_NOW copies the frameSettings rows into prefs.
	 */
	private void saveWindowState() {
		if (enabled) {
			String value;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int maximum = 0;

			// a maximized frame sits off screen and is larger than the screen
			if ((getX() < 0) && (getY() < 0) && (getWidth() > screenSize.width) && (getHeight() > screenSize.height)) {
				maximum = 1;
			}

			// When the frame counts as maximized, the stored X, Y, width and height keep their
			// earlier values, so the next start returns to the last normal bounds. Example: on a
			// 1920 by 1080 screen, a frame at -8,-8 sized 1936 by 1096 counts as maximized and
			// writes only FRAME_ISMAXIMUM YES.
			if (maximum == 0) {
				// Values are stored as decimal strings, which the constructor parses back with
				// parseIntOr.
				value = new Integer(getX()).toString();
				appController.frameSettings.setProperty("FRAME_X", value);
				value = new Integer(getY()).toString();
				appController.frameSettings.setProperty("FRAME_Y", value);
				value = new Integer(getWidth()).toString();
				appController.frameSettings.setProperty("FRAME_WIDTH", value);
				value = new Integer(getHeight()).toString();
				appController.frameSettings.setProperty("FRAME_HEIGHT", value);
			}

			// Written in both cases, as YES or NO. The constructor tests for YES and also accepts
			// TRUE.
			value = (maximum != 0 ? "YES" : "NO");
			appController.frameSettings.setProperty("FRAME_ISMAXIMUM", value);
		}

		// Component events can arrive while actionHandlers is still null, before the constructor
		// has created it or after creating it failed. In that case only the bounds are recorded.
		if ((actionHandlers == null) || (actionHandlers.dictionaryPanel == null)) {
			return;
		}

		// The main panes come first: updateTabHeight(false) on both, and a toolbar layout on the
		// dictionary pane only.
		actionHandlers.dictionaryPanel.updateTabHeight(false);
		actionHandlers.biblePanel.updateTabHeight(false);

		BiblePanel.noOp();

		actionHandlers.dictionaryPanel.updateToolbarLayout();
		MainWindow window;
		
		// Then every dictionary window, then every Bible window. Each element must be a
		// MainWindow, and either of its views may be null.
		for (int i=0; i<BibleDiscovery.dictionaryWindows.size(); i++) {
			window = (MainWindow)BibleDiscovery.dictionaryWindows.get(i);

			if (window.dictView != null) {
				window.dictView.updateTabHeight(false);
				window.dictView.updateToolbarLayout();
			}

			if (window.bibleView != null) {
				window.bibleView.updateTabHeight(false);

				BiblePanel.noOp();
			}
		}

		for (int i=0; i<BibleDiscovery.bibleWindows.size(); i++) {
			window = (MainWindow)BibleDiscovery.bibleWindows.get(i);

			if (window.dictView != null) {
				window.dictView.updateTabHeight(false);
				window.dictView.updateToolbarLayout();
			}

			if (window.bibleView != null) {
				window.bibleView.updateTabHeight(false);

				BiblePanel.noOp();
			}
		}
	}

	/**
	 * splashWindow is null after hideSplash or when the splash could not be built. The resulting
	 * NullPointerException is caught and logged here rather than thrown to the caller.
	 */
	public final void showSplash() {
		try {
			splashWindow.setVisible(true);
		}
		catch (Exception ex) {
			AppContext.logError(ex);
		}
	}

	/**
	 * Repeated calls stop at the null check. Dropping the reference leaves a later showSplash with
	 * nothing to show, so it only logs.
	 */
	public final void hideSplash() {
		try {
			if (splashWindow == null) {
				return;
			}

			splashWindow.setVisible(false);
			splashWindow = null;
		}
		catch (Exception ex) {
			AppContext.logError(ex);
		}
	}

	/**
	 * Null until canClose runs for the first time. It then keeps that answer for the life of the
	 * frame.
	 */
	private Boolean jarCheckCache = null;

	/**
	 * Reports whether this class was loaded from a jar, judged by the URL of its own class file,
	 * and caches the answer after the first call. Example:
	 * jar:file:/app/x.jar!/unnamed/BibleDiscovery.class contains jar! and gives true, while
	 * file:/classes/unnamed/BibleDiscovery.class gives false. buildMenuBar adds the Character
	 * codes item only when this returns false.
	 */
	@Override
	public final boolean canClose() {
		if (jarCheckCache == null) {
			String classFileName = "BibleDiscovery.class";
			Class c = getClass();
			// getResource with a bare name resolves against this class's package, so the lookup
			// finds the class file itself.
			URL url = c.getResource(classFileName);
			boolean b;

			// true unless the class was loaded from outside a jar
			if (url == null) {
				b = true;
			}
			else {
				// Lowercased, so a JAR! spelling matches as well.
				String s = url.toString().toLowerCase();
				b = (s.indexOf("jar!") != -1);
			}

			jarCheckCache = new Boolean(b);
		}

		return jarCheckCache.booleanValue();
	}

	@Override
	public final PropertiesFile getSettings() {
		// Callers asking for settings get prefs, the same table the constructor reads the window
		// bounds from.
		return appController.prefs;
	}

	/**
	 * Looks text up as a key in the translator table. A missing key, an empty value or the value
	 * @@ returns the text unchanged. Example: with no entry for Exit, the result is Exit.
	 */
	@Override
	public final String localize(String text) {
		// Until a translator is loaded, every text is returned as given.
		if (appController.translator == null) {
			return text;
		}

		String s = appController.translator.getProperty(text, "");

		if ((s == null) || "@@".equals(s) || "".equals(s)) {
			s = text;
		}

		return s;
	}

	@Override
	public final String getSubtitle() {
		// Only the version string, without the CD suffix that updateTitle can add.
		return LicenseManager.getVersion();
	}

	@Override
	public final void cleanup() {
	}

	@Override
	public final ObjectList2 createNodeList() {
		// Supplies appController's module list as the node list.
		return appController.getModules();
	}

	@Override
	public final Class getViewClass() {
		// getClass gives the runtime class, which is BibleDiscovery itself because the class is
		// final.
		return this.getClass();
	}

	/**
	 * Builds the application context, restores the saved window bounds and builds the menu bar.
	 * Each stage has its own catch, so a failure in one stage is reported and the next stage still
	 * runs. A runtime older than the checked version ends the process instead.
	 */
	public BibleDiscovery() {
		// This first title is replaced by updateTitle once initialization is done.
		super(AppConfig.getAppName() + " " + LicenseManager.getVersion());

		try {
			container = getContentPane();
			// AppContext wraps this frame and is created before AppConfig, which takes it as an
			// argument.
			localizer = new AppContext(this);
			appController = new AppConfig(this, localizer);

			// A new path list replaces whatever the store held. The temp path comes first, and the
			// system and log paths follow only when extra features are present.
			appController.licenseManager.store.store = new ObjectList2();
			appController.licenseManager.store.store.add(appController.licenseManager.getTempPath());

			if (AppContext.hasExtraFeatures()) {
				appController.licenseManager.store.store.add(appController.licenseManager.getSystemPath());
				appController.licenseManager.store.store.add(appController.licenseManager.getLogPath());
			}

			// DO_NOTHING_ON_CLOSE leaves closing to windowCloser, so the window's close button
			// runs the same handler as EXIT.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			focusManager = new AppFocusManager(this);
			FocusManager.setCurrentManager(focusManager);
			windowCloser = new WindowCloser(this);
			addWindowListener(windowCloser);
			// Sends this frame's move and resize events to saveWindowState.
			addComponentListener(this);
			
			try {
				// The splash is the logo icon on an empty label, shown in a borderless JWindow.
				JLabel label = new JLabel("");
				label.setIcon(AppContext.instance.loadIcon("images/logobig.gif"));
				Font font = new Font("SansSerif", Font.ITALIC, 10);
				label.setFont(font);
				label.setFont(font);
				splashWindow = new JWindow();
				splashWindow.getContentPane().add(label, "Center");
				// pack sizes the window to the icon so that the centring below can use its size.
				splashWindow.pack();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				// Centred on the screen: a 1920 by 1080 screen and a 400 by 300 splash give a
				// location of 760,390.
				int x = screenSize.width / 2 - splashWindow.getSize().width / 2;
				int y = screenSize.height / 2 - splashWindow.getSize().height / 2;
				splashWindow.setLocation(x, y);
			}
			catch (Exception ex) {
				// A failed splash is only logged. splashWindow stays null if the failure came
				// before it was assigned, and showSplash then logs a NullPointerException instead
				// of showing anything.
				AppContext.logError(ex);
			}

			// DiscoveryStarter is queued to run later on the event thread, after the code that is
			// running now.
			SwingUtilities.invokeLater(new DiscoveryStarter(this));

			// The version strings are compared as text. Example: 1.4.2 sorts before 1.5.0 and
			// takes the exit path.
			if (AppContext.getJavaVersion().compareTo("1.5.0") < 0) {
				// DiscoveryRunner is also queued, before the message dialogs below are shown.
				SwingUtilities.invokeLater(new DiscoveryRunner(this));
				
				localizer.showMessage(localizer.translate("The minimum requirement is Java Runtime Environment version 1.6"));

				int selection = localizer.askOption(
					localizer.translate("Download from http://java.sun.com/"),
					localizer.translate("Do you wish download the new Java Runtime Environment?"));

				// Option 0 opens the download page. Either answer ends in System.exit.
				if (selection == 0) {
					AppContext.openUrl("http://www.java.com/", true);
				}

				System.exit(0);
			}
			else {
				// The icon is set only when logoIcon returns one.
				ImageIcon bookmarkIcon = AppUtils.logoIcon();

				if (bookmarkIcon != null) {
					setIconImage(bookmarkIcon.getImage());
				}

				try {
					// A failed initialize is logged, and startup goes on with whatever
					// configuration was loaded.
					appController.initialize();
				}
				catch (Exception ex) {
					localizer.logError(ex);
				}
				// The stored general font size is applied after initialize has loaded the
				// settings.
				GeneralFontSizeDialog.applyStoredFontSize();
				
				// updateTitle adds the CD suffix when the extended trial flag is on.
				updateTitle();
				localizer.setLocale(localizer.getLocaleCode());

				// The saved bounds are read from prefs as strings with 0 as the default, then
				// limited to the screen below.
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				String frameX = appController.prefs.getProperty("FRAME_X", "0");
				String frameY = appController.prefs.getProperty("FRAME_Y", "0");
				String frameWidth = appController.prefs.getProperty("FRAME_WIDTH", "0");
				String frameHeight = appController.prefs.getProperty("FRAME_HEIGHT", "0");
				int x = AppContext.parseIntOr(frameX, 0);

				// A negative position is raised to 0. Example: a saved FRAME_X of -20 opens the
				// frame at x 0.
				if (x < 0) {
					x = 0;
				}

				int y = AppContext.parseIntOr(frameY, 0);

				if (y < 0) {
					y = 0;
				}

				int maxWidth = AppContext.parseIntOr(frameWidth, 0);

				// Width and height are capped at the screen size. Example: a saved width of 2560
				// on a 1920-wide screen becomes 1920.
				if (maxWidth > dim.width) {
					maxWidth = dim.width;
				}

				int maxHeight = AppContext.parseIntOr(frameHeight, 0);

				if (maxHeight > dim.height) {
					maxHeight = dim.height;
				}

				int padding;

				// Margin for the default bounds: 30 from a width of 1024 up, 10 from 800 to 1023,
				// and 5 below 800.
				if (dim.width >= 1024) {
					padding = 30;
				}
				else if (dim.width >= 800) {
					padding = 10;
				}
				else {
					padding = 5;
				}

				// A zero width or height means there is no usable saved size, so the frame fills
				// the screen less the margin on each side. Example: on a 1366 by 768 screen,
				// padding 30 gives bounds 30,30,1306,708, since padding<<1 is 60.
				if ((maxWidth == 0) || (maxHeight == 0)) {
					setBounds(padding, padding, dim.width - (padding << 1), dim.height - (padding << 1));
				}
				else {
					setBounds(x, y, maxWidth, maxHeight);
				}

				String isMax = appController.prefs.getProperty("FRAME_ISMAXIMUM", "NO");

				// YES is what saveWindowState writes. TRUE is accepted as well, and both are
				// matched in any letter case.
				if ("YES".equalsIgnoreCase(isMax) || "TRUE".equalsIgnoreCase(isMax)) {
					setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			}
		}
		catch (Throwable ex) {
			// Any Throwable from the stages above is reported with showError, and construction
			// goes on to create actionHandlers.
			String title = "";
			String message = "An error occurred during initialization!\n";
			localizer.showError(title, message, ex);
		}

		try {
			// Assigned only when ActionHandlers is built without an exception. Otherwise it stays
			// null and the failure is logged.
			actionHandlers = null;

			try {
				actionHandlers = new ActionHandlers();
			}
			catch (Exception ex) {
				localizer.logError(ex);
			}
		}
		catch (Exception ex) {
			localizer.logError(ex);
			System.exit(0);
		}
		finally {
			// The finally block runs whatever happened above: StartupRunnable is queued, and the
			// menu bar is built and installed.
			SwingUtilities.invokeLater(new StartupRunnable(this));

			try {
				// If actionHandlers is null, buildMenuBar throws at the first Bible pane listener.
				// That happens before any menu is added to the bar, so an empty bar is installed.
				buildMenuBar();
			}
			catch (Exception ex) {
				localizer.logError(ex);
			}

			// Installs menuBar as it stands, complete or partly built.
			setJMenuBar(menuBar);
		}

		// Set last, after the menu bar is installed, whatever failed above.
		appController.enabled = true;
	}

	/**
	 * Builds the title from the app name, a space and the version, plus a translated CD suffix
	 * during the extended trial. Example: name N and version V give N V, or N V followed by two
	 * spaces, a dash, two spaces and the translated CD version text.
	 */
	public final void updateTitle() {
		String title = "";
		String subtitle = title + LicenseManager.getVersion();

		if (LicenseManager.extendedTrial) {
			subtitle += "  -  " + localizer.translate("CD version");
		}

		title = AppConfig.getAppName() + " " + subtitle;
		setTitle(title);
	}

	/**
	 * Shows the ModuleUrlProvider dialog for the given plugin list and starts it only when it
	 * reports ready. ENTERREGCODE calls this with a null list, SHOW_SHAREWARE with one record, and
	 * syncDatabaseUpdates with its pending list. Any Throwable, including one from the dialog
	 * constructor, is logged through AppContext.app.
	 */
	private static void runSequence(ObjectList2 modules) {
		try {
			final ModuleUrlProvider dialog = new ModuleUrlProvider(AppConfig.parentWindow, modules);

			if (!dialog.ready) {
				return;
			}

			dialog.start();
		}
		catch (Throwable ex) {
			AppContext.app.logError(ex);
		}

		return;
	}

	/**
	 * Builds a RegistrationDialog over AppConfig.parentWindow and starts it when it is ready.
	 * Unlike runSequence, only Exception is caught here, so an Error passes to the caller.
	 */
	public static void showSearchDialog() {
		try {
			final RegistrationDialog dialog = new RegistrationDialog(AppConfig.parentWindow);

			if (!dialog.ready) {
				return;
			}

			dialog.start();
		}
		catch (Exception ex) {
			AppContext.app.logError(ex);
		}

		return;
	}

	/**
	 * Same pattern with an ActivationDialog: build, check ready, start, and log an Exception.
	 */
	public static void showIndexDialog() {
		try {
			final ActivationDialog dialog = new ActivationDialog(AppConfig.parentWindow);

			if (!dialog.ready) {
				return;
			}

			dialog.start();
		}
		catch (Exception ex) {
			AppContext.app.logError(ex);
		}

		return;
	}

	/**
	 * Opens the documentation PDF from a relative path. HELP reaches it only when the Help item
	 * exists, which needs the full version and the hu language.
	 */
	private static void openDocumentation() {
		String url = "DOC/Bible-Discovery-Dokumentacio.pdf";
		AppContext.openUrl(url, false);
	}

	/**
	 * Shows the license text in a read-only monospaced pane inside a message dialog. hu in any
	 * letter case selects the Hungarian file, and any other language selects the English one. A
	 * missing resource yields null, and the method then returns without a dialog; other failures
	 * are logged.
	 */
	private void showLicense() {
		String fileName;

		try {
			String langCode = appController.getLanguageCode();

			if (langCode.equalsIgnoreCase("hu")) {
				fileName = "license_hu.txt";
			}
			else {
				fileName = "license_en.txt";
			}

			// The heading is the translated word License plus a colon, in red italic 18-point
			// SansSerif.
			JLabel label = new JLabel(localizer.translate("License") + (":"));
			Font font = new Font("SansSerif", Font.ITALIC, 18);
			label.setFont(font);
			label.setForeground(Color.red);
			StringBuilder text = localizer.readTextResource(fileName);

			if (text == null) {
				return;
			}

			StyledTextPane pane = new StyledTextPane(new StyleMap());
			pane.setEditable(false);
			pane.setFont(localizer.deriveFont(pane.getFont(), "Monospaced", null, -1));
			pane.setText(text.toString());
			pane.select(0, 0);
			// The pane and the scroll pane get the same size: 200 less than the main window width,
			// by 260 high. Example: a main window 1000 wide gives 800 by 260.
			pane.setPreferredSize(new Dimension(AppConfig.mainWindow.getWidth() - 200, 260));
			pane.setMinimumSize(new Dimension(AppConfig.mainWindow.getWidth() - 200, 260));
			// A lowered bevel is wrapped around the pane's existing border rather than replacing
			// it.
			pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), pane.getBorder()));
			JScrollPane scroll = new JScrollPane(pane);
			scroll.setPreferredSize(new Dimension(AppConfig.mainWindow.getWidth() - 200, 260));
			scroll.setMinimumSize(new Dimension(AppConfig.mainWindow.getWidth() - 200, 260));
			// The message stacks the heading, a spacer string, the scroll pane and a trailing
			// spacer.
			Object[] contents = new Object[4];
			contents[0] = label;
			contents[1] = " ";
			contents[2] = scroll;
			contents[3] = " ";
			String title = "";
			localizer.showMessage(title, contents);
		}
		catch (Exception ex) {
			localizer.logError(ex);
		}

		return;
	}

	private static MainWindow openNewWindow() {
		// A new Bible window with no reference to move to.
		return openWindow(null);
	}

	/**
	 * Creates and shows a MainWindow, moves its Bible view to the given reference if there is one,
	 * and brings the window to the front. After logging any failure it returns null, so callers
	 * must check the result, as SHOW_ADVANCED_SEARCH_IN_BIBLE does.
	 */
	public static MainWindow openWindow(VerseRef searchResultItem) {
		try {
			final MainWindow window = new MainWindow(true);
			window.showWindow();

			if (searchResultItem != null) {
				// Book, chapter, verse and note come from the reference, and the last argument is
				// null.
				window.bibleView.navigateTo(searchResultItem.book, searchResultItem.chapter, searchResultItem.verse, searchResultItem.note, null);
			}

			window.toFront();
			return window;
		}
		catch (Exception ex) {
			try {
				// If logging through AppContext.instance also fails, the static logger is tried
				// instead.
				AppContext.instance.logError(ex);
			}
			catch (Exception ex2) {
				AppContext.logError(ex2);
			}
		}

		return null;
	}

	/**
	 * Same flow with MainWindow(false) and no reference. SHOW_ADVANCED_SEARCH_IN_DICT uses it when
	 * its item has no userData.
	 */
	private MainWindow openEmptyWindow() {
		try {
			final MainWindow window = new MainWindow(false);
			window.showWindow();
			window.toFront();
			return window;
		}
		catch (Exception ex) {
			try {
				localizer.logError(ex);
			}
			catch (Exception ex2) {
				AppContext.logError(ex2);
			}
		}

		return null;
	}

    // Opens the auxiliary windows of the main frame, creating each one on first use.
    private static void showModuleManager(int tab)
    {
        if (moduleManager == null)
        {
            // On the first call tab goes to the constructor; later calls select that tab, which must
            // be a valid tab index.
            moduleManager = new ModuleManager(tab);
            moduleManager.setLocationRelativeTo(AppConfig.mainWindow);
            moduleManager.setVisible(true);
        }
        else
        {
        	moduleManager.tabbedPane.setSelectedIndex(tab);
            moduleManager.setVisible(true);
        }
        // Brought to the front after either path, so a manager hidden behind other windows is
        // raised.
        moduleManager.toFront();
    }

    private void showVerseListManager()
    {
        if (verseListManager == null)
        {
            if (verseListManager == null)
            {
                verseListManager = new VerseListManager();
            }
            // The window is centred on the main frame only when first created; later calls keep
            // its position.
            verseListManager.setLocationRelativeTo(AppConfig.mainWindow);
            verseListManager.setVisible(true);
        }
        else
        {
        	// Later calls only show the window. Unlike the neighbouring helpers, this one does not
        	// call toFront.
        	verseListManager.setVisible(true);
        }
    }

    private void showComparisonDialog()
    {
        if (comparisonDialog == null)
        {
        	// Bound to the main Bible pane of the frame that creates it. Because the field is
        	// static, that binding holds for every later opening.
        	comparisonDialog = new SearchDialog(actionHandlers.biblePanel, false);
        	comparisonDialog.setLocationRelativeTo(AppConfig.mainWindow);
        	comparisonDialog.setVisible(true);
        }
        else
        {
        	comparisonDialog.setVisible(true);
        }
        // Raised after either path, like the module manager.
        comparisonDialog.toFront();
    }

    public static void showSearchResults(IndexQuery query)
    {
        // Created and centred on the main window on first use. Later calls show the existing
        // window where it already is.
        if (searchResultsWindow == null)
        {
            searchResultsWindow = new SearchResultsWindow();
            searchResultsWindow.setLocationRelativeTo(AppConfig.mainWindow);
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
        // The module combo is set by module name before the tables load.
        window.searchPanel.moduleCombo.setSelectedItem(module.getName());
        // Only the main table loads with true. The two other tables load with false after taking
        // its data.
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
        // Selections are cleared and each table is scrolled to its first row, so the new results
        // start at the top.
        window.resultsTable.clearSelection();
        window.upperTable.clearSelection();
        window.lowerTable.clearSelection();
        window.resultsTable.scrollRowToVisible(0);
        window.upperTable.scrollRowToVisible(0);
        window.lowerTable.scrollRowToVisible(0);
        // The status text becomes a single space and the search field is emptied. The expression
        // label shows the localized prefix and the query text; for example, the expression love
        // gives the localized Expression: followed by a space and love.
        window.statusLabel.setText(" ");
        window.searchPanel.searchField.setText("");
        window.expressionLabel.setText(window.localizer.localize("Expression:") + " " + query.expression);
        searchResultsWindow.toFront();
    }

    /**
     * Searches the selected module of the main Bible pane for expr, using that pane's filters, and
     * shows the results in the shared results window.
     */
    public final void runSearch(String expr)
    {
        ExtendedModule module;
        // With no current module, no search runs and no window opens.
        if ((module = actionHandlers.biblePanel.getSelectedModule()) != null)
        {
            FilterSet filterSet = actionHandlers.biblePanel.searchPanel.filterSet;
            // The query gets null as its first argument and true as its second, followed by the
            // module, the expression and the filter set.
            IndexQuery query = new IndexQuery(null, true, module, expr, filterSet);
            showSearchResults(query);
        }
    }

    /**
     * Finds a dictionary for a Strong's number and shows its etymology entry. The current
     * dictionary is used when it has etymology, otherwise a STRONG lookup is made. The window is
     * created on the first hit, and every hit passes the entry to it.
     */
    public final void showEtymology(String strongNumber)
    {
        Dictionary dictionary;
        // currentDictionary() is called on this pane, and hasEtymology is called on its result
        // without a null check. When it fails under ETYMOLOGY_ANALYZER, the exception reaches
        // actionPerformed's catch.
        DictionaryPanel panel = actionHandlers.dictionaryPanel;

        // The STRONG lookup is used only when the current dictionary has no etymology; a null
        // result leaves the etymology window untouched.
        if (!(dictionary = panel.lookupController.currentDictionary()).hasEtymology())
        {
            dictionary = actionHandlers.dictionaryPanel.lookupEntry("STRONG", strongNumber, true);
        }
        if (dictionary != null)
        {
            if (etymologyWindow == null)
            {
            	(etymologyWindow = new EtymologyWindow()).setLocationRelativeTo(AppConfig.mainWindow);
                // The window is shown before the first message, so that message appears over it.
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
            // Runs for both new and reused windows with the dictionary found above.
            etymologyWindow.showEntry(dictionary, strongNumber);
            etymologyWindow.toFront();
        }
    }

    private static void showCharacterCodes()
    {
        // First creation calls refresh instead of setVisible; toFront runs in both cases.
        if (characterCodesWindow == null)
        {
        	(characterCodesWindow = new HistoryWindow()).refresh();
        }
        else
        {
            characterCodesWindow.setVisible(true);
        }
        characterCodesWindow.toFront();
    }

    private void showStrongPairing()
    {
        try
        {
            // A new window is built when none exists or the existing one has its enabled flag
            // false; an enabled existing window is only shown again.
            if (strongPairingWindow == null || strongPairingWindow != null && strongPairingWindow.enabled == false)
            {
                // open is called only when the new window reports itself enabled. toFront below
                // runs either way.
                if ((strongPairingWindow = new DictionaryWindow()).enabled)
                    strongPairingWindow.open();
            }
            else
            {
                strongPairingWindow.setVisible(true);
            }
            strongPairingWindow.toFront();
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

    /**
     * Runs each time a menu is about to show. Menus held in fields are matched by identity. Font
     * submenus are matched by their action command string, compared exactly and case-sensitively.
     * A menu that matches nothing is left as it is.
     */
    public final void menuSelected(MenuEvent me) {
        // The source is cast before any branch. An event from something that is not a JMenuItem
        // throws here and ends in the catch below with nothing changed.
        JMenuItem source = (JMenuItem) me.getSource();
        // Each branch reads live state from actionHandlers, appController and the static lists. A
        // null actionHandlers therefore throws inside a branch, and the catch leaves the menu as
        // it was or partly filled.
        try {
            // Identity checks and command checks share one chain, so the first match wins. A JMenu
            // with no command of its own reports its label as the command. So a menu such as
            // dictWindowsMenu or sharewareMenu must not carry, as command or label, a font command
            // string tested above its branch, or that font branch runs instead.
            if (me.getSource() == bibleMenu) {
                // Enabled states are copied from the actions on every open, so the items follow
                // actions enabled or disabled elsewhere.
                nextBibleReferenceItem.setEnabled(actionHandlers.biblePanel.nextReferenceButton.isEnabled());
                previousBibleReferenceItem.setEnabled(actionHandlers.biblePanel.prevReferenceButton.isEnabled());
            } else if (me.getSource() == bibleWindowMenu) {
                // This cast cannot fail, because the source was just matched against the JMenu
                // field.
                JMenu menu = (JMenu) me.getSource();
                // Cleared first so entries from the previous open do not pile up. The list is
                // rebuilt from bibleWindows each time.
                menu.removeAll();

                // The new-window entry and the window entries share one action command. The new
                // entry leaves userData unset, while each window entry holds its window in
                // userData. userData is the only thing that tells them apart.
                DataMenuItem newItem = new DataMenuItem();
                // The label is translated at each open, so it follows the current translation
                // table.
                newItem.setText(localizer.translate("New Bible window"));
                newItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
                newItem.addActionListener(this);
                menu.add(newItem);

                // With no open windows the menu holds only the new-window entry and this
                // separator.
                menu.add(new JPopupMenu.Separator());

                // Entries follow bibleWindows order. Titles are read at open time, so a retitled
                // window shows its new title the next time the menu opens.
                for (int i = 0; i < bibleWindows.size(); i++) {
                    MainWindow window = (MainWindow) bibleWindows.get(i);
                    final DataMenuItem m = new DataMenuItem();
                    m.setText(window.getTitle());
                    m.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
                    // userData holds the window itself, so the handler can raise that window
                    // without searching bibleWindows.
                    m.userData = window;
                    m.addActionListener(this);
                    menu.add(m);
                }
            } else if (me.getSource() == dictionaryMenu) {
                // Back and forward are refreshed on each open, the same way as the Bible menu.
                previousDictReferenceItem.setEnabled(actionHandlers.dictionaryPanel.previousRefButton.isEnabled());
                nextDictReferenceItem.setEnabled(actionHandlers.dictionaryPanel.nextRefButton.isEnabled());
            } else if (me.getSource() == optionsMenu) {
                // Each pair gets one flag and its negation, so exactly one item of a pair is
                // checked after the menu opens. Whatever the items showed before is overwritten
                // from the handlers' flags.
                strongNumbersItem.setState(actionHandlers.biblePanel.showStrongNumbers);
                strongNumbersOffItem.setState(!actionHandlers.biblePanel.showStrongNumbers);

                morphOnItem.setState(actionHandlers.biblePanel.showMorph);
                morphOffItem.setState(!actionHandlers.biblePanel.showMorph);

                bubbleOnItem.setState(actionHandlers.biblePanel.showReaderBubble);
                bubbleOffItem.setState(!actionHandlers.biblePanel.showReaderBubble);

                dictBubbleOnItem.setState(actionHandlers.dictionaryPanel.bubbleHelpOn);
                dictBubbleOffItem.setState(!actionHandlers.dictionaryPanel.bubbleHelpOn);

                hebrewTranslitOnItem.setState(actionHandlers.biblePanel.showTransliteration);
                hebrewTranslitOffItem.setState(!actionHandlers.biblePanel.showTransliteration);

                greekTranslitOnItem.setState(actionHandlers.biblePanel.showGreekTransliteration);
                greekTranslitOffItem.setState(!actionHandlers.biblePanel.showGreekTransliteration);

                greekWordsOnItem.setState(actionHandlers.biblePanel.showGreekWords);
                greekWordsOffItem.setState(!actionHandlers.biblePanel.showGreekWords);

                footnoteOnItem.setState(actionHandlers.biblePanel.showFootnotes);
                footnoteOffItem.setState(!actionHandlers.biblePanel.showFootnotes);

                crossRefOnItem.setState(actionHandlers.biblePanel.showCrossReferences);
                crossRefOffItem.setState(!actionHandlers.biblePanel.showCrossReferences);

                cantillationOnItem.setState(actionHandlers.biblePanel.showCantillations);
                cantillationOffItem.setState(!actionHandlers.biblePanel.showCantillations);

                dictHebrewTranslitOnItem.setState(actionHandlers.dictionaryPanel.hebrewTranslit);
                dictHebrewTranslitOffItem.setState(!actionHandlers.dictionaryPanel.hebrewTranslit);

                dictGreekTranslitOnItem.setState(actionHandlers.dictionaryPanel.greekTranslit);
                dictGreekTranslitOffItem.setState(!actionHandlers.dictionaryPanel.greekTranslit);

                dictNewLineOnItem.setState(actionHandlers.dictionaryPanel.wordInNewLine);
                dictNewLineOffItem.setState(!actionHandlers.dictionaryPanel.wordInNewLine);

                // The constant is on the left of equals, so a null type gives false rather than an
                // exception. A null or any value other than "LATIN" or "HUNGARIAN" leaves both
                // items of the pair unchecked.
                hebrewTranslitTypeLatinItem.setState("LATIN".equals(actionHandlers.biblePanel.hebrewTranslitType));
                hebrewTranslitTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.biblePanel.hebrewTranslitType));

                greekTranslitTypeLatinItem.setState("LATIN".equals(actionHandlers.biblePanel.greekTranslitType));
                greekTranslitTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.biblePanel.greekTranslitType));

                dictHebrewTypeLatinItem.setState("LATIN".equals(actionHandlers.dictionaryPanel.hebrewTranslitType));
                dictHebrewTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.dictionaryPanel.hebrewTranslitType));

                dictGreekTypeLatinItem.setState("LATIN".equals(actionHandlers.dictionaryPanel.greekTranslitType));
                dictGreekTypeHungarianItem.setState("HUNGARIAN".equals(actionHandlers.dictionaryPanel.greekTranslitType));
            } else if (source.getActionCommand().equals("BIBLEFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                // Rebuilt on each open so added or removed modules and changed fonts show up.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                // The empty userData selects the default style. FONTS_BIBLE passes userData on as
                // the module key, so this entry edits the style stored under the empty name.
                newItem.userData = "";
                // The default entry queries the styles with the module name "". Example: font F
                // with color C gives the translated "Default font and color" followed by "  (F,
                // C)".
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleFont, "") + ")";
                newItem.setText(localizer.translate("Default font and color") + temp1);
                // FONTS_BIBLE is dispatched by actionPerformed, which opens the font chooser for
                // the module key held in userData.
                newItem.setActionCommand("FONTS_BIBLE");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                // Modules are listed in the order of appController.bibleModules. Each element must
                // be a BibleModule, or the cast throws and the catch ends the build with the
                // entries added so far.
                for (int i = 0; i < appController.bibleModules.size(); i++) {
                    BibleModule module = (BibleModule) appController.bibleModules.get(i);
                    String temp = module.getName();

                    // Specialized modules and modules that are not available are left out. If no
                    // module passes, the submenu still holds the default entry, both separators
                    // and the reset entry.
                    if (!module.isSpecialized() && appController.isBibleAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        // The module name is both the start of the visible text and the key the
                        // handler uses, so two modules with the same name would edit the same
                        // style.
                        item.userData = temp;
                        String temp2 = "";
                        // The suffix is added only for a module with its own override. Example:
                        // module M with font F and color C shows "M  (F, C)". Without an override
                        // it shows just "M".
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.bibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleFont, temp) + ")";
                        }
                        item.setText(temp + temp2);
                        item.setActionCommand("FONTS_BIBLE");
                        menu.add(item);

                        item.addActionListener(this);
                    }
                }

                menu.add(new JPopupMenu.Separator());

                // FONTS_BIBLE_RESET resets the Bible text style only for modules that
                // appController reports as active.
                DataMenuItem resetItem = new DataMenuItem();
                resetItem.setText(localizer.translate("Reset all to default"));
                // The reset entry has no userData. Only its distinct command marks it.
                resetItem.setActionCommand("FONTS_BIBLE_RESET");
                menu.add(resetItem);
                resetItem.addActionListener(this);
            } else if (source.getActionCommand().equals("HEBREWBIBLEFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                // Same layout as the Bible text submenu, using the Hebrew style key and the
                // FONTS_HEBREW_BIBLE commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.hebrewBibleFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.hebrewBibleFont, "") + ")";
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
                        // hasOverride is checked per module with the Hebrew key, so a module that
                        // has only a plain Bible text override shows no suffix here.
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.hebrewBibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.hebrewBibleFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.hebrewBibleFont, temp) + ")";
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
                // Same layout again, using the Greek style key and the FONTS_GREEK_BIBLE commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.greekBibleFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.greekBibleFont, "") + ")";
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
                        // The suffix reflects only Greek overrides. Example: module M with a Greek
                        // override of font F and color C shows M followed by two spaces and (F,
                        // C).
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.greekBibleFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.greekBibleFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.greekBibleFont, temp) + ")";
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
                // Same layout for the Strong's numbers style, with the FONTS_BIBLE_STRONG
                // commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleStrongFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleStrongFont, "") + ")";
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
                        // The Strong's style override is checked separately from the text styles
                        // of the same module.
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.bibleStrongFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleStrongFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleStrongFont, temp) + ")";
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
                // Same layout for morphological tags, with the FONTS_BIBLE_MORPH commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleMorphFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleMorphFont, "") + ")";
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
                        // Only the morphology key is checked, so a module may show a suffix here
                        // and none in the other submenus.
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.bibleMorphFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleMorphFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleMorphFont, temp) + ")";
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
                // Same layout for Hebrew transliteration, with the
                // FONTS_BIBLE_HEBREW_TRANSLITERATION commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleHebrewTranslitFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleHebrewTranslitFont, "") + ")";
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
                        // A module that appears in the Hebrew font submenu also appears here, with
                        // its own transliteration override state.
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.bibleHebrewTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleHebrewTranslitFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleHebrewTranslitFont, temp) + ")";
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
                // Same layout for Greek transliteration, with the
                // FONTS_BIBLE_GREEK_TRANSLITERATION commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleGreekTranslitFont, "") + ", "
                        + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleGreekTranslitFont, "") + ")";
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
                        // Only the Greek transliteration key decides whether the suffix appears.
                        if (actionHandlers.biblePanel.styles.hasOverride(StyleKeys.bibleGreekTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.biblePanel.styles.getFontName(StyleKeys.bibleGreekTranslitFont, temp) + ", " + actionHandlers.biblePanel.styles.getFontColor(StyleKeys.bibleGreekTranslitFont, temp) + ")";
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
                // Rebuilt from dictionaryWindows on each open. The new-window entry has no
                // userData, which the handler reads as a request for an empty window.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.setText(localizer.translate("New dictionary window"));
                newItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                newItem.addActionListener(this);
                menu.add(newItem);

                menu.add(new JPopupMenu.Separator());

                // Entries come from the static dictionaryWindows, not from bibleWindows. Each element
                // must be a MainWindow.
                for (int i = 0; i < dictionaryWindows.size(); i++) {
                    MainWindow window = (MainWindow) dictionaryWindows.get(i);
                    DataMenuItem m = new DataMenuItem();
                    m.setText(window.getTitle());
                    m.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
                    m.userData = window;
                    m.addActionListener(this);
                    menu.add(m);
                }
            } else if (source.getActionCommand().equals("DICTSTRONGFONTCOLORMENU")) {
                JMenu menu = (JMenu) me.getSource();
                // Layout matches the Bible font submenus: a default entry with empty userData, a
                // separator, one entry per qualifying dictionary, another separator and a reset
                // entry.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";

                // Dictionary font submenus read dictionaryPanel.fontSettings, not the Bible one. They
                // loop over appController.dictionaries and check isDictAvailable instead of
                // isBibleAvailable.
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictStrongFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictStrongFont, "") + ")";

                newItem.setText(localizer.translate("Default font and color") + temp1);
                newItem.setActionCommand("FONTS_DICT_STRONG");
                menu.add(newItem);
                newItem.addActionListener(this);

                menu.add(new JPopupMenu.Separator());

                for (int i = 0; i < appController.dictionaries.size(); i++) {
                    // Elements of appController.dictionaries must be Dictionary. A wrong element
                    // makes the cast throw and ends the build in the catch.
                    Dictionary dictionary = (Dictionary) appController.dictionaries.get(i);
                    String temp = dictionary.getName();

                    // Only available dictionaries for which showsCode() is true.
                    if (dictionary.showsCode() && appController.isDictAvailable(temp)) {
                        DataMenuItem item = new DataMenuItem();
                        item.userData = temp;

                        String temp2 = "";
                        // The override test uses the dictionary name with the ordinal numbers key.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictStrongFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictStrongFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictStrongFont, temp) + ")";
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
                // Same structure for the plain entry style, with the FONTS_DICT_WORD commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictWordFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictWordFont, "") + ")";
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
                        // A dictionary listed here has neither Hebrew nor Greek, so it never
                        // appears in the two language entry submenus.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictWordFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictWordFont, temp) + ")";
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
                // Same structure for Hebrew entries, with the FONTS_DICT_HEBREW_WORD commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictHebrewWordFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictHebrewWordFont, "") + ")";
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
                        // The Hebrew entry override is read from the same fontSettings object as
                        // the other dictionary styles.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictHebrewWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictHebrewWordFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictHebrewWordFont, temp) + ")";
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
                // Same structure for Greek entries, with the FONTS_DICT_GREEK_WORD commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictGreekWordFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictGreekWordFont, "") + ")";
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
                        // A dictionary with both Hebrew and Greek appears here and in the Hebrew
                        // entry submenu.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictGreekWordFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictGreekWordFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictGreekWordFont, temp) + ")";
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
                // Same structure for Hebrew transliteration in dictionaries, with the
                // FONTS_DICT_HEBREW_TRANSLITERATION commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictHebrewTranslitFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictHebrewTranslitFont, "") + ")";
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
                        // The override is checked with the dictionary transliteration key, not the
                        // Bible one.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictHebrewTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictHebrewTranslitFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictHebrewTranslitFont, temp) + ")";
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
                // Same structure for Greek transliteration in dictionaries, with the
                // FONTS_DICT_GREEK_TRANSLITERATION commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictGreekTranslitFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictGreekTranslitFont, "") + ")";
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
                        // Only the Greek transliteration key is checked for the suffix.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictGreekTranslitFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictGreekTranslitFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictGreekTranslitFont, temp) + ")";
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
                // Same structure for descriptions, with the FONTS_DICT_DESCRIPTION commands.
                menu.removeAll();

                DataMenuItem newItem = new DataMenuItem();
                newItem.userData = "";
                String temp1 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictDescriptionFont, "") + ", "
                        + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictDescriptionFont, "") + ")";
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
                        // Every available dictionary can carry its own description override.
                        if (actionHandlers.dictionaryPanel.fontSettings.hasOverride(StyleKeys.dictDescriptionFont, temp)) {
                            temp2 = "  (" + actionHandlers.dictionaryPanel.fontSettings.getFontName(StyleKeys.dictDescriptionFont, temp) + ", " + actionHandlers.dictionaryPanel.fontSettings.getFontColor(StyleKeys.dictDescriptionFont, temp) + ")";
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
                // Emptied before the plugin list is fetched, so a failing getPluginList leaves the
                // menu empty.
                menu.removeAll();

                // cachedPlugins is dropped before getPluginList on every open, so the list is not
                // taken from a cache filled on an earlier open.
                appController.cachedPlugins = null;
                ObjectList2 plugins = appController.getPluginList();
                for (int i = 0; i < plugins.size(); i++) {
                    // Elements are LicenseRecord, and their name and version identify the plugin
                    // in every lookup below.
                    final LicenseRecord p = (LicenseRecord) plugins.get(i);
                    final String id = p.name;
                    final String version = p.version;
                    // The submenu label uses the plugin title looked up by id and version, not the
                    // raw id.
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
                        // by the days left of the trial.
                        item.setText(AppConfig.lifecycle.licenseManager.trialDaysMessage() + " " + appController.licenseManager.store.daysLeft(id, version));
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
                        // PURCHASE reads userData and extraData as Strings and passes them to
                        // getPurchaseItems.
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
            localizer.logError(e);
        }
    }


	/**
	 * Deselecting or cancelling a menu needs no handling here, although the font-and-color
	 * submenus register only this object as their menu listener.
	 */
	public final void menuDeselected(MenuEvent event)
	{
	}

	public final void menuCanceled(MenuEvent event)
	{
	}
	
	// Builds the Bible pane settings menu; with no module, all entries and the global toggles are shown
	public final JMenu createMenu(final BibleModule module)
	{
		// The flags start false, so a null module leaves them all false. Every display test below
		// checks for null separately, so null still shows all entries.
		boolean bIsHebrew = false;
		// The four capability flags are read once, so the menu reflects the module as it was when
		// the menu was built.
		boolean bIsGreek = false;
		boolean bHasStrong = false;
		boolean bHasMorph = false;
		
		if (module != null)
		{
			if (module.isHebrew())
			{
				bIsHebrew = true;
			}
			if (module.isGreek())
			{
				bIsGreek = true;
			}
			if (module.hasStrongNumbers())
			{
				bHasStrong = true;
			}
			if (module.hasMorphology())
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
		if (module == null || ((bIsHebrew == false) && (bIsGreek == false)))
		{
			// The JMenu's action command is what menuSelected tests, and its text is what the user
			// sees.
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Bible text font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			// Font-and-color entries are JMenus with a menu listener rather than JMenuItems with
			// an action listener. They react when the submenu is selected, and their action
			// command tells them apart.
			fontAndColorMenu.setActionCommand("BIBLEFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (module == null || bIsHebrew == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Hebrew Bible text font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("HEBREWBIBLEFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (module == null || bIsGreek == true)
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

		if (module == null || bHasStrong == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Strong's numbers font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLESTRONGFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (module == null || bHasMorph == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Morphological tags font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLEMORPHFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (module == null || bIsHebrew == true)
		{
			JMenu fontAndColorMenu = new JMenu();
			fontAndColorMenu.setText(localizer.translate("Hebrew transliteration font and color"));
			paneSettingsMenu.add(fontAndColorMenu);
			fontAndColorMenu.setActionCommand("BIBLEHEBREWTRANSLITERATIONFONTCOLORMENU");
			fontAndColorMenu.addMenuListener(this);
		}
		if (module == null || bIsGreek == true)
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
		// The three color items share no payload; the command alone picks the style that
		// actionPerformed edits.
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

		// The color submenu comes after the font entries and before the visibility items.
		paneSettingsMenu.add(colorSettingsMenus);

		paneSettingsMenu.add(new JPopupMenu.Separator());
		
		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Visibility of databases"));
		// BIBLE_DATABASE_VISIBLE opens a new VisibilityDialog on every choice.
		menuItem.setActionCommand("BIBLE_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		menuItem = new JMenuItem();
		menuItem.setText(localizer.translate("Visibility of cross reference databases"));
		// REF_DATABASE_VISIBLE opens a new ReferenceDatabaseDialog on every choice.
		menuItem.setActionCommand("REF_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		// Only the global menu (null module) gets the On/Off toggles. Each such call creates fresh
		// items and overwrites the stored fields, so the fields point at the most recently built
		// menu.
		if (module == null)
		{
			paneSettingsMenu.add(new JPopupMenu.Separator());

			JMenu submenu = new JMenu();
			submenu.setText(localizer.translate("Display Strong's numbers"));

			// Each On/Off pair is two independent JCheckBoxMenuItems with no ButtonGroup. Swing
			// will not uncheck one when the other is chosen, so whatever updates the check state
			// must keep the pair consistent.
			JCheckBoxMenuItem option = new JCheckBoxMenuItem(localizer.translate("On"));
			// actionPerformed has no branch for DISPLAY_STRONG_ON, so this command takes effect
			// only through the Bible pane listener.
			option.setActionCommand("DISPLAY_STRONG_ON");
			// The display toggles for Strong's numbers, morphology, footnotes, cross references,
			// bubble help and cantillations go to the Bible pane. The transliteration toggles
			// below go to this frame, so moving an item between the two changes which handler sees
			// its command.
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Checked by menuSelected when biblePanel.showStrongNumbers is true, and its Off
			// partner when it is false.
			strongNumbersItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_STRONG_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			strongNumbersOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display morphological tags"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_MORPH_ON");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Follows biblePanel.showMorph when the Options menu opens.
			morphOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_MORPH_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			morphOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display footnotes"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_READER_FOOTNOTE_ON");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Follows biblePanel.showFootnotes when the Options menu opens.
			footnoteOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_READER_FOOTNOTE_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			footnoteOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display cross references"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_CROSS_REFERENCE_ON");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Follows biblePanel.showCrossReferences when the Options menu opens.
			crossRefOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_CROSS_REFERENCE_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			crossRefOffItem = option;

			paneSettingsMenu.add(submenu);
			paneSettingsMenu.add(new JPopupMenu.Separator());

			submenu = new JMenu();
			submenu.setText(localizer.translate("Show bubble help"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_READER_BUBBLE_ON");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Follows biblePanel.showReaderBubble when the Options menu opens.
			bubbleOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_READER_BUBBLE_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			bubbleOffItem = option;

			paneSettingsMenu.add(submenu);

			menuItem = new JMenuItem();
			menuItem.setText(localizer.translate("Default dictionaries"));
			// DICTIONARY_SELECTION_ORDER opens a new DictionaryOrderDialog on every choice.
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
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			// Follows biblePanel.showCantillations when the Options menu opens.
			cantillationOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
			option.addActionListener(this.actionHandlers.biblePanel);
			submenu.add(option);
			cantillationOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display Hebrew transliteration after verses"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
			// In actionPerformed, this command sets showTransliteration, stores YES under
			// DISPLAY_BIBLE_HEBREW_TRANSLITERATION and reloads the Bible text.
			option.addActionListener(this);
			submenu.add(option);
			// menuSelected checks this item when showTransliteration is true.
			hebrewTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			hebrewTranslitOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration type"));

			// The two transliteration types are also separate check items. Only one is meant to be
			// in effect, but nothing here enforces that.
			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			// Checked by menuSelected when biblePanel.hebrewTranslitType equals LATIN. The
			// HUNGARIAN item is checked for HUNGARIAN.
			hebrewTranslitTypeLatinItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Hungarian pronunciation"));
			option.setActionCommand("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN");
			option.addActionListener(this);
			submenu.add(option);
			hebrewTranslitTypeHungarianItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Display greek transliteration after verses"));

			option = new JCheckBoxMenuItem(localizer.translate("On"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
			option.addActionListener(this);
			submenu.add(option);
			// Follows biblePanel.showGreekTransliteration. The ON and OFF commands store YES or NO
			// under DISPLAY_BIBLE_GREEK_TRANSLITERATION.
			greekTranslitOnItem = option;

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
			// Follows biblePanel.showGreekWords. The commands write
			// DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS.
			greekWordsOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
			option.addActionListener(this);
			submenu.add(option);
			greekWordsOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			// Follows biblePanel.greekTranslitType. Choosing it stores LATIN in the pane field and
			// in prefs.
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
	public final JMenu createDictionaryMenu(final Dictionary dictionary)
	{
		boolean bIsHebrew = false;
		boolean bIsGreek = false;
		
		// Only hasHebrew and hasGreek are read for dictionaries; there are no Strong's or
		// morphology flags here.
		if (dictionary != null)
		{
			if (dictionary.hasHebrew())
			{
				bIsHebrew = true;
			}
			if (dictionary.hasGreek())
			{
				bIsGreek = true;
			}
		}
		JMenu paneSettingsMenu = new JMenu();
		paneSettingsMenu.setText(localizer.translate("Dictionary pane settings"));

		// The ordinal numbers entry is added whatever the language, including when
		// dictionary is null.
		JMenu submenu = new JMenu();
		submenu.setText(localizer.translate("Ordinal numbers font and color"));
		paneSettingsMenu.add(submenu);
		// The ordinal numbers entry uses DICTSTRONGFONTCOLORMENU, so its submenu lists the
		// available dictionaries for which showsCode is true.
		submenu.setActionCommand("DICTSTRONGFONTCOLORMENU");
		submenu.addMenuListener(this);
		
		paneSettingsMenu.add(new JPopupMenu.Separator());
		
		// Same language rule as the Bible menu: the plain entry is shown only when neither Hebrew
		// nor Greek applies, and all three are shown for null.
		if (dictionary == null || ((bIsHebrew == false) && (bIsGreek == false)))
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Entry font and color"));
			paneSettingsMenu.add(submenu);
			// DICTWORDFONTCOLORMENU lists only dictionaries with neither Hebrew nor Greek.
			submenu.setActionCommand("DICTWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (dictionary == null || bIsHebrew == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew entry font and color"));
			paneSettingsMenu.add(submenu);
			// DICTHEBREWWORDFONTCOLORMENU lists available dictionaries for which hasHebrew is
			// true.
			submenu.setActionCommand("DICTHEBREWWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (dictionary == null || bIsGreek == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek entry font and color"));
			paneSettingsMenu.add(submenu);
			// DICTGREEKWORDFONTCOLORMENU lists available dictionaries for which hasGreek is true.
			submenu.setActionCommand("DICTGREEKWORDFONTCOLORMENU");
			submenu.addMenuListener(this);
		}

		paneSettingsMenu.add(new JPopupMenu.Separator());

		if (dictionary == null || bIsHebrew == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration font and color"));
			paneSettingsMenu.add(submenu);
			// Shown under the same condition as the Hebrew entry submenu above.
			submenu.setActionCommand("DICTHEBREWTRANSLITERATIONFONTCOLORMENU");
			submenu.addMenuListener(this);
		}
		if (dictionary == null || bIsGreek == true)
		{
			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration font and color"));
			paneSettingsMenu.add(submenu);
			// Shown under the same condition as the Greek entry submenu above.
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
		// DICT_DATABASE_VISIBLE opens a new DatabaseVisibilityDialog on every choice.
		menuItem.setActionCommand("DICT_DATABASE_VISIBLE");
		menuItem.addActionListener(this);
		paneSettingsMenu.add(menuItem);

		if (dictionary == null)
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
			// Follows dictionaryPanel.hebrewTranslit when the Options menu opens. The commands
			// write DISPLAY_DICT_HEBREW_TRANSLITERATION.
			dictHebrewTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			dictHebrewTranslitOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Hebrew transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			// Checked when dictionaryPanel.hebrewTranslitType equals LATIN. The HUNGARIAN item is
			// checked for HUNGARIAN.
			dictHebrewTypeLatinItem = option;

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
			// Follows dictionaryPanel.greekTranslit. The commands write
			// DISPLAY_DICT_GREEK_TRANSLITERATION as YES or NO.
			dictGreekTranslitOnItem = option;

			option = new JCheckBoxMenuItem(localizer.translate("Off"));
			option.setActionCommand("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF");
			option.addActionListener(this);
			submenu.add(option);
			dictGreekTranslitOffItem = option;

			paneSettingsMenu.add(submenu);

			submenu = new JMenu();
			submenu.setText(localizer.translate("Greek transliteration type"));

			option = new JCheckBoxMenuItem(localizer.translate("Latin transliteration"));
			option.setActionCommand("DICT_GREEK_TRANSLITERATION_TYPE_LATIN");
			option.addActionListener(this);
			submenu.add(option);
			// Follows dictionaryPanel.greekTranslitType, which the LATIN and HUNGARIAN commands
			// set together with prefs.
			dictGreekTypeLatinItem = option;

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
			// Follows dictionaryPanel.wordInNewLine. The commands write
			// DISPLAY_DICT_WORD_IN_NEW_LINE.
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
        // Labels in this method go through localizer.localize, while createMenu and
        // createDictionaryMenu use localizer.translate.
        bibleMenu.setText(localizer.localize("Bible"));
        // Mnemonics are set only for "en" and "hu"; any other language leaves the Bible menu
        // without one. Both languages use B here.
        if (appController.getLanguage().equals("en")) bibleMenu.setMnemonic(KeyEvent.VK_B); else
        if (appController.getLanguage().equals("hu")) bibleMenu.setMnemonic(KeyEvent.VK_B);
        // Registered so that menuSelected copies the reference buttons' enabled state into the two
        // reference items each time this menu opens.
        bibleMenu.addMenuListener(this);
        this.bibleMenu = bibleMenu;
            // Bible window
            JMenu bibleWindowMenu = new JMenu();
            bibleWindowMenu.setText(localizer.localize("Bible window") + "...");
            bibleWindowMenu.setIcon(AppUtils.findAdvancedIcon());
            // Opening this submenu makes menuSelected list the open Bible windows under a
            // new-window entry.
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
            bibleCopyVersesItem.addActionListener(actionHandlers.biblePanel);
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
            bibleLastReferenceItem.addActionListener(actionHandlers.biblePanel);
            // BIBLE_PREVIOUS_REFERENCE is handled by the Bible pane, whose prevReferenceButton
            // decides this item's enabled state.
            bibleLastReferenceItem.setActionCommand("BIBLE_PREVIOUS_REFERENCE");
            bibleMenu.add(bibleLastReferenceItem);
            // The previous and next reference items are stored so other methods of the class can
            // reach them after the menu is built.
            previousBibleReferenceItem = bibleLastReferenceItem;
            // Bible next reference
            JMenuItem bibleNextReferenceItem = new JMenuItem();
            bibleNextReferenceItem.setText(localizer.localize("Next reference"));
            bibleNextReferenceItem.setIcon(AppUtils.nextRefIcon());
            bibleNextReferenceItem.addActionListener(actionHandlers.biblePanel);
            // BIBLE_NEXT_REFERENCE follows nextReferenceButton in the same way.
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
            prevChapterItem.addActionListener(actionHandlers.biblePanel);
            prevChapterItem.setActionCommand("MOVE_TO_PREVIOUS_CHAPTER");
            bibleMenu.add(prevChapterItem);
            // Move to previous verse
            JMenuItem prevVerseItem = new JMenuItem();
            prevVerseItem.setText(localizer.localize("Move to previous verse"));
            prevVerseItem.setIcon(AppUtils.prevVerseIcon());
            prevVerseItem.addActionListener(actionHandlers.biblePanel);
            prevVerseItem.setActionCommand("MOVE_TO_PREVIOUS_VERSE");
            bibleMenu.add(prevVerseItem);
            // Move to next verse
            JMenuItem nextVerseItem = new JMenuItem();
            nextVerseItem.setText(localizer.localize("Move to next verse"));
            nextVerseItem.setIcon(AppUtils.nextVerseIcon());
            nextVerseItem.addActionListener(actionHandlers.biblePanel);
            nextVerseItem.setActionCommand("MOVE_TO_NEXT_VERSE");
            bibleMenu.add(nextVerseItem);
            // Move to next chapter
            JMenuItem nextChapterItem = new JMenuItem();
            nextChapterItem.setText(localizer.localize("Move to next chapter"));
            nextChapterItem.setIcon(AppUtils.nextChapterIcon());
            nextChapterItem.addActionListener(actionHandlers.biblePanel);
            nextChapterItem.setActionCommand("MOVE_TO_NEXT_CHAPTER");
            bibleMenu.add(nextChapterItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Zoom in
            JMenuItem bibleZoomInItem = new JMenuItem();
            bibleZoomInItem.setText(localizer.localize("Increase fonts size"));
            bibleZoomInItem.setIcon(AppUtils.zoomInIcon());
            bibleZoomInItem.addActionListener(actionHandlers.biblePanel);
            // Zoom commands go to the Bible pane; actionPerformed has no branch for them.
            bibleZoomInItem.setActionCommand("BIBLE_ZOOM_IN");
            bibleMenu.add(bibleZoomInItem);
            // Zoom out
            JMenuItem bibleZoomOutItem = new JMenuItem();
            bibleZoomOutItem.setText(localizer.localize("Decrease fonts size"));
            bibleZoomOutItem.setIcon(AppUtils.zoomOutIcon());
            bibleZoomOutItem.addActionListener(actionHandlers.biblePanel);
            bibleZoomOutItem.setActionCommand("BIBLE_ZOOM_OUT");
            bibleMenu.add(bibleZoomOutItem);
            bibleMenu.add(new JPopupMenu.Separator());
            // Bible information
            JMenuItem bibleInformationItem = new JMenuItem();
            bibleInformationItem.setText(localizer.localize("Information about selected Bible"));
            bibleInformationItem.addActionListener(actionHandlers.biblePanel);
            // BIBLE_INFORMATION also goes to the Bible pane.
            bibleInformationItem.setActionCommand("BIBLE_INFORMATION");
            bibleMenu.add(bibleInformationItem);
        menuBar.add(bibleMenu);
        menuBar.add(bibleMenu);
        // Dictionary
        JMenu dictionaryMenu = new JMenu();
        dictionaryMenu.setText(localizer.localize("Dictionary"));
        // The Dictionary mnemonic is D in English and S in Hungarian; other languages get none.
        if (appController.getLanguage().equals("en")) dictionaryMenu.setMnemonic(KeyEvent.VK_D); else
        if (appController.getLanguage().equals("hu")) dictionaryMenu.setMnemonic(KeyEvent.VK_S);
        this.dictionaryMenu = dictionaryMenu;
        // Registered so that menuSelected refreshes the two dictionary reference items on each
        // open.
        dictionaryMenu.addMenuListener(this);
        // Dictionary window
        JMenu dictWindowsMenu = new JMenu();
        dictWindowsMenu.setText(localizer.localize("Dictionary window") + "...");
        dictWindowsMenu.setIcon(AppUtils.findAdvancedIcon());
        // Opening it makes menuSelected list the open dictionary windows.
        dictWindowsMenu.addMenuListener(this);
        // Like the Bible window submenu, this one gets no entries here and is kept in a field with
        // this frame as its MenuListener.
        this.dictWindowsMenu = dictWindowsMenu;
        dictionaryMenu.add(dictWindowsMenu);
        dictionaryMenu.add(new JPopupMenu.Separator());
        // Last reference
        JMenuItem dictBackwardItem = new JMenuItem();
        dictBackwardItem.setText(localizer.localize("Previous reference"));
        dictBackwardItem.setIcon(AppUtils.prevRefIcon());
        // Dictionary entries go to dictionaryActionHandler and use DICT_ commands, distinct from
        // the BIBLE_ commands. The two handlers never receive each other's commands from this
        // menu.
        dictBackwardItem.addActionListener(actionHandlers.dictionaryPanel);
        dictBackwardItem.setActionCommand("DICT_PREVIOUS_REFERENCE");
        dictionaryMenu.add(dictBackwardItem);
        // The dictionary previous and next reference items are kept in fields too, separate from
        // the Bible pair.
        previousDictReferenceItem = dictBackwardItem;
        // Next reference
        JMenuItem dictForwardItem = new JMenuItem();
        dictForwardItem.setText(localizer.localize("Next reference"));
        dictForwardItem.setIcon(AppUtils.nextRefIcon());
        dictForwardItem.addActionListener(actionHandlers.dictionaryPanel);
        dictForwardItem.setActionCommand("DICT_NEXT_REFERENCE");
        dictionaryMenu.add(dictForwardItem);
        nextDictReferenceItem = dictForwardItem;
        dictionaryMenu.add(new JPopupMenu.Separator());
        // Zoom in
        JMenuItem dictZoomInItem = new JMenuItem();
        dictZoomInItem.setText(localizer.localize("Increase fonts size"));
        dictZoomInItem.setIcon(AppUtils.zoomInIcon());
        dictZoomInItem.addActionListener(actionHandlers.dictionaryPanel);
        // The zoom and information commands go to the dictionary pane with their DICT_ prefixes.
        dictZoomInItem.setActionCommand("DICT_ZOOM_IN");
        dictionaryMenu.add(dictZoomInItem);
        // Zoom out
        JMenuItem dictZoomOutItem = new JMenuItem();
        dictZoomOutItem.setText(localizer.localize("Decrease fonts size"));
        dictZoomOutItem.setIcon(AppUtils.zoomOutIcon());
        dictZoomOutItem.addActionListener(actionHandlers.dictionaryPanel);
        dictZoomOutItem.setActionCommand("DICT_ZOOM_OUT");
        dictionaryMenu.add(dictZoomOutItem);
        dictionaryMenu.add(new JPopupMenu.Separator());
        // Dictionary information 
        JMenuItem dictInformationItem = new JMenuItem();
        dictInformationItem.setText(localizer.localize("Information about selected dictionary"));
        dictInformationItem.addActionListener(actionHandlers.dictionaryPanel);
        dictInformationItem.setActionCommand("DICT_INFORMATION");
        dictionaryMenu.add(dictInformationItem);
        menuBar.add(dictionaryMenu);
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
            // DOWNLOAD_WINDOW opens the module manager on the tab given by the Integer in
            // userData, here 0.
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
            // INTERNETDOWNLOAD passes userData unchanged to ModuleUrlProvider.download, so these
            // key strings must match what that call accepts.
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
            // The Internet submenu is added last, after its separator.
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
            // The shareware submenu is placed first in the registration menu.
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
                // Names and codes come from appController in parallel arrays; index i joins the
                // two.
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
                // GENERAL_FONT_SIZE opens a new GeneralFontSizeDialog on every choice.
                generalSettingsMenu.add(commonlyUsedFontSizeMenuItem);
            optionsMenu.add(generalSettingsMenu);
            
            // Both settings submenus come from helper methods, each called with null. They sit
            // between General settings and the separator before Save screen positions.
            optionsMenu.add(createMenu(null));
            optionsMenu.add(createDictionaryMenu(null));
            optionsMenu.add(new JPopupMenu.Separator());
            // Save screen positions
            JMenuItem saveScreenPosMenuItem = new JMenuItem();
            saveScreenPosMenuItem.setText(localizer.localize("Save screen positions"));
            // SAVE_POS_NOW is handled by this frame and is the last Options entry.
            saveScreenPosMenuItem.setActionCommand("SAVE_POS_NOW");
            saveScreenPosMenuItem.addActionListener(this);
            // SAVE_POS_NOW copies the pending frame positions into prefs and then saves the state.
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
            JMenu supportMenu = new JMenu();
            supportMenu.setText(localizer.localize("Support"));
            JMenuItem supportItem = new JMenuItem();
            supportItem.setText(localizer.localize("Free product support web page") + " (" + localizer.localize("Internet") + ")");
            // SUPPORT and LICENSE are handled by this frame.
            supportItem.setActionCommand("SUPPORT");
            supportItem.addActionListener(this);
            // Support holds a single item that opens the support page through ModuleUrlProvider.
            supportMenu.add(supportItem);
            toolsMenu.add(supportMenu);
            // License agreement
            JMenuItem licenseAgreementItem = new JMenuItem();
            licenseAgreementItem.setText(localizer.localize("License agreement"));
            licenseAgreementItem.setActionCommand("LICENSE");
            licenseAgreementItem.addActionListener(this);
            // LICENSE shows the dialog built by showLicense.
            toolsMenu.add(licenseAgreementItem);
            toolsMenu.add(new JPopupMenu.Separator());
            // Import
            JMenuItem importItem = new JMenuItem();
            importItem.setText(localizer.localize("Import"));
            // IMPORT and COMPARE are handled by this frame and are added for every language.
            importItem.setActionCommand("IMPORT");
            importItem.addActionListener(this);
            // IMPORT opens a new ImportDialog; IMPORT_HTML below opens an HtmlImportDialog.
            toolsMenu.add(importItem);
            // Import (HTML)
            JMenuItem htmlImportItem = new JMenuItem();
            htmlImportItem.setText(localizer.localize("Import") + " (HTML)");
            htmlImportItem.setActionCommand("IMPORT_HTML");
            htmlImportItem.addActionListener(this);
            toolsMenu.add(htmlImportItem);
            // Bible text comparison
            JMenuItem btcItem = new JMenuItem();
            btcItem.setText(localizer.localize("Comparison of Bible texts"));
            btcItem.setActionCommand("COMPARE");
            btcItem.addActionListener(this);
            // COMPARE opens or raises the shared comparison dialog.
            toolsMenu.add(btcItem);
            // Strong pairing
            if (appController.getLanguage().equals("hu")) {
                JMenuItem pairItem = new JMenuItem();
                pairItem.setText("Strong p\u00e1ros\u00edt\u00e1s");
                // STRONGJOIN opens, reuses or rebuilds the strong pairing window.
                pairItem.setActionCommand("STRONGJOIN");
                pairItem.addActionListener(this);
                toolsMenu.add(pairItem);
            }
            // Character codes
            if (!canClose()) {
                JMenuItem characterCodesItem = new JMenuItem();
                characterCodesItem.setText(localizer.localize("Character codes"));
                // CHARACTER shows the shared character codes window.
                characterCodesItem.setActionCommand("CHARACTER");
                characterCodesItem.addActionListener(this);
                toolsMenu.add(characterCodesItem);
            }
            // Greek inflection
            toolsMenu.add(new JPopupMenu.Separator());
            JMenu greekInflectionMenu = new JMenu();
            // The inflection items show their result in an InfoDialog built by actionPerformed.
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
                // GREEK_DECLINE_NONVERB passes the params' lemma, partOfSpeech, gender, number and
                // case to the decliner. These items set only partOfSpeech, and gender for the
                // nouns.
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
            // The inflection submenu is the last entry of the Tools menu.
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
        // Look and feel sits between Tools and Window on the bar.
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
            // SIZE640_480 places the frame at 0,0 with that size.
            WS640item.setActionCommand("SIZE640_480");
            WS640item.addActionListener(this);
            windowSizeMenu.add(WS640item);
            // 720 * 576
            JMenuItem WS720item = new JMenuItem();
            WS720item.setText("720 * 576");
            // SIZE720_576 is the one size command that computes its location from the screen size.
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
        // Window size is the only submenu of the Window menu.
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
        // ABOUT shows the about dialog through AboutDialog.showDialog.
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
        // Help is the last menu added to the bar.
        menuBar.add(helpMenu);
    }

   /**
    * Dispatches one menu command. Branches up to PLAF return at once. Every later branch falls
    * through and the remaining string tests still run, which does nothing extra only while no two
    * commands share a string. Only "EXIT" gets past the final test. Any Throwable thrown by a
    * branch goes to the localizer's error handler instead of escaping to Swing.
    */
   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // getActionCommand is read again for each test rather than once.
      try {
         // "OPTIONS" is accepted and ignored, and it ends the dispatch before any later test.
         if(event.getActionCommand().equals("OPTIONS"))
            return;

         if(event.getActionCommand().equals("SAVESTATE")) {
            // SAVESTATE writes the configuration through appController.saveState and returns.
            this.appController.saveState();
            return;
         }

         if(event.getActionCommand().equals("GARBAGE")) {
            // GARBAGE calls runGarbageCollection with 20 and returns.
            AppContext.runGarbageCollection(20);
            return;
         }

         if(event.getActionCommand().equals("SUPPORT")) {
            // SUPPORT opens the support page; nothing else in the frame changes.
            ModuleUrlProvider.openSupportPage();
            return;
         }

         if(event.getActionCommand().equals("LICENSE")) {
            this.showLicense();
            return;
         }

         if(event.getActionCommand().equals("PURCHASE")) {
            // For purchases, userData holds the product and extraData holds the edition. Both must be
            // Strings, or the cast throws and ends up in the outer catch.
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.userData;
            String edition = (String)item.extraData;
            // The product and edition select the purchase items, and ModuleUrlProvider.purchase
            // receives the resulting list.
            ObjectList2 purchaseItems = AppConfig.instance.getPurchaseItems(product, edition);
            ModuleUrlProvider.purchase(purchaseItems);
            return;
         }

         if(event.getActionCommand().equals("DOWNLOAD_WINDOW")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // userData must be an Integer here; a null fails on unboxing and goes to the error
            // handler.
            showModuleManager(((Integer)item.userData).intValue());
            return;
         }

         if(event.getActionCommand().equals("INTERNETDOWNLOAD")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // userData is one of the string keys set in buildMenuBar, passed on unchanged.
            ModuleUrlProvider.download((String)item.userData);
            return;
         }

         if(event.getActionCommand().equals("ENTERREGCODE")) {
            // A null list is passed here, while SHOW_SHAREWARE passes a one-record list to the
            // same call.
            runSequence((ObjectList2)null);
            return;
         }

         if(event.getActionCommand().equals("ABOUT")) {
            AboutDialog.showDialog();
            return;
         }

         if(event.getActionCommand().equals("HELP")) {
            openDocumentation();
            return;
         }

         if(event.getActionCommand().equals("PLAF")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // userData holds the look and feel display name from the look and feel menu.
            this.localizer.setLookAndFeel((String)item.userData);
            // The stored font size is applied again after the switch, as it is at startup.
            GeneralFontSizeDialog.applyStoredFontSize();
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
            // Example: on a 1280 by 1024 screen this gives bounds 560,448,720,576.
            this.setBounds(screenSize.width - 720, screenSize.height - 576, 720, 576);
         }

         if(event.getActionCommand().equals("SIZE800_600")) {
            // setBounds raises move or resize events when the bounds change, so saveWindowState
            // records the new size for SAVE_POS_NOW.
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
            // userData is the language code, or OTHER for the last entry of the language menu.
            String language = (String)item.userData;
            // "OTHER" only shows the message and stores nothing.
            if("OTHER".equals(language)) {
               this.localizer.showMessage("", this.localizer.translate("Please visit our free product support web page and request new translation."));
            } else {
               // The choice goes into the settings but is not applied to the running UI, and this
               // branch does not call saveState.
               AppConfig.instance.prefs.put("LANGUAGE", language);
               this.localizer.showMessage("", this.localizer.translate("The language will be changed only after restarting the application."));
            }
         }

         String selectedText;
         int index;
         // Copy the pending window positions into the settings, then clear them and save.
         if(event.getActionCommand().equals("SAVE_POS_NOW")) {
            // The copy must run before the clear below, or the pending positions would be lost. If
            // two rows share a KEY, the later row wins because put overwrites. An empty table
            // still leads to saveState.
            for(index = 0; index < this.appController.frameSettings.table.getRowCount(); ++index) {
               // Each row is read as a KEY and a VALUE column and written into prefs under that
               // key.
               String positionKey = this.appController.frameSettings.table.getString(index, "KEY");
               String positionValue = this.appController.frameSettings.table.getString(index, "VALUE");
               this.appController.prefs.put(positionKey, positionValue);
            }

            // After the clear, later moves or resizes must record positions again before another
            // SAVE_POS_NOW has anything to copy.
            this.appController.frameSettings.table.clear();
            this.appController.saveState();
         }

         String moduleKey;
         Font font;
         Color color;
         if(event.getActionCommand().equals("FONTS_BIBLE")) {
            // In every font branch, userData holds the module key used for the style lookup. The
            // chooser opens on the current name, style, size and color. With no selection,
            // getSelectedText gives null, and that null is passed on as the preview text.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
            // The chooser is built from the current style, as the comment above describes, and the
            // result is read only after showDialog returns.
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
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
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
                  // Only module names are passed to the reset calls, so the default style reached
                  // through the empty-key entry is not reset by this loop.
                  this.actionHandlers.biblePanel.styles.resetFontName(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontStyle(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetFontSize(StyleKeys.BIBLE_TEXT, name);
                  this.actionHandlers.biblePanel.styles.resetColor(StyleKeys.BIBLE_TEXT, name);
               }
            }

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_HEBREW_BIBLE")) {
            // Same steps as FONTS_BIBLE, using the HEBREW_BIBLE_TEXT style key.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.HEBREW_BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_HEBREW_BIBLE_RESET")) {
            // The same active-module filter as FONTS_BIBLE_RESET, applied to the Hebrew style key.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_GREEK_BIBLE")) {
            // Same steps as FONTS_BIBLE, using GREEK_BIBLE_TEXT. A null selection stays null here.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.GREEK_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.GREEK_BIBLE_TEXT, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.GREEK_BIBLE_TEXT, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.GREEK_BIBLE_TEXT, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.GREEK_BIBLE_TEXT, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_GREEK_BIBLE_RESET")) {
            // The Greek reset follows the same pattern with the GREEK_BIBLE_TEXT key.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_STRONG")) {
            // The Strong's number style is edited per module key, like the text styles.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_STRONG, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_STRONG, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_STRONG, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_STRONG, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_STRONG, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_STRONG_RESET")) {
            // Resets the Strong's style of active modules only.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_MORPH")) {
            // The morphology style branch follows the same pattern with BIBLE_MORPH.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_MORPH, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_MORPH, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_MORPH, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_MORPH, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_MORPH, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_MORPH_RESET")) {
            // Resets the morphology style of active modules.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION")) {
            // Hebrew transliteration uses its own key, BIBLE_HEBREW_TRANSLITERATION, and has no
            // sample fallback.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
            FontChooser chooser = new FontChooser(font, color, selectedText);
            chooser.showDialog();
            if(chooser.isConfirmed()) {
               this.actionHandlers.biblePanel.styles.setFontName(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontName());
               this.actionHandlers.biblePanel.styles.setFontStyle(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontStyle());
               this.actionHandlers.biblePanel.styles.setFontSize(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontSize());
               this.actionHandlers.biblePanel.styles.setColor(StyleKeys.BIBLE_HEBREW_TRANSLITERATION, moduleKey, chooser.getFontColor());
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_HEBREW_TRANSLITERATION_RESET")) {
            // Resets the Hebrew transliteration style of active modules.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION")) {
            // Greek transliteration uses BIBLE_GREEK_TRANSLITERATION.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.biblePanel.styles.getFontName(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontStyle(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.biblePanel.styles.getFontSize(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.biblePanel.styles.getColor(StyleKeys.BIBLE_GREEK_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         if(event.getActionCommand().equals("FONTS_BIBLE_GREEK_TRANSLITERATION_RESET")) {
            // Resets the Greek transliteration style of active modules, then reloads the text even
            // if nothing changed.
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

            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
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
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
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
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         Color searchResultColor;
         if(event.getActionCommand().equals("COLOR_SEARCH_RESULT")) {
            // This edits the background color of search hits, not their text color.
            searchResultColor = JColorChooser.showDialog(this, this.localizer.translate("Color"), this.actionHandlers.biblePanel.styles.getBackgroundColor(StyleKeys.SEARCH_RESULT, ""));
            if(searchResultColor != null) {
               this.actionHandlers.biblePanel.styles.setBackgroundColor(StyleKeys.SEARCH_RESULT, "", searchResultColor);
               this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
               this.actionHandlers.biblePanel.reloadText();
            }
         }

         // The menu item's userData gives the dictionary name to edit, or the empty string for the
         // default.
         if(event.getActionCommand().equals("FONTS_DICT_STRONG")) {
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            // The dictionary font branches keep styles on the dictionary panel and show the change
            // with redisplayCurrent instead of reloadText. The preview text still comes from the
            // Bible pane's selection.
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_STRONG, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_STRONG, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_STRONG, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_STRONG, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Same steps for the DICT_WORD style.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the entry style of every dictionary.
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
            // Same steps for DICT_HEBREW_WORD.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_HEBREW_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_HEBREW_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_HEBREW_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_HEBREW_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the Hebrew entry style of every dictionary.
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
            // Same steps for DICT_GREEK_WORD. A null selection stays null.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_GREEK_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_GREEK_WORD, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_GREEK_WORD, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_GREEK_WORD, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the Greek entry style of every dictionary.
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
            // Same steps for DICT_HEBREW_TRANSLITERATION.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_HEBREW_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the dictionary Hebrew transliteration style of every dictionary.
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
            // Same steps for DICT_GREEK_TRANSLITERATION.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_GREEK_TRANSLITERATION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the dictionary Greek transliteration style of every dictionary.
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
            // Same steps for DICT_DESCRIPTION.
            moduleKey = (String)((DataMenuItem)event.getSource()).userData;
            font = new Font(this.actionHandlers.dictionaryPanel.styles.getFontName(StyleKeys.DICT_DESCRIPTION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontStyle(StyleKeys.DICT_DESCRIPTION, moduleKey), this.actionHandlers.dictionaryPanel.styles.getFontSize(StyleKeys.DICT_DESCRIPTION, moduleKey));
            color = this.actionHandlers.dictionaryPanel.styles.getColor(StyleKeys.DICT_DESCRIPTION, moduleKey);
            selectedText = this.actionHandlers.biblePanel.bibleText.getSelectedText();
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
            // Resets the description style of every dictionary.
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
            this.actionHandlers.biblePanel.showTransliteration = true;
            this.appController.prefs.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF")) {
            // The OFF branch mirrors ON with false and NO.
            this.actionHandlers.biblePanel.showTransliteration = false;
            this.appController.prefs.put("DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "NO");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON")) {
            // The Greek verse transliteration flag and its setting are written together, as for
            // Hebrew.
            this.actionHandlers.biblePanel.showGreekTransliteration = true;
            this.appController.prefs.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_OFF")) {
            this.actionHandlers.biblePanel.showGreekTransliteration = false;
            this.appController.prefs.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION", "NO");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON")) {
            // The word transliteration flag is independent of the verse transliteration flag
            // above.
            this.actionHandlers.biblePanel.showGreekWords = true;
            this.appController.prefs.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "YES");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF")) {
            this.actionHandlers.biblePanel.showGreekWords = false;
            this.appController.prefs.put("DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_ON")) {
            // The dictionary transliteration flags are written in the dictionary pane and
            // refreshed with redisplayCurrent.
            this.actionHandlers.dictionaryPanel.hebrewTranslit = true;
            this.appController.prefs.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_HEBREW_TRANSLITERATION_OFF")) {
            this.actionHandlers.dictionaryPanel.hebrewTranslit = false;
            this.appController.prefs.put("DISPLAY_DICT_HEBREW_TRANSLITERATION", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_ON")) {
            // The dictionary Greek flag mirrors the Hebrew one.
            this.actionHandlers.dictionaryPanel.greekTranslit = true;
            this.appController.prefs.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_GREEK_TRANSLITERATION_OFF")) {
            this.actionHandlers.dictionaryPanel.greekTranslit = false;
            this.appController.prefs.put("DISPLAY_DICT_GREEK_TRANSLITERATION", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         // The dictionary toggles refresh through redisplayCurrent, as the dictionary font
         // branches do.
         if(event.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_ON")) {
            this.actionHandlers.dictionaryPanel.wordInNewLine = true;
            this.appController.prefs.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "YES");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DISPLAY_DICT_WORD_IN_NEW_LINE_OFF")) {
            this.actionHandlers.dictionaryPanel.wordInNewLine = false;
            this.appController.prefs.put("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_LATIN")) {
            // The same literal goes into both the panel field and the setting. LATIN and HUNGARIAN
            // are the only transliteration types this method writes.
            this.actionHandlers.biblePanel.hebrewTranslitType = "LATIN";
            this.appController.prefs.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
            // HUNGARIAN replaces LATIN in both places, so menuSelected checks the Hungarian item
            // the next time the menu opens.
            this.actionHandlers.biblePanel.hebrewTranslitType = "HUNGARIAN";
            this.appController.prefs.put("BIBLE_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_LATIN")) {
            // The Greek type has its own field and setting, separate from the Hebrew type.
            this.actionHandlers.biblePanel.greekTranslitType = "LATIN";
            this.appController.prefs.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("BIBLE_GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.biblePanel.greekTranslitType = "HUNGARIAN";
            this.appController.prefs.put("BIBLE_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_LATIN")) {
            // The dictionary pane keeps its own Hebrew type, separate from the Bible pane's.
            this.actionHandlers.dictionaryPanel.hebrewTranslitType = "LATIN";
            this.appController.prefs.put("DICT_HEBREW_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_HEBREW_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.dictionaryPanel.hebrewTranslitType = "HUNGARIAN";
            this.appController.prefs.put("DICT_HEBREW_TRANSLITERATION_TYPE", "HUNGARIAN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_LATIN")) {
            // The dictionary pane keeps its own Greek type as well.
            this.actionHandlers.dictionaryPanel.greekTranslitType = "LATIN";
            this.appController.prefs.put("DICT_GREEK_TRANSLITERATION_TYPE", "LATIN");
            this.actionHandlers.dictionaryPanel.textPane.needsRefresh = true;
            this.actionHandlers.dictionaryPanel.redisplayCurrent();
         }

         if(event.getActionCommand().equals("DICT_GREEK_TRANSLITERATION_TYPE_HUNGARIAN")) {
            this.actionHandlers.dictionaryPanel.greekTranslitType = "HUNGARIAN";
            this.appController.prefs.put("DICT_GREEK_TRANSLITERATION_TYPE", "HUNGARIAN");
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
            // A new GeneralFontSizeDialog is made for each choice.
            GeneralFontSizeDialog fontSizeDialog = new GeneralFontSizeDialog();
            fontSizeDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("BIBLE_DATABASE_VISIBLE")) {
            // A new VisibilityDialog is made for each choice.
            VisibilityDialog visibilityDialog = new VisibilityDialog();
            visibilityDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("DICT_DATABASE_VISIBLE")) {
            // A new DatabaseVisibilityDialog is made for each choice.
            DatabaseVisibilityDialog databaseVisibilityDialog = new DatabaseVisibilityDialog();
            databaseVisibilityDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("REF_DATABASE_VISIBLE")) {
            // A new ReferenceDatabaseDialog is made for each choice.
            ReferenceDatabaseDialog referenceDatabaseDialog = new ReferenceDatabaseDialog();
            referenceDatabaseDialog.setVisible(true);
         }

         LicenseRecord record;
         ObjectList2 records;
         if(event.getActionCommand().equals("SHAREWARE_TURN_ON")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.userData;
            String edition = (String)item.extraData;
            // The find result is dereferenced at once, so a null record throws into the outer
            // catch. The disabled flag is cleared before update so the registry stores the change,
            // and reload(true) runs before the text reload so the text is drawn with the module
            // switched back on.
            record = this.appController.licenses.registry.find(product, edition);
            record.disabled = false;
            this.appController.licenses.registry.update(product, edition);
            this.appController.reload(true);
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("SHOW_SHAREWARE")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            String product = (String)item.userData;
            String edition = (String)item.extraData;
            record = this.appController.licenses.registry.find(product, edition);
            // The single record is wrapped in a list because runSequence takes a list.
            records = new ObjectList2();
            records.add(record);
            // runSequence catches and logs its own failures, so the text reload below still runs.
            runSequence(records);
            this.actionHandlers.biblePanel.bibleText.needsRefresh = true;
            this.actionHandlers.biblePanel.reloadText();
         }

         if(event.getActionCommand().equals("GREEK_DECLINE_NONVERB")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // userData must be one of the GreekNounParams built in buildMenuBar.
            GreekNounParams params = (GreekNounParams)item.userData;
            // The dialog text starts with the menu item's own label, followed by two HTML line
            // breaks and then the declension table.
            StringBuilder builder = (new StringBuilder(String.valueOf(item.getText()))).append("<br><br>");
            NounDecliner decliner = AppConfig.decliner;
            String lemma = params.lemma;
            String wordClass = params.partOfSpeech;
            String gender = params.gender;
            String number = params.number;
            String grammaticalCase = params.grammaticalCase;
            String form = params.form;
            // The result of declineNoun is appended after the label and the two breaks.
            String html = builder.append(decliner.declineNoun(lemma, wordClass, gender, number, grammaticalCase)).toString();
            InfoDialog infoDialog = new InfoDialog(html);
            infoDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("GREEK_DECLINE_VERB")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // userData must be one of the GreekVerbParams built in buildMenuBar.
            GreekVerbParams params = (GreekVerbParams)item.userData;
            // The verb branch builds its text the same way, from the label and two breaks, with
            // the conjugation in place of the declension.
            String html = (new StringBuilder(String.valueOf(item.getText()))).append("<br><br>").append(AppConfig.decliner.conjugateVerb(params.lemma, params.tense, params.voice, params.mood, params.person, params.number, params.form)).toString();
            // The InfoDialog receives the whole combined HTML string.
            InfoDialog infoDialog = new InfoDialog(html);
            infoDialog.setVisible(true);
         }

         if(event.getActionCommand().equals("COMPARE")) {
            // Opens or raises the shared comparison dialog.
            this.showComparisonDialog();
         }

         if(event.getActionCommand().equals("STRONGJOIN")) {
            // Opens, reuses or rebuilds the strong pairing window.
            this.showStrongPairing();
         }

         if(event.getActionCommand().equals("CHARACTER")) {
            showCharacterCodes();
         }

         if(event.getActionCommand().equals("BOOKMARK_LIST_MANAGER")) {
            // Shows the shared verse list manager.
            this.showVerseListManager();
         }

         if(event.getActionCommand().equals("SEARCH_IN_BIBLE")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // extraData must be a BiblePanel or null; any other type fails the cast.
            BiblePanel panel = (BiblePanel)item.extraData;
            // A panel without a search panel is treated as if none were given, since the search
            // below goes through its search panel.
            if(panel != null && panel.searchPanel == null) {
               panel = null;
            }

            // Fall back to the main Bible panel when no usable panel was given.
            if(panel == null) {
               panel = this.actionHandlers.biblePanel;
            }

            // userData is the search text. doClick runs the search button's listeners at once, as
            // if the button had been pressed.
            panel.searchPanel.searchField.setText((String)item.userData);
            panel.searchPanel.searchButton.doClick();
            // The main frame is brought to the front only when the search ran in the main Bible
            // panel. A panel passed in extraData is not raised.
            if(panel == this.actionHandlers.biblePanel) {
               AppConfig.mainWindow.toFront();
            }
         }

         if(event.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE")) {
            MainWindow window;
            DataMenuItem item;
            // Any source that is not a DataMenuItem just opens a new window with no query.
            if(event.getSource() instanceof DataMenuItem) {
               item = (DataMenuItem)event.getSource();
               // A null userData opens a new window. Otherwise userData must be a MainWindow, which is
               // brought to the front.
               if(item.userData == null) {
                  // openNewWindow can return null, which the guard below handles.
                  window = openNewWindow();
               } else {
                  window = (MainWindow)item.userData;
                  window.toFront();
               }

               // The window goes to the reference only when extraData is a VerseRef, and the
               // null guard skips it when no window is available.
               if(window != null && item.extraData != null && item.extraData instanceof VerseRef) {
                  VerseRef payload = (VerseRef)item.extraData;
                  window.bibleView.navigateTo(payload.book, payload.chapter, payload.verse, payload.note, null);
               }
            } else {
               openNewWindow();
            }
         }

         if(event.getActionCommand().equals("ANALYZE_WORD")) {
            // userData is the word searched for in the main Bible pane's selected module.
            this.runSearch((String)((DataMenuItem)event.getSource()).userData);
         }

         if(event.getActionCommand().equals("ETYMOLOGY_ANALYZER")) {
            // userData is the Strong's number passed to showEtymology.
            this.showEtymology((String)((DataMenuItem)event.getSource()).userData);
         }

         if(event.getActionCommand().equals("SEARCH_IN_DICT")) {
            DataMenuItem item = (DataMenuItem)event.getSource();
            // extraData must be a DictionaryPanel or null; any other type fails the cast.
            DictionaryPanel panel = (DictionaryPanel)item.extraData;
            if(panel != null && panel.searchPanel == null) {
               panel = null;
            }

            // Fall back to the main dictionary panel when no usable panel was given.
            if(panel == null) {
               panel = this.actionHandlers.dictionaryPanel;
            }

            // userData becomes the search text of the chosen dictionary pane.
            panel.searchPanel.searchField.setText((String)item.userData);
            panel.searchPanel.searchButton.doClick();
            if(panel == this.actionHandlers.dictionaryPanel) {
               AppConfig.mainWindow.toFront();
            }
         }

         if(event.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT")) {
            MainWindow window;
            if(event.getSource() instanceof DataMenuItem) {
               DataMenuItem item = (DataMenuItem)event.getSource();
               if(item.userData == null) {
                  // A null userData opens an empty window here, not the new window used by the Bible
                  // variant.
                  window = openEmptyWindow();
               } else {
                  window = (MainWindow)item.userData;
                  window.toFront();
               }

               // The dictionary view shows the entry only when extraData is an EntryInfo.
               if(window != null && item.extraData != null && item.extraData instanceof EntryInfo) {
                  EntryInfo entry = (EntryInfo)item.extraData;
                  // The entry's index, dictionary name and query are passed on, and the query must
                  // be an IndexQuery.
                  window.dictView.showEntry(entry.index, entry.dictName, (IndexQuery)entry.query);
               }
            } else {
               // A source that is not a DataMenuItem opens a new window through openNewWindow, not
               // an empty one.
               openNewWindow();
            }
         }

         if(event.getActionCommand().equals("DICTIONARY_SELECTION_ORDER")) {
            // A new DictionaryOrderDialog is made for each choice.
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
            this.localizer.logError(error);
         } catch (Exception handlerError) {
            AppContext.logError(handlerError);
         }
      }
   }
}
