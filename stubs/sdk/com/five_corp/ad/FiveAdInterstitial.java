/*
 * Stand-in for the Five ad SDK's FiveAdInterstitial (stubs/): ads never fill, so every load
 * reports NO_FILL to the load listener on the main thread, and show() displays nothing.
 */
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FiveAdInterstitial implements FiveAdInterface {
    private final String slotId;
    private volatile FiveAdLoadListener loadListener;

    public FiveAdInterstitial(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            FiveAdLoadListener listener = loadListener;
            if (listener != null) {
                listener.onFiveAdLoadError(this, FiveAdErrorCode.NO_FILL);
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    @Override
    public String toString() {
        return "FiveAdInterstitial[" + slotId + "]";
    }
}
