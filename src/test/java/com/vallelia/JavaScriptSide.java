package com.vallelia;

import com.facebook.react.AppRegistry;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;

/** Plays the JavaScript side: registers "DataSite", starts the app, keeps the context it runs with. */
final class JavaScriptSide {
  private JavaScriptSide() {
  }

  static ReactContext start() {
    ReactContext[] running = new ReactContext[1];
    AppRegistry.registerComponent("DataSite", reactContext -> running[0] = reactContext);
    Robolectric.buildActivity(MainActivity.class).setup();
    return running[0];
  }
}
