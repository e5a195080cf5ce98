package unnamed;

import app.core.AppContext;
import java.awt.Robot;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import javax.swing.SwingUtilities;
import org.junit.rules.TemporaryFolder;

/**
 * How the tests run the program: its data folder and its program folder (the licence file) in a
 * temp folder, and its exit stopped, so that closing the frame only saves its state. Each test class
 * runs in a JVM of its own (pom.xml); only the exit is let go again, for the test runner.
 */
final class TestProgram {
  static void useFolder(TemporaryFolder folder) throws IOException {
    System.setProperty("user.home", folder.newFolder("home").getPath());
    AppContext.appPath = folder.newFolder("work").getPath();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission permission) {
      }

      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
  }

  static void allowExit() {
    System.setSecurityManager(null);
  }

  /** Returns once the window system's events and the work queued on the event thread are done. */
  static void idle() throws Exception {
    new Robot().waitForIdle();
    for (int i = 0; i < 3; i++) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
    }
  }

  /** Writes the source lines to a file of the folder and builds a module of that type from it with ModuleBuilder. */
  static void buildModule(TemporaryFolder folder, String source, int type, String lines) throws Exception {
    File file = folder.newFile(source);
    Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
    Object builder = Class.forName("ModuleBuilder").getDeclaredConstructor().newInstance();
    builder.getClass().getMethod("buildDatabase", int.class, String.class, int.class, String.class, HashMap.class)
        .invoke(builder, type, file.getPath(), type, "UTF-8", new HashMap());
  }
}
