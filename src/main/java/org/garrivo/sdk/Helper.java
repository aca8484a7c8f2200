/*
 * Supplies device ids read through the SDK activity held by MGSDKHelper, plus an MD5 hex digest.
 * Each method catches its own failures and returns "" instead of throwing.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Device ids and hashing for the server calls. The ids are "" when unknown, never null, because
 * Net trims every value it signs.
 */
public class Helper {

    /** The phone's IMEI from the SDK activity, "" when there is none or it may not be read. */
    public static String getIMei() {
        Activity activity = MGSDKHelper.getActivity();
        if (activity == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission; the catch
            // turns that into "".
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Settings.Secure.ANDROID_ID, "" when there is no activity or no id. */
    public static String getAndroidId() {
        Activity activity = MGSDKHelper.getActivity();
        if (activity == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Lowercase 32-digit hex MD5 of the UTF-8 bytes of s. */
    public static String MD5(String s) {
        try {
            // Java requires every platform to offer MD5, and UTF-8 comes from a StandardCharsets
            // constant, so the catch mainly meets a null s, whose NullPointerException gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns a byte such as -1 into 255, printed as ff, and %02x pads 10 to
                // 0a, so each of the 16 bytes gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
