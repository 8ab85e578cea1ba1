// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext: the module's
// Android context. JS modules live in the JS runtime, which a JVM host does not have: a host
// overrides getJSModule to hand out its own implementation (e.g. an RCTDeviceEventEmitter that
// records the events).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    throw new IllegalStateException(
        "Tried to access a JS module before the React instance was fully set up: " + jsInterface.getName());
  }
}
