// Stand-in for the AppLovin SDK's configuration, which is not served here: it carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
