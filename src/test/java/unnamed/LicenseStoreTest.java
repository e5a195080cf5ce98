package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;
import app.core.ObjectList2;
import java.io.File;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseStoreTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The licence manager of a start, its store kept in the file as BibleDiscovery sets it up. */
  private LicenseManager start(File file) {
    AppConfig config = new AppConfig(null, new AppContext(null));
    config.licenseManager.store.store = new ObjectList2();
    config.licenseManager.store.store.add(file.getPath());
    config.licenseManager.refreshRegistrations();
    return config.licenseManager;
  }

  @Test
  public void freshInstallIsInsideItsTrialUntilTheTrialDaysArePast() throws Exception {
    File file = new File(folder.getRoot(), ".tmpdrvx.bin");
    String program = AppConfig.getDefaultModule();
    String locale = AppConfig.getDefaultLocale();

    LicenseStore store = start(file).store;
    assertTrue(store.isValidSetup(program, locale));
    assertTrue(store.isLicensed(program, locale));

    // the trial began 20 days ago; the next start reads the record back and does not renew it
    LicenseRecord record = store.find(program, locale);
    record.installDate = new Date(System.currentTimeMillis() - 20L * 86400000L);
    store.update(program, locale);
    store = start(file).store;
    assertTrue(store.isExpired(program, locale));
    assertFalse(store.isLicensed(program, locale));
    assertFalse(store.isValidSetup(program, locale));
  }
}
