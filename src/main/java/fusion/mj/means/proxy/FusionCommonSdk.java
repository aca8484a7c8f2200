/*
 * Single object the game calls. Each Fusion* method passes its arguments straight to the inherited
 * SdkMonitor method of the same role (init, login, logout, recharge, submitData, exit), so the
 * behaviour lives in SdkMonitor. The private constructor and the static instance make getInstance
 * return the same object every time.
 */
package fusion.mj.means.proxy;

import android.app.Activity;

import fusion.mj.communal.business.SdkMonitor;
import fusion.mj.means.callback.FusionsdkListener;

/**
 * The fusion SDK's entry point for the game: SdkMonitor's logic under the names the game calls.
 */
public class FusionCommonSdk extends SdkMonitor {

    private static final FusionCommonSdk INSTANCE = new FusionCommonSdk();

    private FusionCommonSdk() {
    }

    public static FusionCommonSdk getInstance() {
        return INSTANCE;
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        init(activity, listener);
    }

    public void FusionLogin(Activity activity) {
        login(activity);
    }

    public void FusionLogout(Activity activity, boolean isSwitch) {
        logout(activity, isSwitch);
    }

    public void FusionPay(Activity activity, FusionPayParams payParams) {
        recharge(activity, payParams);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData extraData) {
        submitData(activity, extraData);
    }

    public void FusionExit(Activity activity) {
        exit(activity);
    }
}
