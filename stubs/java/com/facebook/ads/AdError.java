// Stand-in for the Facebook Audience Network interstitial: ads are not rebuilt here, so it never fills and no ad is ever shown.
package com.facebook.ads;

public final class AdError {
}
