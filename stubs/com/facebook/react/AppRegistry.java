// Stand-in for React Native's AppRegistry (see ReactPackage): the JavaScript side registers its
// components here, and ReactActivity runs the one named by getMainComponentName().
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;
import java.util.Map;

public final class AppRegistry {
  /** A JavaScript component: it runs with the context through which it reaches native modules. */
  public interface Component {
    void run(ReactContext reactContext);
  }

  private static final Map<String, Component> components = new HashMap<>();

  private AppRegistry() {
  }

  public static void registerComponent(String name, Component component) {
    components.put(name, component);
  }

  /** Where no component is registered under the name, nothing renders. */
  static void runApplication(String name, ReactContext reactContext) {
    Component component = components.get(name);
    if (component != null) {
      component.run(reactContext);
    }
  }
}
