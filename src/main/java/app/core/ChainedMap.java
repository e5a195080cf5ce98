/*
 * A HashMap with a public parent link. intersect, union and diffFromParent each build a new
 * ChainedMap and leave this map and its argument unchanged. Each result keeps this map's parent,
 * not the argument's.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ChainedMap extends HashMap {
  public ChainedMap parent = null;

  /**
   * Keeps this map's entries whose keys also occur in r, with this map's values: {a=1,b=2} with
   * {b=9} gives {b=2}.
   */
  public final ChainedMap intersect(ChainedMap r) {
    ChainedMap ret = new ChainedMap();
    ret.parent = parent;
    Iterator i = entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      Object obj = entry.getKey();
      if (r.containsKey(obj)) ret.put(obj, entry.getValue());
    }
    return ret;
  }

  public final ChainedMap union(ChainedMap r) {
    ChainedMap ret = new ChainedMap();
    ret.parent = parent;
    Iterator i = entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      ret.put(entry.getKey(), entry.getValue());
    }
    // r's entries go in second, so r wins on a shared key: {a=1} with {a=5} gives {a=5}.
    i = r.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      ret.put(entry.getKey(), entry.getValue());
    }
    return ret;
  }

  /**
   * Lists parent entries whose keys are absent here, with parent values: parent {a=1,b=2} and this
   * {a=7} give {b=2}. A null parent throws NullPointerException.
   */
  public final ChainedMap diffFromParent() {
    ChainedMap ret = new ChainedMap();
    ret.parent = parent;
    Set entrySet = parent.entrySet();
    Iterator i = entrySet.iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      Object obj = entry.getKey();
      if (this.containsKey(obj) == false) {
        ret.put(obj, entry.getValue());
      }
    }
    return ret;
  }
}
