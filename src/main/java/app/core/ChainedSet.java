/*
 * A HashSet with a private parent link. intersect, union and diffFromParent each return a new
 * ChainedSet that takes this set's parent and leave both inputs unchanged.
 */
package app.core;

import java.util.HashSet;
import java.util.Iterator;

public final class ChainedSet extends HashSet {
  private ChainedSet parent = null;

  /**
   * Keeps elements of this set that r also holds: {a,b} with {b,c} gives {b}.
   */
  public final ChainedSet intersect(ChainedSet r) {
    ChainedSet ret = new ChainedSet();
    ret.parent = this.parent;
    Iterator i = iterator();
    while (i.hasNext()) {
      Object obj = i.next();
      if (r.contains(obj)) ret.add(obj);
    }
    return ret;
  }

  public final ChainedSet union(ChainedSet r) {
    ChainedSet a = this;
    ChainedSet b = r;
    ChainedSet ret = new ChainedSet();
    ret.parent = this.parent;
    Iterator i = a.iterator();
    while (i.hasNext()) {
      ret.add(i.next());
    }
    i = b.iterator();
    while (i.hasNext()) {
      ret.add(i.next());
    }
    return ret;
  }

  /**
   * Lists parent elements missing here: parent {a,b} and this {a} give {b}. A null parent throws
   * NullPointerException.
   */
  public final ChainedSet diffFromParent() {
    ChainedSet ret = new ChainedSet();
    ret.parent = this.parent;
    Iterator i = parent.iterator();
    while (i.hasNext()) {
      Object obj = i.next();
      if (this.contains(obj) == false) {
        ret.add(obj);
      }
    }
    return ret;
  }
}
