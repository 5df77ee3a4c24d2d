// Stand-in for Google Play services location (com.google.android.gms), whose work is done by the
// Play services app, which no machine here has. Backed by Android's LocationManager.
// Why a GoogleApiClient connection failed; the stand-in never fails.
package com.google.android.gms.common;

public class ConnectionResult {
}
