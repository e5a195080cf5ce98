/*
 * One parsed name and value pair, printed as name=value.
 */
package app.core;

public final class HtmlAttribute {
  public String name = "";

  public String value = "";

  @Override
  public final String toString() {
    return name + "=" + value;
  }
}
