/* Stand-in for the Five ad SDK's FiveAd (stubs/): initialization is only remembered; ads never fill. */
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private static volatile boolean initialized;

    private FiveAd() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, FiveAdConfig config) {
        initialized = true;
    }
}
