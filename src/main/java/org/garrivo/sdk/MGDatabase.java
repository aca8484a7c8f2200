/*
 * Key-value persistence used by MGDatas. prefs() looks up the preferences file on every call
 * through the current SDK activity, so this class holds no state of its own.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store kept across runs, in the SharedPreferences "mgsdk_database" of the SDK
 * activity's application. Before the SDK has an activity, reads give the default and writes
 * are dropped.
 */
public class MGDatabase {
    private static final String PREFS_NAME = "mgsdk_database";

    private static SharedPreferences prefs() {
        Activity activity = MGSDKHelper.getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String def) {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(key, def) : def;
    }

    public static void setStringForKey(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit writes synchronously and blocks the calling thread until the write ends, so
            // the value is on disk when this returns; its boolean result is ignored.
            sp.edit().putString(key, value).commit();
        }
    }
}
