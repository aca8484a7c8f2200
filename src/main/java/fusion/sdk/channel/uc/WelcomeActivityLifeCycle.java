/*
 * Starts the UC SDK when the welcome activity is created. It registers the shared EventReceiver,
 * then builds init parameters from the manifest game id, the screen orientation and the launch
 * intent's data, and calls initSdk. The outcome arrives later as an EventReceiver event, which
 * passes it to the callback given here and to Uc. Every other welcome-activity hook is left empty.
 */
package fusion.sdk.channel.uc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import fusion.mj.communal.element.IwelcomeActivityProxy;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.ICommonCallBack;

public class WelcomeActivityLifeCycle implements IwelcomeActivityProxy.IwelcomeActivityLifeCycle {

    @Override
    public void welcomeActivityOnCreate(Activity context, ICommonCallBack callBack) {

        FLogger.i("UC", "initWelcomeActivity");
        int gameId = ManifestUtil.getMetaInt(context, "uc_gameId");
        FLogger.d("UC", "uc_gameId:" + gameId);
        // Registered before initSdk so the init result events have a receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(EventReceiver.getInstance());

        ParamInfo init = new ParamInfo();
        init.setGameId(gameId);
        if (UIUtil.isOrientationVertical(context)) {
            init.setOrientation(UCOrientation.PORTRAIT); //优游SDK横竖屏设置
        } else {
            init.setOrientation(UCOrientation.LANDSCAPE); //优游SDK横竖屏设置
        }
        SDKParams params = new SDKParams();
        params.put("gameParams", init);
        Intent intent = context.getIntent();
        String data = intent.getDataString();
        // Prefers the intent's data URI string; when that is empty, the extra named data is used,
        // which may be null.
        params.put("pullup_info", TextUtils.isEmpty(data) ? intent.getStringExtra("data") : data);
        try {
            // Stored before initSdk so the callback is already in place if an init event arrives.
            EventReceiver.getInstance().setInitCallBack(callBack);
            UCGameSdk.defaultSdk().initSdk(context, params);
        } catch (Exception e) {
            // The callback is not invoked on this path, and Uc.initChannel will not report success
            // while the flag stays false.
            EventReceiver.getInstance().isInitSuc = false;
            FLogger.d("UC", "异常" + e.toString());
        }
    }

    @Override
    public void welcomeActivityOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void welcomeActivityOnStart(Activity activity) {

    }

    @Override
    public void welcomeActivityOnRestart(Activity activity) {

    }

    @Override
    public void welcomeActivityOnResume(Activity activity) {

    }

    @Override
    public void welcomeActivityOnPause(Activity activity) {

    }

    @Override
    public void welcomeActivityOnStop(Activity activity) {

    }

    @Override
    public void welcomeActivityOnDestroy(Activity activity) {

    }

    @Override
    public void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
