/*
 * Runs the SDK's application-level hooks only in the app's main process, which is recognised by a
 * process name equal to the package name. attachBaseContext resolves the current process name and
 * caches it in appName. onCreate reuses that cache, relying on the framework calling
 * attachBaseContext first. The static app reference is set only in the main process and stays null
 * in any other. Configuration changes and termination are forwarded to MGSDK in every process.
 */
package com.garrivo.mobygamesdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.garrivo.sdk.MGSDK;

public class MyApplication extends Application {
    public static MyApplication app;
    private String appName;
    private static final String TAG = "UnityApplication";


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        int pid = android.os.Process.myPid();
        appName = getAppName(pid);
        if (getPackageName().equals(appName)) {
            Log.d(TAG, "attachBaseContext: begin");
            MGSDK.attachBaseContext(this, base);
        }
        else {
            Log.d(TAG, "attachBaseContext: fail");
        }
     }

    @Override
    public void onCreate() {
        super.onCreate();

        if (getPackageName().equals(appName)) {
            Log.d(TAG, "initApplication: begin");
            MGSDK.initApplication(this);
            app = this;
        } else {
            Log.d(TAG, "initApplication: fail");
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)  {
        super.onConfigurationChanged(newConfig);
        MGSDK.onApplicationConfigurationChanged(this,newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MGSDK.onTerminate(this);
    }

    /**
     * Scans the running processes for the given pid and returns its process name. It returns null
     * when no pid matches, or when getApplicationInfo throws for the match, for example a
     * secondary process name that is not a package name. Callers then treat the process as not the
     * main one.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pID) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
