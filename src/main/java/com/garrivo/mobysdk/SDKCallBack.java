/*
 * Forwards events from the game SDK callback to Unity as named JSON messages through
 * Utils.sendMsgToUnity. Most events send an empty object. Login and switch-login build a payload
 * from the SDK's last stored user info plus the app version and channel. The pay result string is
 * parsed and passed on as it is. Privacy confirmation is not sent to Unity but goes back to the
 * activity.
 */
package com.garrivo.mobysdk;

import com.garrivo.mobygamesdk.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.base.MGCallback;

public class SDKCallBack extends MGCallback {

	/**
	 * Set once by the constructor and only used by onConfirmPrivacy, so it must be non-null before
	 * that callback fires.
	 */
	protected MainActivity _mainactivity = null;

	public SDKCallBack(MainActivity mainactivity){
		_mainactivity = mainactivity;
	}

	@Override
	public void onSdkLogin() {
		JSONObject jo = new JSONObject();
		Utils.sendMsgToUnity("sdkLogin", jo);
	}

	@Override
	public void onSdkLogout() {
		JSONObject j = new JSONObject();
		Utils.sendMsgToUnity("sdkLogout", j);
	}

	@Override
	public void onLoginCanceled(int code, String msg) {
		JSONObject j = new JSONObject();
		Utils.sendMsgToUnity("loginCanceled", j);
	}

	/**
	 * Passport, bind status and server info come from the SDK's last stored UserInfo. errno is
	 * always "0" and msg is always empty.
	 */
	@Override
	public void onLogin(int code, String userId) {
		// Apart from userId, the payload comes from the SDK's stored user info, which is
		// dereferenced without a null check, so it has to be stored before this callback fires.
		UserInfo info = MGDatas.getInstance().getLastUserInfo();
		String passport = info.getPassport();
		int bindStatus = info.getBindStatus();
		String serverInfo = info.getServerInfo();
		JSONObject jo = new JSONObject();
		try {
			jo.put("errno", "0");
			jo.put("userid", userId);
			jo.put("passport", passport);
			jo.put("bindStatus", bindStatus);
			jo.put("serverInfo", serverInfo);
			jo.put("versionName", MGSDKHelper.getAppVersion());
			jo.put("channel", MGSDKHelper.getChannel());
			// versionName and versionCode come from the same string; versionCode is that string
			// parsed as a long, so "105" gives the text "105" and the number 105.
			jo.put("versionCode", Long.valueOf(MGSDKHelper.getAppVersion()));
			jo.put("msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("MainActivity onLogin:" + jo.toString());
		Utils.sendMsgToUnity("login", jo);
	}

	@Override
	public void onSwitchLogin(int code, String userId) {
		// Same payload as onLogin minus bindStatus, sent under "onSwitchLogin".
		UserInfo info = MGDatas.getInstance().getLastUserInfo();
		String passport = info.getPassport();
		String serverInfo = info.getServerInfo();
		JSONObject jo = new JSONObject();
		try {
			jo.put("errno", "0");
			jo.put("userid", userId);
			jo.put("passport", passport);
			jo.put("serverInfo", serverInfo);
			jo.put("versionName", MGSDKHelper.getAppVersion());
			jo.put("channel", MGSDKHelper.getChannel());
			jo.put("versionCode", Long.valueOf(MGSDKHelper.getAppVersion()));
			jo.put("msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("MainActivity onLogin:" + jo.toString());
		Utils.sendMsgToUnity("onSwitchLogin", jo);
	}

	@Override
	public void onPay(int code, String result) {
		try {
			// The SDK result must be a JSON object string; if parsing fails, the trace is printed
			// and nothing reaches Unity.
			Utils.sendMsgToUnity("onPayResult", new JSONObject(result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetManagerSkuPriceInfo(String results) {
		JSONObject jo = new JSONObject();
		try {
			// The raw price string is stored as a string value under "info", not parsed into JSON.
			jo.put( "info", results );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utils.sendMsgToUnity("onGetManagerSkuPriceInfo", jo);
	}

	@Override
	public void onUserInfoChanged() {
		JSONObject j = new JSONObject();
		Utils.sendMsgToUnity("onUserInfoChanged", j);
	}

	@Override
	public void onQuiting() {
		JSONObject j = new JSONObject();
		Utils.sendMsgToUnity("onQuiting", j);
	}

	@Override
	public void onConfirmPrivacy() {
		// Nothing goes to Unity here; control returns to the activity's initSDKPrivacy.
		_mainactivity.initSDKPrivacy();
	}
	
	@Override
	public void onRestart() {
		JSONObject j = new JSONObject();
		Utils.sendMsgToUnity("onRestart", j);
	}
	
	/**
	 * The result is sent under the "content" key.
	 */
	@Override
	public void onThirdSdkUidToAccountResult(String uid, String result) {
		JSONObject j = new JSONObject();
		try {
			j.put("uid", uid);
			j.put("content", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Utils.sendMsgToUnity("onThirdSdkUidToAccountResult", j);
	}
}
