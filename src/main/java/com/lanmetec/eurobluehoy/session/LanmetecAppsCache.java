package com.lanmetec.eurobluehoy.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the last app list from the apps service, with the time it was saved.
 */
public class LanmetecAppsCache {
    private static final String PREFS_NAME = "LanmetecAppsCachePrefs";
    private static final String APPS = "LanmetecApps";
    private static final String SAVED_AT = "LanmetecAppsSavedAt";
    private static final LanmetecAppsCache instance = new LanmetecAppsCache();
    private SharedPreferences prefs;
    private int cacheExpiredMinutes;

    public static LanmetecAppsCache getInstance(Context context) {
        instance.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public void setCacheExpiredTime(int minutes) {
        cacheExpiredMinutes = minutes;
    }

    /**
     * The saved list, or a single space when there is none or, with checkExpired, when it is older
     * than the expiry time.
     */
    public String getLanmetecAppsCacheString(boolean checkExpired) {
        long age = System.currentTimeMillis() - prefs.getLong(SAVED_AT, 0);
        if (checkExpired && age > TimeUnit.MINUTES.toMillis(cacheExpiredMinutes)) {
            return " ";
        }
        return prefs.getString(APPS, " ");
    }

    /**
     * Saves the list; with updateTime, its age starts again from now.
     */
    public void saveLanmetecAppsCache(String apps, boolean updateTime) {
        SharedPreferences.Editor editor = prefs.edit().putString(APPS, apps);
        if (updateTime) {
            editor.putLong(SAVED_AT, System.currentTimeMillis());
        }
        editor.commit();
    }
}
