package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.means.callback.ICommonCallBack;

/**
 * A channel module that needs the launcher (welcome) activity's lifecycle implements this;
 * SplashScreenActivity forwards its calls to the proxy it gets.
 */
public interface IwelcomeActivityProxy {

    IwelcomeActivityLifeCycle getProxy();

    interface IwelcomeActivityLifeCycle {

        /**
         * @param callBack told once the channel's own start-up (splash, SDK init) ends
         */
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);

        void welcomeActivityOnNewIntent(Activity activity, Intent intent);

        void welcomeActivityOnStart(Activity activity);

        void welcomeActivityOnRestart(Activity activity);

        void welcomeActivityOnResume(Activity activity);

        void welcomeActivityOnPause(Activity activity);

        void welcomeActivityOnStop(Activity activity);

        void welcomeActivityOnDestroy(Activity activity);

        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        void onBackPressed(Activity activity);

        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
