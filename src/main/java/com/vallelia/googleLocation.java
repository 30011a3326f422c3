/*
 * Streams the device's location to JavaScript as "GetLocation" events that carry Latitude and
 * Longitude as strings. JavaScript calls show, which stops any running client; if coarse location
 * is missing it asks for permission, and otherwise it builds a GoogleApiClient for
 * LocationServices and connects it. onConnected then emits the last known fix, if there is one,
 * and requests high-accuracy updates every five seconds, which onLocationChanged emits. The
 * googleApiClient field is the state shared by show, disconnect and the callbacks; disconnect
 * removes the updates and closes the client.
 */
package com.vallelia;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class googleLocation extends ReactContextBaseJavaModule implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener {
   private  static final int ALL_PERMISSIONS_RESULT = 1011;
  /**
   * Milliseconds between requested updates. It equals FASTEST_INTERVAL, so fixes arrive no more
   * often than every five seconds.
   */
  private static final long UPDATE_INTERVAL               = 5000;
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  /* Fastest updates interval in milliseconds */
  private static final long FASTEST_INTERVAL              = 5000;
  ReactApplicationContext reactContext;

 private TextView locationTv;
  private GoogleApiClient googleApiClient;
  /**
   * Holds only the last known fix read in onConnected; onLocationChanged uses its own parameter
   * and never updates this field.
   */
  private Location location;
  private LocationRequest locationRequest;


  /**
   * Emits on the device event emitter, where JavaScript listens by eventName; params may be null.
   */
  private void sendEvent(ReactContext reactContext,
    String eventName,
    @Nullable WritableMap params) {

    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

 private ArrayList<String> permissionsToRequest;

  private ArrayList<String> permissionsRejected = new ArrayList<>();

  private ArrayList<String> permissions = new ArrayList<>();


  public googleLocation(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Both location permissions are listed here once, and permissionsToRequest filters this list
    // again on every show call.
    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
  }

  @Nonnull
  @Override
  public String getName() {
    return "googleLocation";
  }


  @ReactMethod
  public void show(String message, int duration) {

    // Each call stops the previous client, then builds a new one for disconnect() to act on.
    disconnect();
    // Without location permission it asks for it and starts nothing; JavaScript calls show again.
    permissionsToRequest = permissionsToRequest(permissions);
    // Only a missing coarse permission stops the start; if coarse is granted and fine is not, the
    // client is still built and connected.
    if (permissionsToRequest.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
      ActivityCompat.requestPermissions(getCurrentActivity(), permissionsToRequest.toArray(new String[0]), ALL_PERMISSIONS_RESULT);
      return;
    }
    // The client is built from the current Activity, so show has to be called while an Activity is
    // attached.
    googleApiClient = new GoogleApiClient.Builder(getCurrentActivity())
      .addApi(LocationServices.API)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this)
      .build();


    if (googleApiClient != null) {
      googleApiClient.connect();
    }
  }

  private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
    ArrayList<String> result = new ArrayList<>();

    for (String perm : wantedPermissions) {
      if (!hasPermission(perm)) {
        result.add(perm);
      }
    }

    return result;
  }

  private boolean hasPermission(String permission) {
    // Runtime permission checks exist from API 23; on older releases permissions are granted at
    // install time, so every permission counts as held.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      return ActivityCompat.checkSelfPermission(getCurrentActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    return true;

  }

 @ReactMethod
  public void disconnect() {
    // A client that is built but not yet connected is left alone. A connected client first has its
    // location updates removed and is then disconnected.
    if (googleApiClient != null  && googleApiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
      googleApiClient.disconnect();
    }
  }

 private boolean checkPlayServices() {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(getCurrentActivity());
    if (result != ConnectionResult.SUCCESS) {
      if(googleAPI.isUserResolvableError(result)) {
        googleAPI.getErrorDialog(getCurrentActivity(), result,
          PLAY_SERVICES_RESOLUTION_REQUEST);
      }

      return false;
    }

    return true;
  }


  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // getLastLocation may return null, for example when no fix has been cached yet; then no
    // initial event is sent and only the updates follow.
    location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

    if (location != null) {
      WritableMap params = Arguments.createMap();
      // Coordinates are sent as decimal strings made by concatenating the doubles, such as
      // "45.4642", so JavaScript has to parse them into numbers.
      params.putString("Latitude",  location.getLatitude() + "");
      params.putString("Longitude",  location.getLongitude() + "");
      sendEvent(reactContext, "GetLocation", params);
    }

    startLocationUpdates();
    }



  private void startLocationUpdates() {
    locationRequest = new LocationRequest();
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(UPDATE_INTERVAL);
    locationRequest.setFastestInterval(FASTEST_INTERVAL);
    // The updates are tied to googleApiClient and this listener, and disconnect removes them using
    // the same pair.
    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  @Override
  public void onConnectionFailed(@Nonnull ConnectionResult connectionResult) {

  }

  @Override
  public void onLocationChanged(Location location) {
    // Each update is sent with the same event name and keys as the initial fix, so JavaScript can
    // handle both the same way.
    if (location != null) {
      WritableMap params = Arguments.createMap();
      params.putString("Latitude",  location.getLatitude() + "");
      params.putString("Longitude",  location.getLongitude() + "");
      sendEvent(reactContext, "GetLocation", params);

    }
  }
}
