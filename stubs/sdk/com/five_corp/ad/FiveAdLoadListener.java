/* Stand-in for the Five ad SDK's FiveAdLoadListener (stubs/): load result callbacks, run on the main thread. */
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface fiveAd);

    void onFiveAdLoadError(FiveAdInterface fiveAd, FiveAdErrorCode errorCode);
}
