// Stand-in for React Native's Callback (see com.facebook.react.ReactPackage): a JavaScript function.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
