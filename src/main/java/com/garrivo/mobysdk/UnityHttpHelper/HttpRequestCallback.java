package com.garrivo.mobysdk.UnityHttpHelper;

import com.garrivo.mobysdk.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.HttpCallback;

/**
 * Hands the answer of a game-requested URL back to the game as "onRequestHttp". A failed call
 * has code -1; an error answer keeps its HTTP code. Both carry an empty content.
 */
public class HttpRequestCallback extends HttpCallback {
    private final String type;

    public HttpRequestCallback(String url, String type) {
        super(url);
        this.type = type;
    }

    @Override
    protected void onSuccess(int code, String body) {
        send(code, body);
    }

    @Override
    protected void onError(int code) {
        send(code, "");
    }

    private void send(int code, String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("url", url);
            obj.put("code", code);
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.sendMsgToUnity("onRequestHttp", obj);
    }
}
