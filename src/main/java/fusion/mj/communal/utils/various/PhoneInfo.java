package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import fusion.mj.communal.utils.encode.MD5Provider;

import java.util.UUID;

/**
 * Device information for the fusion layer.
 */
public class PhoneInfo {

    private static final String PREFS = "fusion_phone_info";
    private static final String KEY_UTMA = "utma";
    private static PhoneInfo instance;
    private final Context context;

    private PhoneInfo(Context context) {
        this.context = context;
    }

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A stable id for this device and app: md5 of ANDROID_ID, maker, model and package, made once
     * and kept. Without an ANDROID_ID a random UUID stands in for it.
     */
    public synchronized String generateUtma() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utma = prefs.getString(KEY_UTMA, "");
        if (!TextUtils.isEmpty(utma)) {
            return utma;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        utma = MD5Provider.md5string(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|"
                + context.getPackageName());
        prefs.edit().putString(KEY_UTMA, utma).apply();
        return utma;
    }
}
