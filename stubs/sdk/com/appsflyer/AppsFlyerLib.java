/* Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib (stubs/): attribution does nothing. */
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Accepts the dev key and the (optional) conversion listener, and ignores both. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        return this;
    }

    /** Starts nothing: no install, session or update is reported anywhere. */
    public void start(Context context) {
    }
}
