// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap: a WritableMap kept in a
// plain Java map, in insertion order.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike React Native's JavaOnlyMap, this stub has no hasKey, typed getters or merge, so values
 * can be read back only through toHashMap.
 */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> backingMap = new LinkedHashMap<>();

  public JavaOnlyMap() {}

  @Override
  public void putNull(String key) {
    backingMap.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    backingMap.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    backingMap.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    backingMap.put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    backingMap.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    backingMap.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    backingMap.put(key, value);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> copy = new HashMap<>();
    for (Map.Entry<String, Object> entry : backingMap.entrySet()) {
      copy.put(entry.getKey(), toPlain(entry.getValue()));
    }
    return copy;
  }

  static Object toPlain(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof JavaOnlyMap && backingMap.equals(((JavaOnlyMap) other).backingMap);
  }

  @Override
  public int hashCode() {
    return backingMap.hashCode();
  }

  @Override
  public String toString() {
    return backingMap.toString();
  }
}
