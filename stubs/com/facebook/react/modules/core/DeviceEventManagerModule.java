// Stand-in for React Native's DeviceEventManagerModule (see com.facebook.react.ReactPackage).
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {
  }

  /** Hands an event to the JavaScript listeners registered under its name. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
