/*
 * Called from the application's attachBaseContext; OaidHelper.init later skips its own start when
 * an OAID is already there.
 */
package org.garrivo.sdk.utils;

import android.content.Context;

import com.dqoaid.OaidUtil;

/**
 * Starts the device's OAID provider as early as possible, from attachBaseContext.
 */
public class MiitEntryInit {

    public static void attachBaseContext(Context context) {
        OaidUtil.InitEntry(context);
    }
}
