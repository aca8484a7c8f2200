/*
 * Adapts the ILog interface to FLogger, sending every info, debug, warning and error message under
 * the fixed tag "HttpLog".
 */
package fusion.mj.communal.net.http;

import fusion.mj.communal.utils.various.FLogger;

public class HttpLog implements ILog {

    private static final String TAG = "HttpLog";

    @Override
    public void i(String msg) {
        FLogger.i(TAG, msg);
    }

    @Override
    public void d(String msg) {
        FLogger.d(TAG, msg);
    }

    @Override
    public void w(String msg) {
        FLogger.w(TAG, msg);
    }

    @Override
    public void e(String msg) {
        FLogger.e(TAG, msg);
    }

}
