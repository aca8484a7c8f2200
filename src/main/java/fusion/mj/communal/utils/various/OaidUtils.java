package fusion.mj.communal.utils.various;

import android.content.Context;
import android.text.TextUtils;

import com.dqoaid.OaidUtil;

/**
 * The device's OAID, from the OAID provider (set up by OaidUtil.InitEntry at start-up).
 */
public class OaidUtils {

    private static OaidUtils instance;
    private String oaid = "";

    private OaidUtils() {
    }

    /**
     * The context is not needed: the provider keeps its own.
     */
    public static synchronized OaidUtils getInstance(Context context) {
        if (instance == null) {
            instance = new OaidUtils();
        }
        return instance;
    }

    /**
     * Reads the OAID now; "" while the provider has none.
     */
    public synchronized void init() {
        String value = OaidUtil.getOaid();
        oaid = value == null ? "" : value;
        FLogger.d("sdk", "oaid:" + oaid);
    }

    /**
     * The OAID, read again while still unknown (the provider may start after init); "" when none.
     */
    public synchronized String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            init();
        }
        return oaid;
    }
}
