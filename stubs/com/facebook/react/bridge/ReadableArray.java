// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: an array handed over from JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  /** A copy with nested maps and arrays turned into HashMap and ArrayList. */
  ArrayList<Object> toArrayList();
}
