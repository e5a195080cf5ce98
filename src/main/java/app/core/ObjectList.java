/*
 * A JList subclass that only hands its model to JList.
 */
package app.core;

import javax.swing.JList;
import javax.swing.ListModel;

public class ObjectList extends JList {
  public ObjectList(ListModel dataModel) {
    super(dataModel);
  }
}
