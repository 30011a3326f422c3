// Stand-in for React Native's ReactActivity (see ReactPackage): on create it builds the context,
// registers every package's native modules and runs the main component.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactActivity extends Activity {
  protected abstract String getMainComponentName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactApplicationContext reactContext = new ReactApplicationContext(this);
    ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
    for (ReactPackage reactPackage : host.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.addNativeModule(module);
      }
    }
    reactContext.setCurrentActivity(this);
    AppRegistry.runApplication(getMainComponentName(), reactContext);
  }
}
