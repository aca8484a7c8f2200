/*
 * Bridges the host application and its activities to the fusion layer. The application hooks store
 * the application context, register ActivityMgr.INST for activity events and give the channel
 * module its applicationOnCreate. Each activity hook looks up the module and passes the call on
 * when the module implements ActivityCallback. The application hooks should run first, because the
 * activity hooks find the module through the stored context. The module is fetched on every call,
 * so forwarding starts as soon as ModuleFactory has made it.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.common.ActivityMgr;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

/**
 * Application and activity lifecycle of the fusion layer. Activity calls go on to the channel
 * module when it is an ActivityCallback.
 */
public class ComponentLifecycle {

    private static final String TAG = "sdk";
    /**
     * Application context set by the application hooks; while it is null, callback() only finds a
     * module that ModuleFactory has already cached.
     */
    private Context context;

    /** The module if it takes activity calls, else null. */
    private ActivityCallback callback() {
        // Passing the stored context lets the first activity call make the module when
        // onApplicationCreate has not, as long as an application hook stored a context.
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(context);
        return module instanceof ActivityCallback ? (ActivityCallback) module : null;
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        // Stored here too, so activity hooks can make the module even if onApplicationCreate has
        // not run yet.
        context = application;
        FLogger.d(TAG, "ComponentLifecycle attachBaseContext");
    }

    public void onApplicationCreate(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(ActivityMgr.INST);
        CommonInterface module = ModuleFactory.getInstance().getChannelModule(application);
        // A missing or unbuildable module only skips applicationOnCreate; the factory has already
        // logged why.
        if (module != null) {
            module.applicationOnCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FLogger.d(TAG, "ComponentLifecycle onApplicationConfigurationChanged");
    }

    public void onTerminate(Application application) {
        // Removes the same ActivityMgr.INST object that onApplicationCreate registered, so the
        // pair matches.
        application.unregisterActivityLifecycleCallbacks(ActivityMgr.INST);
    }

    public void onCreate(Activity activity) {
        // Only logged; ActivityCallback has no onCreate, so a module first hears of an activity
        // through onStart.
        FLogger.d(TAG, "ComponentLifecycle onCreate " + activity.getClass().getName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every forwarding hook has this shape: a module that is missing or is not an
        // ActivityCallback makes the call a no-op.
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onStart(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onNewIntent(activity, intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ActivityCallback cb = callback();
        if (cb != null) {
            cb.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
