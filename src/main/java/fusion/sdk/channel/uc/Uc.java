/*
 * Adapts the UC game SDK to the PolymerChannelSdk framework. Each channel call (login, logout,
 * pay, role data, exit) starts an SDK request and stores the listener or flag it needs. The result
 * arrives later through EventReceiver, which calls onLoginSuc, onLoginFailed, logoutuc, exitUc or
 * initRet. SDK initialisation itself runs on the welcome screen, so initChannel only records the
 * listener and replays an earlier success. The game id read from the manifest is cached in
 * uc_gameId by initChannel and reused for login verification and the pay callback info.
 */
package fusion.sdk.channel.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.element.IwelcomeActivityProxy;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Uc extends PolymerChannelSdk implements ActivityCallback, IwelcomeActivityProxy {
    initListener initListener;
    loginStateListener iloginStateListener;
    private dialogListener iDialogListener;
    /**
     * Set once success has been reported to initListener, so initChannel does not report it a
     * second time.
     */
    private boolean tellInitSuc = false;
    private boolean isRelogin;
    private int uc_gameId;

    /**
     * Makes this instance the target of the SDK events that EventReceiver forwards; a Uc
     * constructed later replaces it there.
     */
    public Uc() {
        EventReceiver.getInstance().setUcSdk(this);
    }

    // Sorted key=value pairs without sign/signType/null values, followed by the key, MD5 in lower case
    public static String sign(Map<String, Object> params, String secretKey) {
        // The TreeMap orders keys alphabetically, and a null key would make it throw. For {b=2,
        // a=1, sign=x} and key k, the signed text is a=1b=2k. Every '&' is then removed from the
        // whole string, including any inside values or the key.
        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder(1024);
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            if ("sign".equals(entry.getKey()) || "signType".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(secretKey);
        String signStr = sb.toString().replaceAll("&", "");

        return MD5Provider.md5string(signStr).toLowerCase();
    }

    @Override
    public IwelcomeActivityLifeCycle getProxy() {
        return new WelcomeActivityLifeCycle();
    }


    @Override
    protected void onCreate(Application application) {

    }

    @Override
    protected void initChannel(final Activity context, final  initListener listener) {
        uc_gameId = ManifestUtil.getMetaInt(context, "uc_gameId");
        logd(" uc_gameId:" + uc_gameId);
        initListener=listener;
        logd("uc init");
        // Covers init having finished on the welcome screen before this call. If it has not
        // finished yet, initRet reports it later through the stored listener. A failure that
        // arrived before this call is not replayed here.
        if(!tellInitSuc&&EventReceiver.getInstance().isInitSuc){
            tellInitSuc = true;
            listener.initSuc(null);
        }
    }
    protected void initRet(boolean isSuc) {
        logd("uc init :" + isSuc);
        // Does nothing while initChannel has not yet stored a listener; EventReceiver.isInitSuc
        // still records the outcome.
        if (initListener != null) {
            if (isSuc) {
                tellInitSuc = true;
                initListener.initSuc(null);
            }
            else{
                tellInitSuc = false;
                initListener.initFailed("uc 初始化失败");
            }
        }
    }



    @Override
    protected void loginChannel(final Activity context, final  loginStateListener listener) {
        logd("uc login");
        iloginStateListener=listener;
        try {
            // The login result comes back as an event handled by onLoginSuc or onLoginFailed; only
            // a thrown exception is reported to the listener directly.
            UCGameSdk.defaultSdk().login(context, null);
        } catch (Exception e) {
            listener.onLoginFailed("sdk客户端异常");
        }
    }

    /**
     * The SDK session id is sent as "sid" with the game id for server-side login verification.
     */
    public void onLoginSuc(String sid){
        if (iloginStateListener != null) {
            HashMap<String, String> login_param = new HashMap<>();
            login_param.put("sid", sid);
            login_param.put("gameId", "" + uc_gameId);
            iloginStateListener.onLoginSuc(login_param, null);
        }
    }

    public void onLoginFailed(String msg){
        if (iloginStateListener != null) {
            iloginStateListener.onLoginFailed(msg);
        }
    }

    @Override
    protected void logoutChannel(Activity context, boolean isRelogin) {
        try {
            // Kept for logoutuc, which passes it to the listener once the SDK reports a successful
            // logout.
            this.isRelogin = isRelogin;
            UCGameSdk.defaultSdk().logout(context, null);
        } catch (Exception e) {
            UIUtil.toastShortOnMain(context, e.getMessage());
        }
    }

    public void logoutuc() {
        if (iloginStateListener == null) return;
        iloginStateListener.onLogout(isRelogin);
    }

    @Override
    protected void submitChannelData(Activity context, FusionUserExtraData extraData) {
        SDKParams params = null;
        // Only data types 2, 3 and 4 are sent; any other type returns without contacting the SDK.
        if (extraData.getDataType() == 3 || extraData.getDataType() == 2 || extraData.getDataType() == 4) {
            params = new SDKParams();
            params.put("roleId", extraData.getRoleId());
            params.put("roleName", extraData.getRoleName());
            params.put("roleLevel", extraData.getRoleLevel());
            params.put("roleCTime", extraData.getRoleCreateTime());
            Log.e(TAG, "submitChannelData: RoleCreateTime:" + extraData.getRoleCreateTime());
            params.put("zoneId", extraData.getServerId());
            params.put("zoneName", extraData.getServerName());
            try {
                UCGameSdk.defaultSdk().submitRoleData(context, params);
            } catch (Exception e) {
                logd("error :" + e.toString());
            }
        }
    }

    @Override
    public void onDestroy(Activity context) {
        super.onDestroy(context);
        // Undoes the registration made in WelcomeActivityLifeCycle.welcomeActivityOnCreate.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(EventReceiver.getInstance());
    }


    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getChannelId() {
        return 1095;
    }

    @Override
    public String getChannelName() {
        return "9you";
    }

    @Override
    protected Class<? extends IOrder> getOrderClass() {
        return UcOrder.class;
    }

    @Override
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams params) {
        Map<String, String> specialParams = new HashMap<>();
        // Divides the total by 100 and keeps two decimals, e.g. 600 becomes 6.00; Locale.CHINA
        // keeps the decimal point a dot. payChannel formats its amount the same way.
        String price = String.format(Locale.CHINA, "%.2f", params.getTotalPrice() / 100f);
        specialParams.put("amount", price);
        specialParams.put("accountId", getUser_id());
        return specialParams;
    }

    @Override
    protected void payChannel(Activity context, FusionPayParams fusionPayParams, payListener ipayListener) {
        UcOrder ucOrder = (UcOrder) fusionPayParams.getFusionOrder();
        // ext carries the sign and sign type placed on the order; without it the payment is not
        // started and ipayListener is not called.
        if (ucOrder.getExt() == null) {
            UIUtil.toastShortOnMain(context, "构建订单失败 ext为空");
            return;
        }
        SDKParams params = new SDKParams();
        // Joined as gameId||orderId, e.g. 123||A1 for game id 123 and order A1.
        params.put("callbackInfo", uc_gameId + "||" + ucOrder.getOrder_id());
        params.put("notifyUrl", null);
        params.put("amount", String.format(Locale.CHINA, "%.2f", fusionPayParams.getTotalPrice() / 100f));
        params.put("cpOrderId", ucOrder.getOrder_id());
        params.put("accountId", getUser_id());
        params.put("signType", ucOrder.getExt().getSign_type());
        params.put("sign", ucOrder.getExt().getSign());
        try {
            // Only an exception reaches ipayListener here; order creation is just logged by
            // EventReceiver.
            UCGameSdk.defaultSdk().pay(context, params);
        } catch (Exception e) {
            e.printStackTrace();
            ipayListener.onPayFail(e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected boolean exitChannel(Activity context, dialogListener iDialogListener) {

        try {
            this.iDialogListener = iDialogListener;
            // The user's confirmation arrives as an event that calls exitUc; if the SDK throws,
            // the exit is confirmed at once instead.
            UCGameSdk.defaultSdk().exit(context, null);
        } catch (Exception e) {
            iDialogListener.clickConfirm();

        }
        return true;
    }

    public void exitUc() {
        if (iDialogListener != null) {
            iDialogListener.clickConfirm();
        }
    }

    @Override
    public String getChannelVersion() {
        return "9.5.0";
    }


}
