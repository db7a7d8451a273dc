/* Stand-in for the Google Mobile Ads SDK's AdListener (stubs/): banner load callbacks, run on the main thread. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
