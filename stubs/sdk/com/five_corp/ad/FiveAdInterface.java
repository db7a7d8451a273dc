/* Stand-in for the Five ad SDK's FiveAdInterface (stubs/): the ad handed back to load listeners. */
package com.five_corp.ad;

public interface FiveAdInterface {
}
