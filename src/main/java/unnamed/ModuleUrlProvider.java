package unnamed;

/**
 * Where modules are had from.
 */
public class ModuleUrlProvider {
  /**
   * The page a module without its own SW_PURCHASE_URL points to: the modules site.
   */
  public static String getDefaultUrl() {
    return "http://www.modules-host.example/";
  }
}
