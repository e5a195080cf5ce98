/*
 * Fetches a module list from a URL as text and parses it with SAX into the public modules list,
 * and ModuleXmlHandler appends one entry for each module element as parsing goes on.
 */
package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ModuleListParser {
  public ObjectList2 modules;
  /**
   * All the work runs in the constructor, and fetch and parse failures propagate, so the caller
   * gets either a parser with its list filled or an exception.
   */
  public ModuleListParser(String url) throws IOException, ParserConfigurationException, SAXException {
    String str = AppContext.fetch(url);
    this.modules = new ObjectList2();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // no external entities or DTDs are loaded
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser parser = factory.newSAXParser();
    XMLReader aXMLReader  = parser.getXMLReader();
    ModuleXmlHandler aXMLHandler = new ModuleXmlHandler(this);
    aXMLReader.setContentHandler(aXMLHandler);
    // The fetched text is encoded as UTF-8 bytes so the parser reads it as a byte stream.
    ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes("UTF-8"));
    BufferedInputStream bis = new BufferedInputStream(bais);
    aXMLReader.parse(new InputSource(bis));
    bais.close();
    bis.close();
  }
}
