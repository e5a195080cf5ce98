/*
 * Parses HTML snippets with HtmlParser and checks its node list: tag names, start and end flags,
 * attribute matching, and the decoded text of each node, where entities are decoded, runs of
 * whitespace shrink to one space, and p and br tags give a line break.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HtmlParserTest {
  @Test
  public void parsesTagsAndDecodesText() {
    HtmlParser parser = new HtmlParser();
    // Traced: the opening p gives "\n", "a  \n b" becomes "a b", the closing p gives "\n", and br
    // gives another, which yields the expected string.
    parser.parse("<p class=\"big\">a  \n b&lt;&amp;c</p>x<br/>y &quot;z&quot;");

    StringBuilder text = new StringBuilder();
    for (HtmlNode node = parser.nextNode(); node != null; node = parser.nextNode()) {
      text.append(node.decodedText);
    }
    assertEquals("\na b<&c\nx\ny \"z\"", text.toString());

    // Six nodes: p, its text, /p, "x", br, and the final text.
    assertEquals(6, parser.nodes.size());
    HtmlNode p = parser.getNode(0);
    assertEquals("p", p.tagName);
    // The attribute is written in lower case, yet it matches "CLASS" and "BIG".
    assertTrue(p.isStart && !p.isEnd && p.hasAttribute("CLASS", "BIG"));
    assertTrue(parser.getNode(1).isText);
    assertTrue(parser.getNode(2).isEnd && !parser.getNode(2).isStart);
    assertEquals("br", parser.getNode(4).tagName);
    assertEquals("<p class=\"big\">", parser.getHtml(0, 0));
  }

  @Test
  public void unquotedValueKeepsItsSlashes() {
    HtmlParser parser = new HtmlParser();
    parser.parse("<p>In the <a href=/bible/gen/1>beginning</a><br/>God <a href=x />made</p>");

    StringBuilder text = new StringBuilder();
    for (int i = 0; i < parser.nodes.size(); i++) {
      text.append(parser.getNode(i).decodedText);
    }
    assertEquals("\nIn the beginning\nGod made\n", text.toString());
    assertTrue(parser.getNode(2).hasAttribute("href", "/bible/gen/1"));
    // Nodes are p, "In the ", a, "beginning", /a, br, "God ", then at index 7 the self-closed a,
    // which counts as both start and end.
    assertTrue(parser.getNode(7).isStart && parser.getNode(7).isEnd && parser.getNode(7).hasAttribute("href", "x"));
  }
}
