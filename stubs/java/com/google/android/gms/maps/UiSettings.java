// Stand-in for Google Play services maps (not served for the support library); only the members the app calls.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGestures = true;
    boolean mapToolbar = true;
    boolean myLocationButton = true;
    boolean compass = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
