package org.garrivo.sdk.base;

import android.app.Activity;

/**
 * Hook for the ad plug-in (advertising id, attribution id). This build has none, so the ids are "".
 */
public class PluginAction {

    public static void Init(Activity activity) {
    }

    public static String getGaid() {
        return "";
    }

    public static String getFlyerId() {
        return "";
    }
}
