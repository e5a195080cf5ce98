/*
 * Key of a number, a text and a position, unset as -1, null and -1. Equals needs all three to
 * match, and a null text matches only null.
 */
package unnamed;

final public class EntryKey {
  int number = -1;
  String text = null;
  int position = -1;

  @Override
  public final boolean equals(Object key) {
    if (key == null) {
      return false;
    }
    else
    if ((key instanceof EntryKey) && (this.number == ((EntryKey) key).number) && (this.position == ((EntryKey) key).position) ) {
      if (this.text == null) {
        if (((EntryKey) key).text == null) return true;
      }
      else {
        if (this.text.equals(((EntryKey) key).text)) return true;
      }
    }

    return false;
  }

  @Override
  public final String toString() {
    // Text abc with number 5 gives abc(5); position is not shown.
    return text + "(" + number + ")";
  }
}
