// Stand-in for React Native's ViewManager (see com.facebook.react.ReactPackage): no package here
// gives one.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
