/* Stand-in for the Google Mobile Ads SDK's LoadAdError (stubs/): why an ad did not load (always "no fill"). */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The code the ad SDK uses for "the request succeeded but no ad was available". */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError[code=" + code + ", message=" + message + "]";
    }
}
