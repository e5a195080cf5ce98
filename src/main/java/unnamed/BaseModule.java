package unnamed;

import app.core.AppContext;

/**
 * Text helpers shared by the modules.
 */
public final class BaseModule {
  private BaseModule() {
  }

  /**
   * The text in Unicode canonical composition (NFC), as the module sources write it.
   */
  public static String normalizeText(String text) {
    return AppContext.normalizeText(text);
  }
}
