/* Stand-in for the Five ad SDK's FiveAdErrorCode (stubs/): the stand-in only ever reports NO_FILL. */
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_FILL
}
