/*
 * One token made by HtmlParser. It is a text run (isText, rawText) or a tag (tagName, attributes).
 * For a tag, isStart and isEnd mark an opening tag, a closing tag, or, when both are set, a
 * self-closing tag. decodedText holds the plain-text form, and outerHtml holds the tag's source.
 * Attribute lookups ignore the case of the name.
 */
package app.core;

public final class HtmlNode {
  public String tagName = ""; // B, FONT, A, IMG

  public String outerHtml = "";

  public ObjectList2 attributes = new ObjectList2(0);

  public String rawText = "";

  public String decodedText = "";

  public boolean isStart = false;

  public boolean isEnd = false;

  public boolean isText = false;

  // NORMAL CONSTRUCTOR
  public HtmlNode() {
    // A tag begins as a start tag. The parser clears isStart when it reads a '/' before the name,
    // and sets isEnd when the tag closes itself.
    this.isStart = true;
  }

  // TEXT CONSTRUCTOR
  public HtmlNode(String rawText) {
    this.rawText = rawText;
    isText = true;
  }

  @Override
  public final String toString() {
    String ret = "";
    if (isStart) ret += "START TAG ";
    if (isEnd) ret += "END TAG ";
    if (isStart || isEnd) ret += "  ";
    if (isText) {
      ret += "TEXT:*" + rawText + "*";
      ret += "  TEXTHTML:*" + decodedText + "*";
    }
    if (!AppContext.isEmpty(tagName)) ret += "  tagName:" + tagName;
    if (attributes.size() != 0) ret += "  attr:" + attributes;
    return ret;
  }

  public final HtmlAttribute getAttribute(String name) {
    // Both names are upper-cased before comparing, and the first attribute with that name wins.
    name = name.toUpperCase();
    for (int i = 0; i < attributes.size(); i++) {
      HtmlAttribute attr = (HtmlAttribute) attributes.get(i);
      if (name.equals(attr.name.toUpperCase())) return attr;
    }
    return null;
  }

  /**
   * A null value matches any value. Otherwise the value is upper-cased and compared through
   * AppContext.compare.
   */
  public final boolean hasAttribute(String name, String value) {
    name = name.toUpperCase();
    if (value != null) value = value.toUpperCase();
    for (int i = 0; i < attributes.size(); i++) {
      HtmlAttribute attr = (HtmlAttribute) attributes.get(i);
      if (name.equals(attr.name.toUpperCase())) {
        if (value == null) return true;
        if (AppContext.compare(attr.value, value, true) == 0) return true;
        // Only the first attribute with that name decides the result. A later duplicate is never
        // checked.
        return false;
      }
    }
    return false;
  }

  public final int attributeCount() {
    return attributes.size();
  }
}
