// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: the base of a
// native module that keeps its ReactApplicationContext.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  /** The name JS looks the module up by. */
  public abstract String getName();

  /** Called by the host when the React instance goes away. */
  public void onCatalystInstanceDestroy() {}
}
