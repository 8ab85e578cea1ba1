// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray, whose real form is
// backed by a native library that does not load on a JVM; here it is kept in Java like JavaOnlyArray.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
  public WritableNativeArray() {}
}
