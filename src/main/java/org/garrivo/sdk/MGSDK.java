/*
 * Static facade that loads one SDK implementation and forwards login, payment, role, privacy and
 * lifecycle calls to it. The implementation's class name is read from the app's meta-data under
 * the key "Sdk" and instantiated once by reflection. Whichever of attachBaseContext or init runs
 * first creates the instance, and every later call reuses it. Each forwarding method checks the
 * instance for null, so calls made before it exists either do nothing, log an error, or return
 * false or "". Activity lifecycle calls also go to an ad SDK object whenever that field is
 * non-null.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import org.garrivo.sdk.base.AdSDKBase;
import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.SDKBase;

public class MGSDK {
    public static final String TAG = "MGSDK";
    /**
     * Holds the Activity from the most recent init call; each call overwrites it.
     */
    private static Activity _aActivity;
	/**
	 * Only the first attachBaseContext call sets this; later calls keep the first Application.
	 */
	private static Application _aApplication;
    private static final String appMetaDataKey = "SdkApp";
    /**
     * Meta-data key whose string value is the fully qualified SDK class name. That class needs an
     * accessible no-argument constructor because it is built with newInstance.
     */
    private static final String sdkMetaDataKey = "Sdk";
	private static final String adSdkMetaDataKey = "AdSdk";

	private static AdSDKBase _adSdkObject;
	/**
	 * Null until init or attachBaseContext creates it, and it stays null if the lookup or
	 * instantiation throws.
	 */
	private static SDKBase _sdkObject;
	
    /**
     * If attachBaseContext already built the object, init skips creation but still calls the
     * object's init. Calling init again re-runs that init on the same instance with the new
     * activity and callback.
     */
    public static void init(Activity activity, MGCallback callback) {
        _aActivity = activity;
        if(_sdkObject == null) {
            String className = "";
            try {
                className = MGSDKUtils.getStringMetaData(activity, sdkMetaDataKey);
                Log.i(TAG, className);
                // Any exception here, such as missing meta-data, an unknown class, a failed
                // constructor or a ClassCastException, is caught below and leaves _sdkObject null.
                _sdkObject = (SDKBase)Class.forName(className).newInstance();
                Log.i(TAG, className + "创建成功");
            }
            catch (Exception e) {
                // className is still "" in this message if the meta-data lookup itself threw.
                Log.e(TAG, "sdk 类不存在"+className);
            }
        }
		if(_sdkObject!=null){
			_sdkObject.init(_aActivity, callback);
		}

    }
	
	public static void initRetry(){
		if(_sdkObject != null)
			_sdkObject.initRetry();
	}
	
	/**
	 * Application-side entry point that can create the SDK object before any Activity exists.
	 * Unlike init, it calls create(application) right after instantiation, so create runs only
	 * when the object is built here, never when init built it first.
	 */
	public static void attachBaseContext(Application application, Context baseContext) {
        if(_aApplication == null) {
            _aApplication = application;
        }
        if(_sdkObject == null) {
            String className = "";
            try {
                // Reads the meta-data through baseContext, the only Context available on this
                // path.
                className = MGSDKUtils.getStringMetaData(baseContext, sdkMetaDataKey);
                Log.i(TAG, className);
                _sdkObject = (SDKBase)Class.forName(className).newInstance();
                Log.i(TAG, className + "创建成功 in attachBaseContext");
                // If create throws, _sdkObject has already been assigned, so it stays non-null and
                // attachBaseContext below is still forwarded to it.
                _sdkObject.create(application);
            }
            catch (Exception e) {
                Log.e(TAG, "sdk 类不存在"+className);
            }
        }
        if(_sdkObject!=null){
            _sdkObject.attachBaseContext(application, baseContext);
        }
        else{
            Log.e(TAG, "attachBaseContext: no sdk object");
        }
	}

    /**
     * Works only after attachBaseContext or init has created the object; otherwise it just logs.
     */
    public static void initApplication(Application application) {
        if(_sdkObject!=null){
            _sdkObject.initApplication(application);
        }
        else{
            Log.e(TAG, "initApplication: no sdk object");
        }
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig){
        if(_sdkObject!=null){
            _sdkObject.onApplicationConfigurationChanged(application, newConfig);
        }
        else{
            Log.e(TAG, "onApplicationConfigurationChanged: no sdk object");
        }
    }

    public static void onTerminate(Application application) {
        if(_sdkObject!=null){
            _sdkObject.onTerminate(application);
        }
        else{
            Log.e(TAG, "onTerminate: no sdk object");
        }
    }

    public static void onKeyBackDown(){
        // initAll runs before the null check, so it happens even when no SDK object exists.
        MGDatas.getInstance().initAll();
		if(_sdkObject!=null){
			_sdkObject.onKeyBackDown();
		}
		else{
			Log.e(TAG, "no sdk object");
		}
	}

	public static void sdkLogin(){
		if(_sdkObject!=null)
		{
			_sdkObject.sdkLogin();
		}
	}
	
	/**
	 * The start_sdk_login event goes through Net, not the SDK object, so it is sent even without
	 * an object. The login_executing flag is set to "yes" before login() is called, so it is
	 * already visible through getVar during that call.
	 */
	public static void login(){
        MGDatas.getInstance().initAll();
		logEvent("start_sdk_login", "");
		if(_sdkObject!=null)
		{
			_sdkObject.setVar("login_executing", "yes");
			_sdkObject.login();
		}
		else{
			Log.e(TAG, "no sdk object");
		}
	}

	public static void showPersonView(){
		MGDatas.getInstance().initAll();
		if(_sdkObject != null)
			_sdkObject.showPersonView();
	}
	
	public static void login_switch(){
		MGDatas.getInstance().initAll();
		if(_sdkObject != null)
			_sdkObject.login_switch();
	}
	
	public static void relogin(){
		MGDatas.getInstance().initAll();
		if(_sdkObject!=null)
		{
			_sdkObject.relogin();
		}
	}

	public static void signOut(){
		if(_sdkObject != null)
			_sdkObject.signOut();
	}

	/**
	 * All seven strings pass through unchanged; only productId is logged.
	 */
	public static void pay(String productId, String itemName, String price, String orderId, String amount, String gameUserId, String signature){
		if(_sdkObject != null){
			Log.d(TAG, "pay: "+productId);
			_sdkObject.pay(productId, itemName, price, orderId, amount, gameUserId, signature);
		}
		else{
			Log.e(TAG, "pay: no sdk object");
		}
	}

	public static void getManageSkuPriceInfo(String skuId){
		if(_sdkObject != null){
			_sdkObject.getManageSkuPriceInfo(skuId);
		}
		else{
			Log.e(TAG, "pay: no sdk object");
		}
	}
	
	public static void feedback(String rolId, String content, String lvl){
		if(_sdkObject != null)
			_sdkObject.feedback(rolId, content, lvl);
	}

	/**
	 * Skips the SDK object and goes straight to the Net singleton, so events can be logged before
	 * the object is created.
	 */
	public static void logEvent(String event_id, String params){
		Net.getInstance().ActionLogEvent(event_id, params);
	}

	public static void logEventChannel(String event_id){
		if(_sdkObject != null)
			_sdkObject.logEventChannel(event_id);
	}

	/**
	 * Returns the URL that Net builds for the event instead of sending it.
	 */
	public static String getLogEventUrl(String event_id, String params){
		return Net.getInstance().getLogEventUrl(event_id, params);
	}


	public static void privace(){
		if(_sdkObject != null)
			_sdkObject.privace();
	}

	public static void privaceLocal(){
		if(_sdkObject != null)
			_sdkObject.privaceLocal();
	}
	
	public static void addiction(){
	    if(_sdkObject != null)
            _sdkObject.addiction();

	}

	public static void openSdkURL(String url){
		if(_sdkObject != null)
            _sdkObject.openSdkURL(url);
	}

	public static void openRealNamePage() {

		if (_sdkObject == null) {
			return;
		}
		_sdkObject.openRealNamePage();
	}

	/**
	 * Returns false when no SDK object exists, the same value as a negative answer from the
	 * object.
	 */
	public static boolean checkRealNameState() {

		if (_sdkObject == null) {
			return false;
		}
		return _sdkObject.checkRealNameState();
	}

	public static void openBindPhonePage() {

		if (_sdkObject == null) {
			return;
		}
		_sdkObject.openBindPhonePage();
	}

	/**
	 * Like checkRealNameState, this returns false when there is no object.
	 */
	public static boolean checkBindPhoneState() {

		if (_sdkObject == null) {
			return false;
		}
		return _sdkObject.checkBindPhoneState();
	}

	public static void showPrivace() {

		if (_sdkObject == null) {
			return;
		}
		_sdkObject.showPrivace();
	}

	/**
	 * All five values are forwarded in the same order; roleTime is passed as a string.
	 */
	public static void roleCreate(String roleId, String roleName, String serverId,	String serverName, String roleTime){
		if(_sdkObject != null)
		    _sdkObject.roleCreate(roleId, roleName, serverId, serverName, roleTime);
	}

	public static void roleLogin(){
		if(_sdkObject != null)
            _sdkObject.roleLogin();
	}

	public static void roleDataSubmit(){
		if(_sdkObject != null){
            _sdkObject.roleDataSubmit();}
	}

	public static void roleDataUpdate(String key, String value){
		if(_sdkObject != null)
		    _sdkObject.roleDataUpdate(key, value);
	}

	//== lifecycle of Activity
    public static void onBackPressed() {
        if(_sdkObject != null)
            _sdkObject.onBackPressed();
    }

    /**
     * The log text says "Activity" to tell this apart from onApplicationConfigurationChanged
     * above.
     */
    public static void onConfigurationChanged(Configuration newConfig){
        if(_sdkObject!=null){
            _sdkObject.onConfigurationChanged(newConfig);
        }
        else{
            Log.e(TAG, "onActivityConfigurationChanged: no sdk object");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(_sdkObject != null)
            _sdkObject.onActivityResult(requestCode, resultCode, data);

    }

    public static void onNewIntent(Intent intent) {
        if (_sdkObject != null)
            _sdkObject.onNewIntent(intent);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if(_sdkObject != null)
            _sdkObject.onWindowFocusChanged(hasFocus);

    }

    /**
     * The main SDK object is notified first, then the ad object. onStart, onRestart, onPause,
     * onStop and onDestroy below follow the same order.
     */
    public static void onResume() {
        if(_sdkObject != null)
            _sdkObject.onResume();
		if(_adSdkObject!=null){
			_adSdkObject.onResume();
		}
    }

    public static void onStart() {
        if(_sdkObject != null)
            _sdkObject.onStart();
		if(_adSdkObject!=null){
			_adSdkObject.onStart();
		}
    }

    public static void onRestart() {
        if(_sdkObject != null)
            _sdkObject.onRestart();
		if(_adSdkObject!=null){
			_adSdkObject.onRestart();
		}
    }

    public static void onPause() {
        if(_sdkObject != null)
            _sdkObject.onPause();
		if(_adSdkObject!=null){
			_adSdkObject.onPause();
		}
    }

    public static void onStop() {
        if(_sdkObject != null)
            _sdkObject.onStop();
		if(_adSdkObject!=null){
			_adSdkObject.onStop();
		}
    }

    public static void onDestroy() {
        if(_sdkObject != null)
            _sdkObject.onDestroy();
		if(_adSdkObject!=null){
			_adSdkObject.onDestroy();
		}
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(_sdkObject != null)
            _sdkObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns an empty string, never null, when no SDK object exists.
     */
    public static String getVar(String key) {
        if(_sdkObject!=null) {
             return _sdkObject.getVar(key);
        }
        return "";
    }

	public static void onThirdSdkUidToAccount(String uid){
		if (_sdkObject != null){
			_sdkObject.onThirdSdkUidToAccount(uid);
		}
	}
	
	/**
	 * Like getVar, this returns "" when there is no object and logs the fact under its own tag.
	 */
	public static String get3rdChannel(){
		if (_sdkObject != null){
			return _sdkObject.get3rdChannel();
		}
		Log.d("get3rdChannel", "null");
		return "";
	}
	
	public static void notifyPayResult(String orderId, String ordertype, String orderprice, String status, String payway) {
		if (_sdkObject != null){
			_sdkObject.notifyPayResult(orderId, ordertype, orderprice, status, payway);
		}
	}

	public static void rd3Log(String event_id, String params, String level) {
		if (_sdkObject != null){
			_sdkObject.rd3Log(event_id, params, level);
		}
	}	
	
	public static void setUnityGameObjectName(String objectName){
		if (_sdkObject != null) {
			_sdkObject.setUnityGameObjectName(objectName);
		}
	}	

	public static void requestInit(){
		if(_sdkObject != null)
            _sdkObject.requestInit();
	}
	
	public static void requestLogin(){
		if(_sdkObject != null)
            _sdkObject.requestLogin();
	}
	
	public static void requestLogout(){
		if(_sdkObject != null)
            _sdkObject.requestLogout();
	}
	
	/**
	 * Forwards all nineteen arguments by position, so their order must match SDKBase.requestPay
	 * exactly.
	 */
	public static void requestPay(String productId, String productName, String productDesc, String productPrice, String coinNum, String serverId, String serverName, String roleName, String roleId, String roleLevel, String vipLevel, String zoneName, String zoneId, String orderId, String gameUserId, String balance, String money_type, String role_vip, String buy_num) {
		if(_sdkObject != null)
			_sdkObject.requestPay(productId, productName, productDesc, productPrice, coinNum, serverId, serverName, roleName, roleId, roleLevel, vipLevel, zoneName, zoneId, orderId, gameUserId, balance, money_type, role_vip, buy_num);
	}
	
    public static void requestExit() {
	    if(_sdkObject != null)
            _sdkObject.requestExit();
    }

    /**
     * Returns false when no SDK object exists.
     */
    public static boolean isChannelHasExitDialog() {
        if(_sdkObject != null)
            return _sdkObject.isChannelHasExitDialog();
        else
            return false;
    }
	
	public static void exitGame(){
		if(_sdkObject != null)
            _sdkObject.exitGame();
	}
	
	/**
	 * Forwards the visibility flag to the SDK object; this does nothing when there is none.
	 */
	public static void setFloatBtnVsb(boolean visible) {
		if (_sdkObject != null) {
			_sdkObject.setFloatBtnVsb(visible);
		}
	}

}
