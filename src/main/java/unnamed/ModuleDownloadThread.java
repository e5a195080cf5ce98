/*
 * Downloads one queued module's archive, installs certain files from it and reports each phase
 * through the manager's row status. The run method takes these steps in order: mark the row
 * downloading, copy the archive to a temp file, send a second request whose reply is ignored,
 * unzip into a temp folder and move each file into place, then delete the archive and mark the row
 * installed. Interruption is checked between steps and inside both copy loops, and a thread found
 * interrupted at the end marks the row failed. The copy loops update the counter fields, and
 * reportProgress turns those counters into the row's comment.
 */
package unnamed;

import app.core.AppContext;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ModuleDownloadThread extends Thread {
  private ModuleManager manager;
  /**
   * Index of the row in the manager's status table that this thread reads its module from and
   * updates.
   */
  private int row;

  private boolean running = false;
  /**
   * Content length reported by the server; -1 when the server does not give it.
   */
  private long totalSize;
  private long downloadedBytes;
  private long unzippedBytes;
  /**
   * Set by downloadFile and read later by run for extraction and deletion.
   */
  private String archivePath;
  private String entryName;
  /**
   * Uncompressed size of the entry being extracted; -1 when the zip does not record it.
   */
  private long entrySize;

  public ModuleDownloadThread(ModuleManager manager, ModuleTreeNode node, int row) {
    this.manager = manager;
    this.row = row;
  }
  public void run() {
    try {
      this.setPriority(Thread.MIN_PRIORITY);
      this.manager.markDownloading(row);
      ModuleListEntry module = (ModuleListEntry)this.manager.statusTable.model.data.getValue(this.row, "MODULE");
      String useUrl;
      boolean download;
      if (module.downloadUrl.indexOf("http://") == -1) {
        download = true;
        useUrl = "http://www.modules-host.example/" + module.downloadUrl;
      } else {
        download = false;
        useUrl = module.downloadUrl;
      }

      String lang = AppConfig.instance.getLanguageCode();
      String url2 = module.downloadUrl;
      if (download) {
        int slash = url2.lastIndexOf("/");
        if (slash != -1)
          url2 = url2.substring(slash+1);
      }

      // The second request carries the serial and the file name, and the language code picks which
      // host receives it.
      String sn = LicenseManager.getSerial();
      String url3 = "downloads.php?pc=" + sn + "&filename=" + url2;
      if ("hu".equals(lang)) {
        url3 = "http://www.mirror-host.example/" + url3;
      } else {
        url3 = "http://www.modules-host.example/" + url3;
      }
      if (!this.isInterrupted()) {
        // downloadFile has already shown its error, so this only marks the row failed and stops.
        if (!this.downloadFile(useUrl)) {
          this.manager.markFailed(this.row);
          return;
        }
      }
      if (!this.isInterrupted()) {
        // Failures of this request are swallowed so they never block installation.
        try {
          AppContext.fetch(url3);
        } catch (Exception e) {
        }
      }
      if (!this.isInterrupted()) {
        this.manager.markUnzipping(this.row);
        // Files are extracted into a temp folder under the install path first and then moved up
        // into the install path itself.
        String tempPath = AppConfig.getInstallPath() + "/temp";
        String installPath = AppConfig.getInstallPath();
        new File(tempPath).mkdirs();
        if (!this.unzipFile(this.archivePath, tempPath, installPath)) {
          this.manager.markFailed(this.row);
          return;
        }
      }
      if (!this.isInterrupted()) {
        // The archive is removed only after extraction has succeeded.
        new File(this.archivePath).delete();
        this.manager.markInstalled(this.row);
      }
      if (this.isInterrupted()) {
        this.manager.markFailed(this.row);
      }
    } catch (Throwable t) {
      // Any unexpected throwable is shown and the row marked failed, so the row does not stay in a
      // running state.
      AppContext.instance.showError(t, this.manager);
      this.manager.markFailed(this.row);
    } finally {
      this.running = false;
    }
  }
  /**
   * Copies the URL's body in 4 KB chunks to a fixed temp file under the data path, updating
   * downloadedBytes and the row comment after each read. It returns true when the stream ends or
   * the thread is interrupted mid-copy, so the caller must check interruption itself; it returns
   * false after showing an error.
   */
  private boolean downloadFile(String url) {
    URL url2 = null;
    OutputStream output = null;
    BufferedOutputStream bufferedOutput = null;
    BufferedInputStream input = null;
    try {
      url2 = new URL(url);
      URLConnection con = url2.openConnection();
      con.connect();
      // The body is read through openStream, while con supplies only the content length.
      input = new BufferedInputStream(url2.openStream());
      this.archivePath = AppContext.getDataPath() + "/downloadtemp.temp";
      File file = new File(this.archivePath);
      // Any archive left over from an earlier run is removed first.
      file.delete();
      output = new FileOutputStream(this.archivePath);
      bufferedOutput = new BufferedOutputStream(output);

      this.totalSize = con.getContentLength();
      byte[] buffer = new byte[4096];
      this.downloadedBytes = 0;
      // The unzip counters are reset here too, so no figures from a previous module remain.
      this.unzippedBytes = 0;
      this.entryName = "";
      for (int count; (count = input.read(buffer)) != -1;) {
        this.downloadedBytes += count;
        this.reportProgress("DOWNLOAD");
        bufferedOutput.write(buffer, 0, count);
        if (this.isInterrupted()) break;
      }
      bufferedOutput.flush();
      bufferedOutput.close();
      // Each stream is set to null after closing so the finally block does not close it again.
      bufferedOutput = null;

      output.flush();
      output.close();
      output = null;

      input.close();
      input = null;
      return true;
    } catch (IOException e) {
      // I/O failures get a hint to check the connection, while other exceptions are shown
      // unchanged.
      String m = AppContext.instance.describe(e) + "\n\n"+AppContext.instance.translate("An error has occurred while downloading this file.")+"\n"+AppContext.instance.translate("Please check your internet connection and try it again.");
      AppContext.instance.showError(m, this.manager);
    } catch (Exception e) {
      AppContext.instance.showError(e, this.manager);
    } finally {
      try {
        if (bufferedOutput != null)
          bufferedOutput.close();
        if (output != null) {
          output.close();
        }
        if (input != null)
          input.close();
      } catch (Exception e) {
      }
    }
    return false;
  }
  /**
   * Extracts only non-directory entries ending in .bbl, .dic, .cmt or .ref, writing each under
   * basePath and then renaming it into installPath over any existing file. It returns false after
   * showing an error.
   */
  private boolean unzipFile(String filename, String basePath, String installPath) {
    FileInputStream origin = null;
    BufferedInputStream bufferedInput = null;
    ZipInputStream zip = null;
    FileOutputStream fos = null;
    BufferedOutputStream dest = null;
    this.unzippedBytes = 0;
    try {
      File z = new File(filename);
      origin = new FileInputStream(z);
      bufferedInput = new BufferedInputStream(origin);
      zip = new ZipInputStream(bufferedInput);
      ZipEntry entry;
      byte[] data;
      boolean ok = false;
      for (; (entry = zip.getNextEntry()) != null;) {
        String name = entry.getName();
        // ok turns true for every entry, matched or not, so only an archive with no entries fails
        // the check after the loop.
        ok = true;
        if (!entry.isDirectory() && (name.endsWith(".bbl") || name.endsWith(".dic") || name.endsWith(".cmt") || name.endsWith(".ref"))) {
          this.entryName = name;
          this.entrySize = entry.getSize();
          File file = null;
          String uncompressedFile = basePath + "/" + this.entryName;
          file = new File(uncompressedFile);
          // Both the temp target and the final target must resolve inside their folders, so an
          // entry named "../x.bbl" is rejected before anything is written.
          if (!isInside(new File(basePath), file) || !isInside(new File(installPath), new File(installPath + "/" + this.entryName)))
            throw new Exception("Invalid zip entry: " + name);
          file.delete();
          fos = new FileOutputStream(uncompressedFile);
          dest = new BufferedOutputStream(fos);
          data = new byte[4096];
          // read returns -1 at the end of the current entry, not at the end of the archive.
          for (int size; ((size = zip.read(data)) != -1);) {
            this.unzippedBytes += size;
            this.reportProgress("UNZIP");
            dest.write(data, 0, size);
            if (this.isInterrupted()) break;
          }
          dest.flush();
          dest.close();
          dest = null;

          fos.flush();
          fos.close();
          fos = null;

          // An entry cut short by interruption stays in the temp folder and is not moved.
          if (!this.isInterrupted()) {
            file = new File(basePath + "/" + this.entryName);
            File file2 = new File(installPath + "/" + this.entryName);
            file2.delete();
            boolean b = file.renameTo(file2);
            if (!b) throw new Exception("Error moving file: FROM " + file.getAbsolutePath() + " TO " + file2.getAbsolutePath());
          } else {
            break;
          }
        }
        zip.closeEntry();
        if (this.isInterrupted()) break;
      }
      if (!ok) throw new Exception("Zip error: " + filename);
      return true;
    } catch (Exception e) {
      AppContext.instance.showError(e, this.manager);
    } finally {
      try {
        if (dest != null)
          dest.close();
        if (fos != null) {
          fos.close();
        }
        if (zip != null) {
          zip.close();
        }
        if (bufferedInput != null)
          bufferedInput.close();
        if (origin != null)
          origin.close();
      } catch (Exception e) {
      }
    }
    return false;
  }

  /**
   * Compares canonical paths, so ".." segments and symbolic links are resolved first; appending
   * the separator to the base stops a sibling such as /opt/app2 from matching the base /opt/app.
   */
  private static boolean isInside(File base, File file) throws IOException {
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return filePath.startsWith(prefix);
  }

  /**
   * Writes a progress line into the row's COMMENT column, using the download or unzip counters
   * according to the tag.
   */
  private void reportProgress(String info) {
    String comment;
    if (this.manager != null) {
      if ("DOWNLOAD".equals(info)) {
        // A size the server does not give (-1) shows no percentage.
        String percent = (this.totalSize > 0) ? (100l * this.downloadedBytes / this.totalSize) + "% " : "";
        // Multiplying by 100 before dividing avoids truncating to 0; 2,500,000 of 5,000,000 bytes
        // reads "2500 KB 50% ", with KB meaning 1000 bytes.
        comment = AppContext.instance.translate("Download") + ": " + (this.downloadedBytes/1000) + " KB " + percent;
        this.manager.statusTable.put(comment, this.row, "COMMENT");
      }
      else if ("UNZIP".equals(info)) {
        // The same rule applies to entries whose size is unknown (-1) or 0.
        String percent = (this.entrySize > 0) ? (100l * this.unzippedBytes / this.entrySize) + "%" : "";
        comment = AppContext.instance.translate("Unzip") + ": " + (this.unzippedBytes/1000) + " KB " + percent;
        this.manager.statusTable.put(comment, this.row, "COMMENT");
      }
    }
  }
}
