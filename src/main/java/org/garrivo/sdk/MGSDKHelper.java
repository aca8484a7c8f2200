/*
 * Keeps the SDK's process-wide settings in static fields: app id and key, platform, channel,
 * language, environment, version data, the current Activity and the callback. SDKInit fills most
 * of them and must run first, because the getters return those fields as they are. It stores the
 * activity and callback, reads PackageInfo and manifest meta-data, and applies the language to the
 * activity's resources. Then it initializes Configs, OaidHelper and PluginAction, computes UUID
 * and logs sdk_init. A separately settable SDKBase reference, activity helpers and a Play Store
 * launcher complete the class.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.MGSDKUtils;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.base.SDKBase;
import org.garrivo.sdk.utils.OaidHelper;

public class MGSDKHelper {
  /**
   * Separate from sActivity and set only by SetCActivity, which also rebuilds the progress dialog
   * for it.
   */
  protected static Activity cActivity;
  /**
   * Bound to the current cActivity; SetCActivity dismisses it and replaces it.
   */
  private static ProgressDialog progressDialog = null;
  private static Activity sActivity;
  private static MGCallback callback;
  private static SDKBase s_sdkObject;

  private static String _env;
  

  private static String AppId = "";
  private static String AppKey = "YOUR_APP_KEY";
  private static String Platform = "";
  private static String Channel = "";
  private static String UUID = "";
  private static String m_lang = "en";
  private static String m_appVersion = "";
  private static String m_appVersionName = "";
  private static String m_appFlyerId = "";
  private static String m_gVersion = "";
  private static String m_packageName = "";

  /**
   * The order matters here: sActivity must be set first because getActivity and setLang read it,
   * and the "lang" meta-data must be read before setLang uses it. The method always returns 0.
   */
  public static int SDKInit(Activity activity, String channel, MGCallback callback) {
    MGSDKHelper.sActivity = activity;

    SDKSetCallback(callback);

    try {
        // If the package lookup throws NameNotFoundException, the version and package fields keep
        // their earlier values, initially "".
        PackageInfo pi=MGSDKHelper.getActivity().getPackageManager().getPackageInfo(MGSDKHelper.getActivity().getPackageName(), 0);

        // The int versionCode becomes a string, so 42 turns into "42".
        m_appVersion = pi.versionCode + "";
        m_appVersionName = pi.versionName;
        m_packageName = pi.packageName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    AppId = MGSDKUtils.getIntMetaData(MGSDKHelper.sActivity, "mgAppId");
    Platform = MGSDKUtils.getIntMetaData(MGSDKHelper.sActivity, "mgPlatform");
    Channel = MGSDKUtils.getIntMetaData(MGSDKHelper.sActivity, "mgChannel");
    // The channel argument replaces the meta-data value read on the line above, so the caller's
    // value is the one kept.
    Channel = channel;
    AppKey = MGSDKUtils.getStringMetaData(MGSDKHelper.sActivity, "mgAppKey");
    m_lang = MGSDKUtils.getStringMetaData(MGSDKHelper.sActivity, "lang");
    _env = MGSDKUtils.getStringMetaData(MGSDKHelper.sActivity, "env");

    MGSDKHelper.setLang(m_lang);

    Configs.loadConf();

    OaidHelper.init(activity);
    PluginAction.Init(activity);

    Boolean isDev = getEnv().equalsIgnoreCase("sandbox");
    // Computed after setLang, using the language read from meta-data.
    UUID = MGSDKUtils.UUID(MGSDKHelper.sActivity, m_lang);
    System.out.println("sdk_init...");
    logEvent("sdk_init", "");
    return 0;
  }

  private static int SDKSetCallback(MGCallback callback) {
    MGSDKHelper.callback = callback;
    return 0;
  }

  public static MGCallback GetCallback() {
    return MGSDKHelper.callback;
  }

  public static void SetAppId(String id) {
    MGSDKHelper.AppId = id;
  }

  public static String AppId() {
    return MGSDKHelper.AppId;
  }

  public static void SetAppKey(String key) {
    MGSDKHelper.AppKey = key;
  }

  public static void SetAppflyerId(String appflyerId) {
    m_appFlyerId = appflyerId;
  }

  public static String appflyerId() {
    return m_appFlyerId;
  }

  public static String AppKey() {
    return MGSDKHelper.AppKey;
  }

  public static void setGVersion(String gVersion) {
    m_gVersion = gVersion;
  }

  public static String getGVersion() {
    return m_gVersion;
  }

  public static String getLang() {
    return m_lang;
  }

  public static String getPackageName() {
    return m_packageName;
  }

  /**
   * Any value other than "zh" (ignoring case) switches sActivity's resources to English. With
   * "zh", the locale changes to Chinese only when the device default is neither zh_CN nor zh. A
   * default of zh_CN leaves the configuration alone, while en_US or zh_TW switches it to
   * Locale.CHINESE. sActivity must already be set.
   */
  public static void setLang(String lang) {
    m_lang = lang;

    Locale locale = Locale.getDefault();
    System.out.println("lang:" + m_lang + " sys:" + locale);
    if (!m_lang.equalsIgnoreCase("zh")) {
      Resources resources = sActivity.getResources();
      Configuration config = resources.getConfiguration();
      DisplayMetrics dm = resources.getDisplayMetrics();
      config.locale = Locale.ENGLISH;
      resources.updateConfiguration(config, dm);
    } else if (locale == null
            || (!locale.toString().equalsIgnoreCase("zh_CN") && !locale
            .toString().equalsIgnoreCase("zh"))) {
      Resources resources = sActivity.getResources();
      Configuration config = resources.getConfiguration();
      DisplayMetrics dm = resources.getDisplayMetrics();
      config.locale = Locale.CHINESE;
      System.out.println("current lang:"
              + (config.locale != null ? config.locale.toString() : "none locale"));
      resources.updateConfiguration(config, dm);
    }
  }

  /**
   * The result depends on m_lang when called, so calling this before SDKInit uses the default "en"
   * and takes the GAID branch.
   */
  public static String UUID(Activity activity) {
    if (!m_lang.equalsIgnoreCase("zh")) {
        return PluginAction.getGaid();
      } else {
        return Helper.getIMei();
      }
  }

  public static String getPlatform() {
    return MGSDKHelper.Platform;
  }

  public static void SetPlatform(String platform) {
    MGSDKHelper.Platform = platform;
  }

  public static String getChannel() {
    return MGSDKHelper.Channel;
  }

  public static String getAppVersion() {
    return m_appVersion;
  }

  public static String getAppVersionName() {
    return m_appVersionName;
  }



  public static void SetChannel(String channel) {
    MGSDKHelper.Channel = channel;
  }

  public static Activity getActivity() {
    return MGSDKHelper.sActivity;
  }

  /**
   * Any old dialog is dismissed first so it is not left on a replaced activity. A new one is then
   * created with show and hidden at once, leaving a hidden dialog ready to display. Passing null
   * only clears the old dialog.
   */
  public static void SetCActivity(Activity activity) {
    MGSDKHelper.cActivity = activity;
    if (progressDialog != null) {
      System.out.println("MGSDK SetCActivity dismiss dialog");
      progressDialog.dismiss();
      progressDialog = null;
    }
    if (activity != null) {
      System.out.println("MGSDK SetCActivity hide dialog");

      progressDialog = ProgressDialog.show(activity, "", "努力加载中...");
      progressDialog.hide();
    }
  }

  public static Activity GetCActivity() {
    return MGSDKHelper.cActivity;
  }

  public static void logEventToAppsflyer(String event_id, String params) {}

  /**
   * Uses the same Net route as MGSDK.logEvent.
   */
  public static void logEvent(String event_id, String params) {
    Net.getInstance().ActionLogEvent(event_id, params);
  }

  /**
   * Null until SDKInit reads the "env" meta-data.
   */
  public static String getEnv() {
    return _env;
  }

  /**
   * Finishes only the activity given to SDKInit, not cActivity.
   */
  public static void exitApp()
  {
    if(sActivity != null){
      sActivity.finish();
    }
  }

  /**
   * This reference is independent of MGSDK's own instance and is null until setSDKObj is called.
   * Until then, showPrivaceLocal does nothing.
   */
  public static SDKBase getSDKObj() {
    return s_sdkObject;
  }
  public static void setSDKObj(SDKBase sdkObj) {
    s_sdkObject = sdkObj;
  }

  public static void showPrivaceLocal() {
    if (s_sdkObject != null) {
      s_sdkObject.privaceLocal();
    }
  }

  /**
   * Opens the Play Store app through a market URI limited to com.android.vending. If no activity
   * handles it, it falls back to the web page in any viewer. The package name is "" unless SDKInit
   * ran, and nothing starts when getActivity is null. The fallback startActivity is not inside a
   * try.
   */
  public static void launchAppStore() {
    String packageName = MGSDKHelper.getPackageName();
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
      intent.setPackage("com.android.vending");
      if(MGSDKHelper.getActivity() != null)
        MGSDKHelper.getActivity().startActivity(intent);
    } catch (ActivityNotFoundException anfe) {
      if(MGSDKHelper.getActivity() != null)
        MGSDKHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
}
