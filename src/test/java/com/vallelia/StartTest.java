/*
 * Checks the app's wiring. Starting the app must run the DataSite component inside MainActivity
 * with both native modules reachable, and each package must yield exactly one named module and no
 * view managers.
 */
package com.vallelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void mainActivityRunsDataSiteWithBothModulesByName() {
    ReactContext reactContext = JavaScriptSide.start();

    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    assertNotNull("DataSite did not run", reactContext);
    // The current activity is set before the component runs, so module methods can reach
    // MainActivity.
    assertTrue(reactContext.getCurrentActivity() instanceof MainActivity);
    // Each throws where no module answers to the name.
    reactContext.callNativeModule("TelephonyTCM", "getCellInfo", (Callback) args -> { });
    reactContext.callNativeModule("googleLocation", "disconnect");
  }

  @Test
  public void eachPackageGivesOneModuleAndNoViewManagers() {
    // A context built directly, with no activity, is enough for the packages to create their
    // modules.
    ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ReactPackage[] packages = {new TelephonyPackage(), new googleLocationPackage(), new LocationPackage()};
    // names pairs with packages by index, so both arrays must keep the same length and order.
    String[] names = {"TelephonyTCM", "googleLocation", "googleLocation"};
    for (int i = 0; i < packages.length; i++) {
      List<NativeModule> modules = packages[i].createNativeModules(reactContext);
      assertEquals(1, modules.size());
      assertEquals(names[i], modules.get(0).getName());
      assertTrue(packages[i].createViewManagers(reactContext).isEmpty());
    }
  }
}
