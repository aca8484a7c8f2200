package com.garrivo.mobysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrivo.mobygamesdk.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game the new network kind (IntenetUtil constants) on every connectivity change.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final MainActivity mActivity;

    public NetworkReceiver(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("network_type", IntenetUtil.getNetworkState(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.sendMsgToUnity("onNetworkChange", obj);
    }
}
