// Stand-in for the ad SDK (com.cleversolutions): the ad formats, in the order of their codes.
package com.cleversolutions.ads;

public enum AdType {
    Banner, Interstitial, Rewarded, Native, None
}
