/*
 * Forwards monitor reports to the current channel module when that module extends
 * PolymerChannelSdkInner.
 */
package fusion.mj.communal.primary;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.Map;

/**
 * Reports sent on behalf of the channel module.
 */
public class RhaRequest {

    /**
     * Hands a monitor report to the channel module, which uploads it to the fusion server.
     */
    public static void uploadMonitorLog(Map<String, String> reportMap) {
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(FusionCommonSdk.getInstance().getContext());
        // A module of another type, or no module at all, makes instanceof false, so the report is
        // logged as an error and dropped.
        if (module instanceof PolymerChannelSdkInner) {
            ((PolymerChannelSdkInner) module).uploadMonitorLog(reportMap);
        } else {
            FLogger.e("sdk", "uploadMonitorLog: no channel module");
        }
    }
}
