// Stand-in for the UC game SDK (outside code that can't be had here): keeps its own state
// (initialised, logged in, session id) and answers every call on the main Looper through the
// registered receivers' @Subscribe(event = N) methods. Payments are left unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialised;
    private volatile boolean loggedIn;
    private volatile String sid;
    private volatile SDKParams lastRoleData;
    private volatile SDKParams lastPayParams;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** 1 when "gameParams" holds a ParamInfo with a game id above 0, else 2. */
    public void initSdk(Activity activity, SDKParams params) {
        Object gameParams = params == null ? null : params.get("gameParams");
        initialised = gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0;
        post(initialised ? 1 : 2, null);
    }

    /** 4 with a new session id once initialised, else 5. */
    public void login(Activity activity, SDKParams params) {
        if (!initialised) {
            post(5, "sdk not initialised");
            return;
        }
        sid = "uc_sid_" + UUID.randomUUID().toString().replace("-", "");
        loggedIn = true;
        post(4, sid);
    }

    /** 13 when logged in, else 14. */
    public void logout(Activity activity, SDKParams params) {
        if (!loggedIn) {
            post(14, null);
            return;
        }
        loggedIn = false;
        sid = null;
        post(13, null);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        require(params, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
        lastRoleData = copy(params);
    }

    /** 7 with the order, then 8: the user leaves the payment, nothing is paid. */
    public void pay(Activity activity, SDKParams params) {
        require(params, "callbackInfo", "amount", "cpOrderId", "accountId", "signType", "sign");
        float amount = Float.parseFloat(String.valueOf(params.get("amount")));
        lastPayParams = copy(params);
        OrderInfo order = new OrderInfo("uc_order_" + UUID.randomUUID().toString().replace("-", ""), amount, 0, "");
        post(7, order);
        post(8, order);
    }

    public void exit(Activity activity, SDKParams params) {
        post(15, "exit");
    }

    /** Role data of the last submitRoleData, null before. */
    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    /** Parameters of the last pay, null before. */
    public SDKParams getLastPayParams() {
        return lastPayParams;
    }

    private static void require(SDKParams params, String... keys) {
        for (String key : keys) {
            if (params == null || params.get(key) == null) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
    }

    private static SDKParams copy(SDKParams params) {
        SDKParams copy = new SDKParams();
        copy.putAll(params);
        return copy;
    }

    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, arg);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe sub = m.getAnnotation(Subscribe.class);
                if (sub == null || sub.event() != event) {
                    continue;
                }
                m.setAccessible(true);
                try {
                    if (m.getParameterTypes().length == 1) {
                        m.invoke(receiver, arg);
                    } else {
                        m.invoke(receiver);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
