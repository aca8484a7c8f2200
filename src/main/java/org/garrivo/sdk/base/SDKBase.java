/*
 * Provides the default adapter that channel subclasses such as SYSDK extend. It holds a string
 * key/value store, reads app and channel settings from the activity's manifest metadata in init,
 * and registers itself with MGSDKHelper. Most lifecycle, account, payment and logging hooks are
 * empty here, and the type getters return "" or false, so a subclass overrides only what its
 * channel needs. The one networked step exchanges a third-party uid for a game account through Net
 * and reports back through MGSDKHelper's callback. init must run before anything that reads
 * _mainActivity, including get3rdChannel.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.IHttpCallback;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class SDKBase {
    /**
     * String flags shared between this class and its subclasses, such as login_executing and
     * sdkInitResult; a later setVar for the same key replaces the old value.
     */
    protected Map<String, String> _sdkVars = new HashMap<String, String>();

    public void setVar(String key, String val) {
        _sdkVars.put(key, val);
        // Every write is logged with its value, so anything stored here appears in the debug log.
        Log.d("MOBYSDK", "setVar: " + key + " = " + val);
    }

    public String getVar(String key) {
        // A missing key yields "" rather than null, so callers can compare the result without a
        // null check; a key stored with a null value still returns null.
        if (_sdkVars.containsKey(key)) {
            return _sdkVars.get(key);
        } else {
            return "";
        }
    }
    /**
     * Assigned only in init; the metadata reads, get3rdChannel and the subclass calls that pass
     * the activity all depend on it.
     */
    protected Activity _mainActivity;
    protected String m_platform; //平台
    protected String m_channelId;//渠道
    protected String m_appId;
    protected String m_appKey;
    protected String _lang;
    protected String _env;
    protected String _verName;
    protected int _verCode;
    protected Application _application;

    /**
     * Fills the configuration fields from manifest metadata and package info, then registers this
     * object and starts the helper's init with the channel id.
     */
    public void init(Activity activity, MGCallback callback) {
        _mainActivity = activity;
        // appId, platform and channel come from getIntMetaData but are stored as Strings, matching
        // its return type.
        m_appId = MGSDKUtils.getIntMetaData(_mainActivity, "mgAppId");
        m_platform = MGSDKUtils.getIntMetaData(_mainActivity, "mgPlatform");
        // Runs after _mainActivity is assigned because get3rdChannel reads metadata from it; a
        // subclass may override get3rdChannel to supply its own channel.
        m_channelId = get3rdChannel();
        m_appKey = MGSDKUtils.getStringMetaData(_mainActivity, "mgAppKey");

        _lang = MGSDKUtils.getStringMetaData(_mainActivity, "lang");
        _env = MGSDKUtils.getStringMetaData(_mainActivity, "env");

        // If the package lookup fails, the trace is printed, _verName stays null, _verCode stays
        // 0, and init carries on.
        try {
            PackageInfo pi = _mainActivity.getPackageManager().getPackageInfo(_mainActivity.getPackageName(), 0);
            _verName = pi.versionName;
            _verCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The object is registered with MGSDKHelper before SDKInit runs, so the registration is
        // already in place during that call.
        MGSDKHelper.setSDKObj(this);
        MGSDKHelper.SDKInit(_mainActivity, m_channelId, callback);//渠道+通用

    }



    public void initApplication(Application application) {

    }

    public void create(Application application) {

    }

    /**
     * No-op here; SYSDK overrides it to re-run its SDK init on the UI thread.
     */
    public void initRetry() {


    }


    public void attachBaseContext(Application application, Context base) {

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void setUnityGameObjectName(String name) {

    }

    public void requestInit() {


    }

    public void requestLogin() {

    }

    public void requestPay(String productId, String productName, String productDesc, String productPrice, String productCount, final String customInfo, String productExtID, String env, String pkgName, String signature, String timeStamp, String loginInfo, String extraParam1, String extraParam2, String extraParam3, String extraParam4, String extraParam5, String extraParam6, String extraParam7) {

    }

    public void roleDataUpdate(String dataType, String roleDataInfo) {

    }

    /**
     * Returns "" here; a subclass overrides it, and the value is sent as the type in the
     * uid-to-account request.
     */
    public String get3rdType() {
        return "";
    }


    /**
     * Exchanges a third-party uid for a game account. On network failure or an unreadable answer it
     * resets login_executing to "no" and reports an empty result. On success it stores the user and
     * forwards the raw JSON.
     */
    public void onThirdSdkUidToAccount(final String uid) {
        // get3rdType is resolved on the runtime object, so a subclass's type is sent even though
        // this method lives in the base class.
        Net.getInstance().callThirdPartyUserPassApi(uid, get3rdType(), new IHttpCallback() {
            @Override
            public void doFailure() {
                Log.e("SDKBASE", "garrivo 登录失败");
                setVar("login_executing", "no");
                MGSDKHelper.GetCallback().onThirdSdkUidToAccountResult(uid, "");
            }

            @Override
            public void doResponse(String result) {
                // A missing or mistyped field throws JSONException, which ends like a failed call.
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject data = jsonObj.getJSONObject("data");
                    UserInfo ui = new UserInfo();

                    // The origin is set to UT_GOOGLEPLUS whatever get3rdType returns.
                    ui.setFrom(UserType.UT_GOOGLEPLUS);
                    ui.setLoginType(data.getInt("status"));
                    ui.setUserId(data.getString("account"));
                    ui.setPassword(data.getString("upwd"));
                    ui.setPassport(data.getString("passport"));
                    ui.setUserName(data.getString("uname"));
                    ui.setBindStatus(data.getInt("bindstatus"));
                    // Both flags are false here, while the SYSDK exchange passes its switch flag
                    // and true.
                    MGDatas.getInstance().addUserInfo(ui, false, false);

                    MGSDKHelper.GetCallback().onThirdSdkUidToAccountResult(uid, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    doFailure();
                }
            }
        });
    }

    public void getManageSkuPriceInfo(String productIDsStr) {

    }


    public void relogin() {

    }

    public void onConfigurationChanged(Configuration config) {

    }


    public void onApplicationConfigurationChanged(Application application, Configuration config) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onTerminate(Application application) {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onStop() {

    }


    public void onDestroy() {

    }


    /*-----------------------------日志相关  */


    //3rd analytics
    public void rd3Log(String act, String msg, String svrIdAndLevel) {

    }

    public void logEvent(String event, String param) {

    }

    public void logEventChannel(String eventName) {
    }


    public void roleDataSubmit() {

    }

    public void roleLogin() {

    }

    public void roleCreate(String RoleId, String RoleName, String ServerId, String ServerName, String RoleTime) {

    }

    /*!-----------------------end 日志相关  */


    public void privaceLocal() {

    }

    public void privace() {

    }

    public void setFloatBtnVsb(boolean vsb) {


    }

    public void feedback(String feedbackType, String user_contact, String content) {

    }

    public void requestLogout() {

    }

    //登录切换
    public void login_switch() {

    }

    public void login() {

    }

    public void signOut() {

    }

    public boolean isChannelHasExitDialog() {
        return false;
    }

    public void exitGame() {

    }

    /**
     * Empty by default; SYSDK overrides both getCashType and getPaymentType and passes them to
     * Net.callThirdPartyPay.
     */
    protected String getCashType() {
        return "";
    }

    protected String getPaymentType() {
        return "";
    }


    public void requestExit() {
    }


    public void openRealNamePage() {

    }


    public boolean checkRealNameState() {
        return false;
    }

    public void openBindPhonePage() {

    }


    public boolean checkBindPhoneState() {
        return false;
    }

    public void onBackPressed() {

    }

    public void onKeyBackDown() {

    }

    /*打开网页*/
    public void openSdkURL(String url) {

    }

    /*!----------------------------支付结果通知*/
    public void notifyPayResult(String orderId, String price, String orderStatus, String orderCurrency, String gameOrderId) {


    }

    public void addiction() {

    }


    public void pay(String paymentID, String paymentName, String paymentDes, String serialNum, String paymentVal, String notify_url, final String svrid) {

    }


    public void sdkLogin() {

    }


    /**
     * Reads the mgChannel metadata as a string; because it uses _mainActivity, calling it before
     * init passes a null activity.
     */
    public String get3rdChannel() {
        return MGSDKUtils.getIntMetaData(_mainActivity, "mgChannel");
    }

    public void showPrivace() {

    }

    public void showPersonView() {

    }
}
