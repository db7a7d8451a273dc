/* Stand-in for the Five ad SDK's FiveAdFormat (stubs/): the ad formats the app enables. */
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD,
    CUSTOM_LAYOUT
}
