// Stand-in for Google Play services' ConnectionResult: Play services' client only talks to the
// Google Play services app, which no machine here has; this one hands on to Android's
// LocationManager (see location.FusedLocationProviderApi).
package com.google.android.gms.common;

public class ConnectionResult {
  public static final int SUCCESS = 0;
}
