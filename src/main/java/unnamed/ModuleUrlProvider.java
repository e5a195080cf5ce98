package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import java.awt.Frame;
import javax.swing.JOptionPane;

/**
 * The program's web links (software update, module pages, support, purchase) and the
 * registration and activation sequence: for the plug-ins handed over, one box each with the state
 * of its trial (Registration, Purchase, Close, Turn off); without plug-ins (the Registration menu),
 * straight to the ActivationDialog and from there to the RegistrationDialog.
 */
public final class ModuleUrlProvider {
  public boolean ready;
  private Frame owner;
  private ObjectList2 plugins = new ObjectList2();

  /**
   * The unregistered plug-ins of the list that are not turned off; ready when there is one, or
   * when the list is null (the whole sequence).
   */
  public ModuleUrlProvider(Frame owner, ObjectList2 plugins) {
    this.owner = owner;
    LicenseStore store = AppConfig.instance.licenseManager.store;
    for (int i = 0; (plugins != null) && (i < plugins.size()); i++) {
      LicenseRecord record = (LicenseRecord) plugins.get(i);
      if ((record != null) && !record.disabled && !store.isRegistered(record.name, record.version)) {
        this.plugins.add(record);
      }
    }
    ready = (plugins == null) || (this.plugins.size() > 0);
  }

  public void start() {
    if (plugins.size() == 0) {
      ActivationDialog dialog = new ActivationDialog(owner);
      if (dialog.ready) {
        dialog.start();
      }
      return;
    }
    LicenseStore store = AppConfig.instance.licenseManager.store;
    AppContext messages = AppContext.instance;
    for (int i = 0; i < plugins.size(); i++) {
      LicenseRecord record = (LicenseRecord) plugins.get(i);
      String state = store.isExpired(record.name, record.version) ? LicenseManager.trialExpiredMessage()
          : LicenseManager.trialDaysMessage() + " " + store.daysLeft(record.name, record.version);
      // the program itself cannot be turned off
      boolean program = AppConfig.getDefaultModule().equals(record.name);
      String[] options = {messages.translate("Registration (and activation)"),
          messages.translate("Purchase shareware plug-ins") + " (" + messages.translate("Internet") + ")",
          messages.translate("Close"), messages.translate("Turn off")};
      int choice = JOptionPane.showOptionDialog(owner, state, AppConfig.instance.getPluginTitle(record.name, record.version),
          JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
          program ? new String[] {options[0], options[1], options[2]} : options, options[0]);
      if (choice == 0) {
        ActivationDialog dialog = new ActivationDialog(owner);
        if (dialog.ready) dialog.start();
      } else if (choice == 1) {
        purchase(AppConfig.instance.getPurchaseItems(record.name, record.version));
      } else if (choice == 3) {
        record.disabled = true;
        store.update(record.name, record.version);
      }
    }
  }

  /**
   * Opens the page of a key (SOFTWAREUPDATE, TRANSLATIONS-1, DICTIONARIES, SUPPORT ...) on the
   * program's site, its Hungarian mirror for the Hungarian interface.
   */
  public static void openLink(String key) {
    String host = "hu".equals(AppConfig.instance.getLanguageCode()) ? "http://www.mirror-host.example/" : "http://www.modules-host.example/";
    AppContext.openUrl(host + key.toLowerCase() + ".html", true);
  }

  public static void download(String key) {
    openLink(key);
  }

  public static void openSupportPage() {
    openLink("SUPPORT");
  }

  /**
   * Opens the purchase page of the first module of the list, or the modules site.
   */
  public static void purchase(ObjectList2 items) {
    if ((items == null) || (items.size() == 0)) AppContext.openUrl(getDefaultUrl(), true);
    else AppContext.openUrl(((ModuleInfo) items.get(0)).getPurchaseUrl(), true);
  }

  /**
   * The page a module without its own SW_PURCHASE_URL points to: the modules site.
   */
  public static String getDefaultUrl() {
    return "http://www.modules-host.example/";
  }
}
