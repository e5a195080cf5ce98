package app.core;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Combo box whose items are keys (ids or codes); a key may have a display name, which the list
 * shows in its place. getSelectedItem gives the key.
 */
public class CategoryComboBox extends JComboBox {
  private HashMap names = new HashMap();

  public CategoryComboBox() {
    setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, nameOf(value), index, isSelected, cellHasFocus);
      }
    });
  }

  /**
   * Adds the key as an item shown under name.
   */
  public void put(Object key, String name) {
    names.put(key, name);
    addItem(key);
  }

  public void addEntry(String key, String name) {
    put(key, name);
  }

  public String getSelectedName() {
    return nameOf(getSelectedItem());
  }

  private String nameOf(Object key) {
    Object name = names.get(key);

    if (name == null) {
      return (key == null) ? null : key.toString();
    }
    return (String) name;
  }

  /**
   * Index of the item equal to key, or -1.
   */
  public int indexOf(String key) {
    return indexOf(getModel(), key);
  }

  public static int indexOf(ComboBoxModel model, String key) {
    for (int i = 0; i < model.getSize(); i++) {
      if (key.equals(model.getElementAt(i))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The text field of the combo's editor.
   */
  public JTextField getTextField() {
    return (JTextField) getEditor().getEditorComponent();
  }
}
