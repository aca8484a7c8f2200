package fusion.mj.communal.net.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the {@link NetSubscribe} methods of registered observers when the connectivity changes.
 * The broadcast receiver is registered on the application context when the first observer
 * registers.
 */
public class NetWorkManager {
    private static final String TAG = "NetWorkManager";
    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private final Map<Object, List<Method>> observers = new HashMap<>();
    private boolean receiverRegistered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                post(getNetType(context));
            }
        }
    };

    private NetWorkManager() {
    }

    public static NetWorkManager getDefault() {
        return INSTANCE;
    }

    public void registerObserver(Object observer) {
        if (observer == null) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (m.getAnnotation(NetSubscribe.class) != null && params.length == 1 && params[0] == NetType.class) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        synchronized (observers) {
            observers.put(observer, methods);
        }
        registerReceiver();
    }

    public void unRegisterObserver(Object observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    private synchronized void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        Context context = FusionCommonSdk.getInstance().getContext();
        if (context == null) {
            FLogger.e(TAG, "no application context, receiver not registered");
            return;
        }
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiverRegistered = true;
    }

    private void post(NetType netType) {
        Map<Object, List<Method>> copy;
        synchronized (observers) {
            copy = new HashMap<>(observers);
        }
        for (Map.Entry<Object, List<Method>> entry : copy.entrySet()) {
            for (Method m : entry.getValue()) {
                NetType wanted = m.getAnnotation(NetSubscribe.class).netType();
                if (wanted == NetType.AUTO || wanted == netType) {
                    try {
                        m.invoke(entry.getKey(), netType);
                    } catch (Exception e) {
                        FLogger.e(TAG, "call " + m.getName() + " failed: " + e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
