// Stands in for the program's web hosts (www.modules-host.example, www.mirror-host.example,
// www.updates.example, www.updates-hu.example), which the program reaches through the JVM's HTTP
// proxy settings pointing here (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>). It answers for
// any Host:
//   /modules.xml             the module list (ModuleListParser): every module file (.bbl, .dic,
//                            .cmt, .ref) of the modules folder, with the name, language and licence
//                            text of the module source (<name>.txt) beside it
//   /download/<name>.zip     that module file, zipped on the fly (ModuleDownloadThread)
//   /downloads.php?pc=&filename=   the download counter: counts and logs the download
//   /checkversion.php?ver=&hostlang=&prglang=&pc=   the update check: an HTML page with an
//                            <a name> anchor when the configured latest version is newer than ver,
//                            else "no update"
// Run with Java 17 or later (no build needed):
//   java stubs/ModuleHostStub.java [port 8089] [modules folder target/modules] [latest version 2.9.2]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ModuleHostStub {
  static File modules;
  static String latest;
  static final Map<String, Integer> counts = new HashMap<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    modules = new File(args.length > 1 ? args[1] : "target/modules");
    latest = args.length > 2 ? args[2] : "2.9.2";
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", ModuleHostStub::handle);
    server.start();
    System.out.println("module host stub on port " + port + ", modules from " + modules.getAbsolutePath()
        + ", latest version " + latest);
  }

  static void handle(HttpExchange exchange) throws IOException {
    // through a proxy the request line holds the whole URL; only its path and query count
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    try {
      if (path.equals("/modules.xml")) {
        send(exchange, 200, "text/xml; charset=UTF-8", moduleList().getBytes(StandardCharsets.UTF_8));
      } else if (path.startsWith("/download/") && path.endsWith(".zip")) {
        File file = moduleFile(path.substring("/download/".length(), path.length() - 4));
        if (file == null) {
          send(exchange, 404, "text/plain", "no such module".getBytes(StandardCharsets.UTF_8));
        } else {
          send(exchange, 200, "application/zip", zip(file));
        }
      } else if (path.equals("/downloads.php")) {
        String filename = query.getOrDefault("filename", "");
        int count;
        synchronized (counts) {
          count = counts.merge(filename, 1, Integer::sum);
        }
        System.out.println("download counted: " + filename + " (pc " + query.get("pc") + "), " + count + " so far");
        send(exchange, 200, "text/plain", ("OK " + count).getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/checkversion.php")) {
        String ver = query.getOrDefault("ver", "");
        String reply = compareVersions(latest, ver) > 0
            ? "<html><body><a name=\"update\"></a><h3>Version " + latest + " is available</h3>"
              + "<p>You have version " + escape(ver) + ". Choose Download to get the new version.</p></body></html>"
            : "no update";
        send(exchange, 200, "text/html; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
      } else {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  static final String[][] KINDS = {{".bbl", "BIBLE"}, {".dic", "DICT"}, {".cmt", "CMT"}, {".ref", "REF"}};

  static String moduleList() throws IOException {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<modules>\n");
    File[] files = modules.listFiles();
    if (files == null) files = new File[0];
    Arrays.sort(files);
    for (File file : files) {
      String type = typeOf(file.getName());
      if (type == null) continue;
      String name = file.getName().substring(0, file.getName().length() - 4);
      Map<String, String> attributes = sourceAttributes(new File(modules, name + ".txt"));
      xml.append("  <module>\n");
      element(xml, "shortname", name);
      element(xml, "title", attributes.getOrDefault("MODULE_NAME", name));
      element(xml, "type", type);
      element(xml, "version", attributes.getOrDefault("VERSION", "1.0"));
      element(xml, "htmldescription", attributes.getOrDefault("LICENSE_TEXT", ""));
      element(xml, "language", attributes.getOrDefault("LANGUAGE", ""));
      element(xml, "downloadurl", "download/" + name + ".zip");
      element(xml, "downloadsize", ((zip(file).length + 1023) / 1024) + " KB");
      element(xml, "filedate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())));
      xml.append("  </module>\n");
    }
    return xml.append("</modules>\n").toString();
  }

  static String typeOf(String fileName) {
    for (String[] kind : KINDS) {
      if (fileName.endsWith(kind[0])) return kind[1];
    }
    return null;
  }

  /** The module file of that name, or null. */
  static File moduleFile(String name) {
    for (String[] kind : KINDS) {
      File file = new File(modules, name + kind[0]);
      if (!name.contains("/") && !name.contains("\\") && file.isFile()) return file;
    }
    return null;
  }

  /** The @KEY=value lines of a module source. */
  static Map<String, String> sourceAttributes(File source) throws IOException {
    Map<String, String> attributes = new HashMap<>();
    if (!source.isFile()) return attributes;
    for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
      int eq = line.indexOf('=');
      if (line.startsWith("@") && eq > 1) attributes.put(line.substring(1, eq).trim(), line.substring(eq + 1).trim());
    }
    return attributes;
  }

  /** The file as the only entry of a zip; stored with its size, so the reader knows it. */
  static byte[] zip(File file) throws IOException {
    byte[] data = Files.readAllBytes(file.toPath());
    CRC32 crc = new CRC32();
    crc.update(data);
    ZipEntry entry = new ZipEntry(file.getName());
    entry.setMethod(ZipEntry.STORED);
    entry.setSize(data.length);
    entry.setCompressedSize(data.length);
    entry.setCrc(crc.getValue());
    entry.setTime(file.lastModified());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      out.putNextEntry(entry);
      out.write(data);
      out.closeEntry();
    }
    return bytes.toByteArray();
  }

  static void element(StringBuilder xml, String name, String text) {
    xml.append("    <").append(name).append('>').append(escape(text)).append("</").append(name).append(">\n");
  }

  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  static int compareVersions(String a, String b) {
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int p = i < x.length ? parse(x[i]) : 0;
      int q = i < y.length ? parse(y[i]) : 0;
      if (p != q) return Integer.compare(p, q);
    }
    return 0;
  }

  static int parse(String s) {
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  static Map<String, String> parseQuery(String raw) {
    Map<String, String> query = new HashMap<>();
    if (raw == null) return query;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return query;
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
