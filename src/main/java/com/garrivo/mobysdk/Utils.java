package com.garrivo.mobysdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends answers to the game: each message goes to the Unity object named unityObjectName.
 */
public class Utils {
    private static final String TAG = "MobySDK";
    public static String unityObjectName = "MobySDK";

    /** Calls the game method name with the JSON text as its argument. */
    public static void sendMsgToUnity(String name, JSONObject json) {
        UnityPlayer.UnitySendMessage(unityObjectName, name, json.toString());
    }

    /** Calls the game method callback; name only labels the log line. */
    public static void sendMsgToUnity(String name, JSONObject json, String callback) {
        Log.d(TAG, "sendMsgToUnity " + name + " -> " + callback);
        UnityPlayer.UnitySendMessage(unityObjectName, callback, json.toString());
    }
}
