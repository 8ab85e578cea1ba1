// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyArray: a WritableArray kept in a
// plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike React Native's JavaOnlyArray, this stub has no size() or typed getters such as getString
 * and getMap, so entries can be read back only through toArrayList.
 */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> backingList = new ArrayList<>();

  public JavaOnlyArray() {}

  @Override
  public void pushNull() {
    backingList.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    backingList.add(value);
  }

  @Override
  public void pushDouble(double value) {
    backingList.add(value);
  }

  @Override
  public void pushInt(int value) {
    backingList.add(value);
  }

  @Override
  public void pushString(String value) {
    backingList.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    backingList.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    backingList.add(map);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> copy = new ArrayList<>();
    for (Object value : backingList) {
      copy.add(JavaOnlyMap.toPlain(value));
    }
    return copy;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof JavaOnlyArray && backingList.equals(((JavaOnlyArray) other).backingList);
  }

  @Override
  public int hashCode() {
    return backingList.hashCode();
  }

  @Override
  public String toString() {
    return backingList.toString();
  }
}
