package fusion.mj.communal.utils;

import android.app.Application;
import android.util.Log;

import fusion.mj.communal.utils.various.FLogger;

/**
 * Logs an uncaught exception with the channel's name and version, then hands it on to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Application application;
    private String channelName = "";
    private String channelVersion = "";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this as the default handler; a second call keeps the first call's previous handler.
     */
    public synchronized void init(Application application) {
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void init(String channelName, String channelVersion) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        FLogger.e(TAG, "crash in thread " + thread.getName() + ", channel " + channelName + " " + channelVersion
                + (application != null ? ", package " + application.getPackageName() : "") + "\n"
                + Log.getStackTraceString(e));
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
