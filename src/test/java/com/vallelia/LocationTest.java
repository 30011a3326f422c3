/*
 * Checks the GetLocation events that googleLocation.show starts and disconnect stops. Each test
 * grants location and sets fixes on the shadow LocationManager. show starts the app, records each
 * event as a latitude,longitude string in events and calls show. simulate delivers a later fix by
 * idling the main looper, through which updates arrive.
 */
package com.vallelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
  private ShadowLocationManager locations;
  /**
   * Filled in order by the GetLocation listener; JUnit's new instance per test starts it empty.
   */
  private final List<String> events = new ArrayList<>();

  @Before
  public void grantLocation() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.LOCATION_SERVICE));
  }

  /**
   * Builds a GPS fix at the given wall time in milliseconds and sets the elapsed-realtime clock to
   * the same instant in nanoseconds: 7000 ms becomes 7,000,000,000 ns.
   */
  static Location fix(double latitude, double longitude, long time) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(time);
    location.setElapsedRealtimeNanos(time * 1000000);
    return location;
  }

  /** Starts the app, listens for GetLocation as JavaScript does and calls googleLocation.show. */
  private ReactContext show() {
    ReactContext reactContext = JavaScriptSide.start();
    reactContext.addListener("GetLocation", args -> {
      Map<?, ?> params = (Map<?, ?>) args[0];
      // Doubles print as Java writes them, so 46.0 stays 46.0 in the expected strings.
      events.add(params.get("Latitude") + "," + params.get("Longitude"));
    });
    reactContext.callNativeModule("googleLocation", "show", "", 0);
    return reactContext;
  }

  private void simulate(Location location) {
    locations.simulateLocation(location);
    // Without idling, the update would still be queued on the main looper when the assertions run.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showSendsTheLastFixThenEachNewOneUntilDisconnect() {
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.5, 9.25, 1000));
    ReactContext reactContext = show();
    simulate(fix(45.75, 9.5, 7000));
    simulate(fix(46.0, 9.75, 13000));
    reactContext.callNativeModule("googleLocation", "disconnect");
    // This fix comes after disconnect, and the expected list shows that it never arrives.
    simulate(fix(47.0, 10.0, 19000));

    assertEquals(List.of("45.5,9.25", "45.75,9.5", "46.0,9.75"), events);
  }

  @Test
  public void withoutPermissionShowAsksForItAndCoarseLocationIsEnough() {
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.5, 9.25, 1000));
    ReactContext reactContext = show();
    simulate(fix(45.75, 9.5, 7000));
    assertEquals(List.of(), events);
    // show asks the current activity for fine location first, then for coarse.
    assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        List.of(shadowOf(reactContext.getCurrentActivity()).getLastRequestedPermission().requestedPermissions));

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    // With coarse location alone, a second show sends the fix from 7000 ms, not the one set at
    // 1000 ms, and does so at once, without idling.
    reactContext.callNativeModule("googleLocation", "show", "", 0);
    assertEquals(List.of("45.75,9.5"), events);
  }

  @Test
  public void withoutALastFixNothingIsSentUntilTheFirstUpdate() {
    show();
    assertEquals(List.of(), events);
    simulate(fix(45.75, 9.5, 7000));
    assertEquals(List.of("45.75,9.5"), events);
  }
}
