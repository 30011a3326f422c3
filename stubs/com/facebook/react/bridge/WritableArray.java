// Stand-in for React Native's WritableArray (see com.facebook.react.ReactPackage): a plain list
// that the JavaScript side reads as an array.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
  public void pushMap(WritableMap map) {
    add(map);
  }
}
