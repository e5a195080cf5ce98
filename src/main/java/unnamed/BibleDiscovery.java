package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.core.AppContext;
import app.core.BaseFrame;
import app.core.ObjectList2;
import app.core.PropertiesFile;
import app.core.StyleMap;
import core.StyledTextPane;

public final class BibleDiscovery extends BaseFrame implements ActionListener, ComponentListener, MenuListener {
	Container container;
	AppFocusManager focusManager;

	private JMenuBar menuBar;
	private JMenu bibleMenu;
	private JMenu viewMenu;
	private JMenu optionsMenu;
	private JMenu sharewareMenu;
	private JMenu bibleWindowMenu;
	private JMenu dictWindowsMenu;
	private JMenuItem exitItem;
	private JMenuItem previousBibleReferenceItem;
	private JMenuItem backItem;
	private JMenuItem forwardItem;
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
	WindowCloser windowCloser;

	public static VerseListManager clipboardHelper;
	public static SearchDialog printerSettings;
	public static DictionaryWindow colorScheme;
	public static HistoryWindow fontSettings;

	public static ObjectList2 bibleWindows = new ObjectList2();
	public static ObjectList2 bookmarkList = new ObjectList2();

	public static SearchResultsWindow searchResultsWindow;
	public static EtymologyWindow etymologyWindow;
	private static ModuleManager languageBundle;
	AppContext localizer;
	AppConfig appController;
	private JWindow splashWindow;
	ActionHandlers actionHandlers;

	public static void main(String[] args) {
		BibleDiscovery discovery = new BibleDiscovery();
		discovery.setVisible(true);
	}

	public final void componentResized(ComponentEvent event) {
		saveWindowState();
	}

	public final void componentMoved(ComponentEvent event) {
		saveWindowState();
	}

	public final void componentShown(ComponentEvent event) {
	}

	public final void componentHidden(ComponentEvent event) {
	}

	public final void syncDatabaseUpdates(boolean flag) {

		try {
			appController.userProperties = null;

			ObjectList2 plugins = appController.getPluginEntries();
			ObjectList2 pendingPlugins = new ObjectList2();

			for (int i=0; i<plugins.size(); i++) {
				LicenseRecord plugin = (LicenseRecord)plugins.get(i);
				appController.licenseManager.store.refreshRecord(plugin.name, plugin.version);

				LicenseStore store = appController.licenseManager.store;
				String pluginName = plugin.name;
				String pluginVersion = LicenseStore.normalizeVersion(plugin.version);
				LicenseRecord license = store.findRecord(pluginName, pluginVersion, false);

				if (store.hasVersionRecord(license.name, license.version)) {
					license.updateCount++;
					store.saveRecord(pluginName, pluginVersion);
				}

				// an existing record that is neither licensed nor registered and has no serial number
				LicenseRecord record = store.findRecord(plugin.name, plugin.version, false);
				boolean b0 = (record != null)
						&& !store.isLicensed(plugin.name, plugin.version)
						&& !store.isRegistered(plugin.name, plugin.version)
						&& "".equals(record.serialNumber)
						&& (record.trialDays >= 0);

				if (b0) {
					String s2 = LicenseStore.normalizeVersion(plugin.versionTag);
					String s3 = LicenseStore.normalizeVersion("2.9.2");

					int n = AppContext.compareVersions((Object) s3, (Object) s2);

					if (n > 0) {
						if (plugin.days == 0) {
							ObjectList2 matches = appController.getModuleInfos(plugin.name, plugin.version);

							if (matches.size() > 0) {
								ModuleInfo info = (ModuleInfo)matches.get(0);
								int days = info.getSoftwareDays();
								plugin.days = days;
							}
						}
						if (plugin.trialDays == 0) {
							if (plugin.days >= 7) {
								plugin.trialDays = 7;
							}
						}

						plugin.versionTag = "2.9.2";
						appController.licenseManager.store.saveRecord(plugin.name, plugin.version);
					}
				}
			}

			// collect the entries that still need the update sequence
			for (int i=0; i<plugins.size(); i++) {
				LicenseRecord plugin = (LicenseRecord)plugins.get(i);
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

			if (pendingPlugins.size() != 0) {
				runSequence(pendingPlugins);
			}
		}
		catch (Throwable ex) {
			localizer.logError(ex);
		}

		try {
			appController.reload(true);
		}
		catch (Throwable ex) {
			localizer.logError(ex);
		}

		boolean b4 = appController.licenseManager.store.isValidSetup(AppConfig.getDefaultModule(), AppConfig.getDefaultLocale());

		if (!b4) {
			windowCloser.windowClosing(null);
		}
		else if (LicenseManager.extendedTrial) {
			appController.properties.setProperty("QUESTION_MESSAGE_2.9.2_Strong_HU_1.0", "NO");
			String questionKey = "QUESTION_MESSAGE_2.9.2_CD_10";
			String message = "";
			message += "\n";
			message += "Az újonnan megjelenő verziókkal a meglevő programot frissíteni lehet. ";
			message += "A frissítés a nagy verzióváltásig ingyenes, az Internetről, a www.updates-hu.example helyről letölthető.\n";
			message = AppContext.wrapText(message, 100);
			appController.showNotice("Információ", message, questionKey, true);
		}
	}

	public final void checkVersionOnline(boolean flag) {
		boolean show = true;
		Date now = new Date();
		String lastCheck = appController.properties.getProperty("LASTCHECK", "");

		if (AppContext.isEmpty(lastCheck)) {
			String today = AppContext.formatDate(now);
			appController.properties.setProperty("LASTCHECK", today);
			show = false;
		}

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

		String response = "";

		try {
			String serial = LicenseManager.getSerial();
			String hostLang = AppConfig.getHostLanguage();
			String progLang = AppConfig.languageSettings.getLanguageCode();

			String params = "checkversion.php?ver=";
			params += LicenseManager.getVersion();
			params += "&hostlang=";
			params += hostLang;
			params += "&prglang=";
			params += progLang;
			params += "&pc=";
			params += serial;

			String url;

			if ("hu".equals(progLang)) {
				url = "http://www.updates-hu.example/";
			}
			else {
				url = "http://www.updates.example/";
			}

			url += params;

			response = AppContext.fetchUrl(url);
			String today = AppContext.formatDate(now);
			appController.properties.setProperty("LASTCHECK", today);
		}
		catch (Exception ex) {
		}

		response = response.trim();

		if (response.length() < 20) {
			response = "";
		}

		int n = response.indexOf("<a name");

		if (n == -1) {
			response = "";
		}

		if (!AppContext.isEmpty(response)) {
			if (!response.startsWith("<html>")) {
				response = "<html><body>" + response + "</body></html>";
			}
			JTextPane pane = new JTextPane();
			
			HTMLEditorKit kit = new HTMLEditorKit();
		    final HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
			
			pane.setEditorKit(kit);
			pane.setDocument(doc);
			pane.setText(response);
			pane.select(0, 0);
			JScrollPane scroll = new JScrollPane(pane);
			scroll.setPreferredSize(new Dimension(AppContext.app.mainFrame.getWidth() - 200, 260));
			scroll.setMinimumSize(new Dimension(AppContext.app.mainFrame.getWidth() - 200, 260));
			JLabel label3 = new JLabel(localizer.translate("A newer version of Bible-Discovery program is available."));
			Font font = label3.getFont();
			label3.setFont(localizer.deriveFont(font, "", Font.BOLD, font.getSize() + 4));
			Object[] contents = new Object[3];
			contents[0] = label3;
			contents[1] = new JLabel("  ");
			contents[2] = scroll;
			Object[] options = { localizer.translate("Download"), localizer.translate("Cancel") };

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
				ModuleUrlProvider.openLink("SOFTWAREUPDATE");

				windowCloser.windowClosing(null);
			}
		}
	}

	private boolean enabled = true;

	private void saveWindowState() {
		if (enabled) {
			String value;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int maximum = 0;

			// a maximized frame sits off screen and is larger than the screen
			if ((getX() < 0) && (getY() < 0) && (getWidth() > screenSize.width) && (getHeight() > screenSize.height)) {
				maximum = 1;
			}

			if (maximum == 0) {
				value = new Integer(getX()).toString();
				appController.frameSettings.setProperty("FRAME_X", value);
				value = new Integer(getY()).toString();
				appController.frameSettings.setProperty("FRAME_Y", value);
				value = new Integer(getWidth()).toString();
				appController.frameSettings.setProperty("FRAME_WIDTH", value);
				value = new Integer(getHeight()).toString();
				appController.frameSettings.setProperty("FRAME_HEIGHT", value);
			}

			value = (maximum != 0 ? "YES" : "NO");
			appController.frameSettings.setProperty("FRAME_ISMAXIMUM", value);
		}

		if ((actionHandlers == null) || (actionHandlers.dictView == null)) {
			return;
		}

		actionHandlers.dictView.setSized(false);
		actionHandlers.biblePanel.setSized(false);

		BiblePanel.noOp();

		actionHandlers.dictView.resize();
		MainWindow item;
		
		for (int i=0; i<BibleDiscovery.bookmarkList.size(); i++) {
			item = (MainWindow)BibleDiscovery.bookmarkList.get(i);

			if (item.dictView != null) {
				item.dictView.setSized(false);
			}

			if (item.bibleView != null) {
				item.bibleView.setSized(false);

				BiblePanel.noOp();

				item.dictView.resize();
			}
		}

		for (int i=0; i<BibleDiscovery.bibleWindows.size(); i++) {
			item = (MainWindow)BibleDiscovery.bibleWindows.get(i);

			if (item.dictView != null) {
				item.dictView.setSized(false);
			}

			if (item.bibleView != null) {
				item.bibleView.setSized(false);

				BiblePanel.noOp();

				item.dictView.resize();
			}
		}
	}

	public final void showWindow() {
		try {
			splashWindow.setVisible(true);
		}
		catch (Exception ex) {
			AppContext.logException(ex);
		}
	}

	public final void hideWindow() {
		try {
			if (splashWindow == null) {
				return;
			}

			splashWindow.setVisible(false);
			splashWindow = null;
		}
		catch (Exception ex) {
			AppContext.logException(ex);
		}
	}

	private Boolean jarCheckCache = null;

	@Override
	public final boolean canClose() {
		if (jarCheckCache == null) {
			BibleDiscovery releaseView = this;
			String classFileName = "BibleDiscovery.class";
			Class c = releaseView.getClass();
			URL url = c.getResource(classFileName);
			boolean b;

			// true unless the class was loaded from outside a jar
			if (url == null) {
				b = true;
			}
			else {
				String s = url.toString().toLowerCase();
				b = (s.indexOf("jar!") != -1);
			}

			Boolean b1 = new Boolean(b);
			jarCheckCache = b1;
		}

		return jarCheckCache.booleanValue();
	}

	@Override
	public final PropertiesFile getSettings() {
		return appController.properties;
	}

	@Override
	public final String localize(String text) {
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
		return LicenseManager.getVersion();
	}

	@Override
	public final void cleanup() {
	}

	@Override
	public final ObjectList2 createNodeList() {
		return appController.getModules();
	}

	@Override
	public final Class getViewClass() {
		return this.getClass();
	}

	public BibleDiscovery() {
		super(AppConfig.getAppName() + " " + LicenseManager.getVersion());

		try {
			container = getContentPane();
			localizer = new AppContext(this);
			appController = new AppConfig(this, localizer);

			appController.licenseManager.store.store = new ObjectList2();
			appController.licenseManager.store.store.add(appController.licenseManager.getTempPath());

			if (AppContext.hasExtraFeatures()) {
				appController.licenseManager.store.store.add(appController.licenseManager.getSystemPath());
				appController.licenseManager.store.store.add(appController.licenseManager.getLogPath());
			}

			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			focusManager = new AppFocusManager(this);
			FocusManager.setCurrentManager(focusManager);
			windowCloser = new WindowCloser(this);
			addWindowListener(windowCloser);
			addComponentListener(this);
			BibleDiscovery releaseView = this;
			
			try {
				JLabel label = new JLabel("");
				label.setIcon(AppContext.app.loadImage("images/logobig.gif"));
				Font font = new Font("SansSerif", Font.ITALIC, 10);
				label.setFont(font);
				label.setFont(font);
				releaseView.splashWindow = new JWindow();
				releaseView.splashWindow.getContentPane().add(label, "Center");
				releaseView.splashWindow.pack();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int x = screenSize.width / 2 - releaseView.splashWindow.getSize().width / 2;
				int y = screenSize.height / 2 - releaseView.splashWindow.getSize().height / 2;
				releaseView.splashWindow.setLocation(x, y);
			}
			catch (Exception ex) {
				AppContext.logException(ex);
			}

			SwingUtilities.invokeLater(new DiscoveryStarter(this));

			if (AppContext.javaVersion().compareTo("1.5.0") < 0) {
				SwingUtilities.invokeLater(new DiscoveryRunner(this));
				
				localizer.showMessage(localizer.translate("The minimum requirement is Java Runtime Environment version 1.6"));

				int selection = localizer.askOption(
					localizer.translate("Download from http://java.sun.com/"),
					localizer.translate("Do you wish download the new Java Runtime Environment?"));

				if (selection == 0) {
					AppContext.openUrl("http://www.java.com/", true);
				}

				System.exit(0);
			}
			else {
				ImageIcon bookmarkIcon = AppUtils.logoIcon();

				if (bookmarkIcon != null) {
					setIconImage(bookmarkIcon.getImage());
				}

				try {
					appController.initialize();
				}
				catch (Exception ex) {
					localizer.logError(ex);
				}
				
				updateTitle();
				localizer.setLocale(localizer.getLocaleCode());

				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				String frameX = appController.properties.getProperty("FRAME_X", "0");
				String frameY = appController.properties.getProperty("FRAME_Y", "0");
				String frameWidth = appController.properties.getProperty("FRAME_WIDTH", "0");
				String frameHeight = appController.properties.getProperty("FRAME_HEIGHT", "0");
				int x = AppContext.parseIntOr(frameX, 0);

				if (x < 0) {
					x = 0;
				}

				int y = AppContext.parseIntOr(frameY, 0);

				if (y < 0) {
					y = 0;
				}

				int maxWidth = AppContext.parseIntOr(frameWidth, 0);

				if (maxWidth > dim.width) {
					maxWidth = dim.width;
				}

				int maxHeight = AppContext.parseIntOr(frameHeight, 0);

				if (maxHeight > dim.height) {
					maxHeight = dim.height;
				}

				int padding;

				if (dim.width >= 1024) {
					padding = 30;
				}
				else if (dim.width >= 800) {
					padding = 10;
				}
				else {
					padding = 5;
				}

				if ((maxWidth == 0) || (maxHeight == 0)) {
					setBounds(padding, padding, dim.width - (padding << 1), dim.height - (padding << 1));
				}
				else {
					setBounds(x, y, maxWidth, maxHeight);
				}

				String isMax = appController.properties.getProperty("FRAME_ISMAXIMUM", "NO");

				if ("YES".equalsIgnoreCase(isMax) || "TRUE".equalsIgnoreCase(isMax)) {
					int state = JFrame.MAXIMIZED_BOTH;
					setExtendedState(state);
				}
			}
		}
		catch (Throwable ex) {
			String title = "";
			String message = "An error occurred during initialization!\n";
			localizer.showError(title, message, ex);
		}

		try {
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
			SwingUtilities.invokeLater(new StartupRunnable(this));

			try {
				buildMenuBar();
			}
			catch (Exception ex) {
				localizer.logError(ex);
			}

			setJMenuBar(menuBar);
		}

		appController.enabled = true;
	}

	public final void updateTitle() {
		String title = "";
		String subtitle = title + LicenseManager.getVersion();

		if (LicenseManager.extendedTrial) {
			subtitle += "  -  " + localizer.translate("CD version");
		}

		title = AppConfig.getAppName() + " " + subtitle;
		setTitle(title);
	}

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

	private static void openDocumentation() {
		String url = "DOC/Bible-Discovery-Dokumentacio.pdf";
		AppContext.openUrl(url, false);
	}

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
			pane.setPreferredSize(new Dimension(AppConfig.parentWindow.getWidth() - 200, 260));
			pane.setMinimumSize(new Dimension(AppConfig.parentWindow.getWidth() - 200, 260));
			pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), pane.getBorder()));
			JScrollPane scroll = new JScrollPane(pane);
			scroll.setPreferredSize(new Dimension(AppConfig.parentWindow.getWidth() - 200, 260));
			scroll.setMinimumSize(new Dimension(AppConfig.parentWindow.getWidth() - 200, 260));
			Object[] contents = new Object[4];
			contents[0] = label;
			contents[1] = " ";
			contents[2] = scroll;
			contents[3] = " ";
			String title = "";
			localizer.showDialog(title, contents);
		}
		catch (Exception ex) {
			localizer.logError(ex);
		}

		return;
	}

	private static MainWindow openNewWindow() {
		return openWindow(null);
	}

	public static MainWindow openWindow(ResultPayload searchResultItem) {
		try {
			final MainWindow release = new MainWindow(true);
			release.showWindow();

			if (searchResultItem != null) {
				release.bibleView.navigateTo(searchResultItem.book, searchResultItem.chapter, searchResultItem.verse, searchResultItem.text, null);
			}

			release.toFront();
			return release;
		}
		catch (Exception ex) {
			try {
				AppContext.app.logError(ex);
			}
			catch (Exception ex2) {
				AppContext.logException(ex2);
			}
		}

		return null;
	}

	private MainWindow openEmptyWindow() {
		try {
			final MainWindow release = new MainWindow(false);
			release.showWindow();
			release.toFront();
			return release;
		}
		catch (Exception ex) {
			try {
				localizer.logError(ex);
			}
			catch (Exception ex2) {
				AppContext.logException(ex2);
			}
		}

		return null;
	}
}
