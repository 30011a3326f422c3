// Stand-in for React Native's WritableMap (see com.facebook.react.ReactPackage): a plain map that
// the JavaScript side reads as an object.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableMap extends LinkedHashMap<String, Object> {
  public void putString(String key, String value) {
    put(key, value);
  }

  public void putInt(String key, int value) {
    put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  public void putMap(String key, WritableMap value) {
    put(key, value);
  }
}
