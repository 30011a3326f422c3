// Stand-in for Google Play services' GoogleApiAvailability (see ConnectionResult): the stand-in
// services are always there, so no error arises to resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability instance = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return instance;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SUCCESS;
  }

  public boolean isUserResolvableError(int errorCode) {
    return false;
  }

  /** No error is resolvable, so there is no dialog to show. */
  public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
    return null;
  }
}
