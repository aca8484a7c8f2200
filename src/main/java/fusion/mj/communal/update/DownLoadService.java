package fusion.mj.communal.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Holds the process-wide {@link DownLoadManager}.
 */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    /**
     * The manager made in onCreate; made here with the SDK's application context when the
     * service has not been created yet.
     */
    public static synchronized DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(FusionCommonSdk.getInstance().getContext());
        }
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (DownLoadService.class) {
            if (downLoadManager == null) {
                downLoadManager = new DownLoadManager(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
