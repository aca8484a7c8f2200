/*
 * Implements the fusion layer's entry points on top of channel-specific hooks inherited from
 * PolymerChannelSdkInner. The FusionsdkListener saved by initModule receives every outcome, so
 * initModule must run before login, pay or exit. Login is two-step: the channel logs in, then
 * verifyLogin asks the fusion server and stores the returned userId, which pay later sends with
 * the order. Payment is also two-step: an order is created on the fusion server and attached to
 * the pay params, and only then handed to payChannel.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.ui.NoticeDialog;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the fusion layer's calls into the channel's: update check before init, login verified on
 * the fusion server, orders made there before payment, and an exit dialog where the channel has none.
 */
public abstract class PolymerChannelSdk extends PolymerChannelSdkInner {

    /**
     * Null until initModule; every callback in this class reports through it.
     */
    private FusionsdkListener listener;
    /** The verified user id from the last login; null before and after a logout. */
    private String userId;

    @Override
    public void applicationOnCreate(Application application) {
        // onCreate is called a second time, with the Activity, by initModule, but only when no
        // update is pending.
        onCreate(application);
    }

    /**
     * Checks for an update first. With one, its dialog takes over and init stops here; without,
     * the channel is initialised.
     */
    @Override
    public void initModule(final Activity activity, FusionsdkListener listener) {
        // Stored before the update check, so the callbacks below, which may fire later, find it
        // set.
        this.listener = listener;
        new CheckUpdate(getChannelName(), getChannelVersion(), new CheckUpdate.Listener() {
            @Override
            public void onUpdate() {
                FLogger.i(TAG, "有新版本,等待更新");
            }

            @Override
            public void unUpdate() {
                // The Activity-based onCreate comes before initChannel, and neither of them runs
                // while an update is offered.
                onCreate(activity);
                initChannel(activity, new initListener() {
                    @Override
                    public void initSuc(Map<String, String> params) {
                        // Example: params {a=1} reach the game as {"a":"1"}; a null map is sent as
                        // an empty string.
                        PolymerChannelSdk.this.listener.initSuc(params == null ? "" : new JSONObject(params).toString());
                    }

                    @Override
                    public void initFailed(String msg) {
                        PolymerChannelSdk.this.listener.initFailed(msg);
                    }
                });
            }
        }).check();
    }

    @Override
    public void login(Activity activity) {
        loginChannel(activity, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> params, String extra) {
                // channelLoginSuccess sees the channel's raw params at once; the game's onLoginSuc
                // waits for server verification in verifyLogin.
                channelLoginSuccess(params);
                verifyLogin(params);
            }

            @Override
            public void onLoginFailed(String msg) {
                listener.onLoginFailed(msg);
            }

            @Override
            public void onLogout(boolean isSwitch) {
                // Clearing the id makes a later pay send an empty user_id until the next verified
                // login.
                userId = null;
                listener.onLogout(isSwitch);
            }
        });
    }

    /**
     * The channel's login params go to the fusion server; its answer D holds "userId".
     */
    private void verifyLogin(Map<String, String> params) {
        // getLoginParams is given its own copy of the channel's map.
        getLoginParams(new HashMap<>(params), new BaseListener() {
            @Override
            public void onResult(String result) {
                // A null or empty answer counts as a failed verification.
                if (TextUtils.isEmpty(result)) {
                    listener.onLoginFailed("登录验证失败");
                    return;
                }
                try {
                    // getString throws when "userId" is missing, and that is reported as a
                    // failure; in that case the previous userId is left as it was.
                    userId = new JSONObject(result).getString("userId");
                } catch (JSONException e) {
                    listener.onLoginFailed("登录验证失败: " + e.getMessage());
                    return;
                }
                // The game receives the whole server answer, not only the id.
                listener.onLoginSuc(result);
            }
        });
    }

    @Override
    public String getUser_id() {
        return userId;
    }

    @Override
    public void logout(Activity activity, boolean isSwitch) {
        // userId is not cleared here; that happens only when the channel reports onLogout.
        logoutChannel(activity, isSwitch);
    }

    @Override
    public void submitData(Activity activity, FusionUserExtraData extraData) {
        submitChannelData(activity, extraData);
    }

    /**
     * Makes the order on the fusion server, sets it on the pay params, then pays through the channel.
     */
    @Override
    public void pay(final Activity activity, final FusionPayParams payParams) {
        // All values go as strings; text turns null fields into "" so the map never holds a null
        // value.
        Map<String, String> params = new HashMap<>();
        params.put("cp_order_id", text(payParams.getOrderId()));
        params.put("product_id", text(payParams.getProductId()));
        params.put("product_name", text(payParams.getProductName()));
        params.put("total_price", String.valueOf(payParams.getTotalPrice()));
        params.put("server_id", text(payParams.getServerId()));
        params.put("role_id", text(payParams.getRoleId()));
        params.put("user_id", text(getUser_id()));
        Map<String, String> special = getChannelOrderSpecialParam(payParams);
        if (special != null) {
            // Channel-specific entries are added last, so they override any key above with the
            // same name.
            params.putAll(special);
        }
        String url = PolymerUrls.getInstance().getUrl(3, "order", "channel_order");
        PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String body) {
                IOrder order;
                try {
                    JSONObject json = new JSONObject(body);
                    // Only code 0 means the order was made; a missing code reads as -1 and fails
                    // with the server's msg.
                    if (json.optInt("code", -1) != 0) {
                        listener.onPayFail("下单失败: " + json.optString("msg"));
                        return;
                    }
                    // Gson maps the whole body onto the channel's order class; JSON and Gson
                    // errors both land in the catch below.
                    order = new Gson().fromJson(body, getOrderClass());
                } catch (Exception e) {
                    listener.onPayFail("下单失败: " + e.getMessage());
                    return;
                }
                // An order without an order id counts as a failed order, so payChannel never runs
                // without one.
                if (order == null || TextUtils.isEmpty(order.getOrder_id())) {
                    listener.onPayFail("下单失败: 无订单号");
                    return;
                }
                // The fusion order is set before payChannel, so the channel payment can read it
                // from payParams.
                payParams.setFusionOrder(order);
                payChannel(activity, payParams, new payListener() {
                    @Override
                    public void onPaySuc(String msg) {
                        listener.onPaySuc(msg);
                    }

                    @Override
                    public void onPayFail(String msg) {
                        listener.onPayFail(msg);
                    }
                });
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception exception) {
                // Transport errors while creating the order also reach the game as a pay failure.
                listener.onPayFail("下单失败: " + exception.getMessage());
            }
        });
    }

    /**
     * The channel's exit first; where it has no exit of its own, our exit dialog.
     */
    @Override
    public void exit(Activity activity) {
        // Only confirm acts, ending in onExit; cancel and dismiss leave the game running.
        dialogListener exitListener = new dialogListener() {
            @Override
            public void clickConfirm() {
                listener.onExit();
            }

            @Override
            public void clickCancel() {
            }

            @Override
            public void onDismiss() {
            }
        };
        // The same listener serves the channel's exit and this dialog, so confirming in either one
        // reports onExit.
        if (!exitChannel(activity, exitListener)) {
            new NoticeDialog(activity, "确定退出游戏吗?", "取消", "退出", exitListener).show(NoticeDialog.TYPE_EXIT);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
