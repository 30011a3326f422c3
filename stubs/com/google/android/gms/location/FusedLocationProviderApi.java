// Stand-in for Google Play services' FusedLocationProviderApi (see common.ConnectionResult): it
// hands on to Android's LocationManager, through the client's Context.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
  private final Map<LocationListener, android.location.LocationListener> transports = new HashMap<>();

  private static LocationManager locationManager(GoogleApiClient client) {
    return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
  }

  /** The newest of the providers' last known locations, or null where there is none. */
  public Location getLastLocation(GoogleApiClient client) {
    LocationManager manager = locationManager(client);
    Location newest = null;
    for (String provider : manager.getAllProviders()) {
      Location location = manager.getLastKnownLocation(provider);
      if (location != null && (newest == null || location.getTime() > newest.getTime())) {
        newest = location;
      }
    }
    return newest;
  }

  /** Replaces any earlier request of the listener; high accuracy asks GPS, the rest the network. */
  public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
    removeLocationUpdates(client, listener);
    android.location.LocationListener transport = listener::onLocationChanged;
    transports.put(listener, transport);
    String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    android.location.LocationRequest androidRequest = new android.location.LocationRequest.Builder(request.interval)
        .setQuality(request.priority)
        .setMinUpdateIntervalMillis(request.fastestInterval)
        .build();
    locationManager(client).requestLocationUpdates(provider, androidRequest,
        client.getContext().getMainExecutor(), transport);
  }

  public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    android.location.LocationListener transport = transports.remove(listener);
    if (transport != null) {
      locationManager(client).removeUpdates(transport);
    }
  }
}
