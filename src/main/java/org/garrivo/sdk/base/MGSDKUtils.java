/*
 * Reads manifest meta-data as text and picks a device id by language. Both meta-data getters share
 * getMetaData, which turns any value into text with String.valueOf and any failure, including a
 * null context, into "". UUID returns the IMEI through Helper or the advertising id through
 * PluginAction.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.garrivo.sdk.Helper;

/**
 * Manifest meta-data readers and the device id rule. Values come back as text, "" when missing.
 */
public class MGSDKUtils {

    public static String getStringMetaData(Context context, String key) {
        return getMetaData(context, key);
    }

    /** Integer meta-data (Bundle keeps it as an Integer) as decimal text. */
    public static String getIntMetaData(Context context, String key) {
        return getMetaData(context, key);
    }

    /** "zh" uses the IMEI, any other language the advertising id. */
    public static String UUID(Activity activity, String lang) {
        // Calling equalsIgnoreCase on the constant makes "ZH" count as well, and sends a null lang
        // to the advertising id.
        if ("zh".equalsIgnoreCase(lang)) {
            return Helper.getIMei();
        }
        return PluginAction.getGaid();
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
