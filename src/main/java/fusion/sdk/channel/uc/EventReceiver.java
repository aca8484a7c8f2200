/*
 * Receives the UC SDK's asynchronous events through the methods marked with Subscribe and forwards
 * them to the Uc channel and to the welcome-screen init callback. One shared instance is
 * registered with the SDK in WelcomeActivityLifeCycle and unregistered in Uc.onDestroy, and Uc's
 * constructor hands itself over through setUcSdk. The init outcome is kept in isInitSuc so that
 * Uc.initChannel can report a success that arrived before it was called.
 */
package fusion.sdk.channel.uc;

import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.ICommonCallBack;

public class EventReceiver extends SDKEventReceiver {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * object.
	 */
	private static volatile EventReceiver instance;
	/**
	 * Read by Uc.initChannel and set to false by WelcomeActivityLifeCycle when initSdk throws.
	 */
	public boolean isInitSuc = false;
	private String TAG = "UC";
	private Uc ucSdk;
	/**
	 * Welcome-screen callback, stored just before initSdk; both init handlers skip it while it is
	 * null.
	 */
	private ICommonCallBack callBack;

	private EventReceiver() {
	}

	public static EventReceiver getInstance() {
		if (instance == null) {
			synchronized (EventReceiver.class) {
				if (instance == null) {
					instance = new EventReceiver();
				}
			}
		}
		return instance;
	}

	public void setUcSdk(Uc ucSdk) {
		this.ucSdk = ucSdk;
	}

	public void setInitCallBack(ICommonCallBack callBack){
		this.callBack=callBack;
	}
	
	//渠道sdk初始化结果回调
	@Subscribe(event = 1)
	private void onInitSucc() {
		FLogger.d(TAG, "EventReceiver onInitSucc");
		isInitSuc = true;
		// ucSdk is used here without a null check, so a Uc must have been constructed before the
		// SDK posts this event; initRet notifies the channel listener before the welcome callback
		// runs.
		ucSdk.initRet(true);
		if(callBack!=null){
			callBack.onSuccess(0,"onInitSucc");
		}

	}
	@Subscribe(event = 2)
	private void onInitFail() {
		FLogger.d(TAG, "EventReceiver onInitFail");
		ucSdk.initRet(false);
		isInitSuc = false;
		if(callBack!=null){
			callBack.onFailed(-1,"onInitFail");
		}

	}

	/**
	 * 渠道sdk登录成功后获取登录 SDK 的会话 ID,用于登录验证
	 *
	 * @param sid SDK 的会话 ID
	 */
	@Subscribe(event = 4)
	private void onLoginSucc(String sid) {
		if (ucSdk != null) {
			ucSdk.onLoginSuc(sid);
		}
	}

	/**
	 * 创建订单成功 
	 * 
	 * @param orderInfo 订单信息
	 */
	@Subscribe(event = 7)
	private void onCreateOrderSucc(OrderInfo orderInfo) {
        FLogger.d(TAG, "onCreateOrderSucc");
        if(null != orderInfo){
            // The pieces are joined with no separator, e.g. 'orderId':'A1''orderAmount':'6.00'…,
            // and the text is only logged, so no pay listener hears of the order here.
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
            String callback = sb.toString();
            Log.i(TAG, "此处为订单⽣成回调，客户端⽆⽀付成功回调，订单"
                    + " 是否成功以服务端回调为准: callback orderInfo = "
                    + callback);
        }
	}
	/**
	 * 计费退出
	 *
	 * @param orderInfo 订单信息
	 */
	@Subscribe(event = 8)
	private void onPayUserExit(OrderInfo orderInfo) {
		FLogger.d(TAG, "onPayUserExit");
	}

	/**
	 * 渠道sdk退出登录结果回调
	 */
	@Subscribe(event = 13)
	private void onLogoutSucc() {
		FLogger.d(TAG, "onLogoutSucc");
		if (ucSdk != null) {
			ucSdk.logoutuc();
		}
	}
	@Subscribe(event = 14)
	private void onLogoutFailed() {
		FLogger.d(TAG, "onLogoutFailed");
	}


	/**
	 * 退出游戏程序
	 */
	@Subscribe(event = 15)
	private void onExit(String msg) {
		// Routes the SDK's exit confirmation to Uc.exitUc, which confirms the game's exit dialog.
		if (ucSdk != null) {
			ucSdk.exitUc();
		}
	}

	@Subscribe(event = 16)
	private void onExitCanceled(String msg) {
		//窗口取消后回调
		FLogger.d(TAG, "onExitCanceled");
	}
	@Subscribe(event = 5)
	private void onLoginFailed(String msg) {
		if (ucSdk != null) {
			ucSdk.onLoginFailed(msg);
		}
	}
	
}
