/*
 * Runs the launch screen that sits between app start and the game's own entry activity. onCreate
 * binds the consent views and starts a background request for the consent protocol through
 * askPrivecy. dealSplash then lets a channel module run its own splash through a lifecycle proxy
 * before showOurs fades in a local splash image. When the fade ends, goAskPrivecy either moves on
 * or waits for the protocol reply. Replies and clicks post messages to a main-looper handler that
 * checks isAnimationFinish, hasEnter and isPause, and the HANDLE_GO_MAIN loop finally starts the
 * entry activity named in manifest meta-data and finishes this one.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.collect.monitor.sdk.MonitorManage;

import fusion.mj.communal.bean.ProtocolInfo;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.primary.RhaRequest;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.AdReportUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.ICommonCallBack;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onClick serves the two consent buttons and the two document links, told apart by comparing
 * the clicked view with the bound fields.
 */
public class SplashScreenActivity extends Activity implements View.OnClickListener {
    private String TAG = SplashScreenActivity.class.getName();
    /**
     * Message codes for the handler below; onDestroy removes all four so none runs after the
     * activity is gone.
     */
    private static final int HANDLE_INIT = 1001;
    private static final int HANDLE_GO_MAIN = 1002;
    private static final int HANDLE_SHOW_PRIVACY = 1003;
    private static final int HANDLE_TRY_GO_CP = 1004;

    // 第一帧图片
    private boolean hasPic = false;

    /**
     * Checked by setPermission; with an empty array no permission is found missing, so
     * setPermission goes straight to dealSplash.
     */
    String[] permissions = new String[]{};
    List<String> mPermissionList = new ArrayList<String>();
    /**
     * Matched in onRequestPermissionsResult so only results for this request re-run dealSplash;
     * the proxy still receives every result.
     */
    private final int mRequestCode = 100;


    /**
     * Set in onPause and cleared in onResume; HANDLE_GO_MAIN will not start the entry activity
     * while it is true.
     */
    boolean isPause;
    /**
     * Protocol reply from askPrivecy, null until a response with a body arrives; once set it also
     * stops askPrivecy from requesting again.
     */
    ProtocolInfo info;
    /**
     * Prefix read once per instance and used to build the splash meta-data key in dealSplash.
     */
    private String key = FusionCommonSdk.getKey();
    Button btn_cancle, btn_ok;
    TextView tv_user_agreement, tv_privacy;
    LinearLayout ll_content;
    RelativeLayout rl_content;
    TextView tv_desc, tv_title;
    /**
     * Becomes true when the splash fade ends, or at once when there is no splash image or no
     * drawable; the handler holds back the consent panel and the launch until then.
     */
    boolean isAnimationFinish = false;
    /**
     * Bound to the main looper so network callbacks can post here and every view change happens on
     * the UI thread. HANDLE_INIT and HANDLE_SHOW_PRIVACY messages that arrive before the splash
     * ends re-post themselves every 1000 ms until isAnimationFinish is set.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Protocol says the consent panel is open: show it and fill in its title and
                // description.
                case HANDLE_INIT:
                    if (SplashScreenActivity.this.isAnimationFinish) {
                        initView();
                    } else {
                        if (SplashScreenActivity.this.handler != null)
                            SplashScreenActivity.this.handler.sendEmptyMessageDelayed(HANDLE_INIT, 1000);
                    }
                    break;
                // Reached on a failed request or an empty reply, so the panel is shown without
                // protocol text.
                case HANDLE_SHOW_PRIVACY:
                    if (SplashScreenActivity.this.isAnimationFinish) {
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        if (SplashScreenActivity.this.handler != null)
                            SplashScreenActivity.this.handler.sendEmptyMessageDelayed(HANDLE_SHOW_PRIVACY, 1000);
                    }
                    break;
                // Starts the entry activity only when entry has been granted, the activity is in
                // the foreground and the splash is over.
                case HANDLE_GO_MAIN:
                    if (SplashScreenActivity.this.hasEnter && !SplashScreenActivity.this.isPause && SplashScreenActivity.this.isAnimationFinish) {
                        goCpLauncher();
                        SplashScreenActivity.this.finish();
                    }
                    // Re-posts itself every 3000 ms whatever happened above, so a launch held back
                    // by a pause or an unfinished splash is retried; onDestroy removes the pending
                    // message, which stops the loop.
                    SplashScreenActivity.this.handler.sendEmptyMessageDelayed(HANDLE_GO_MAIN, 3000);
                    break;
                // Protocol says the panel is closed, so entry is granted without asking.
                case HANDLE_TRY_GO_CP:
                    goCpLauncherActivity();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Lifecycle hooks from the channel module; it stays null when the module is not an
     * IwelcomeActivityProxy, and then every forwarding call below is skipped.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;
    /**
     * Set while a protocol request is in flight so askPrivecy does not start a second one; both
     * the response and the error callback clear it.
     */
    private volatile boolean isInAskPrivecy = false;

    /**
     * Shows the consent panel and fills it from the protocol when one has been loaded.
     */
    private void initView() {
        ll_content.setVisibility(View.VISIBLE);
        if (info != null) {
            tv_desc.setText(info.getDesc());
            tv_title.setText(info.getTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at run time through ResUtils, not through
        // generated R constants.
        setContentView(ResUtils.getInstance().getLayoutResByName("base_help"));
        rl_content = findViewById(ResUtils.getInstance().getIdResByName("rl_content"));
        ll_content = findViewById(ResUtils.getInstance().getIdResByName("ll_content"));
        // Kept hidden until a handler message decides the panel is needed.
        ll_content.setVisibility(View.INVISIBLE);
        tv_desc = findViewById(ResUtils.getInstance().getIdResByName("tv_desc"));
        tv_title = findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        tv_privacy = findViewById(ResUtils.getInstance().getIdResByName("tv_privacy"));
        tv_user_agreement = findViewById(ResUtils.getInstance().getIdResByName("tv_user_agreement"));
        btn_ok = findViewById(ResUtils.getInstance().getIdResByName("btn_ok"));
        btn_cancle = findViewById(ResUtils.getInstance().getIdResByName("btn_cancle"));
        tv_privacy.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        // The protocol request starts before the splash, so the reply often arrives while the
        // image is still fading in.
        askPrivecy();
        dealSplash();
    }

    /**
     * Collects the permissions not yet granted; if there are any it requests the whole array and
     * onRequestPermissionsResult re-runs dealSplash, otherwise it calls dealSplash directly.
     */
    private void setPermission(Context context) {
        Log.e("SplashScreenActivity", "setPermission");
        mPermissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            dealSplash();
        }
    }

    public void dealSplash() {

        // May be null; that is only logged, and the instanceof check below then fails, so the
        // local splash runs.
        CommonInterface commonInterface = ModuleFactory.getInstance().getChannelModule(this);
        FLogger.e("sdk", "onCreate");
        if (commonInterface != null) {
            FLogger.e("sdk", "渠道sdk对接实例化成功,类名:" + commonInterface.getModuleName());
        } else {
            FLogger.e("sdk", "渠道sdk对接实例获取失败");
        }
        //读取是否有第一帧闪屏
        hasPic = ManifestUtil.getMetaBoolean(this, String.format(Locale.CHINA, "%s_splash_pic", key), false);
        if (!hasPic) {
            // 如果没有闪屏 视为动画已结束
            isAnimationFinish = true;
        }
        // Both callbacks end in showOurs, so the local splash follows the channel's splash whether
        // that succeeded or failed.
        if (commonInterface instanceof IwelcomeActivityProxy) {
            IwelcomeActivityProxy welcomeActivityProxy = (IwelcomeActivityProxy) commonInterface;
            FLogger.d("welcomeActivityProxy", String.valueOf(welcomeActivityProxy));
            proxy = welcomeActivityProxy.getProxy();
            FLogger.d("welcomeActivityProxy", String.valueOf(proxy));
            proxy.welcomeActivityOnCreate(this, new ICommonCallBack() {
                @Override
                public void onSuccess(int code, String msg) {
                    FLogger.d(TAG, "code:" + code + " msg:" + msg);
                    // 渠道闪屏成功之后展示我们的
                    showOurs();
                }

                @Override
                public void onFailed(int code, String msg) {
                    FLogger.e(TAG, "code:" + code + " msg:" + msg);
                    // 渠道闪屏失败之后展示我们的
                    showOurs();
                }
            });
        } else {
            // 自己游戏的闪屏
            showOurs();
        }

    }

    /**
     * Fades the background image from half to full opacity over the "<key>_splash_time" meta-data
     * value in ms (1500 when missing or on lookup failure), then calls goAskPrivecy from
     * onAnimationEnd. With no splash image it calls goAskPrivecy at once.
     */
    private void showOurs() {
        if (hasPic) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);

            try {
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                alphaAnimation.setDuration(appInfo.metaData.getInt(FusionCommonSdk.getKey() + "_splash_time", 1500));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                alphaAnimation.setDuration(1500);
            }

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG, "onAnimationEnd");
                    SplashScreenActivity.this.isAnimationFinish = true;
                    goAskPrivecy();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Picks the landscape or the portrait image by the current orientation; any other
            // orientation value leaves drawable null.
            Configuration mConfiguration = this.getResources().getConfiguration();
            int ori = mConfiguration.orientation;
            FLogger.d(TAG, "ori:" + ori);
            Drawable drawable = null;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome_land", FusionCommonSdk.getKey()));
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                drawable = ResUtils.getInstance().getDrawable(String.format(Locale.CHINA, "%s_commonsdk_welecome", FusionCommonSdk.getKey()));
            }
            // A missing image is treated as a finished animation so the flow does not stall
            // waiting for onAnimationEnd.
            if (drawable == null) {
                FLogger.e(TAG, "drawable == null");
                isAnimationFinish = true;
                goAskPrivecy();
            } else {
                FLogger.e(TAG, "drawable:" + drawable);
                rl_content.setBackground(drawable);
                // setAnimation only attaches the animation, which starts when the view is next
                // drawn; onAnimationEnd then sets isAnimationFinish.
                rl_content.setAnimation(alphaAnimation);
            }
        } else {
            FLogger.e(TAG, " this channel hasPic :false ");
            goAskPrivecy();
        }

    }

    /**
     * Synchronized, and it returns early when the protocol is already loaded, when consent is
     * already stored, or when a request is pending. The reply is routed by message: is_open 1 goes
     * to HANDLE_INIT, any other value to HANDLE_TRY_GO_CP, and a null reply or an error to
     * HANDLE_SHOW_PRIVACY.
     */
    synchronized void askPrivecy() {
        if (info != null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("fusion_config",
                Context.MODE_PRIVATE);
        // Stored consent flag, written by the accept button in onClick.
        if (sharedPreferences.getBoolean("agreen_protocol", false)) {
            return;
        }
        if (isInAskPrivecy) {
            return;
        }
        isInAskPrivecy = true;
        String rhUrl = PolymerParams.getInstance().getRhUrl();

        String url = PolymerUrls.getInstance().getUrl(rhUrl, "api_url", "get_before");
        // The channel module here is fetched with the SDK's context, not this activity.
        Context context = FusionCommonSdk.getInstance().getContext();
        PolymerApiUtil.asyncPostNafCommonApiWithoutPerm(ModuleFactory.getInstance().getChannelModule(context).getChannelName(), ModuleFactory.getInstance().getChannelModule(context).getChannelVersion(), url, null, new ResponseListener<ProtocolInfo>() {
            @Override
            public void onResponse(ProtocolInfo protocolInfo) {
                info = protocolInfo;
                isInAskPrivecy = false;
                if (info != null) {
                    if (info.getIs_open() == 1) {
                        // 显示
                        if (SplashScreenActivity.this.handler != null) {
                            SplashScreenActivity.this.handler.sendEmptyMessage(HANDLE_INIT);
                        }
                    } else {
                        // 不显示
                        if (SplashScreenActivity.this.handler != null) {
                            SplashScreenActivity.this.handler.sendEmptyMessage(HANDLE_TRY_GO_CP);
                        }
                    }
                } else {
                    if (SplashScreenActivity.this.handler != null) {
                        SplashScreenActivity.this.handler.sendEmptyMessage(HANDLE_SHOW_PRIVACY);
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                isInAskPrivecy = false;
                if (SplashScreenActivity.this.handler != null) {
                    SplashScreenActivity.this.handler.sendEmptyMessage(HANDLE_SHOW_PRIVACY);
                }
            }
        });
    }

    /**
     * Called once the splash is over. With stored consent, or a loaded protocol whose is_open is
     * 0, it grants entry; a loaded protocol with another is_open value does nothing here because
     * the panel comes through the handler; with no protocol yet it asks again, which returns early
     * if a request is pending.
     */
    private void goAskPrivecy() {
        SharedPreferences sharedPreferences = getSharedPreferences("fusion_config",
                Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("agreen_protocol", false)) {
            goCpLauncherActivity();
            return;
        }
        if (info != null) {
            if (info.getIs_open() == 0) {
                goCpLauncherActivity();
            }
        } else {
            askPrivecy();
        }

    }

    /**
     * Grants entry once: hasEnter makes repeat calls return. It does not start the activity itself
     * but posts HANDLE_GO_MAIN, which still waits for the splash and the foreground; while paused
     * the first try is delayed 2000 ms.
     */
    private void goCpLauncherActivity() {
        FLogger.e(TAG, "goCpLauncherActivity");
        if (hasEnter) {
            FLogger.e(TAG, "goCpLauncherActivity return!");
            return;
        }
        hasEnter = true;
        if (!isPause) {
            if (handler != null) {
                handler.sendEmptyMessage(HANDLE_GO_MAIN);
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(HANDLE_GO_MAIN, 2000);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // hasEnter is saved so that, after recreation, the HANDLE_GO_MAIN posted from onResume can
        // still launch without a second consent.
        outState.putBoolean("go_main", hasEnter);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasEnter = savedInstanceState.getBoolean("go_main", false);
    }

    /**
     * Entry activity class, looked up once in goCpLauncher and reused on later calls.
     */
    Class<?> mainClazz;

    /**
     * When "module_collect_name" meta-data is non-empty it first sets up MonitorManage with the
     * channel name and version, then loads the class named by "<key>_entryactivity" meta-data and
     * starts it. Any exception, such as a class name that cannot be loaded, is printed and
     * swallowed.
     */
    private void goCpLauncher() {
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String collect_name = applicationInfo.metaData.getString("module_collect_name", "");
            if (!TextUtils.isEmpty(collect_name)) {
                String channel_name = ModuleFactory.getInstance().getChannelModule(this).getChannelName();
                String channel_version = ModuleFactory.getInstance().getChannelModule(this).getChannelVersion();
                MonitorManage.getInstance().collectInit(this.getApplication(), channel_name, channel_version, AdReportUtil.adIsOpen(this));
                // Monitor reports are passed on to RhaRequest.uploadMonitorLog for upload.
                MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
                    @Override
                    public void uploadData(Map<String, String> reportMap) {
                        RhaRequest.uploadMonitorLog(reportMap);
                    }
                });
            }
            if (mainClazz == null)
                mainClazz = Class.forName(ManifestUtil.getMetaString(this, String.format(Locale.CHINA, "%s_entryactivity", FusionCommonSdk.getKey())));
            Intent intent = new Intent();
            intent.setClass(this, mainClazz);
            startActivity(intent);
            FLogger.e(TAG, "try start aty");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once entry has been granted; goCpLauncherActivity checks it to avoid double entry and
     * HANDLE_GO_MAIN requires it.
     */
    private boolean hasEnter = false;

    @Override
    public void onClick(View v) {
        // Cancel is ignored until the protocol has loaded. With is_login 0, refusing still lets
        // the player in; otherwise a dialog asks again, and its negative button, labelled as
        // confirm, ends the process with System.exit(0), while the other button only closes the
        // dialog.
        if (v == btn_cancle) {
            if (info == null) {
                return;
            }
            if (info.getIs_login() == 0) {
                goCpLauncherActivity();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示").setMessage(String.format(Locale.CHINA, "您确定拒绝%s吗?拒绝无法进入游戏...", info.getTitle()))
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .show();
            }
        } else if (v == btn_ok) {
            // Consent is stored so later launches skip the request in askPrivecy and goAskPrivecy
            // grants entry at once.
            SharedPreferences sharedPreferences = getSharedPreferences("fusion_config",
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("agreen_protocol", true).apply();
            goCpLauncherActivity();
        } else if (v == tv_privacy) {
            // With no protocol yet, the link has no address, so the request is retried and a
            // network-error toast is shown.
            if (info == null) {
                askPrivecy();
                Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("url", info.getBe_privacy());
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (v == tv_user_agreement) {
            if (info == null) {
                askPrivecy();
                Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("url", info.getBe_protocol());
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(TAG, "onStart");
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnStart(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e(TAG, "welcomeActivityOnResume");
        // Clearing the pause flag and posting HANDLE_GO_MAIN lets a launch held back while paused
        // go ahead as soon as the screen returns.
        this.isPause = false;
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnResume(this);
        }
        if (this.handler != null)
            this.handler.sendEmptyMessage(HANDLE_GO_MAIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(TAG, "onPause");
        // From here until onResume, HANDLE_GO_MAIN will not launch.
        this.isPause = true;
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(TAG, "onStop");

        if (this.proxy != null) {
            this.proxy.welcomeActivityOnStop(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(TAG, "onRestart");

        if (this.proxy != null) {
            this.proxy.welcomeActivityOnRestart(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code re-runs dealSplash, and it does so whether or not any permission
        // was denied.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                dealSplash();
            } else {
                //全部授权
                dealSplash();
            }
        }
        // The proxy receives every permission result, whatever its request code.
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the proxy is told afterwards.
        super.onBackPressed();
        if (this.proxy != null) {
            this.proxy.onBackPressed(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes every pending message and drops the handler, so network callbacks that arrive
        // later find it null and post nothing.
        if (handler != null) {
            handler.removeMessages(HANDLE_INIT);
            handler.removeMessages(HANDLE_GO_MAIN);
            handler.removeMessages(HANDLE_SHOW_PRIVACY);
            handler.removeMessages(HANDLE_TRY_GO_CP);
            handler = null;
        }

        // The channel proxy gets the destroy hook after the handler has been cleared.
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnDestroy(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.proxy != null) {
            this.proxy.welcomeActivityOnActivityResult(this, requestCode, resultCode, data);
        }
    }
}
