/*
 * Abstract base for a channel SDK adapter. Subclasses supply onCreate(Application) and the
 * channel's init, login, pay, logout, exit and data-submit steps. The base offers server helpers:
 * each builds a parameter map and posts it with PolymerApiUtil.asyncPostNafCommonApi, tagged with
 * getChannelName and getChannelVersion. It then hands a string result to a BaseListener. The
 * interface callbacks for float view, real-name and lifecycle events are empty defaults for
 * subclasses to override.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import fusion.mj.communal.bean.BaseOrderId;
import fusion.mj.communal.bean.BaseResultInfo;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.LogStatus;
import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.net.http.HttpRequestManager;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

public abstract class PolymerChannelSdkInner implements CommonInterface, ActivityCallback {
    /**
     * Static and not final, so one value is shared by all subclasses; channelLoginSuccess logs
     * under it.
     */
    protected static String TAG = "sdk";
    private String moduleName;


    ///////////////////////////////////////////////////允许子类获取一些重要资源

    protected final String getBaseUrl() {
        // Final, so every subclass gets the same base address that checkAndCollectPay and
        // checkPush append their query strings to.
        return PolymerUrls.getInstance().getBaseUrl(3);
    }

    /**
     * Null unless overridden; checkPush sends this value as user_id.
     */
    public String getUser_id() {
        return null;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }


    /**
     * Serialises the caller's map to JSON with Gson and sends it as the single "data" field. The
     * listener gets the response's D string, or "" when the response, its data or D is missing or
     * empty. On a request error only a log line is written, and the listener is not called.
     */
    protected void getLoginParams(HashMap<String, String> muMap, BaseListener baseListener) {
        String postLoginParamsJson = GsonUtil.GsonToString(muMap);
        HashMap<String, String> muMapW = new HashMap<>();
        muMapW.put("data", postLoginParamsJson);
        String url = PolymerUrls.getInstance().getUrl(3, "user", "channel_loginParams");

        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, muMapW, new ResponseListener<BaseResultInfo>() {
            @Override
            public void onResponse(BaseResultInfo baseResultInfo) {
                if (baseListener != null) {
                    if (baseResultInfo != null && baseResultInfo.getData() != null && !TextUtils.isEmpty(baseResultInfo.getData().getD())) {
                        baseListener.onResult(baseResultInfo.getData().getD());
                    } else {
                        baseListener.onResult("");
                    }
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                logd("getLoginParams error:" + exception.getMessage());
            }
        });
    }


    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    /**
     * Empty default; unlike the Application overload below, subclasses are not required to
     * implement it.
     */
    protected void onCreate(Activity activity) {
    }

    ///////////////////////////////////////子类实现
    protected abstract void onCreate(Application application);

    protected void onSetUrl(String url) {

    }


    protected final void channelInitSuccess(Map<String, String> map) {
    }

    protected final void channelInitFail(String reMsg) {
    }


    protected final void channelPaySuccess() {
    }

    protected final void channelPayFail() {
    }


    ////////////////////////////////////////////////子类根据需求实现
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }


    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams payParams) {
        return null;
    }


    protected final void channelLoginSuccess(Map<String, String> muMap) {
        FLogger.i(TAG, "渠道登录成功,开始验证...");
    }

    protected final void channelLoginFail() {
    }



    /**
     * Fire-and-forget upload: both listeners are empty, so the result and any failure are ignored.
     */
    protected void uploadMonitorLog(Map<String, String> param) {
        Log.e("naf_sdk", "uploadMonitorLog");
        // The default address is stored as a Base64 character array and decoded here.
        String defaultBaseUrl = new String(Base64.decode(new String(new char[]{'a', 'H', 'R', '0', 'c', 'H', 'M', '6', 'L', 'y', '9', 'y', 'a', 'C', '1', 'h', 'c', 'G', 'k', 'u', 'e', 'H', 'c', '4', 'O', 'D', 'g', 'u', 'b', 'm', 'V', '0', 'L', 'z', '9', 'j', 'd', 'D', '1', '0', 'Z', 'l', '9', 's', 'b', '2', 'c', 'm', 'Y', 'W', 'M', '9', 'b', 'G', '9', 'h', 'Z', 'G', 'l', 'u', 'Z', '1', '9', '0', 'Z', 'l', '9', 's', 'b', '2', 'c', '=', '\n'}), Base64.DEFAULT));

        // 配置了rhUrl时改用其上报地址，否则使用默认地址
        String url = defaultBaseUrl;
        String rhUrl=PolymerParams.getInstance().getRhUrl();
        // A non-empty rhUrl from PolymerParams replaces the default address with its
        // tf_log/loading_tf_log URL.
        if (!TextUtils.isEmpty(rhUrl)){
            url = PolymerUrls.getInstance().getUrl(rhUrl, "tf_log", "loading_tf_log");
        }

        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, param, new ResponseListener<IResponse>() {
            @Override
            public void onResponse(IResponse iResponse) {
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
            }
        });
    }


    /**
     * Queries an order's status with the game, platform game, package and channel ids from
     * PolymerParams. The listener gets the D string, or "" when any part is null. An error is only
     * logged.
     */
    protected void checkOrderStatus(String yfOrderId, BaseListener baseListener) {
        Map<String, String> muMap = new HashMap<>();
        muMap.put("order_id", yfOrderId);
        muMap.put("game_id", PolymerParams.getInstance().getGameId());
        muMap.put("pf_game_id", PolymerParams.getInstance().getPfGameId());
        muMap.put("package_id", getGamePackageId());
        muMap.put("channel", getChannelName());
        String url = PolymerUrls.getInstance().getUrl(3, "order", "channel_order_query");
        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, muMap, new ResponseListener<LogStatus>() {
            @Override
            public void onResponse(LogStatus logStatus) {
                if (baseListener != null) {
                    if (logStatus != null && logStatus.getData() != null && logStatus.getData().getD() != null) {
                        baseListener.onResult(logStatus.getData().getD());
                    } else {
                        baseListener.onResult("");
                    }
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                logd("checkOrderStatus error:" + exception.getMessage());
            }
        });
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getPackageId();
    }


    /**
     * Synchronous post that blocks the caller and returns "" on a non-200 status or an
     * IOException.
     */
    protected String post(String url, Map<String, String> muMap) {
        // Copying into a new HashMap turns the String-valued map into the Map<String, Object> that
        // syncHttpRequest takes, which the original map cannot be passed as.
        return HttpRequestManager.getInstance().syncHttpRequest(HttpRequestManager.EMETHOD.POST, url, new HashMap<>(muMap));
    }




    /**
     * Posts both order ids to the check_h5 action and passes OrderStatus.buildJson() as a string.
     * A null response only logs "无法获取信息", and the listener is not called. An error is only logged.
     */
    protected void checkAndCollectPay(String yfOrderId, String cpOrderId, BaseListener baseListener) {


        Map<String, String> muMap = new HashMap<>();
        muMap.put("order_id", yfOrderId);
        muMap.put("cp_order_id", cpOrderId);
        String url = getBaseUrl() + "?ct=order&ac=check_h5";


        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, muMap, new ResponseListener<OrderStatus>() {
            @Override
            public void onResponse(OrderStatus orderStatus) {
                logd(orderStatus != null ? orderStatus.toString() : "无法获取信息");
                if (orderStatus != null) {
                    if (baseListener != null) {
                        baseListener.onResult(orderStatus.buildJson().toString());
                    }
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {

                logd("checkAndCollectPay error:" + exception.getMessage());

            }
        });

    }



    /**
     * Asks for pushed orders for getUser_id(), which is null in this base. The listener is called
     * only when the response and its data exist, and it may receive a null D, because there is no
     * "" fallback here.
     */
    protected void checkPush(BaseListener baseListener) {



        Map<String, String> muMap = new HashMap<>();
        muMap.put("user_id", getUser_id());
        String url = getBaseUrl() + "?ct=order&ac=get_push_order";


        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, muMap, new ResponseListener<BaseResultInfo>() {
            @Override
            public void onResponse(BaseResultInfo baseResultInfo) {
                logd(baseResultInfo != null ? baseResultInfo.toString() : "无法获取信息");
                if (baseResultInfo != null && baseResultInfo.getData() != null) {
                    if (baseListener != null) {
                        baseListener.onResult(baseResultInfo.getData().getD());
                    }
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {

                logd("checkPush error:" + exception.getMessage());

            }
        });
    }




    /**
     * Empty by default; the float view, real-name and account-time callbacks do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void showFloatView(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
    }


    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo) {
    }

    @Override
    public void uploadAccountTimes(Activity activity, long times) {
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback listener) {
    }




    protected abstract void initChannel(Activity activity, initListener listener);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData);


    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void payChannel(Activity activity, FusionPayParams payParams, payListener listener);

    protected abstract void logoutChannel(Activity activity, boolean isExitGame);

    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    /**
     * Lifecycle callbacks are no-ops here, so subclasses override only the ones their channel
     * needs.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Logs under the channel name as tag, writing a placeholder for a null message instead of
     * calling toString on it.
     */
    protected final void logd(Object msg) {
        if (msg == null){
            Log.d(getChannelName(),"null object");
        }else {
            Log.d(getChannelName(), msg.toString());
        }
    }
}
