/*
 * Turns an HTML string into a flat list of HtmlNode tokens. parse runs one pass over the
 * characters as a state machine. It sends each finished text run or tag to decodeText, which fills
 * decodedText and carries the afterText flag from one text node to the next. Text between '<' and
 * '--' up to '-->' is skipped and never stored. Once parse has reset position and history,
 * nextNode and hasNext step through the list, keeping a stack of open tags. findNext and
 * findPreviousMatching search the list by tag name and, optionally, by attribute.
 */
package app.core;

public final class HtmlParser {
  /**
   * Null until the first parse. Each parse replaces it with a new list.
   */
  public ObjectList2 nodes = null;

  private AppContext helper;

  public HtmlParser() {
    helper = AppContext.instance;
  }

  /**
   * Any exception is caught and logged, so a failure leaves nodes holding what was built up to
   * that point.
   */
  public final void parse(String html) {
    nodes = new ObjectList2();
    try {
      // node_buf holds whatever is being read: a text run, a tag name, an attribute name or a
      // value. html_buf collects the raw characters of the current tag to become its outerHtml.
      StringBuilder node_buf = new StringBuilder();
      StringBuilder html_buf = new StringBuilder();
      HtmlNode node = null;
      HtmlAttribute attr = null;
      // in_node is true between '<' and the closing '>'. Of the other five flags, at most one is
      // true at a time.
      boolean in_node = false;
      boolean in_node_name = false;
      boolean in_attr_name = false;
      boolean after_attr_name = false;
      boolean in_attr_value = false;
      boolean in_comment = false;

      int len = html.length();
      for (int i = 0; i < len; i++) {
        boolean handled = false;
        char chr1 = html.charAt(i);
        // Characters past the end read as spaces, so the lookahead checks never go out of range.
        char chr2 = ((i + 1) < len) ? html.charAt(i + 1) : ' ';
        char chr3 = ((i + 2) < len) ? html.charAt(i + 2) : ' ';

        if (in_node == true) {
          if (this.keepOuterHtml == true) html_buf.append(chr1);
          if (in_node_name == true) {
            // A space ends the name. A '/' before any name character makes an end tag, as in
            // "</b>". A '/' after the name marks a self-closing tag, as in "<br/>", which stays a
            // start tag too.
            if (chr1 == ' ') {
              node.tagName = node_buf.toString();
              node_buf.setLength(0);
              in_node_name = false;
            } else if (chr1 == '/' && node_buf.length() == 0) {
              node.isStart = false;
              node.isEnd = true;
            } else if (chr1 == '/' && node_buf.length() != 0) {
              node.isEnd = true;
              node.tagName = node_buf.toString();
              node_buf.setLength(0);
              in_node_name = false;
            } else if (chr1 == '>') {
              node.tagName = node_buf.toString();
              node_buf.setLength(0);
              in_node_name = false;
              in_node = false;
              if (this.keepOuterHtml == true) {
                node.outerHtml = html_buf.toString();
                html_buf.setLength(0);
              }
              nodes.add(node);
              decodeText(node);
            } else {
              node_buf.append(chr1);
            }
            handled = true;
          }

          if (handled == false) {
            if (in_comment == true) {
              // i moves two places here and one more in the loop, so all of "-->" is consumed. The
              // comment itself is not added to nodes.
              if (chr1 == '-' && chr2 == '-' && chr3 == '>') {
                in_comment = false;
                in_node = false;
                i++;
                i++;
              }
              handled = true;
            }
          }

          if (handled == false) {
            if (in_attr_name == true) {
              // A space or '/' ends the name and waits for '=' or the next attribute. A '>' ends
              // the tag, leaving the attribute with an empty value.
              if (chr1 == ' ' || chr1 == '/') {
                in_attr_name = false;
                after_attr_name = true;
                attr.name = node_buf.toString();
                node_buf.setLength(0);
              } else if (chr1 == '>') {
                in_attr_name = false;
                attr.name = node_buf.toString();
                node_buf.setLength(0);
                // Attributes whose names are in ignoredAttributes are dropped. That list starts
                // empty.
                if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                in_node = false;
                if (this.keepOuterHtml == true) {
                  node.outerHtml = html_buf.toString();
                  html_buf.setLength(0);
                }
                nodes.add(node);
                decodeText(node);
              } else if (chr1 == '=') {
                attr.name = node_buf.toString();
                node_buf.setLength(0);
                in_attr_name = false;
                after_attr_name = false;
                in_attr_value = true;
              } else {
                node_buf.append(chr1);
              }
              handled = true;
            }
          }

          if (handled == false) {
            // A name with no '=' is kept with an empty value. For example, in "<input checked
            // name=x>", the 'n' stores "checked" and starts a new attribute.
            if (after_attr_name == true) {
              if (chr1 == '>') {
                node_buf.setLength(0);
                after_attr_name = false;
                if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                in_node = false;
                if (this.keepOuterHtml == true) {
                  node.outerHtml = html_buf.toString();
                  html_buf.setLength(0);
                }
                nodes.add(node);
                decodeText(node);
              } else if (chr1 == '=') {
                node_buf.setLength(0);
                after_attr_name = false;
                in_attr_value = true;
              } else if (chr1 == ' ') {
                // spaces between attributes are skipped
              } else {
                node_buf.setLength(0);
                after_attr_name = false;
                if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                attr = new HtmlAttribute();
                in_attr_name = true;
                node_buf.append(chr1);
              }
              handled = true;
            }
          }

          if (handled == false) {
            if (in_attr_value == true) {
              // The opening quote stays in node_buf, so its first character decides the quoting.
              // The value ends at the matching quote, and substring strips both quotes: "'a b'"
              // gives "a b". A quote of the other kind stays inside the value.
              if (AppContext.left(node_buf, 1).equals("\"") || AppContext.left(node_buf, 1).equals("'")) {
                if (chr1 == '"' && AppContext.left(node_buf, 1).equals("\"")) {
                  node_buf.append(chr1);
                  in_attr_value = false;
                  attr.value = node_buf.toString();
                  attr.value = attr.value.substring(1, attr.value.length() - 1);
                  node_buf.setLength(0);
                  if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                } else if (chr1 == '\'' && AppContext.left(node_buf, 1).equals("'")) {
                  node_buf.append(chr1);
                  in_attr_value = false;
                  attr.value = node_buf.toString();
                  attr.value = attr.value.substring(1, attr.value.length() - 1);
                  node_buf.setLength(0);
                  if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                } else {
                  node_buf.append(chr1);
                }
              } else {
                // An unquoted value ends at a space once something has been read, or at '>', which
                // also closes the tag.
                if (chr1 == ' ' && node_buf.length() != 0) {
                  in_attr_value = false;
                  attr.value = node_buf.toString();
                  node_buf.setLength(0);
                  if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                } else if (chr1 == '>') {
                  // A '/' is part of an unquoted value, as in href=/a/b; "<a href=x />" still
                  // closes itself, since the space ends the value first.
                  in_attr_value = false;
                  attr.value = node_buf.toString();
                  node_buf.setLength(0);
                  if (!AppContext.contains(this.ignoredAttributes, attr.name)) node.attributes.add(attr);
                  in_node = false;
                  if (this.keepOuterHtml == true) {
                    node.outerHtml = html_buf.toString();
                    html_buf.setLength(0);
                  }
                  nodes.add(node);
                  decodeText(node);
                } else {
                  node_buf.append(chr1);
                }
              }
              handled = true;
            }
          }

          if (handled == false) {
            // Between attributes, spaces are skipped, '/' marks the tag as self-closing, '>' ends
            // it, and any other character starts a new attribute name.
            if (chr1 != ' ') {
              if (chr1 == '/') {
                node.isEnd = true;
              } else if (chr1 == '>') {
                in_node = false;
                if (this.keepOuterHtml == true) {
                  node.outerHtml = html_buf.toString();
                  html_buf.setLength(0);
                }
                nodes.add(node);
                decodeText(node);
              } else {
                node_buf.setLength(0);
                node_buf.append(chr1);
                attr = new HtmlAttribute();
                in_attr_name = true;
              }
            }
            handled = true;
          }

        }

        if (handled == false) {
          // A '<' outside a tag first turns any pending text into a text node, then starts a fresh
          // tag with all attribute states cleared.
          if (chr1 == '<') {
            if (node_buf.length() != 0) {
              HtmlNode text = new HtmlNode(node_buf.toString());
              node_buf.setLength(0);
              nodes.add(text);
              decodeText(text);
            }
            node = new HtmlNode();
            in_node = true;
            in_node_name = true;
            in_attr_name = false;
            after_attr_name = false;
            in_attr_value = false;
            in_comment = false;
            // A '<' followed directly by "--" opens a comment. The two extra increments skip the
            // dashes so they cannot count toward the closing "-->".
            if (chr2 == '-' && chr3 == '-') {
              in_comment = true;
              in_node_name = false;
              i++;
              i++;
            }
            node_buf.setLength(0);
            if (this.keepOuterHtml == true) {
              html_buf.setLength(0);
              html_buf.append(chr1);
            }
            handled = true;
          }
        }

        if (handled == false) {
          // Outside a tag, every other character adds to the current text run.
          node_buf.append(chr1);
        }
      }

      // IF ANYTHING LEFT OVER, ADD IT AS TEXT
      if (node_buf.length() > 0 || (in_node && !in_comment)) {
        HtmlNode text;
        if (in_node == true) {
          text = new HtmlNode(html_buf.toString());
        } else {
          text = new HtmlNode(node_buf.toString());
        }
        node_buf.setLength(0);
        nodes.add(text);
        decodeText(text);
      }

      // RESET
      this.history = new ObjectList2();
      this.position = -1;
      this.currentNode = null;
      this.currentTagNames = null;

    } catch (Exception e) {
      helper.logError(e);
    }
  }

  /**
   * Set when the last text node ended in a non-space character. While it is false, the next text's
   * leading space is dropped.
   */
  private boolean afterText = false;

  /**
   * Builds decodedText. br, p, hr, td, h1 to h6 and li give "\n" whether opening or closing; other
   * tags give "". In text, every char <= ' ' becomes a space, runs collapse to one, and five
   * entities are decoded case-insensitively. For example "a  \n b&lt;" gives "a b<".
   */
  private void decodeText(HtmlNode text) {

    // CREATE DECODED TEXT
    if (text.isStart || text.isEnd) {
      text.decodedText = "";
      if (text.tagName.equalsIgnoreCase("br")) {
        text.decodedText = "\n";
      } else if (text.tagName.equalsIgnoreCase("p")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("hr")) {
        text.decodedText = "\n";
      } else if (text.tagName.equalsIgnoreCase("td")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h1")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h2")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h3")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h4")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h5")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("h6")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      } else if (text.tagName.equalsIgnoreCase("li")) {
        if (text.isEnd == true) {
          text.decodedText = "\n";
        } else {
          text.decodedText = "\n";
        }
      }
    } else {
      boolean skip = false;
      int len = text.rawText.length();
      StringBuilder buf = new StringBuilder(len);
      char chrLast = ' ';

      for (int i = 0; i < len; i++) {
        skip = false;
        char chr = text.rawText.charAt(i);

        // Newlines, tabs and other control characters become spaces before runs are collapsed.
        if (chr <= ' ') chr = ' ';

        // chrLast is set to the '&' of a decoded entity, so a space right after an entity is kept:
        // "&amp; x" gives "& x".
        if (i != 0 && chr == ' ' && chrLast == ' ') {
          skip = true;
        }

        if (chr == '&') {
          // The six-character entities are tested first. i moves to the entity's last character
          // and the loop steps past it. Any other '&' stays as it is.
          if (skip == false && i + 6 <= len) {
            String tag = text.rawText.substring(i, i + 6);
            if (tag.equalsIgnoreCase("&nbsp;")) {
              skip = true;
              buf.append("\u00A0");
              i += "&nbsp;".length() - 1;
            } else if (tag.equalsIgnoreCase("&quot;")) {
              skip = true;
              buf.append("\"");
              i += "&quot;".length() - 1;
            }
          }
          if (skip == false && i + 5 <= len) {
            String tag = text.rawText.substring(i, i + 5);
            if (tag.equalsIgnoreCase("&amp;")) {
              skip = true;
              buf.append("&");
              i += "&amp;".length() - 1;
            }
          }
          if (skip == false && i + 4 <= len) {
            String tag = text.rawText.substring(i, i + 4);
            if (tag.equalsIgnoreCase("&lt;")) {
              skip = true;
              buf.append("<");
              i += "&lt;".length() - 1;
            } else if (tag.equalsIgnoreCase("&gt;")) {
              skip = true;
              buf.append(">");
              i += "&gt;".length() - 1;
            }
          }
        }

        if (skip == false) {
          buf.append(chr);
        }

        chrLast = chr;
      }
      text.decodedText = buf.toString();
    }

    // CALCULATE LEAD/TRAILING SPACE
    if (text.isStart || text.isEnd) {
      // With xhtml set, a self-closing br or hr loses " /" from its outerHtml, so "<br />" becomes
      // "<br>". A br is always marked as both start and end, so nextNode never pushes it. Each
      // listed block tag clears afterText.
      if (text.tagName.equalsIgnoreCase("br")) {
        if (text.isEnd == true && this.xhtml == true) {
          text.outerHtml = AppContext.replace(text.outerHtml, " /", "");
        }
        afterText = false;
        text.isStart = true;
        text.isEnd = true;
      } else if (text.tagName.equalsIgnoreCase("p")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("hr")) {
        if (text.isEnd == true && this.xhtml == true) {
          text.outerHtml = AppContext.replace(text.outerHtml, " /", "");
        }
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("td")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h1")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h2")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h3")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h4")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h5")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("h6")) {
        afterText = false;
      } else if (text.tagName.equalsIgnoreCase("li")) {
        afterText = false;
      }

    } else {
      // CONTINUE PREVIOUS TEXT
      if (text.decodedText.length() != 0) {
        if (text.decodedText.charAt(0) == ' ' && afterText == false) {
          text.decodedText = text.decodedText.substring(1);
        }
      }
      if (text.decodedText.length() != 0) {
        if (text.decodedText.charAt(text.decodedText.length() - 1) == ' ') {
          afterText = false;
        } else {
          afterText = true;
        }
      }
    }
  }

  public final HtmlNode getNode(int i) {
    return (HtmlNode) nodes.get(i);
  }

  /**
   * Both ends are inclusive. Text nodes give rawText and tags give outerHtml, so the range
   * rebuilds the source apart from dropped comments.
   */
  public final String getHtml(int offset_start_inclusive, int offset_end_inclusive) {
    StringBuilder html = new StringBuilder();
    for (int i = offset_start_inclusive; i <= offset_end_inclusive; i++) {
      HtmlNode node = getNode(i);
      if (node.isText) {
        html.append(node.rawText);
      } else {
        html.append(node.outerHtml);
      }
    }
    return html.toString();
  }

  /**
   * The index of the current node, or -1 before the first call to nextNode.
   */
  public int position;
  private HtmlNode currentNode = null;
  private String[] currentTagNames = null;
  /**
   * A stack of start tags that are still open around the current node.
   */
  public ObjectList2 history;

  public final HtmlNode nextNode() {
    // The stack is updated for the node being left, before moving on. Open tags are pushed,
    // self-closing tags are ignored, and end tags pop the top whatever its name. An empty stack is
    // left alone.
    if (this.currentNode != null && this.currentNode.isText == false) {
      if (this.currentNode.isStart && !this.currentNode.isEnd) {
        history.push(this.currentNode);
      } else if (this.currentNode.isStart && this.currentNode.isEnd) {
        // DO NOTHING
      } else if (this.currentNode.isStart == false && this.currentNode.isEnd == true) {
        if (history.empty() == false) {
          history.pop();
        } else {
          // UNMATCHED END TAG
        }
      }
    }

    if (this.hasNext() == false) {
      // Setting currentNode to null means a later call at the end does not touch the stack again.
      this.currentNode = null;
      return this.currentNode;
    } else {
      this.position++;
      this.currentNode = (HtmlNode) nodes.get(this.position);
      if (this.currentNode != null && this.currentNode.isText == false) {
        this.currentNode.tagName.toLowerCase();
        this.markUnmatchedStart(this.currentNode);
      }
      return this.currentNode;
    }
  }

  /**
   * A start tag counts as matched if any later node has the same tag name, whether start or end.
   * Without a match, it is marked self-closing and never pushed.
   */
  public final void markUnmatchedStart(HtmlNode node) {
    if (node.isStart && !node.isEnd) {
      HtmlNode xx = findNext(nodes, node.tagName, null, null, this.position + 1);
      if (xx == null) node.isEnd = true;
    }
  }

  /**
   * True while position + 1 is a valid index. With 3 nodes, it turns false once position is 2.
   */
  public final boolean hasNext() {
    return (position + 1 > nodes.size() - 1) ? false : true;
  }

  /**
   * Read by decodeText to strip " /" from br and hr tags.
   */
  public boolean xhtml = false;
  private String[] ignoredAttributes = new String[0];
  private boolean strictMode = false;
  /**
   * Starts true, so each tag's outerHtml is filled during parse.
   */
  private boolean keepOuterHtml = true;

  public static HtmlNode findPrevious(ObjectList2 nodes, String tagName, int offset) {
    return findPreviousMatching(nodes, tagName, null, null, offset);
  }

  /**
   * Scans backward from the given offset, inclusive, to 0, matching the tag name without regard to
   * case. With an attribute name, a tag whose first attribute of that name fails the check is
   * passed over.
   */
  public static HtmlNode findPreviousMatching(ObjectList2 nodes, String tagName, String attributeName,
      String attributeValue, int offset_start_inclusive) {
    HtmlNode xx = null;
    for (int i = offset_start_inclusive; i >= 0; i--) {
      xx = (HtmlNode) nodes.get(i);
      if (xx.tagName.equalsIgnoreCase(tagName)) {
        if (attributeName == null) return xx;
        if (xx.hasAttribute(attributeName, attributeValue)) return xx;
      }
    }
    return null;
  }

  /**
   * Scans forward from the given offset, inclusive, to the end, with the same matching as the
   * backward search.
   */
  public static HtmlNode findNext(ObjectList2 nodes, String tagName, String attributeName, String attributeValue,
      int offset_start_inclusive) {
    HtmlNode xx = null;
    int size = nodes.size();
    for (int i = offset_start_inclusive; i < size; i++) {
      xx = (HtmlNode) nodes.get(i);
      if (xx.tagName.equalsIgnoreCase(tagName)) {
        if (attributeName == null) return xx;
        if (xx.hasAttribute(attributeName, attributeValue)) return xx;
      }
    }
    return null;
  }
}
