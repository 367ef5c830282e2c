/*
 * Application entry point: attachBaseContext installs multidex support, then onCreate sets up the
 * ad SDK with its mediation provider and starts the two analytics helpers. A static field keeps
 * the current instance so getContext can hand it out without being passed a Context.
 */
package com.lanmetec.eurobluehoy.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanmetec.eurobluehoy.analytics.AnalyticsTrackerHelper;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {

    /**
     * Holds whichever MyApplication was constructed last, so the application the platform creates
     * overwrites the one built by this initializer.
     */
    private static MyApplication instance = new MyApplication();

    public MyApplication(){
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so that the base context exists before secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/lanmetec/eurobluehoy/app/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // The mediation provider is set on the SDK instance before initializeSdk runs, and the
        // completion callback ignores the returned configuration.
        AppLovinSdk.getInstance(MyApplication.this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(MyApplication.this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
        AnalyticsTrackerHelper.initGAHelper(this);
        AnalyticsTrackerHelper.initFirebaseHelper(this);

    }
}
