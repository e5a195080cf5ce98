package core;

import app.core.ObjectList2;

/**
 * ObjectList2 with a fluent add of int values, the same job as ObjectList2.with.
 */
public class ObjectList extends ObjectList2 {
  public ObjectList add(int value) {
    with(Integer.valueOf(value));
    return this;
  }
}
