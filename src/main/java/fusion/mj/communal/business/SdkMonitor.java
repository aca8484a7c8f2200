/*
 * Routes a game's SDK calls to a channel module and forwards Android application and activity
 * lifecycle events to a ComponentLifecycle. The application callbacks run first: they store the
 * Application as the context, read the online flag, start OAID setup on a worker thread, create
 * the ComponentLifecycle and get the channel module from ModuleFactory. Game-facing calls such as
 * init, login, submitData and recharge then check that the module exists, record a step with
 * SdkChecker and hand the call to the module. A successful submitData stores the role data that
 * recharge later checks, so submitData must come before any payment.
 */
package fusion.mj.communal.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.walle.WalleChannelCache;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.ComponentLifecycle;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

public class SdkMonitor {

    private static final String TAG = "sdk";
    /**
     * Holds the Application from the application callbacks; onPause and onResume replace it with
     * the activity's application context. getChannelId and getChannelName read package metadata
     * through it.
     */
    private Context context;
    /**
     * Only onApplicationAttachBaseContextInApplication creates this object, and every lifecycle
     * forwarder below calls it without a null check, so that callback has to run before any of
     * them.
     */
    private ComponentLifecycle componentLifecycle;
    private FusionsdkListener listener;
    /**
     * The role data from the last submitData that passed its checks. recharge needs it to be set
     * and compares it field by field with the payment parameters.
     */
    private FusionUserExtraData userExtraData;
    private CommonInterface channelModule;

    public void init(Activity activity, FusionsdkListener listener) {
        // The listener is stored before the argument checks, so recharge can report failures to it
        // even when init returns early.
        this.listener = listener;
        if (activity == null) {
            Log.e(TAG, "CommonSdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e(TAG, "CommonSdk -> init listener 参数为空!");
            return;
        }
        if (channelModule != null) {
            // The lifecycle onCreate runs before the module's initModule, so lifecycle components
            // see the activity before the channel SDK starts.
            componentLifecycle.onCreate(activity);
            SdkChecker.getInstance().write("1.init    初始化动作", activity);
            channelModule.initModule(activity, listener);
        } else {
            // With no channel module, the only signal the game gets is this callback; nothing else
            // is initialised.
            listener.initFailed("拉起 渠道sdk失败");
        }
    }

    public void exit(Activity activity) {
        if (channelModule != null) {
            channelModule.exit(activity);
            SdkChecker.getInstance().write("25.EXIT    退出接口", activity);
        } else {
            Log.e(TAG, "CommonSdk -> exit,channelModule == null");
        }
    }

    public void login(Activity activity) {
        if (channelModule != null) {
            SdkChecker.getInstance().write("2.login    登录动作", activity);
            channelModule.login(activity);
        } else {
            Log.e(TAG, "CommonSdk -> login,channelModule == null");
        }
    }

    public void logout(Activity activity, boolean openLoginNow) {
        if (channelModule != null) {
            SdkChecker.getInstance().write("4.logout    登出接口", activity);
            channelModule.logout(activity, openLoginNow);
        } else {
            Log.e(TAG, "CommonSdk -> logout,channelModule == null");
        }
    }

    public void submitData(Activity activity, FusionUserExtraData userExtraData) {
        if (userExtraData == null) {
            Log.e(TAG, "CommonSdk -> submitData,参数为空!");
        } else if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> submitExtraData,channelModule == null");
        } else {
            SdkChecker.getInstance().write("5.submitData    数据上报接口", activity);
            this.userExtraData = userExtraData;
            channelModule.submitData(activity, userExtraData);
        }
    }

    public void recharge(Activity activity, FusionPayParams payparams) {
        if (payparams == null) {
            Log.e(TAG, "CommonSdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> pay,channelModule == null");
            return;
        }
        // Precondition
        if (userExtraData == null) {
            if (listener != null) {
                listener.onPayFail("没有游戏数据上报，无法拉起支付");
            }
            return;
        }
        // Objects.equals counts two nulls as equal. For example, a payment for server "1" and role
        // "A" goes through only if the stored role data also has server "1" and role "A", with the
        // same server and role names. A different role ID sends onPayFail and pay is never called.
        if (Objects.equals(payparams.getServerId(), userExtraData.getServerId())
                && Objects.equals(payparams.getServerName(), userExtraData.getServerName())
                && Objects.equals(payparams.getRoleId(), userExtraData.getRoleId())
                && Objects.equals(payparams.getRoleName(), userExtraData.getRoleName())) {
            channelModule.pay(activity, payparams);
            SdkChecker.getInstance().write("3.pay    支付动作", activity);
        } else {
            if (listener != null) {
                listener.onPayFail("角色信息匹配不上，无法拉起支付");
            }
        }
    }

    public int getChannelId() {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        // -1 marks "not set in the manifest", so the module's own channel ID is used whenever the
        // metadata lookup finds no value.
        int channelId = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The metadata key depends on getKey. With the default prefix it is "fusion_out_id",
            // and with the "naf" prefix it is "naf_out_id". A missing key yields the -1 default.
            channelId = appInfo.metaData.getInt(String.format(Locale.CHINA, "%s_out_id", SdkMonitor.getKey()), -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A manifest value overrides the module's channel ID. Only the -1 sentinel falls back to
        // the module.
        return channelId == -1 ? channelModule.getChannelId() : channelId;
    }

    public String getChannelName() {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key gives the empty default. If the lookup throws, value stays null, and
            // both cases fall through to the module's name below.
            value = appInfo.metaData.getString(String.format(Locale.CHINA, "%s_out_name", SdkMonitor.getKey()), "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null and "" the same, so a blank manifest value never overrides
        // the module's channel name.
        return TextUtils.isEmpty(value) ? channelModule.getChannelName() : value;
    }

    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    /**
     * 获取包编号
     */
    public String getPackageId() {
        // With no module this returns "0", the same placeholder getChannelVersion uses.
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    public String getUtma(Context context) throws Exception {
        // Only an Activity context is accepted. Any other context, including the Application,
        // makes this throw instead of returning a value.
        if (context instanceof Activity) {
            return PhoneInfo.getInstance(context).generateUtma();
        } else {
            throw new Exception("CommonSdk -> getUtma,context 不是一个Activity对象");
        }
    }

    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo) {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity, checkRealNameInfo);

        SdkChecker.getInstance().write("22.checkRealNameInfo    checkRealNameInfo接口", activity);
    }

    public void uploadAccountTimes(Activity activity, long timeLen) {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        channelModule.uploadAccountTimes(activity, timeLen);
        SdkChecker.getInstance().write("23.uploadAccountTimes    uploadAccountTimes接口", activity);
    }

    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
        if (channelModule == null) {
            Log.e(TAG, "CommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity, callback);

        SdkChecker.getInstance().write("24.onGetRealNameInfo    onGetRealNameInfo接口", activity);
    }

    public void onApplicationAttachBaseContextInApplication(final Application application, Context base) {
        Log.v(TAG, "fusionApplication attachBaseContext");
        // MultiDex must be installed before any class from a secondary dex is loaded, so it runs
        // first in this callback.
        MultiDex.install(application);
        this.context = application;

        // 渠道检测初始化
        SdkChecker.getInstance().init(context);

        //获取是否是线上环境
        boolean onLineValue = ManifestUtil.getMetaBoolean(application, FusionCommonSdk.getKey() + "_online", true);
        // ReleaseSwitch.ON_LINE is a static flag. It defaults to true when the manifest has no
        // "<key>_online" entry.
        ReleaseSwitch.ON_LINE = onLineValue;
        FLogger.e("ReleaseSwitch.ON_LINE :", String.valueOf(onLineValue));


        // The OAID setup runs on its own thread so that attachBaseContext does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The class is looked up by name and its static InitEntry(Context) method is
                    // called by reflection. If the class or method is absent, the exception is
                    // only printed and the thread goes on.
                    Class dqoaidClass = Class.forName("com.dqoaid.OaidUtil");
                    Method initEntry = dqoaidClass.getDeclaredMethod("InitEntry", new Class[]{Context.class});
                    initEntry.invoke(null, application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the reflective call succeeded.
                OaidUtils.getInstance(application);
            }
        }).start();

        // A new ComponentLifecycle is built on each call to this method; later lifecycle
        // forwarding goes to this instance.
        componentLifecycle = new ComponentLifecycle();
        componentLifecycle.onApplicationAttachBaseContext(application, base);
        // The module is fetched here and again in onApplicationCreate, so the last value returned
        // by ModuleFactory is the one the SDK calls use.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
    }

    public void onApplicationCreate(Application application) {
        Log.v(TAG, "fusionApplication onCreate");
        this.context = application;
        WalleChannelCache.init(application);
        CrashHandler.getInstance().init(application);
        OaidUtils.getInstance(application).init();
        // The module has to exist before the next line, because CrashHandler is given its channel
        // name and version without a null check.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        CrashHandler.getInstance().init(channelModule.getChannelName(), channelModule.getChannelVersion());
        // componentLifecycle comes from the attach callback, so that callback must already have
        // run by the time this line executes.
        componentLifecycle.onApplicationCreate(application);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Log.v(TAG, "fusionApplication onConfigurationChanged");
        componentLifecycle.onApplicationConfigurationChanged(application, newConfig);
    }

    public void onApplicationTerminate(Application application) {
        Log.v(TAG, "fusionApplication onTerminate");
        componentLifecycle.onTerminate(application);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        componentLifecycle.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        componentLifecycle.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        componentLifecycle.onConfigurationChanged(activity, newConfig);
    }


    public void onStart(Activity activity) {
        componentLifecycle.onStart(activity);
    }

    public void onPause(Activity activity) {
        componentLifecycle.onPause(activity);
        // Replacing the context with the activity's application context keeps the metadata lookups
        // working after the application callbacks.
        context = activity.getApplicationContext();
    }

    public void onResume(Activity activity) {
        componentLifecycle.onResume(activity);
        context = activity.getApplicationContext();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        componentLifecycle.onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        componentLifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        componentLifecycle.onStop(activity);
    }


    public void onDestroy(Activity activity) {
        componentLifecycle.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        componentLifecycle.onRestart(activity);
    }


    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        componentLifecycle.onWindowFocusChanged(activity, hasFocus);
    }


    public void showFloatView(Activity activity) {
        if (channelModule != null) {
            channelModule.showFloatView(activity);
        }
    }


    public void hideFloatView(Activity activity) {
        if (channelModule != null) {
            channelModule.hideFloatView(activity);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Calls a public channel method that takes one String, found by name on the module's class. It
     * returns nothing, does nothing when there is no module, and only logs reflection or
     * invocation errors.
     */
    public void optcApi(String methodName, String params) {
        if (channelModule != null) {
            try {
                // The class is loaded from the name the module reports, and the method is then
                // invoked on the module instance itself.
                Class channelClass = Class.forName(channelModule.getModuleName());
                Method channelMethod = channelClass.getMethod(methodName, String.class);
                channelMethod.invoke(channelModule, params);
            } catch (Exception e) {
                FLogger.e(TAG, "执行渠道特殊api异常");
                FLogger.Ex(TAG, e);
            }
        }
    }

    public static String getKey() {
        // The prefix is chosen by comparing the simple name of FusionCommonSdk. "NafCommonSdk"
        // gives "naf", "SYGameSdk" gives "sy", and any other name gives "fusion". getChannelId and
        // getChannelName build their metadata keys from this prefix.
        if (FusionCommonSdk.class.getSimpleName().equals("NafCommonSdk"))
            return "naf";
        else if (FusionCommonSdk.class.getSimpleName().equals("SYGameSdk"))
            return "sy";
        return "fusion";
    }
}
