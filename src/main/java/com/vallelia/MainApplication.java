/*
 * Supplies React Native with the app's native packages through a single ReactNativeHost, created
 * with the application and returned by every getReactNativeHost call; each getPackages call builds
 * fresh telephony and location package instances.
 */
package com.vallelia;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // googleLocationPackage and LocationPackage both register "googleLocation": only one of them.
      return Arrays.<ReactPackage>asList(
          new TelephonyPackage(),
          new googleLocationPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
