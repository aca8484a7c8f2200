/*
 * Handler for event reports whose answer is not used: action and remark only label the log lines,
 * and the code appears only on failure, where -1 means the call or the body read failed rather
 * than an HTTP status.
 */
package org.garrivo.sdk;

import android.util.Log;

/**
 * Event-log reports need no answer: the outcome is only logged.
 */
public class LogEventCallback extends HttpCallback {
    private static final String TAG = "LogEvent";
    private final String action;
    private final String remark;

    public LogEventCallback(String url, String action, String remark) {
        super(url);
        this.action = action;
        this.remark = remark;
    }

    @Override
    protected void onSuccess(int code, String body) {
        Log.d(TAG, "logEvent " + action + " (" + remark + ") sent: " + body);
    }

    @Override
    protected void onError(int code) {
        Log.e(TAG, "logEvent " + action + " (" + remark + ") failed, code " + code);
    }
}
