// Stand-in for Google Play services' Api (see common.ConnectionResult).
package com.google.android.gms.common.api;

public final class Api {
}
