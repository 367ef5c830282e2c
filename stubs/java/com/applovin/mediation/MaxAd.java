// Stand-in for AppLovin MAX's ad, which is not served here.
package com.applovin.mediation;

public interface MaxAd {
}
