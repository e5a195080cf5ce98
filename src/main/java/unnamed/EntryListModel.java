/*
 * Swing list model showing a ModuleInfo source in one of two modes chosen by keyName. WORD_WORD
 * lists each key text, with its COUNT appended for a BibleWordIndex, and ITEM_CODE lists each
 * entry rendered to one-line HTML. A start offset, recomputed whenever the source changes, shifts
 * every list index so that leading zero-count rows of a word index are hidden.
 */
package unnamed;

import javax.swing.AbstractListModel;

import app.core.AppContext;

public final class EntryListModel extends AbstractListModel {
  private ModuleInfo source;
  private String keyName;

  private int startIndex = 0;

  private static String WORD_MODE = "WORD_WORD";
  public static String ITEM_MODE = "ITEM_CODE";

  public EntryListModel(ModuleInfo source, String keyName) {
    this.source = source;
    this.keyName = keyName;

    refreshStartIndex();
  }

  /**
   * startIndex is 0 unless the source is a word index in word mode with a row of nonzero count.
   */
  private void refreshStartIndex() {
    startIndex = 0;
    if (source == null) return;

    // Skip leading entries with a zero count
    if (keyName.equals(WORD_MODE) && (source instanceof unnamed.BibleWordIndex)) {
      int rows = ((unnamed.BibleWordIndex) source).rowTable.rowCount();

      // Only leading zero-count rows are skipped: counts 0, 0, 3, 0 give startIndex 2, and the
      // later zero row stays listed. If every count is zero, startIndex stays 0.
      for (int i = 0; i < rows; i++) {
        int count = ((unnamed.BibleWordIndex) source).rowTable.getInt(i, "COUNT").intValue();

        if (count == 0) continue;

        startIndex = i;
        return;
      }
    }
  }

  public final unnamed.ModuleInfo getSource() {
    return source;
  }

  public final void setSource(ModuleInfo source) {
    int oldSize = getSize();
    this.source = source;

    refreshStartIndex();
    // The event covers the larger of the old and new sizes, so shrinking from 10 to 4 items
    // repaints 0 to 9. With both sizes empty it covers row 0.
    fireContentsChanged(this, 0, Math.max(0, Math.max(oldSize, getSize()) - 1));
  }

  public final Object getElementAt(int index) {
    String temp = "";

    try {
      if (source == null) return "";

      unnamed.Dictionary dict = null;

      if (source instanceof unnamed.Dictionary) {
        dict = (unnamed.Dictionary) source;
      }

      if (keyName.equals(WORD_MODE)) {
        unnamed.EntryKey key = source.getBookInfo(startIndex + index);
        temp = temp + key.text;

        if (source instanceof unnamed.BibleWordIndex) {
          // Append count
          temp += "  (" + ((unnamed.BibleWordIndex) source).rowTable.getValue(startIndex + index, "COUNT") + ")";
        }
      }
      else
      if (keyName.equals(ITEM_MODE)) {
        // Show rendered entry as HTML
        int voffs = source.getVerseOffset(startIndex + index);
        // A new renderer is built for every item, and dict stays null when the source is not a
        // Dictionary.
        EntryRenderer b = new EntryRenderer(unnamed.AppConfig.mainWindow.actionHandlers.dictionaryPanel, dict, null);

        unnamed.AppConfig.mainWindow.actionHandlers.dictionaryPanel.lookupController.prepareModule(dict, 0);

        // Render
        b.showHeadings = false;
        b.showNumbers = false;
        b.showLinks = false;
        b.render(false, voffs, 100);

        // Postprocess render #1
        String h = app.core.AppContext.replace( b.output.toString(), "\n", " ");

        // Postprocess render #2
        h = app.core.AppContext.replace(h, "<br>", " ");

        // Newlines and br tags have been turned into spaces, and NOBR keeps the item on one line.
        temp = "<html><body><NOBR>" + h + "</NOBR></body></html>";
      }
      else {
        temp = "**ERROR**";
      }
    }
    catch (Exception ex) {
      // On failure the item is whatever temp held so far: empty, or in word mode the key text
      // without its count.
      AppContext.instance.logError(ex);
    }

    return temp;
  }

  public final int getSize() {
    if (source == null) return 0;

    try {
      if (keyName.equals(WORD_MODE)) {
        return source.getIndexSize() - startIndex;
      }
      else
      if (keyName.equals(ITEM_MODE)) {
        return source.getBookCount() - startIndex;
      }
      else {
        return 0;
      }
    }
    catch (Exception ex) {
      AppContext.instance.logError(ex);

      return 0;
    }
  }
}
