package fusion.mj.communal.utils.various;

import android.content.Context;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Whether ad (install/launch) reporting is on for this package.
 */
public class AdReportUtil {

    /**
     * From the manifest's "fusion_ad_open" meta-data; off when missing.
     */
    public static boolean adIsOpen(Context context) {
        return ManifestUtil.getMetaBoolean(context, FusionCommonSdk.getKey() + "_ad_open", false);
    }
}
