/*
 * Runs the Java source file under stubs as a separate process that serves copies of the sample
 * module files over HTTP. It points the JVM's HTTP proxy properties at that process. The tests
 * then check the parsed module list, a download run directly on a ModuleDownloadThread, and a
 * download started from the module manager window by synthetic mouse events. The process, the
 * proxy properties and the AppConfig are set up once for the class and torn down after it. Every
 * request the program makes for the list or a module reaches the local process through the proxy.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;
import app.core.ModuleTable;
import app.core.ObjectList2;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The module list and a download, from the module host stand-in (stubs/ModuleHostStub.java)
 * reached through the HTTP proxy settings, as the README starts the program.
 */
public class ModuleDownloadTest {

  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /**
   * The server process, whose combined output goes to log; downloadInstallsTheModuleFile reads
   * that log to see that the download was counted.
   */
  private static Process stub;
  private static File log;

  @BeforeClass
  public static void startStub() throws Exception {
    File served = folder.newFolder("served");
    File samples = new File(AppConfig.getInstallPath());
    // Serves four sample files, plus kjv.bbl copied again as dltest.bbl, so there is a module the
    // download test expects to find not installed and can compare byte for byte afterwards.
    for (String name : new String[] {"kjv.bbl", "kjv.txt", "xref.ref", "xref.txt"}) {
      Files.copy(new File(samples, name).toPath(), new File(served, name).toPath());
    }
    Files.copy(new File(samples, "kjv.bbl").toPath(), new File(served, "dltest.bbl").toPath());
    int port;
    // Binding port 0 lets the system pick a free port; the socket is closed again so the server
    // process can bind that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    log = new File(folder.getRoot(), "stub.log");
    stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ModuleHostStub.java",
        "" + port, served.getPath()).redirectErrorStream(true).redirectOutput(log).start();
    // Tries to connect up to 301 times, 100 ms apart, which is about 30 seconds; the last failure
    // is rethrown, so a server that never listens fails the class setup instead of each test.
    for (int i = 0; ; i++) {
      try (Socket socket = new Socket("localhost", port)) {
        break;
      } catch (Exception e) {
        if (i == 300) throw e;
        Thread.sleep(100);
      }
    }
    // With these set, Java's HTTP connections go to the local server whatever host the requested
    // URL names.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + port);
    new AppConfig(null, new AppContext(null));
    // MouseEvent's class is set up before a window shows: set up on the event thread while the
    // toolkit thread takes the pointer entering the new window, each waits for the other
    Class.forName(MouseEvent.class.getName());
  }

  @AfterClass
  public static void stopStub() {
    // Clears the proxy properties set in startStub and ends the server process.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    stub.destroy();
  }

  /**
   * Returns the first list entry whose shortName equals name, and fails the test with an
   * AssertionError naming the module when none matches.
   */
  private static ModuleListEntry module(ObjectList2 modules, String name) {
    for (int i = 0; i < modules.size(); i++) {
      if (name.equals(((ModuleListEntry) modules.get(i)).shortName)) return (ModuleListEntry) modules.get(i);
    }
    throw new AssertionError(name + " is not in the module list");
  }

  @Test
  public void moduleListParsesIntoModuleRecords() throws Exception {
    ObjectList2 modules = new ModuleListParser(ModuleManager.LIST_URL).modules;
    assertEquals(3, modules.size());
    ModuleListEntry kjv = module(modules, "kjv");
    assertEquals("King James Version (sample)", kjv.title);
    assertEquals("en", kjv.language);
    assertEquals("download/kjv.zip", kjv.downloadUrl);
    assertTrue(kjv.bible);
    // a cross-reference module is none of the other three kinds, so it goes to its own tab
    ModuleListEntry xref = module(modules, "xref");
    assertFalse(xref.bible || xref.dictionary || xref.commentary);
  }

  @Test
  public void downloadInstallsTheModuleFile() throws Exception {
    ModuleListEntry module = module(new ModuleListParser(ModuleManager.LIST_URL).modules, "dltest");
    File installed = new File(AppConfig.getInstallPath(), "dltest.bbl");
    ModuleManager manager = new ModuleManager(0);
    try {
      assertFalse(module.isInstalled());
      // The download thread gets the row number of a download table row that holds the module
      // under MODULE; the test reads the outcome from that row's STATUS column.
      int row = manager.downloadTable.data.addRow();
      manager.downloadTable.data.put(module, row, "MODULE");
      ModuleDownloadThread download = new ModuleDownloadThread(manager, null, row);
      download.start();
      // join waits at most 60 seconds, so a download that is still running makes the STATUS
      // assertion fail instead of hanging the test.
      download.join(60000);

      assertEquals("INSTALLED", manager.downloadTable.data.getString(row, "STATUS"));
      assertTrue(module.isInstalled());
      assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "served/dltest.bbl").toPath()),
          Files.readAllBytes(installed.toPath()));
      // The server logs each counted download by its zip name, so this shows that dltest.zip was
      // fetched through the proxy.
      assertTrue(new String(Files.readAllBytes(log.toPath())).contains("download counted: dltest.zip"));
    } finally {
      // Deleting the installed file and disposing the manager in finally leaves dltest uninstalled
      // for the next run, even when an assertion failed.
      installed.delete();
      manager.dispose();
    }
  }

  @Test
  public void installedModuleIsDownloadedAgainFromTheDownloadWindow() throws Exception {
    AppConfig.instance.loadModules();
    final ModuleManager manager = new ModuleManager(3);
    // answers each message box as the user: Ok, and Yes to the download
    final Timer answer = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (Window window : Window.getWindows()) {
          if (window.isShowing() && (window instanceof JDialog)) {
            ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
          }
        }
      }
    });
    try {
      while (!(manager.tabbedPane.getComponentAt(3) instanceof JScrollPane)) Thread.sleep(100);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          manager.setVisible(true);
          ModuleTable table = (ModuleTable) ((JScrollPane) manager.tabbedPane.getComponentAt(3)).getViewport().getView();
          // opens the language row, then double-clicks the cross references under it
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 5, 1, false, MouseEvent.BUTTON1));
          table.setRowSelectionInterval(1, 1);
          answer.start();
          // The release is at y = row height + 5, which lies in row 1, the row just selected, and
          // carries a click count of 2 so the table handles it as a double-click.
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 50, table.getRowHeight() + 5, 2, false, MouseEvent.BUTTON1));
        }
      });
      // Waits up to 600 × 100 ms, about a minute, for a first download row whose STATUS reads
      // INSTALLED; the assertions after the loop report the state that was actually reached.
      for (int i = 0; (i < 600) && ((manager.downloadTable.data.size() == 0)
          || !"INSTALLED".equals(manager.downloadTable.data.getString(0, "STATUS"))); i++) Thread.sleep(100);
      assertEquals(1, manager.downloadTable.data.size());
      assertEquals("xref", manager.downloadTable.data.getString(0, "TYPE"));
      assertEquals("INSTALLED", manager.downloadTable.data.getString(0, "STATUS"));
    } finally {
      // The timer is stopped before the manager is disposed, so it no longer answers dialogs once
      // this test is over.
      answer.stop();
      manager.dispose();
    }
  }
}
