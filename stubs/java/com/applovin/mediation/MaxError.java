// Stand-in for AppLovin MAX's error, which is not served here.
package com.applovin.mediation;

public interface MaxError {
}
