package fusion.mj.communal.urlRequest;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import fusion.mj.communal.net.http.HttpRequestManager;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs to the fusion server with the common parameters and hands the answer, read into the
 * listener's type, to the listener on the main thread.
 */
public class PolymerApiUtil {
    private static final Gson GSON = new Gson();

    private PolymerApiUtil() {
    }

    /**
     * Also sends the device's OAID.
     */
    public static <T> void asyncPostNafCommonApi(String channelName, String channelVersion, String url, Map<String, String> params,
                                                 ResponseListener<T> listener, ResponseErrorListener errorListener) {
        Map<String, Object> body = commonParams(channelName, channelVersion);
        Context context = FusionCommonSdk.getInstance().getContext();
        body.put("oaid", OaidUtils.getInstance(context).getOaid());
        post(url, body, params, listener, errorListener);
    }

    /**
     * Sends no device identifier, for use before the user has agreed to the privacy terms.
     */
    public static <T> void asyncPostNafCommonApiWithoutPerm(String channelName, String channelVersion, String url, Map<String, String> params,
                                                            ResponseListener<T> listener, ResponseErrorListener errorListener) {
        post(url, commonParams(channelName, channelVersion), params, listener, errorListener);
    }

    private static Map<String, Object> commonParams(String channelName, String channelVersion) {
        PolymerParams polymerParams = PolymerParams.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("channel_name", channelName);
        body.put("channel_version", channelVersion);
        body.put("game_id", polymerParams.getGameId());
        body.put("pf_game_id", polymerParams.getPfGameId());
        body.put("package_id", polymerParams.getPackageId());
        body.put("app_version", appVersion());
        return body;
    }

    /**
     * The caller's own params are added last, so they win over a common one of the same name.
     */
    private static <T> void post(String url, Map<String, Object> body, Map<String, String> params,
                                 final ResponseListener<T> listener, final ResponseErrorListener errorListener) {
        if (params != null) {
            body.putAll(params);
        }
        final Type type = responseType(listener);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, body, new ResponseListener<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String response) {
                if (listener == null) {
                    return;
                }
                if (type == String.class) {
                    listener.onResponse((T) response);
                    return;
                }
                T result;
                try {
                    result = GSON.fromJson(response, type);
                } catch (JsonParseException e) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(e);
                    }
                    return;
                }
                listener.onResponse(result);
            }
        }, errorListener);
    }

    /**
     * The type argument T of the listener's class, as written in e.g.
     * {@code new ResponseListener<ProtocolInfo>() {...}}; String when it cannot be found.
     */
    private static Type responseType(ResponseListener<?> listener) {
        if (listener == null) {
            return String.class;
        }
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResponseListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }

    /**
     * The app's versionName, "" when it cannot be read.
     */
    private static String appVersion() {
        try {
            Context context = FusionCommonSdk.getInstance().getContext();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
