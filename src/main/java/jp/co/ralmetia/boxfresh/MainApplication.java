package jp.co.ralmetia.boxfresh;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;

public class MainApplication extends Application {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Runs once per process, before any activity, so AppsFlyer starts ahead of the first screen.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        /* This API enables AppsFlyer to detect installations, sessions, and updates */
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, this);
        AppsFlyerLib.getInstance().start(this);
    }
}
