package fusion.mj.communal.utils.various;

import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;

/**
 * The fusion layer's log: errors always, the other levels only off-line (ReleaseSwitch.ON_LINE false).
 */
public class FLogger {

    public static void v(String tag, String msg) {
        if (!ReleaseSwitch.ON_LINE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (!ReleaseSwitch.ON_LINE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!ReleaseSwitch.ON_LINE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (!ReleaseSwitch.ON_LINE) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
