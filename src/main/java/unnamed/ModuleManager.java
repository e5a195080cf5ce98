package unnamed;

import app.core.AppContext;
import app.core.DataTable;
import app.core.ModuleTable;
import app.core.ObjectList2;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * The module download window (Download menu): a tab of downloadable modules per kind (0 Bible
 * translations, 1 dictionaries, 2 commentaries, 3 cross references), read from the module list of
 * the module host and grouped by language. A double click on a module (ModuleDoubleClickListener)
 * queues it in the download table below the tabs; the queued modules are then downloaded and
 * installed into the modules folder one after the other (ModuleDownloadThread).
 */
public final class ModuleManager extends JFrame implements Runnable, ActionListener {
  static final String LIST_URL = "http://www.modules-host.example/modules.xml";

  public JTabbedPane tabbedPane = new JTabbedPane();
  AppContext app = AppContext.instance;
  AppConfig settings = AppConfig.instance;
  // the download queue (rows TYPE, MODULE, NODE, TREETABLE, STATUS, COMMENT) and its view
  DownloadTable downloadTable = new DownloadTable();
  StatusTable statusTable = new StatusTable(downloadTable);
  // set when the queue changes: the timer then starts the next waiting row
  boolean dirty;

  private ObjectList2 modules;
  private Exception listError;
  private ModuleDownloadThread download;

  public ModuleManager(int tab) {
    setTitle(app.translate("Download"));
    String[] titles = {"Bible translations", "Dictionaries", "Commentaries", "Cross references"};
    for (int i = 0; i < titles.length; i++) {
      tabbedPane.addTab(app.translate(titles[i]), new JLabel(app.translate("Loading..."), SwingConstants.CENTER));
    }
    tabbedPane.setSelectedIndex(tab);
    JScrollPane status = new JScrollPane(statusTable);
    status.setPreferredSize(new Dimension(700, 120));
    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    setSize(760, 540);
    new Thread(this).start();
    new Timer(500, this).start();
  }

  /**
   * Reads the module list on its own thread, then fills the tabs on the event thread.
   */
  public void run() {
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        modules = new ModuleListParser(LIST_URL).modules;
      } catch (Exception e) {
        listError = e;
      }
      SwingUtilities.invokeLater(this);
      return;
    }
    for (int tab = 0; tab < tabbedPane.getTabCount(); tab++) {
      if (listError != null) {
        String text = app.translate("The list of modules could not be downloaded.") + " " + app.describe(listError);
        tabbedPane.setComponentAt(tab, new JLabel(text, SwingConstants.CENTER));
      } else {
        ModuleTable table = new ModuleTable(buildTree(tab));
        table.addMouseListener(new ModuleDoubleClickListener(this));
        tabbedPane.setComponentAt(tab, new JScrollPane(table));
      }
    }
  }

  /**
   * The modules of one tab, under a node per language.
   */
  private ModuleTreeTableModel buildTree(int tab) {
    ModuleTreeTableModel model = new ModuleTreeTableModel();
    ObjectList2 languages = new ObjectList2();
    ObjectList2 groups = new ObjectList2();
    for (int i = 0; i < modules.size(); i++) {
      ModuleListEntry module = (ModuleListEntry) modules.get(i);
      int kind = module.bible ? 0 : module.dictionary ? 1 : module.commentary ? 2 : 3;
      if (kind != tab) continue;
      String language = AppContext.isEmpty(module.language) ? app.translate("Other") : module.language;
      if (!languages.contains(language)) {
        languages.add(language);
        groups.add(new ObjectList2());
      }
      ((ObjectList2) groups.get(languages.indexOf(language))).add(module);
    }
    ModuleTreeNode[] categories = new ModuleTreeNode[languages.size()];
    for (int g = 0; g < categories.length; g++) {
      categories[g] = new ModuleTreeNode(model, (String) languages.get(g));
      ObjectList2 group = (ObjectList2) groups.get(g);
      ModuleTreeNode[] leaves = new ModuleTreeNode[group.size()];
      for (int i = 0; i < leaves.length; i++) {
        leaves[i] = new ModuleTreeNode(model, categories[g], (ModuleListEntry) group.get(i));
      }
      categories[g].setChildren(leaves, false);
    }
    ((ModuleTreeNode) model.getRoot()).setChildren(categories, false);
    return model;
  }

  /**
   * Timer: once the last download has ended, starts the next waiting row.
   */
  public void actionPerformed(ActionEvent e) {
    if (!dirty || ((download != null) && download.isAlive())) return;
    dirty = false;
    for (int row = 0; row < downloadTable.data.size(); row++) {
      if ("WAITING".equals(downloadTable.data.getString(row, "STATUS"))) {
        download = new ModuleDownloadThread(this, (ModuleTreeNode) downloadTable.data.getValue(row, "NODE"), row);
        download.start();
        dirty = true;
        return;
      }
    }
  }

  /**
   * A new row of the queue waits for its turn.
   */
  void markWaiting(int row) {
    mark(row, "WAITING", "Waiting");
  }

  void markDownloading(int row) {
    mark(row, "DOWNLOADING", "Download");
  }

  void markUnzipping(int row) {
    mark(row, "UNZIPPING", "Unzip");
  }

  /**
   * The module's row in its tab now shows it as installed.
   */
  void markInstalled(int row) {
    mark(row, "INSTALLED", "Installed");
    repaint();
  }

  void markFailed(int row) {
    mark(row, "ERROR", "Error");
  }

  private void mark(int row, String status, String comment) {
    statusTable.put(status, row, "STATUS");
    statusTable.put(app.translate(comment), row, "COMMENT");
  }

  /**
   * The download queue; the view shows the module name and its state.
   */
  static final class DownloadTable extends AbstractTableModel implements Runnable {
    DataTable data = new DataTable();
    private String[] shown = {"TYPE", "COMMENT"};

    DownloadTable() {
      data.addColumn(AppContext.instance.translate("Name"), "TYPE", String.class, null, null);
      data.addColumn("", "MODULE", ModuleListEntry.class, null, null);
      data.addColumn("", "NODE", ModuleTreeNode.class, null, null);
      data.addColumn("", "TREETABLE", ModuleTable.class, null, null);
      data.addColumn("", "STATUS", String.class, null, null);
      data.addColumn(AppContext.instance.translate("Status"), "COMMENT", String.class, null, null);
    }

    public int getRowCount() {
      return data.size();
    }

    public int getColumnCount() {
      return shown.length;
    }

    public String getColumnName(int column) {
      return data.getColumnName(data.findColumn(shown[column]));
    }

    public Object getValueAt(int row, int column) {
      return data.getValue(row, shown[column]);
    }

    public void run() {
      fireTableDataChanged();
    }
  }

  /**
   * The view of the download queue; the download thread writes its cells through put.
   */
  static final class StatusTable extends JTable {
    DownloadTable model;

    StatusTable(DownloadTable model) {
      super(model);
      this.model = model;
    }

    void put(Object value, int row, String key) {
      model.data.put(value, row, key);
      SwingUtilities.invokeLater(model);
    }
  }
}
