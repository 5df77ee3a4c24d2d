// Stand-in for Google Play services location (com.google.android.gms), whose work is done by the
// Play services app, which no machine here has. Backed by Android's LocationManager.
// An API a GoogleApiClient is built with (only LocationServices.API exists).
package com.google.android.gms.common.api;

public class Api {
}
