// Stand-in for the AdMob interstitial: ads are not rebuilt here, so it never fills and no ad is ever shown.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
