// Stand-in for Google Play services' LocationRequest (see common.ConnectionResult). The priorities
// have the values of android.location.LocationRequest's qualities.
package com.google.android.gms.location;

public class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;

  int priority = 102; // balanced power accuracy
  long interval = 3600000;
  long fastestInterval = 600000;

  public LocationRequest setPriority(int priority) {
    this.priority = priority;
    return this;
  }

  public LocationRequest setInterval(long millis) {
    interval = millis;
    return this;
  }

  public LocationRequest setFastestInterval(long millis) {
    fastestInterval = millis;
    return this;
  }
}
