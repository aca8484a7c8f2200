/*
 * Wraps OaidUtil so callers always get a non-null string. init calls OaidUtil.InitEntry only while
 * getOaid is still empty.
 */
package org.garrivo.sdk.utils;

import android.app.Activity;

import com.dqoaid.OaidUtil;

/**
 * The device's OAID, "" when the provider has none.
 */
public class OaidHelper {

    /** Starts the OAID provider if attachBaseContext did not. */
    public static void init(Activity activity) {
        if (getOaid().length() == 0) {
            OaidUtil.InitEntry(activity);
        }
    }

    public static String getOaid() {
        String oaid = OaidUtil.getOaid();
        return oaid != null ? oaid : "";
    }
}
