/*
 * Base for response handlers: subclasses override onSuccess and onError, and exactly one of them
 * runs per request. On a response it runs after the body has been read into a string and the
 * response closed. url is kept for subclasses; this class never reads it.
 */
package org.garrivo.sdk;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback that sorts the outcome: a 2xx answer goes to onSuccess with its body, any other
 * answer to onError with its code, and a failed call (or an unreadable body) to onError(-1).
 * Both hooks run on OkHttp's dispatcher thread.
 */
public class HttpCallback implements Callback {
    private static final String TAG = "HttpCallback";
    protected final String url;

    public HttpCallback(String url) {
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "request failed: " + e.getMessage());
        onError(-1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        String body;
        try {
            ResponseBody rb = response.body();
            body = rb != null ? rb.string() : "";
        } catch (IOException e) {
            Log.e(TAG, "reading the answer failed: " + e.getMessage());
            onError(-1);
            return;
        } finally {
            // Closing in finally frees the connection on both paths; the code and isSuccessful
            // stay readable after close because they do not touch the body.
            response.close();
        }
        if (response.isSuccessful()) {
            onSuccess(code, body);
        } else {
            onError(code);
        }
    }

    protected void onSuccess(int code, String body) {
    }

    protected void onError(int code) {
    }
}
