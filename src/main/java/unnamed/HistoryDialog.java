package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

/**
 * The "Verse history window" of a Bible pane or the "Word history window" of a dictionary pane:
 * the reading history of its kind, one branch per day, newest first. "Go to" (or a double click)
 * shows the chosen verse or entry in the pane that opened the dialog, through the pane's own
 * navigation, and closes the dialog.
 */
public final class HistoryDialog extends DataDialog implements ActionListener {
  private BiblePanel biblePanel;
  private DictionaryPanel dictionaryPanel;
  private JTree tree;
  private IconButton goButton;
  private IconButton closeButton;
  private AppContext messages = AppContext.instance;

  /**
   * Exactly one of biblePanel and dictionaryPanel is given; it picks the history shown.
   */
  public HistoryDialog(Component owner, BiblePanel biblePanel, DictionaryPanel dictionaryPanel) {
    super(JOptionPane.getFrameForComponent(owner),
        AppContext.instance.translate((biblePanel != null) ? "Verse history window" : "Word history window"), true);
    this.biblePanel = biblePanel;
    this.dictionaryPanel = dictionaryPanel;

    HistoryStore store = (biblePanel != null) ? AppConfig.instance.bibleHistory : AppConfig.instance.dictHistory;
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();

    for (int i = 0; i < store.categories.size(); i++) {
      HistoryCategory category = (HistoryCategory) store.categories.get(i);
      DefaultMutableTreeNode day = new DefaultMutableTreeNode(category.name);

      for (int j = 0; j < category.entries.size(); j++) {
        HistoryEntry entry = (HistoryEntry) category.entries.get(j);
        String label = label(entry);

        if (label != null) day.add(new EntryNode(entry, label));
      }
      root.add(day);
    }
    tree = new JTree(new DefaultTreeModel(root));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) goToSelected();
      }
    });

    JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(350, 400));

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    goButton = new IconButton(messages.translate("Go to"), AppContext.getOkIcon());
    closeButton = new IconButton(messages.translate("Close"), AppContext.getCancelIcon());
    goButton.addActionListener(this);
    closeButton.addActionListener(this);
    buttons.add(goButton);
    buttons.add(closeButton);

    getContentPane().add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    AppContext.register(this);
    setLocationRelativeTo(owner);
  }

  /**
   * A verse as "Gen 1:1 (KJV)"; a dictionary entry as its key text and dictionary, or null when
   * that dictionary is no longer loaded.
   */
  private String label(HistoryEntry entry) {
    if (entry.verse != null) {
      return entry.verse.toDisplayString() + ((entry.verse.bibleType != null) ? "  (" + entry.verse.bibleType + ")" : "");
    }
    int i = dictionaryPanel.app.dictNames.indexOf(entry.dict.dictType);

    if (i < 0) return null;
    return ((Dictionary) dictionaryPanel.app.dictionaries.get(i)).getKeyText(entry.dict.index) + "  (" + entry.dict.dictType + ")";
  }

  private void goToSelected() {
    Object node = tree.getLastSelectedPathComponent();

    if (!(node instanceof EntryNode)) return;
    HistoryEntry entry = ((EntryNode) node).entry;

    try {
      if (entry.verse != null) biblePanel.navigateTo(entry.verse.book, entry.verse.chapter, entry.verse.verse, null, null);
      else dictionaryPanel.showEntry(entry.dict.index, entry.dict.dictType, null);
      dispose();
    }
    catch (Exception ex) {
      messages.showError(ex, this);
    }
  }

  public final void actionPerformed(ActionEvent e) {
    if (e.getSource() == goButton) goToSelected();
    if (e.getSource() == closeButton) dispose();
  }

  /**
   * A tree node of one history entry, shown by its label.
   */
  private static final class EntryNode extends DefaultMutableTreeNode {
    HistoryEntry entry;

    EntryNode(HistoryEntry entry, String label) {
      super(label, false);
      this.entry = entry;
    }
  }
}
