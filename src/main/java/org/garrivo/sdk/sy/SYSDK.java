/*
 * Adapts the base SDK to FusionCommonSdk. Application and activity lifecycle calls are forwarded
 * to the library, and one listener built in init receives its init, login, logout, payment and
 * exit events. Login runs in two stages: sdkLogin opens the library's login, onLoginSuc stores the
 * returned userId in uid, and login or relogin then exchanges that uid with the game server
 * through Net and stores the account in MGDatas. Role details arrive through roleDataUpdate and
 * roleCreate into one SYRoleData, which both submitUserData and pay read. Payment first asks the
 * game server for a bill number, then hands the library a priced order built from it.
 */
package org.garrivo.sdk.sy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.IHttpCallback;
import org.garrivo.sdk.MGDatabase;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.base.MGCallback;
import org.garrivo.sdk.base.SDKBase;

public class SYSDK extends SDKBase {
    private static final String TAG = "CYSDK";
    /**
     * Library user id: null until the first login success, and "" after a failed login or any
     * logout; login and relogin send whatever it holds.
     */
    private String uid = null;
    /**
     * Set to true when the library reports a switch logout; login() passes it on as the switch
     * flag.
     */
    private boolean bAccountSwitch = false;
    /**
     * Created on first use by roleDataUpdate, roleCreate or pay; submitUserData sends nothing
     * while it is null.
     */
    private  SYRoleData roleData = null;
    private boolean bJumpShowPrivace = true;
    private boolean bLoginWait =false;
    private  String loginSuccessData = "";
    private FusionsdkListener sdkListener = null;
    @Override
    public void initApplication(Application application) {
        Log.d(TAG, "initApplication");
        super.initApplication(application);

        FusionCommonSdk.getInstance().onApplicationCreate(application);
    }


    @Override
    public void attachBaseContext(Application application, Context base) {
        super.attachBaseContext(application, base);

        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(application,base);


    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration config) {
        super.onApplicationConfigurationChanged(application, config);
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(application,config);
    }

    @Override
    public void onTerminate(Application application) {
        super.onTerminate(application);
        FusionCommonSdk.getInstance().onApplicationTerminate(application);
    }

    @Override
    public void init(Activity activity, MGCallback callback) {
        Log.d(TAG,"init");
        // super.init must come first: it sets _mainActivity and the config fields that initSdk and
        // later calls use.
        super.init(activity, callback);
        // Stores the same value that get3rdType returns.
        setVar("sdk", "kaisa");

        // The listener is created once here; initRetry reuses it instead of building a new one.
        sdkListener= createSdkListener();
        if(sdkListener == null) {
            MGSDKHelper.logEvent("sdk_fail_to_create_listener","");
        }
        initSdk();
    }


    /**
     * The first init and initRetry both go through here with the same listener, whose initSuc and
     * initFailed later write sdkInitResult.
     */
    private void initSdk() {
        FusionCommonSdk.getInstance().FusionInit(_mainActivity,sdkListener); // 初始化返回结果监听
    }

    @Override
    public void initRetry() {
        // The retry runs on the UI thread and first sets sdkInitResult to "1", so readers see that
        // value until the listener writes "3" on success or "2" on failure.
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVar("sdkInitResult","1");
                initSdk();
            }
        });
    }

    private FusionsdkListener createSdkListener() {
        return new FusionsdkListener() {
            @Override
            public void initSuc(String msg) {
                Log.d(TAG,"initSuc " + msg);
                setVar("sdkInitResult","3");
            }

            @Override
            public void initFailed(String msg) {
                Log.d(TAG,"initFailed " + msg);
                setVar("sdkInitResult","2");
            }

            // If data has no "userId", the exception is only printed. onSdkLogin is then skipped
            // and uid keeps its previous value.
            @Override
            public void onLoginSuc(String data) {
                Log.d(TAG,"onLoginSuc " + data);
                // Only the analytics event is posted to the UI thread; uid parsing and onSdkLogin
                // run on the thread that delivered the callback.
                _mainActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MGSDKHelper.logEvent("sdk_login_end","");
                    }
                });

                try {
                    JSONObject json = new JSONObject(data);
                    uid = json.getString("userId");
                    MGSDKHelper.GetCallback().onSdkLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.d(TAG,"onLoginFailed " + msg);
                // Clearing uid means a later login() sends an empty uid to the server.
                uid = "";
                _mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MGSDKHelper.logEvent("sdk_login_failed",msg);
                    }
                });
                // Resets login_executing to "no", the same flag the server exchange clears on
                // failure.
                sdkLoginFail();
            }

            @Override
            public void onLogout(boolean isSwitch) {
                Log.d(TAG,"onLogout " + isSwitch);
                // uid is cleared on every logout, but the game callback runs only for a switch
                // logout.
                uid = "";
                if (isSwitch) {
                    bAccountSwitch = true;
                    MGSDKHelper.GetCallback().onSdkLogout();
                }
            }

            @Override
            public void onPaySuc(String msg) {
                Log.d(TAG,"onPaySuc " + msg);
            }

            @Override
            public void onPayFail(String msg) {
                Log.d(TAG,"onPayFail " + msg);
            }

            @Override
            public void onExit() {
                Log.d(TAG,"onExit ");
                // Reports data type 5 for the role before the process ends, and sends nothing if
                // no role data exists. System.exit(0) stops the process, so nothing after this
                // handler runs.
                submitUserData(5);
                _mainActivity.finish();
                _mainActivity.finishAffinity();
                System.exit(0);
            }

            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG,"onResult " + msg);
            }
        };
    }

    /*-------------------------账号相关-------------------*/


    @Override
    public void sdkLogin() {
        // The library's login is started on the UI thread; its result arrives later through
        // onLoginSuc or onLoginFailed.
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MGSDKHelper.logEvent("sdk_login_start","");
                FusionCommonSdk.getInstance().FusionLogin(_mainActivity);// 登录
            }
        });

    }

    @Override
    public void login() {
        Log.d(TAG, "login");
        // Sends the uid from the last onLoginSuc, so the library login must have succeeded first;
        // bAccountSwitch becomes true after a switch logout.
        callThirdPartyUserPassApi(bAccountSwitch);
    }


    @Override
    public void login_switch() {
        Log.d(TAG, "login_switch");
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes true as the switch flag; the listener's onLogout sets bAccountSwitch only
                // when its own isSwitch is true.
                FusionCommonSdk.getInstance().FusionLogout(_mainActivity,true);
            }
        });
    }

    @Override
    public void relogin() {
        Log.d(TAG,"relogin: ");
        // Always passes true as the switch flag, whatever bAccountSwitch holds.
        callThirdPartyUserPassApi(true);
    }




    @Override
    public void showPrivace() {
        // bJumpShowPrivace starts true and nothing in this class changes it, so privacy is
        // recorded as "1" under privacy_value and the game is told at once, with no dialog shown
        // here.
        if (bJumpShowPrivace) {
            MGDatabase.setStringForKey("privacy_value", "1");
            MGSDKHelper.GetCallback().onConfirmPrivacy();
        }
    }


    //退出游戏
    @Override
    public void onKeyBackDown() { //退出游戏
        // Forwards the back press, then starts the library's exit; onBackPressed below makes the
        // same two calls.
        FusionCommonSdk.getInstance().onBackPressed(_mainActivity);
        FusionCommonSdk.getInstance().FusionExit(_mainActivity);// 退出游戏
    }



    /*-----------------------------日志相关  */


    @Override
    public void roleDataUpdate(String dataType, String roleDataInfo) {
        Log.d(TAG,"roleDataUpdate: key:" + dataType + "\tvalue:" + roleDataInfo);
        if(roleData == null) {
            roleData = new SYRoleData();
        }

        // Keys not listed here are ignored; a null dataType makes the string switch throw
        // NullPointerException.
        switch (dataType) {
            case "RoleLevel":
                // Example: a first update of "5" finds level 0, stores 5 and reports nothing; a
                // later "6" finds 5, stores 6 and submits type 4. A non-numeric value throws
                // NumberFormatException before the level changes.
                boolean isFirst = roleData.getRoleLevel() == 0;
                roleData.setRoleLevel(Integer.parseInt(roleDataInfo));
                if(!isFirst) {
                    submitUserData(4);//角色升级
                }

                break;
            case "RoleName":
                roleData.setRoleName(roleDataInfo);
                break;

            case "ServerId":
                roleData.setServerId(roleDataInfo);
                break;

            case "ServerName":
                roleData.setServerName(roleDataInfo);
                break;

            case "RoleId":
                roleData.setRoleId(roleDataInfo);
                break;

            case "VipLevel":
                roleData.setVipLevel(roleDataInfo);
                break;

            case "PartyName":
                roleData.setPartyName(roleDataInfo);
                break;

        }
    }


    @Override
    public void roleCreate(String RoleId, String RoleName, String ServerId, String ServerName, String RoleTime) {

        Log.d(TAG,"roleCreate: " + RoleId);
        if(roleData == null) {
            roleData = new SYRoleData();
        }

        // These fields are overwritten, so a new role replaces the earlier id, name and server;
        // role level, VIP level and party name keep their earlier values.
        roleData.setRoleId(RoleId);
        roleData.setRoleName(RoleName);
        roleData.setServerId(ServerId);
        roleData.setServerName(ServerName);
        // A RoleTime that is not an integer throws NumberFormatException after the id, name and
        // server fields are already set and before type 2 is submitted.
        roleData.setRoleTime(Integer.parseInt(RoleTime));
        roleData.setIsNewRole(true);
        submitUserData(2);//角色创建
    }

    @Override
    public void roleLogin() {
        Log.d(TAG,"roleLogin");
        // Sends type 3 with whatever role data is stored; nothing is sent if no roleData exists
        // yet.
        submitUserData(3); //角色登录
    }

    private void submitUserData(int dataType) {
        if(roleData == null) {
            return;
        }
        // Each submission copies the current role snapshot; only dataType varies: 2 from
        // roleCreate, 3 from roleLogin, 4 from a level change and 5 from exit.
        FusionUserExtraData ydata = new FusionUserExtraData();
        ydata.setDataType(dataType);
        ydata.setServerId(roleData.getServerId());
        ydata.setServerName(roleData.getServerName());
        ydata.setRoleId(roleData.getRoleId());
        ydata.setRoleLevel(roleData.getRoleLevel());
        ydata.setRoleName(roleData.getRoleName());
        ydata.setRoleCreateTime(roleData.getRoleTime());
        if(dataType == 4) {//角色升级
            // Only level-ups carry this timestamp, in whole seconds since the epoch cast to int.
            ydata.setRoleLevelUpTime((int)(System.currentTimeMillis() / 1000));
        }


        Log.d(TAG, "上报参数:" + new Gson().toJson(ydata));
        FusionCommonSdk.getInstance().FusionSubmitData(_mainActivity,ydata);// 角色数据上传接口。

    }




    /*!-----------------------end 日志相关  */


    @Override
    public void pay(String paymentID, String paymentName, String paymentDes, String spendpoint, String paymentVal, String notify_url, String svrid) {
        Log.d(TAG,"pay: itemId:" + paymentID + " itemName:" + paymentName + " " +
                "paymentDes:" + paymentDes  + " serialNumber:" + spendpoint + " itemPrice:" + paymentVal +
                " notify_url:" + notify_url + " svrid:" + svrid);

        // With no current user the payment stops here, with a log line and no callback.
        if(MGDatas.getInstance().getCurUserInfo() == null){
            Log.e(TAG, "no user info, itemID: "+ paymentID);
            return;
        }
        // With no role data yet, fusion turns the payment down through onPayFail.
        if(roleData == null) {
            roleData = new SYRoleData();
        }
        // The library gets only the text before the first "__": "gem60__tier2" becomes "gem60",
        // and an id without "__" is used whole.
        String ydProductId = paymentID.split("__")[0];
        // The game server is asked for a bill number first; the library's pay call happens only
        // inside the response handler.
        Net.getInstance().callThirdPartyPay(paymentID, paymentVal, spendpoint, get3rdType(),getCashType(),getPaymentType(),new IHttpCallback() {
            @Override
            public void doResponse(String result) {
                try{
                    Log.d(TAG,"pay doResponse:" + result);
                    JSONObject j = new JSONObject(result);
                    // Any status other than 1 ends silently, and doFailure is empty, so a refused
                    // or failed order request produces no callback.
                    if(j.getInt("status") == 1){
                        JSONObject data = j.getJSONObject("data");
                        String billno = data.getString("billno");
                        FusionPayParams ydparams = new FusionPayParams();
                        ydparams.setBuyNum(1);
                        ydparams.setCallBackUrl("https://login.payment.example/V1/Pay/Notify/check/lHMAZ0lb4c/" + m_appId);
                        // The server's bill number serves as both the order id and the extension.
                        ydparams.setExtension(billno);
                        ydparams.setOrderId(billno);
                        ydparams.setProductId(ydProductId); //商品id
                        ydparams.setProductName(paymentName); //商品名称
                        ydparams.setProductDesc(paymentDes); //商品desc
                        // Role fields are read when the response arrives, so they reflect roleData
                        // at that moment, or "" and 0 if no role data was ever set.
                        ydparams.setServerId(roleData.getServerId());
                        ydparams.setServerName(roleData.getServerName());
                        ydparams.setRoleId(roleData.getRoleId());
                        ydparams.setRoleLevel(roleData.getRoleLevel());
                        ydparams.setRoleName(roleData.getRoleName());
                        ydparams.setTime(System.currentTimeMillis());
                        // Converts the price string to whole cents: "6.99" parses to a float just
                        // under 6.99, times 100 gives about 698.99998, and rounding yields 699
                        // where a cast would give 698.
                        int money = Math.round(Float.parseFloat(paymentVal) * 100);
                        ydparams.setPer_price(money); //分为单位
                        // With a buy count of 1, the unit price and the total are the same amount.
                        ydparams.setTotalPrice(money);
                        ydparams.setVip(roleData.getVipLevel());
                        ydparams.setPartyName(roleData.getPartyName());
                        ydparams.setRatio(10);
                        Log.d(TAG, "支付参数:" + new Gson().toJson(ydparams));
                        FusionCommonSdk.getInstance().FusionPay(_mainActivity,ydparams);// 支付接口
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void doFailure() {

            }
        });
    }

    /**
     * Unlike the base exchange, this fires no result callback and also requires "serverinfo". A
     * response lacking any field stores no user and ends like a failed call.
     */
    public void callThirdPartyUserPassApi(boolean isSwitch) {
        // Sends uid as last set: null before any login, or "" after a failure or logout.
        Net.getInstance().callThirdPartyUserPassApi(uid, get3rdType(), new IHttpCallback() {
            @Override
            public void doFailure() {
                Log.e(TAG, "garrivo 登录失败");
                setVar("login_executing", "no");
            }

            @Override
            public void doResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject data = jsonObj.getJSONObject("data");
                    UserInfo ui = new UserInfo();

                    ui.setFrom(UserType.UT_GOOGLEPLUS);
                    ui.setLoginType(data.getInt("status"));
                    ui.setUserId(data.getString("account"));
                    ui.setPassword(data.getString("upwd"));
                    ui.setPassport(data.getString("passport"));
                    ui.setUserName(data.getString("uname"));
                    ui.setBindStatus(data.getInt("bindstatus"));
                    ui.setServerInfo(data.getString("serverinfo"));
                    // isSwitch sets the second addUserInfo flag, and the third is true here, where
                    // the base exchange passes false for both.
                    MGDatas.getInstance().addUserInfo(ui, isSwitch, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    doFailure();
                }

            }
        });
    }



    private void sdkLoginFail() {
        setVar("login_executing","no");
    }



    /*-------------------------其他-------------------*/

    @Override
    public void onBackPressed() { //退出游戏
        FusionCommonSdk.getInstance().onBackPressed(_mainActivity);
        FusionCommonSdk.getInstance().FusionExit(_mainActivity);// 退出游戏
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        FusionCommonSdk.getInstance().onConfigurationChanged(_mainActivity,config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionCommonSdk.getInstance().onActivityResult(_mainActivity, requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each activity lifecycle forward runs the empty base hook and then passes the stored
        // _mainActivity to the library.
        FusionCommonSdk.getInstance().onStart(_mainActivity);
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        FusionCommonSdk.getInstance().onResume(_mainActivity);

    }



    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
            FusionCommonSdk.getInstance().onPause(_mainActivity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
        FusionCommonSdk.getInstance().onNewIntent(_mainActivity,intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionCommonSdk.getInstance().onRequestPermissionsResult(_mainActivity,requestCode,permissions,grantResults);
    }

    @Override

    public void onStop() {
        super.onStop();
        FusionCommonSdk.getInstance().onStop(_mainActivity);
    }

    @Override

    public void onDestroy() {
        // Unlike the other forwards, the library is notified before the base hook, so its teardown
        // runs first.
        FusionCommonSdk.getInstance().onDestroy(_mainActivity);
        super.onDestroy();

    }

    @Override
    public void onRestart(){
        super.onRestart();
        FusionCommonSdk.getInstance().onRestart(_mainActivity);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        FusionCommonSdk.getInstance().onWindowFocusChanged(_mainActivity, hasFocus);


    }




    @Override
    public void setFloatBtnVsb(boolean vsb) {
        if (vsb) {
            FusionCommonSdk.getInstance().showFloatView(_mainActivity);
        } else {
            FusionCommonSdk.getInstance().hideFloatView(_mainActivity);
        }
    }

    @Override
    public String get3rdType() {
        // Sent as the type in account and payment requests; init stores the same value under
        // "sdk".
        return "kaisa";
    }

    @Override
    protected String getCashType() {
        return "CNY";

    }

    @Override
    protected String getPaymentType() {
        // A fixed code sent as the payment type in callThirdPartyPay.
        return "lHMAZ0lb4c";
    }



}
