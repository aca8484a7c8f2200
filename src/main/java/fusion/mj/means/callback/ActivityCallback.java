/*
 * Lets a channel module follow the game activity's lifecycle. ComponentLifecycle forwards each of
 * these calls, with the activity it came from, only when the module from ModuleFactory implements
 * this interface. The arguments arrive unchanged from the activity callbacks.
 */
package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle calls a channel module can receive from the game's activity.
 */
public interface ActivityCallback {

    void onBackPressed(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
