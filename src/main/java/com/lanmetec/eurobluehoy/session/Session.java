/*
 * Stores the informal source the user picked, with a saved flag, in a private preferences file,
 * through one shared instance. getInstance rebinds that instance to the given context's
 * preferences on every call, so it must be called before any other method. Saving and deleting
 * write both keys together, so the source and its flag stay in step.
 */
package com.lanmetec.eurobluehoy.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the informal source that the user picked.
 */
public class Session {
    private static final String PREFS_NAME = "SessionPrefs";
    private static final String LAST_RESOURCE = "LastResource";
    private static final String SESSION_SAVED = "SessionSaved";
    private static final Session instance = new Session();
    private SharedPreferences prefs;

    public static Session getInstance(Context context) {
        instance.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * The picked source, or a single space when none is saved.
     */
    public String getLastResource() {
        return prefs.getString(LAST_RESOURCE, " ");
    }

    public void saveLastResource(String resource, boolean sessionSaved) {
        prefs.edit().putString(LAST_RESOURCE, resource).putBoolean(SESSION_SAVED, sessionSaved).commit();
    }

    public void deleteLastResource() {
        // Removing both keys brings getLastResource back to " " and getSessionSaved back to false.
        prefs.edit().remove(LAST_RESOURCE).remove(SESSION_SAVED).commit();
    }

    public boolean getSessionSaved() {
        return prefs.getBoolean(SESSION_SAVED, false);
    }
}
