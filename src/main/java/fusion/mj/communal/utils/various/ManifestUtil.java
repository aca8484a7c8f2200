package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestUtil {

    private static Object get(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("sdk", e);
            return null;
        }
    }

    /**
     * A boolean value, or the text "true"/"false"; def when missing.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean def) {
        Object value = get(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * An int value (or numeric text); 0 when missing or not a number.
     */
    public static int getMetaInt(Context context, String key) {
        Object value = get(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The value as text, whatever its type; "" when missing.
     */
    public static String getMetaString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? "" : String.valueOf(value);
    }
}
