/*
 * Receives SDK events in the game: MGDatas.addUserInfo, when told to notify, calls onLogin or
 * onSwitchLogin with code 0 and the user id.
 */
package org.garrivo.sdk.base;

/**
 * Answers from the SDK to the game. Every hook is empty; the app overrides the ones it needs.
 */
public class MGCallback {

    public void onSdkLogin() {
    }

    public void onSdkLogout() {
    }

    public void onLoginCanceled(int code, String msg) {
    }

    public void onLogin(int code, String userId) {
    }

    public void onSwitchLogin(int code, String userId) {
    }

    public void onPay(int code, String result) {
    }

    public void onGetManagerSkuPriceInfo(String results) {
    }

    public void onUserInfoChanged() {
    }

    public void onQuiting() {
    }

    public void onConfirmPrivacy() {
    }

    public void onRestart() {
    }

    public void onThirdSdkUidToAccountResult(String uid, String result) {
    }
}
