/*
 * Device state goes onto Robolectric's shadows before the activity starts, because the component
 * asks for the cells and the location stream as soon as it runs. After that the test follows the
 * order of LocationTest's first test: two fixes, a disconnect and one more fix. The main looper is
 * idled so that queued updates arrive.
 */
package com.vallelia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.react.AppRegistry;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

/**
 * Starts the app under Robolectric, the Android host, and plays its JavaScript side: the component
 * "DataSite" asks for the cells and for the location stream, and prints what comes back.
 * Run: mvn -B -q test -Dtest=DataSiteExample
 */
@RunWith(RobolectricTestRunner.class)
public class DataSiteExample {

  @Test
  public void run() {
    // The device: permissions, two visible cells and a last known fix.
    Application application = RuntimeEnvironment.getApplication();
    shadowOf(application).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    // The GSM and LTE cells repeat CellInfoTest's, so getCellInfo prints two entries.
    shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(
        CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder()
            .setCid(4321).setLac(77).setMcc("222").setMnc("10").build()).build(),
        CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
            .setCi(0x1A2B3C).setTac(99).setPci(17).setMcc("222").setMnc("88").build()).build()));
    ShadowLocationManager locations =
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
    // This last known fix, at 1000 ms, is what show sends first.
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationTest.fix(45.4642, 9.19, 1000));

    // The JavaScript side.
    ReactContext[] javaScript = new ReactContext[1];
    AppRegistry.registerComponent("DataSite", reactContext -> {
      // Kept so that disconnect can be called after setup returns; the array lets the lambda store
      // it.
      javaScript[0] = reactContext;
      reactContext.callNativeModule("TelephonyTCM", "getCellInfo",
          (Callback) args -> System.out.println("getCellInfo: " + args[0]));
      reactContext.addListener("GetLocation", args -> System.out.println("GetLocation: " + args[0]));
      reactContext.callNativeModule("googleLocation", "show", "", 0);
    });

    // Setting up MainActivity runs the component registered as DataSite, so registration must come
    // first.
    Robolectric.buildActivity(MainActivity.class).setup();
    locations.simulateLocation(LocationTest.fix(45.4700, 9.20, 7000));
    locations.simulateLocation(LocationTest.fix(45.4800, 9.21, 13000));
    // Updates reach the listener through the main looper, so the two fixes print only once it is
    // idled.
    shadowOf(Looper.getMainLooper()).idle();
    javaScript[0].callNativeModule("googleLocation", "disconnect");
    System.out.println("disconnected");
    // Sent after disconnect; LocationTest asserts that such a fix produces no GetLocation event.
    locations.simulateLocation(LocationTest.fix(45.4900, 9.22, 19000));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
