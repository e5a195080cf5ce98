/*
 * A list selection model whose selection and lead overrides only pass through to
 * DefaultListSelectionModel. After the superclass notifies listeners of a changed range, it
 * records the anchor index the first time that index is not -1, and keeps it after that.
 */
package app.core;

import javax.swing.DefaultListSelectionModel;

public final class LeadSelectionModel extends DefaultListSelectionModel {
  private int anchorIndex = -1;

  @Override
  public final void setSelectionInterval(int index0, int index1) {
    super.setSelectionInterval(index0, index1);
  }

  @Override
  public final void addSelectionInterval(int index0, int index1) {
    super.addSelectionInterval(index0, index1);
  }

  @Override
  public final void removeSelectionInterval(int index0, int index1) {
    super.removeSelectionInterval(index0, index1);
  }

  @Override
  public final void setLeadSelectionIndex(int leadIndex) {
    super.setLeadSelectionIndex(leadIndex);
  }

  @Override
  protected final void fireValueChanged(boolean isAdjusting) {
    super.fireValueChanged(isAdjusting);
  }

  @Override
  protected final void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
    super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
    LeadSelectionModel r = this;
    // The anchor is read only while the field is still -1. An anchor of -1 leaves it to be read
    // again on the next event.
    if (this.anchorIndex == -1) {
      this.anchorIndex = r.getAnchorSelectionIndex(); // FIRST CLICK
      int leadIndex = r.getLeadSelectionIndex(); // INDEX CLICKED
    }
  }
}
