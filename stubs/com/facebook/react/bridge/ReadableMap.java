// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a map handed over from JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  /** A copy with nested maps and arrays turned into HashMap and ArrayList. */
  HashMap<String, Object> toHashMap();
}
