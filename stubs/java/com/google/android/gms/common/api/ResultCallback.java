// Stand-in for Google Play services location settings and GoogleApiClient (not served for the support library); only the members the app calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
