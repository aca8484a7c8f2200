/*
 * Builds signed GET requests for the SDK's server and log endpoints and sends them asynchronously
 * through one shared OkHttp client. Each public call starts from createArgMap's app and device
 * parameters, adds its own fields and a seconds-based addtime, then hands the map to ProcessUrl,
 * which sorts, encodes and signs it into a query string. SendUrl enqueues the request and returns
 * at once, so results reach the caller only through the callback object passed along. It also maps
 * login source names to UserType values and back.
 */
package org.garrivo.sdk;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.utils.OaidHelper;

public class Net {
    private static final String TAG = "NetRequest";

    /**
     * Created lazily on the first getInstance call and reused afterwards, so every request goes
     * through the one client built in the constructor.
     */
    private static Net _instance;
    private OkHttpClient client = null;

    public static Net getInstance(){
        if(_instance == null){
            _instance = new Net();
        }
        return _instance;
    }

    private Net(){
        // Connect and read are each limited to 3 seconds, and OkHttp's own retry after a failed
        // connection is turned off, so a dropped connection ends the call at once and shows up in
        // the callback.
        client = new OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build();
    }

    /**
     * Base parameters shared by every request. Each call returns a fresh map, so callers can add
     * fields without affecting one another. ProcessUrl trims every value, so none of the helpers
     * used here may return null.
     */
    public Map<String, String> createArgMap(){
        Map<String, String> argMap = new HashMap<String, String>();
        argMap.put("appid", MGSDKHelper.AppId());
        argMap.put("platform", MGSDKHelper.getPlatform());
        argMap.put("channel", MGSDKHelper.getChannel());
        argMap.put("uuid", MGSDKHelper.UUID(MGSDKHelper.getActivity()));
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("idfv", Helper.getAndroidId());
        // The flyerid comes from MGSDKHelper when the language is "zh", and from PluginAction for
        // any other language.
        if(MGSDKHelper.getLang().equalsIgnoreCase("zh")){
            argMap.put("flyerid", MGSDKHelper.appflyerId());
        }else{
            argMap.put("flyerid", PluginAction.getFlyerId());
        }
        String oaid = OaidHelper.getOaid();
        // oaid is added only when it is non-empty. Otherwise it is missing from both the query and
        // the sign input, while the other keys are always present.
        if(oaid != null && oaid.length() != 0){
            argMap.put("oaid", oaid);
        }
        argMap.put("imei", Helper.getIMei());

        return argMap;
    }

    private void SendUrl(String url, HttpCallback callback) throws IOException {
        // the query carries tokens and device ids, so only the path is logged
        Log.d(TAG,"SendUrl: " + url.split("\\?")[0]);
         
        final Request request = new Request.Builder()
        .url(url)
        .build();

        // enqueue returns immediately, and the response or failure is delivered to callback on an
        // OkHttp dispatcher thread, not the caller's thread.
        final okhttp3.Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Turns args into a sorted query string and appends a sign. Keys are sorted in String order,
     * and each key and value is trimmed. The raw trimmed value is added to the sign input, while
     * its UTF-8 URL-encoded form goes into the query. For example, {b:"2", a:"x y"} gives the
     * query "?a=x+y&b=2" and the sign input "x y2" followed by the app key.
     */
    private String ProcessUrl(String url,  Map<String, String> args){
        Object[] keys = args.keySet().toArray();
        Arrays.sort(keys);

        String params = "";
        String keyString = "";
        int idx = 0;
        for (Object key : keys) {
            String keyObj = ((String) key).trim();
            // The lookup uses the trimmed key, so keys must be stored without surrounding spaces;
            // otherwise get returns null and trim throws.
            String value = args.get(keyObj).trim();
            keyString += value;
            try {
                value = URLEncoder.encode(value,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The first parameter opens the query with '?', and later ones use '&'.
            params += (idx ==0) ? ("?" + keyObj + "=" +value ) : ("&" + keyObj +"=" +value);
            idx++;
        }
        // The sign is appended with '&', which assumes at least one parameter came before it.
        // Every caller here passes createArgMap's entries, so there always is one.
        url += params;
        
        // sign is the MD5 of all values in key order followed by the app key
        url += "&sign="+Helper.MD5(keyString +MGSDKHelper.AppKey());
        return url;
    }

    public void ActionQuickStart(){

    }

    public void ActionUserLogin(String userName, String password){
        // loginType 1 marks an account login. ActionGuestLogin passes 2, the value
        // UserInfo.isGuest checks for.
        ActionLogin(userName, password, 1);
    }
    public void ActionGuestLogin(String passport, String password){
        ActionLogin(passport, password, 2);
    }

    public void ActionLogin(String userName, String password, int loginType){

    }

    /**
     * Matches case-insensitively. Any name not listed, including "google", becomes UT_GOOGLEPLUS,
     * so this never returns UT_GARRIVO despite the starting value. A null name throws
     * NullPointerException.
     */
    private UserType getUserType(String from){
        UserType type = UserType.UT_GARRIVO;
        if (from.equalsIgnoreCase("qq")){
            type = UserType.UT_QQ;
        }else if (from.equalsIgnoreCase("wechat")){
            type = UserType.UT_WECHAT;
        }else if (from.equalsIgnoreCase("weibo")){
            type = UserType.UT_SINAWEIBO;
        }else if (from.equalsIgnoreCase("fb")){
            type = UserType.UT_FACEBOOK;
        }else{
            type = UserType.UT_GOOGLEPLUS;
        }
        return type;
    }

    /**
     * Reverse of the method above. UT_GOOGLEPLUS and UT_GARRIVO both fall through to "google", so
     * UT_GARRIVO converted to a string and back comes out as UT_GOOGLEPLUS.
     */
    public String getUserType(UserType type){
        String typeStr = "google";
        switch (type){
            case UT_QQ:{
                typeStr = "qq";
            }break;
            case UT_WECHAT:{
                typeStr="wechat";
            }break;
            case UT_SINAWEIBO:{
                typeStr="weibo";
            }break;
            case UT_FACEBOOK:{
                typeStr="fb";
            }break;
        }
        return typeStr;
    }

    public void callThirdPartyPay(String productId,
                                  String totalFee,
                                  String tradeNo,
                                  String stype,
                                  String cashType,
                                  String paymentType,
                                  IHttpCallback httpCallback){

        UserInfo usrInfo = MGDatas.getInstance().getCurUserInfo();
        // With no current user, the method returns without sending anything and without calling
        // httpCallback.
        if(usrInfo == null){
            return;
        }

        Map<String, String> argMap = getInstance().createArgMap();
        argMap.put("passport", usrInfo.getPassport());
        argMap.put("account", usrInfo.getUserId());
        argMap.put("cash_type", cashType);
        argMap.put("payment_type", paymentType);
        argMap.put("product_id", productId);
        argMap.put("total_fee", totalFee);
        argMap.put("trade_no", tradeNo);
        argMap.put("trade_type", "third");
        argMap.put("stype", stype);
        // addtime is Unix time in whole seconds; for example, 123456789 ms becomes "123456".
        String addTime = Long.toString(new Date().getTime() / 1000);
        argMap.put("addtime", addTime);
        String url = ProcessUrl(Configs.ServerUrl + "/V1/Pay/Bill/createno", argMap);

        try {
            // ThirdPartyHttpCallback is given the signed url together with the caller's callback.
            SendUrl(url, new ThirdPartyHttpCallback(url, httpCallback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void callThirdPartyUserPassApi(String token, String type, IHttpCallback httpCallback){
        Map<String, String> argMap = getInstance().createArgMap();
        argMap.put("type", type);
        argMap.put("token", token);
        argMap.put("stype", "third");

        String addTime = Long.toString(new Date().getTime() / 1000);
        argMap.put("addtime", addTime);
        argMap.put("aversion", MGSDKHelper.getAppVersionName());
        String gversion = MGSDKHelper.getGVersion();
        // gversion is sent only when non-empty, so otherwise the key is absent from the query and
        // the sign.
        if(gversion != null && gversion.length() > 0){
            argMap.put("gversion", MGSDKHelper.getGVersion());
        }

        String url = ProcessUrl(Configs.ServerUrl + "/V1/User/Pass/thirdex", argMap);
        try {
            SendUrl(url, new ThirdPartyHttpCallback(url, httpCallback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void ActionLogEvent(String action, String remark){
        // The URL is built first so that LogEventCallback can be given it along with action and
        // remark.
        String url = getLogEventUrl(action, remark);
        try {
            SendUrl(url, new LogEventCallback(url, action, remark));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public String getLogEventUrl(String action, String remark){
        Map<String, String> argMap = getInstance().createArgMap();
        argMap.put("action", action);
        argMap.put("os", "android");
        argMap.put("device", android.os.Build.MODEL);
        argMap.put("remark", remark);
        String addTime = Long.toString(new Date().getTime() / 1000);
        argMap.put("addtime", addTime);
        // lang was already set by createArgMap; putting it again replaces it with the same getLang
        // value.
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("aversion", MGSDKHelper.getAppVersionName());
        String gversion = MGSDKHelper.getGVersion();
        if(gversion != null && gversion.length() > 0){
            argMap.put("gversion", MGSDKHelper.getGVersion());
        }

        UserInfo usrInfo = MGDatas.getInstance().getCurUserInfo();
        // account carries the passport, not the user id. With no user it is set to an empty
        // string, because ProcessUrl trims every value and cannot take null.
        if(usrInfo != null){
            argMap.put("account", usrInfo.getPassport());
        }else{
            argMap.put("account", "");
        }

        // Only the key names are printed, which keeps the values out of the log.
        System.out.println("logEvent " + argMap.keySet());

        // The path is joined without a leading slash, unlike the ServerUrl calls, so logServerUrl
        // must end with one.
        String url = ProcessUrl(Configs.logServerUrl + "API/Point/slog", argMap);
        return url;
    }

    /**
     * Sends the same parameter set as getLogEventUrl, with action and remark empty, to the device
     * check endpoint on ServerUrl. It reports through ThirdPartyHttpCallback instead of
     * LogEventCallback.
     */
    public void callThirdPartyCheckDeviceApi(IHttpCallback httpCallback){
        Map<String, String> argMap = getInstance().createArgMap();
        argMap.put("action", "");
        argMap.put("os", "android");
        argMap.put("device", android.os.Build.MODEL);
        argMap.put("remark", "");
        String addTime = Long.toString(new Date().getTime() / 1000);
        argMap.put("addtime", addTime);
        argMap.put("lang", MGSDKHelper.getLang());
        argMap.put("aversion", MGSDKHelper.getAppVersionName());
        String gversion = MGSDKHelper.getGVersion();
        if(gversion != null && gversion.length() > 0){
            argMap.put("gversion", MGSDKHelper.getGVersion());
        }

        UserInfo usrInfo = MGDatas.getInstance().getCurUserInfo();
        if(usrInfo != null){
            argMap.put("account", usrInfo.getPassport());
        }else{
            argMap.put("account", "");
        }

        System.out.println("logEvent " + argMap.keySet());

        String url = ProcessUrl(Configs.ServerUrl + "/V1/Api/Check/device", argMap);
        try {
            SendUrl(url, new ThirdPartyHttpCallback(url, httpCallback));
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
