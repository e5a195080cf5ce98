/*
 * Modal information dialog that shows the given text as read-only HTML in a scrolling pane of
 * about 500 by 400 pixels, with one Ok button that hides it. The pane fills grid row 1 and takes
 * all extra space, and the button panel spans row 10 below it. The dialog opens over the main
 * window unless the owner constructor moves it.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;

import app.core.AppContext;
import app.core.DataDialog;
import app.core.IconButton;

final public class InfoDialog extends DataDialog implements ActionListener {
  private IconButton okButton;
  private JEditorPane htmlPane;

  private AppContext messages = AppContext.instance;

  public InfoDialog(String text) {
    super(AppConfig.mainWindow, AppContext.instance.translate("Information"), true);

    GridBagConstraints gridBag;

    Container contentPane = getContentPane();
    JPanel panel;

    htmlPane = new JEditorPane();
    htmlPane.setEditable(false);

    // With the HTML editor kit installed, setText below parses the text as HTML instead of showing
    // its tags.
    EditorKit kit = htmlPane.getEditorKitForContentType("text/html");
    htmlPane.setEditorKit(kit);

    htmlPane.setPreferredSize(new Dimension(500, 400));
    htmlPane.setMaximumSize(new Dimension(500, 400));

    JScrollPane scrollPane = new JScrollPane(htmlPane);
    scrollPane.setPreferredSize(new Dimension(500, 400));
    scrollPane.setMaximumSize(new Dimension(500, 400));

    htmlPane.setText(text);
    // Clears any selection and puts the caret at the start of the text.
    htmlPane.select(0, 0);

    // Create buttons
    panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
    okButton = new IconButton(messages.translate("Ok"), AppContext.getOkIcon());
    panel.add(okButton);

    // Create glue panel
    gridBag = new GridBagConstraints();
    JPanel glue = new JPanel(new GridBagLayout());

    // Define defaults
    AppContext.setDefaults(gridBag);

    int line = 1;

    // Display scrollpane
    gridBag.gridy = line;
    gridBag.gridx = 1;
    gridBag.weightx = 1;
    gridBag.weighty = 1;
    gridBag.insets = new Insets(15, 15, 0, 15);
    gridBag.fill = GridBagConstraints.BOTH;
    glue.add(scrollPane, gridBag);

    // Display buttons at bottom of dialog
    gridBag.fill = GridBagConstraints.NONE;
    gridBag.anchor = GridBagConstraints.WEST;

    gridBag.gridy = 10;
    gridBag.gridx = 0;
    // Weighty 0 leaves all extra height to the text pane.
    gridBag.weighty = 0;
    gridBag.anchor = GridBagConstraints.CENTER;
    gridBag.insets = new Insets(15, 20, 5, 20);
    gridBag.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.fill = GridBagConstraints.HORIZONTAL;
    glue.add(panel, gridBag);

    gridBag.fill = GridBagConstraints.NONE;
    gridBag.gridwidth = 1;
    gridBag.anchor = GridBagConstraints.WEST;

    // Wire the components
    okButton.addActionListener(this);

    // Construct the dialog box
    contentPane.add("Center", glue);

    // Pack and register
    pack();
    AppContext.register(this);
    setLocationRelativeTo(AppConfig.mainWindow);
  }

  /**
   * The dialog placed over owner (the panes' Information buttons).
   */
  public InfoDialog(java.awt.Component owner, String text) {
    this(text);
    // The constructor above already placed the dialog over the main window; this second call moves
    // it over owner instead.
    setLocationRelativeTo(owner);
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      // Ok is the only registered source, so any other event is ignored, and exceptions are only
      // logged.
      if (e.getSource() == okButton) {
        setVisible(false);
      }
    }
    catch (Exception ex) {
      messages.logError(ex);
    }
  }
}
