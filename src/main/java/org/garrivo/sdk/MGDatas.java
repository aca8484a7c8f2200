/*
 * Tracks who is logged in. initAll loads the stored last user once from MGDatabase; addUserInfo
 * sets the current and last user, writes the user back as text and may tell MGCallback.
 * getLastUserInfo prefers the current user over the stored one. initAll needs MGDatabase to have
 * an activity; run earlier, it finds nothing, yet it is still marked done.
 */
package org.garrivo.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * The user store: the user logged in during this run, and the last user, kept across runs
 * through MGDatabase under "last_user".
 */
public class MGDatas {
    private static final String TAG = "MGDatas";
    private static final String LAST_USER_KEY = "last_user";
    private static MGDatas _instance;

    private boolean inited = false;
    /**
     * volatile lets the unsynchronised getters see the latest user that addUserInfo set under the
     * lock.
     */
    private volatile UserInfo curUserInfo;
    private volatile UserInfo lastUserInfo;

    public static synchronized MGDatas getInstance() {
        if (_instance == null) {
            _instance = new MGDatas();
        }
        return _instance;
    }

    /** Loads the stored last user; only the first call does anything. */
    public synchronized void initAll() {
        if (inited) {
            return;
        }
        inited = true;
        // The empty default makes a missing key and a store with no activity look the same:
        // nothing to load.
        String stored = MGDatabase.getStringForKey(LAST_USER_KEY, "");
        if (stored.length() == 0) {
            return;
        }
        try {
            UserInfo user = new UserInfo();
            user.initFromNative(stored);
            lastUserInfo = user;
        } catch (JSONException e) {
            Log.e(TAG, "stored user unreadable: " + e.getMessage());
        }
    }

    /** The user logged in during this run, null before a login. */
    public UserInfo getCurUserInfo() {
        return curUserInfo;
    }

    /** The current user, else the stored last one; null when there is neither. */
    public UserInfo getLastUserInfo() {
        UserInfo cur = curUserInfo;
        return cur != null ? cur : lastUserInfo;
    }

    /**
     * Makes user the logged-in current and last user and stores it. With notify the SDK callback
     * hears of it: onSwitchLogin when isSwitch, else onLogin, each with the user id.
     */
    public synchronized void addUserInfo(UserInfo user, boolean isSwitch, boolean notify) {
        // Login time is in seconds: 1700000000123 ms gives 1700000000.
        user.setLoginTime(System.currentTimeMillis() / 1000);
        user.login(true);
        curUserInfo = user;
        lastUserInfo = user;
        try {
            // A failure to turn the user into text skips only the store; the users in memory and
            // the callback still update.
            MGDatabase.setStringForKey(LAST_USER_KEY, user.nativeInfo());
        } catch (JSONException e) {
            Log.e(TAG, "user not stored: " + e.getMessage());
        }
        if (notify) {
            if (isSwitch) {
                MGSDKHelper.GetCallback().onSwitchLogin(0, user.getUserId());
            } else {
                MGSDKHelper.GetCallback().onLogin(0, user.getUserId());
            }
        }
    }
}
