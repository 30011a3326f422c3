// Stand-in for React Native's ReactContext (see com.facebook.react.ReactPackage): a real Context
// that also plays the bridge, holding the native modules by name and the JavaScript event
// listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<String, List<Callback>> listeners = new HashMap<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  /** Registers a module under its name; a name given twice is an error, as in React Native. */
  public void addNativeModule(NativeModule module) {
    if (nativeModules.putIfAbsent(module.getName(), module) != null) {
      throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
    }
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    RCTDeviceEventEmitter emitter = (eventName, data) -> {
      for (Callback listener : listeners.getOrDefault(eventName, new ArrayList<>())) {
        listener.invoke(data);
      }
    };
    return jsInterface.cast(emitter);
  }

  /** The JavaScript side's DeviceEventEmitter.addListener. */
  public void addListener(String eventName, Callback listener) {
    listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
  }

  /** The JavaScript side's NativeModules[moduleName][methodName](...args): @ReactMethod only. */
  public void callNativeModule(String moduleName, String methodName, Object... args) {
    NativeModule module = nativeModules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("No native module " + moduleName);
    }
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
          && method.getParameterCount() == args.length) {
        try {
          method.invoke(module, args);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(moduleName + "." + methodName + " failed", e);
        }
        return;
      }
    }
    throw new IllegalArgumentException(moduleName + " has no React method " + methodName);
  }
}
