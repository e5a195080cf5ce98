package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.AppContext;
import app.core.HtmlNode;
import app.core.HtmlParser;

/**
 * The import of a module source written as an HTML page (UTF-8): the page's text, with a line
 * for each paragraph, line break, heading, list item or table cell, is the module source that
 * ImportDialog builds.
 */
public final class HtmlImportDialog extends ImportDialog {
  public HtmlImportDialog() {
    super(AppContext.instance.translate("Import") + " (HTML)");
  }

  protected void writeSource(File from, File to) throws IOException {
    HtmlParser parser = new HtmlParser();
    StringBuilder text = new StringBuilder();

    parser.parse(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8));
    for (int i = 0; i < parser.nodes.size(); i++) text.append(((HtmlNode) parser.nodes.get(i)).decodedText);

    // Collapsed white space leaves a space at the start of some lines.
    String[] lines = text.toString().split("\n");
    StringBuilder source = new StringBuilder();
    for (int i = 0; i < lines.length; i++) source.append(lines[i].trim()).append('\n');
    Files.write(to.toPath(), source.toString().getBytes(StandardCharsets.UTF_8));
  }
}
