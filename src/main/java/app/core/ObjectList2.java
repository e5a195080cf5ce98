package app.core;

import java.util.Stack;

/**
 * General list and stack of objects. Several names read or build it the same way:
 * get = item = getAt, and the fluent with = reserve, which append one element and return the list.
 */
public class ObjectList2 extends Stack {
  public ObjectList2() {
  }

  public ObjectList2(int capacity) {
    ensureCapacity(capacity);
  }

  public final ObjectList2 with(Object value) {
    add(value);
    return this;
  }

  public final ObjectList2 reserve(Object value) {
    return with(value);
  }

  public final void append(Object value) {
    add(value);
  }

  public final Object item(int index) {
    return get(index);
  }

  public final Object getAt(int index) {
    return get(index);
  }

  public final void insert(Object value, int index) {
    add(index, value);
  }

  public final Object removeAt(int index) {
    return remove(index);
  }
}
