// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap, whose real form is
// backed by a native library that does not load on a JVM; here it is kept in Java like JavaOnlyMap.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
  public WritableNativeMap() {}
}
