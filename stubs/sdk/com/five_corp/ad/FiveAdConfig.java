/* Stand-in for the Five ad SDK's FiveAdConfig (stubs/): holds the settings the app assigns. */
package com.five_corp.ad;

import java.util.EnumSet;

public final class FiveAdConfig {
    private final String appId;
    public EnumSet<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
    public boolean isTest;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
