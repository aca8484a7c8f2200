/*
 * Reads fusion configuration values from the application's manifest meta-data on every call, with
 * no caching; each getter looks up one key through meta.
 */
package fusion.mj.communal.primary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Server addresses and game ids from the manifest meta-data; "" when a key is missing.
 */
public class PolymerParams {
    /**
     * Eagerly created singleton; it holds no state, and all values come fresh from the package
     * manager.
     */
    private static final PolymerParams INSTANCE = new PolymerParams();

    private PolymerParams() {
    }

    public static PolymerParams getInstance() {
        return INSTANCE;
    }

    public String getRhUrl() {
        return meta("fusion_rh_url");
    }

    public String getApiUrl() {
        return meta("fusion_api_url");
    }

    public String getGameId() {
        return meta("fusion_game_id");
    }

    public String getPfGameId() {
        return meta("fusion_pf_game_id");
    }

    public String getPackageId() {
        return meta("fusion_package_id");
    }

    /**
     * Any value type is read as text, since numbers in meta-data come back as Integer.
     */
    private String meta(String key) {
        try {
            // Needs FusionCommonSdk to hold a context already; the package looked up is the app's
            // own.
            Context context = FusionCommonSdk.getInstance().getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            Object value = bundle == null ? null : bundle.get(key);
            // Example: an integer value 42 is returned as "42".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
