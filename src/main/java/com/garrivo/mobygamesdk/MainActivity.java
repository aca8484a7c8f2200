/*
 * Hosts the Unity player and acts as the Java side of a bridge. Its public methods mostly forward
 * straight to the static MGSDK facade, and results go back to Unity as JSON through
 * Utils.sendMsgToUnity. Lifecycle, permission, activity-result and intent callbacks call super
 * first and then hand the same arguments to MGSDK; onStart logs before calling super. Setup is
 * gated on privacy consent stored under the key privacy_value. MGSDK.init runs in onCreate, but
 * crash reporting, the connectivity receiver and ad logging start only through initSDK, and only
 * once that value is "1".
 */
package com.garrivo.mobygamesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garrivo.mobysdk.IntenetUtil;
import com.garrivo.mobysdk.NetworkReceiver;
import com.garrivo.mobysdk.SDKCallBack;
import com.garrivo.mobysdk.SystemInfoUtil;
import com.garrivo.mobysdk.UnityHttpHelper.HttpRequest;
import com.garrivo.mobysdk.Utils;
import com.tencent.bugly.Bugly;
import com.unity3d.player.UnityPlayerActivity;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatabase;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.utils.MiitEntryInit;
import org.garrivo.sdk.utils.OaidHelper;
import org.garrivo.sdk.utils.PermissionsUtils;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Replaced in initSDKPrivacy by the buglyAppId manifest meta-data; Bugly is initialised only
	 * when that lookup gives a non-empty string.
	 */
	private static String BuglyAppID = "YOUR_BUGLY_APP_ID";
	/**
	 * Set only by initNetworkState, so it stays null until consent-gated setup runs.
	 */
	private NetworkReceiver mNetworkReceiver;
	/**
	 * Filled from the package info in onCreate; if that lookup throws, getAppInfo reports null and
	 * 0.
	 */
	protected static String m_versionName;
	protected static long m_versionCode;

	void initUnityMsgBridge() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Window window = getWindow();
		// Fullscreen is requested on the window before super.onCreate, so the flag is already set
		// when the base activity sets up its content.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		Log.i("mydebug","mobysdk MainActivity onCreate...");
		// MGSDK is initialised on every creation regardless of consent; the consent-gated parts
		// start later through initSDK.
		MGSDK.init(this,new SDKCallBack(this));
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			m_versionName = pi.versionName;
			m_versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		PermissionsUtils.showSystemSetting=false;//是否支持显示系统设置权限设置窗口跳转
		try {
			// Notch-handling exceptions are only printed, so onCreate still finishes if the
			// library throws.
			NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sdkInitRetry(){
		MGSDK.initRetry();
	}


	public void initADLogSDK(){
		Log.i("mydebug","initADLogSDK...");
		initADLogSDKImpl();
	}

	public void requestHttp(String type, String apiPath){
		HttpRequest.getInstance().requestUrl(apiPath, type);
	}

	/**
	 * privacy_value is read from local MGDatabase storage with "" as the default, the same store
	 * that setPrivacyFlag writes. Every other key, including null, goes to MGSDK.getVar.
	 */
	public String getVar(String key) {
		if(key != null ){
			if( key.equals("privacy_value")){
				return MGDatabase.getStringForKey("privacy_value", "");
			}
		}
		return MGSDK.getVar(key);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MGSDK.onDestroy();
		// the receiver is only registered once privacy has been accepted
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MiitEntryInit.attachBaseContext(base);
	}
	private void initNetworkState(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mNetworkReceiver = new NetworkReceiver(this);
		registerReceiver(mNetworkReceiver, filter);
	}

	/**
	 * Any stored value other than "1" shows the privacy dialog again, including the "" default
	 * when nothing was saved.
	 */
	public void showPrivacy(){
		String val = MGDatabase.getStringForKey("privacy_value", "");
		if( !val.equals("1")){
			showPrivace();
		}
	}

	/**
	 * Looks up the platform status_bar_height dimension; if the resource id is 0 (not found), the
	 * reported height stays 0. For example, a 24dp bar on a 3x-density screen is sent as
	 * {"info":72} under the message name onGetStatusBarHeight.
	 */
	public void getStatusBarHeight(){
		JSONObject obj = new JSONObject();
		try {
			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			obj.put("info", statusBarHeight);
			Utils.sendMsgToUnity("onGetStatusBarHeight", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showFloatBtnVsb(){
		Log.e("mydebug","setFloatBtnVsb true");
		MGSDK.setFloatBtnVsb(true);
	}
	public void hideFloatBtnVsb(){
		Log.e("mydebug","setFloatBtnVsb false");
		MGSDK.setFloatBtnVsb(false);
	}

	public void initSDKPrivacy() {
		// Putting the literal first avoids a null check. When the sdk var is null or anything
		// other than "3k", Bugly setup is attempted. For "3k" it is skipped, but the receiver and
		// ad logging still start.
		if( !"3k".equals(MGSDK.getVar("sdk"))){
			BuglyAppID = MGSDKUtils.getStringMetaData(this,"buglyAppId");
			if( BuglyAppID != null && BuglyAppID.length()>0 ){
				Bugly.init(getApplicationContext(), BuglyAppID, false);
			}
			Log.e("mydebug","initBugly");
		}

		// Call once per activity instance. Each call registers a new NetworkReceiver and keeps
		// only the newest reference, and that is the one onDestroy unregisters.
		initNetworkState();
		initADLogSDK();
	}
	/**
	 * Entry point for consent-gated setup; it does nothing until setPrivacyFlag has stored exactly
	 * "1".
	 */
	public void initSDK(){
		String val = MGDatabase.getStringForKey("privacy_value", "");
		if( val.equals("1")){
			initSDKPrivacy();
		}
	}
	
	public void setPrivacyFlag(String val){ //设置隐私是否同意的标志
		MGDatabase.setStringForKey("privacy_value", val);
	}

	/**
	 * Keys are put in order, so a JSONException stops filling the remaining keys. The partially
	 * filled object is still sent to Unity with the callback name onGetAppinfo. versionCode is
	 * sent as a string, so 42 becomes "42".
	 */
	public void getAppInfo(){
		Log.i("mydebug","getAppInfo");
		JSONObject appinfo = new JSONObject();
		try {
			appinfo.put("appId", MGSDKUtils.getIntMetaData(this,"mgAppId"));
			appinfo.put("platform", MGSDKUtils.getIntMetaData(this,"mgPlatform"));
			appinfo.put("channel", MGSDK.get3rdChannel());
			appinfo.put("appKey", MGSDKUtils.getStringMetaData(this, "mgAppKey"));
			appinfo.put("lang", MGSDKUtils.getStringMetaData(this, "lang"));
			appinfo.put("versionName", m_versionName);
			appinfo.put("versionCode", Long.toString(m_versionCode));
			appinfo.put("network_type", IntenetUtil.getNetworkState(this));
			appinfo.put("network_operatorname", SystemInfoUtil.getNetworkOperatorName(this));
			appinfo.put("idfv",  Helper.getAndroidId());
			appinfo.put("uuid", MGSDKHelper.UUID(MGSDKHelper.getActivity())); //uuid
			// These go through getVar above, so they come from MGSDK.getVar.
			appinfo.put("deployid",  getVar("deployid"));
			appinfo.put("packageid",  getVar("packageid"));
			appinfo.put("branch",  MGSDKUtils.getIntMetaData(this, "branch"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utils.sendMsgToUnity("getAppinfo", appinfo, "onGetAppinfo");
	}

	public void getOaid(){
		JSONObject appinfo = new JSONObject();
		try {
			appinfo.put("oaid", OaidHelper.getOaid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utils.sendMsgToUnity("getOaid", appinfo, "ongetOaid");
	}

	public void sdkLogin(){
		Log.e("mydebug","sdkLogin");
		MGSDK.sdkLogin();
	}
	public void login(){
		Log.e("mydebug","login");
		MGSDK.login();
	}
	public void showPrivace(){
		Log.e("mydebug","showPrivace");
		MGSDK.showPrivace();
	}
	public void showPersonView(){
		Log.e("mydebug","showPersonView");
		MGSDK.showPersonView();
	}

	public void relogin(){
		Log.e("mydebug","relogin");
		MGSDK.relogin();
	}

	public void login_switch(){
		Log.e("mydebug","login_switch");
		MGSDK.login_switch();
	}

	public void openRealNamePage() {
		MGSDK.openRealNamePage();
	}

	public boolean checkRealNameState(){
		return MGSDK.checkRealNameState();
	}

	public void openBindPhonePage(){
		MGSDK.openBindPhonePage();
	}

	public boolean checkBindPhoneState(){
		return MGSDK.checkBindPhoneState();
	}
	public void setGVersion(String gversion){
		MGSDKHelper.setGVersion(gversion);
	}
	/**
	 * MGSDK.pay takes productId first and orderId fourth, so the arguments are reordered here;
	 * keep both orders in step when changing either signature.
	 */
	public void pay(String orderId,String itemName,String price,String productId,String amount,String gameUserId,String signature){
		MGSDK.pay(productId,itemName,price,orderId,amount,gameUserId,signature);
	}

	public void getManageSkuPriceInfo(String productId) {
		MGSDK.getManageSkuPriceInfo(productId);
	}

	public void notifyPayResult(String orderId,String ordertype,String orderprice,String status,String payway){
		// Float.parseFloat throws on a null or non-numeric price, so such a call fails before it
		// logs or forwards anything. notifyPayResult3rd has no such parse and forwards the raw
		// string.
		float f_orderprice = Float.parseFloat(orderprice);
		Log.i("mydebug","notifyPayResult:" +orderId +" itemname:" +ordertype +" price:" +orderprice);
		MGSDK.notifyPayResult(orderId,ordertype,orderprice,status,payway);
	}
	public void notifyPayResult3rd(String orderId,String ordertype,String orderprice,String status,String payway){
		Log.i("mydebug","notifyPayResult3rd:" +orderId +" itemname:" +ordertype +" price:" +orderprice);
		MGSDK.notifyPayResult(orderId,ordertype,orderprice,status,payway);
	}

	public void rd3Log(String event_id,String params,String level){
		MGSDK.rd3Log(event_id,params,level);
		Log.i("mydebug","rd3Log:" +event_id + " /" +params +" /" +level);
	}

	public void feedback(String uid, String username, String level){
		MGSDK.feedback(uid, username, level);

	}

	/*
    隐私权声明
     */
	public void privace(){
		MGSDK.privace();
	}
	public void openSdkURL(String type){
		MGSDK.openSdkURL(type);
	}

	public void roleCreate(String server_id, String server_name, String role_id, String role_name,String role_time){
		// Unity passes the server fields first, while MGSDK.roleCreate takes the role fields
		// first.
		MGSDK.roleCreate(role_id, role_name, server_id, server_name, role_time);
	}
	public void roleLogin() {
		MGSDK.roleLogin();
	}
	public void roleDataSubmit() {
		MGSDK.roleDataSubmit();
	}
	public void roleDataUpdate(String key, String value) {
		MGSDK.roleDataUpdate(key,value);
	}

	public void launchAppStore(){
		MGSDKHelper.launchAppStore();
	}

	public void logEvent(String eventId, String eventParam){
		MGSDK.logEvent(eventId, eventParam);
	}
	public void logEventChannel(String eventId){
		MGSDK.logEventChannel(eventId);
	}
	public void logADEvent(String eventId, String eventParam){
	}

	public String getLogEventUrl(String eventId, String eventParam){
		return MGSDK.getLogEventUrl(eventId, eventParam);
	}

	public void ShowToast(final String msg)
	{
		// Toasts must be shown on the UI thread; posting through runOnUiThread lets this method be
		// called from any thread.
		runOnUiThread(new Runnable() {
			public void run()
			{
				Toast.makeText(MainActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void restartGame(){
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The restart runs 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
				// If the launch activity is already in the task, CLEAR_TOP finishes the activities
				// above it. With the default launch mode, that instance is also recreated.
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		}, 1000); // 执行延迟 1 秒重启
	}
	public void keyBackDown(){
		MGSDK.onKeyBackDown();
	}


	private void initADLogSDKImpl(){

	}

	private void initKsLogSDK(){
	}

	private void logAdEventImpl(String eventName, String event){
	}

	private void requestPermission(){
		// Runtime permissions only exist from API 23 (M), so on older versions ad logging starts
		// straight away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			initADLogSDKImpl();
			return;
		}
		// Both the granted and the refused paths start ad logging, so refusing READ_PHONE_STATE
		// only changes the log line.
		PermissionsUtils.IPermissionsResult callback = new PermissionsUtils.IPermissionsResult() {
			@Override
			public void passPermissons() {
				Log.i("mydebug","已获取所有权限...");
				initADLogSDKImpl();
			}

			@Override
			public void forbitPermissons() {
				Log.i("mydebug","未获取权限获取...");
				initADLogSDKImpl();
			}
		};
		PermissionsUtils.getInstance().chekPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},callback);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Every result goes to both PermissionsUtils and MGSDK, since either may have made the
		// request.
		PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode, permissions, grantResults);
		MGSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MGSDK.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)  {
		super.onConfigurationChanged(newConfig);
		MGSDK.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MGSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		MGSDK.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		MGSDK.onWindowFocusChanged(hasFocus);
	}
	public void onThirdSdkUidToAccount(String third_uid)
	{
		MGSDK.onThirdSdkUidToAccount(third_uid);
	}

	@Override
	public void onResume() {
		super.onResume();
		MGSDK.onResume();
	}

	@Override
	public void onStart() {
		Log.d("KKKSDK","onStart: MainActivity");
		super.onStart();
		MGSDK.onStart();
	}

	@Override
	public void onRestart(){
		super.onRestart();
		MGSDK.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MGSDK.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		MGSDK.onStop();
	}
	public void setUnityGameObjectName(String gameObjectName)
	{
		MGSDK.setUnityGameObjectName(gameObjectName);
	}
	public void requestInit()
	{
		MGSDK.requestInit();
	}
	public void requestLogin() {
		MGSDK.requestLogin();
	}
	public void requestLogout() {
		MGSDK.requestLogout();
	}
	public void requestPay(String productId, String productName, String productDesc, String productPrice
			, String coinNum, String serverId, String serverName,String roleName
			, String roleId, String roleLevel, String vipLevel, String zoneName, String zoneId
			, String orderId, String gameUserId, String balance
			,String money_type,String role_vip,String buy_num)
	{
		MGSDK.requestPay(productId, productName, productDesc, productPrice, coinNum, serverId, serverName, roleName
				, roleId, roleLevel, vipLevel, zoneName, zoneId, orderId, gameUserId, balance, money_type, role_vip, buy_num);
	}
	public void requestExit() {MGSDK.requestExit();}
	public boolean isChannelHasExitDialog() {return MGSDK.isChannelHasExitDialog();}
	public void exitGame() {
		MGSDK.exitGame();
	}
}
