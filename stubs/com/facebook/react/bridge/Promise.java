// Stand-in for React Native's com.facebook.react.bridge.Promise (the bridge is native code that
// does not load on a JVM): the host implements it to receive a method's result.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, Throwable throwable);

  void reject(Throwable throwable);
}
