// Stand-in for SafeDK's start-up hook, which is not served here: there is nothing to watch.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
