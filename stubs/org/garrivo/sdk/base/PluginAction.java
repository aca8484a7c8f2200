// Stand-in for the ad plug-in (advertising id, attribution id; an ad service is not rebuilt here): Init does
// nothing and both ids are "".
package org.garrivo.sdk.base;

import android.app.Activity;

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
