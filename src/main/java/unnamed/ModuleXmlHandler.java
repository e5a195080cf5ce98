/*
 * Turns SAX events for a module list into ModuleListEntry objects that are added to the parser's
 * modules list. startElement opens a new entry at each module element and records the current tag.
 * characters fills the matching field of the open entry. endElement adds the entry when a module
 * tag closes and clears the tag, so text between elements is ignored.
 */
package unnamed;

import app.core.AppContext;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ModuleXmlHandler extends DefaultHandler {
  private ModuleListParser parser;
  private ModuleListEntry currentModule = null;
  private String currentTag = null;
  ModuleXmlHandler(ModuleListParser parser) {
    this.parser = parser;
  }

  public void startDocument(){
  }
  public void endDocument(){
  }
  public void startElement(String uri, String name, String qname, Attributes alist){
    if (qname.equals("module")) {
      // A new entry is a Bible by default until a type element says otherwise.
      currentModule = new ModuleListEntry("");
      currentModule.bible = true;
      currentModule.dictionary = false;
      currentModule.commentary = false;
    }
    currentTag = qname;
  }
  public void characters(char[] ac, int i, int j){
    // Trimming makes whitespace-only runs empty so they do not overwrite fields; since SAX may
    // split one text node across calls, only htmldescription joins the pieces, while the other
    // fields keep the last non-empty piece.
    String val = new String(ac, i, j).trim();
    boolean empty = AppContext.isEmpty(val);
    if ("shortname".equals(currentTag)) {
      if (!empty)
        currentModule.shortName = val;
    } else if ("title".equals(currentTag)) {
      if (!empty)
        currentModule.title = val;
    } else if ("type".equals(currentTag)) {
      if ("BIBLE".equals(val)) {
        currentModule.bible = true;
        currentModule.dictionary = false;
        currentModule.commentary = false;
      } else if ("DICT".equals(val)) {
        currentModule.bible = false;
        currentModule.dictionary = true;
        currentModule.commentary = false;
      } else if ("CMT".equals(val)) {
        currentModule.bible = false;
        currentModule.dictionary = false;
        currentModule.commentary = true;
      } else if ("REF".equals(val)) {
        currentModule.bible = false;
        currentModule.dictionary = false;
        currentModule.commentary = false;
      }
    } else if ("version".equals(currentTag)) {
    } else if ("htmldescription".equals(currentTag)) {
      // The description starts from an empty string and collects text across calls.
      if (currentModule.description == null)
        currentModule.description = "";
      currentModule.description += val;
    } else if ("language".equals(currentTag)) {
      if (!empty)
        currentModule.language = val;
    } else if ("downloadurl".equals(currentTag)) {
      if (!empty)
        currentModule.downloadUrl = val;
    } else if ("downloadsize".equals(currentTag)) {
      if (!empty)
        currentModule.downloadSize = val;
    } else if ("filedate".equals(currentTag)) {
      if (!empty) {
        AppContext.parseDate(val);
      }
    }
  }
  public void endElement(String uri, String name, String qname){
    if (qname.equals("module")) {
      if (currentModule != null) {
        // Entries are added in document order; a closing module tag with no open entry adds
        // nothing.
        this.parser.modules.add(currentModule);
      }
    }
    currentTag = null;
  }
}
