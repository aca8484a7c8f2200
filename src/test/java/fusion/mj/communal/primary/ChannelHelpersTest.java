/*
 * Checks the channel helpers of the fusion layer. These are the Uc.sign digest, FusionCommonSdk's
 * channel id and name (overridable by manifest meta-data), its utma id and by-name dispatch into
 * the channel module, and the module's calls to the local server and to the log endpoint named by
 * fusion_rh_url. The channel module comes from ModuleFactory and is cast to
 * PolymerChannelSdkInner. Manifest meta-data is edited in place through Robolectric's
 * package-manager shadow, so whatever a test puts there is what the app reads on its next lookup.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.waitFor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.sdk.channel.uc.Uc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FusionCommonSdk fusion = FusionCommonSdk.getInstance();
    /**
     * Throws ClassCastException at construction, failing every test here, if the factory hands
     * back a module of another type.
     */
    private final PolymerChannelSdkInner uc = (PolymerChannelSdkInner) ModuleFactory.getInstance().getChannelModule(app);

    @Test
    public void ucSignSortsPairsSkipsSignAndNullsAndDropsAmpersands() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("cpOrderId", "FO1");
        params.put("amount", "6.00");
        params.put("accountId", "u&1");
        params.put("sign", "old");
        params.put("signType", "MD5");
        params.put("notifyUrl", null);
        // The expected input is built by hand. Keys are sorted (accountId, amount, cpOrderId),
        // each written as key=value with no separator. The '&' is removed from "u&1", sign,
        // signType and the null notifyUrl are left out, and the key "key" is appended last.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("accountId=u1amount=6.00cpOrderId=FO1key".getBytes(StandardCharsets.UTF_8));
        // %032x gives lowercase hex padded with leading zeros to 32 digits. Uc.sign must produce
        // exactly that form.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), Uc.sign(params, "key"));
    }

    @Test
    public void facadeTakesManifestOverridesGivesUtmaToActivitiesAndCallsModuleMethodsByName() throws Exception {
        // With no meta-data these are the defaults. After fusion_out_id and fusion_out_name are
        // put in the Bundle, the same calls return the new values, so the facade reads meta-data
        // on each call rather than keeping its first answer.
        assertEquals(1095, fusion.getChannelId());
        assertEquals("9you", fusion.getChannelName());
        Bundle meta = meta();
        meta.putInt("fusion_out_id", 77);
        meta.putString("fusion_out_name", "store");
        assertEquals(77, fusion.getChannelId());
        assertEquals("store", fusion.getChannelName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String utma = fusion.getUtma(activity);
        assertTrue(utma, utma.matches("[0-9a-f]{32}"));
        // A second call for the same activity must give the same 32-hex-digit value.
        assertEquals(utma, fusion.getUtma(activity));
        try {
            // Any Exception type counts as refusal here.
            fusion.getUtma(app);
            fail("getUtma takes only an activity");
        } catch (Exception expected) {
            // the application context is refused
        }

        AtomicReference<String> sid = new AtomicReference<>();
        uc.loginChannel(activity, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> params, String extra) {
                sid.set(params.get("sid"));
            }

            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLogout(boolean isSwitch) {
            }
        });
        // An unknown method name must be tolerated without throwing. Then "onLoginSuc" with
        // "sid_1" is dispatched by name and reaches the listener registered by loginChannel, with
        // the string arriving as the "sid" entry of its params.
        fusion.optcApi("noSuchMethod", "x");
        fusion.optcApi("onLoginSuc", "sid_1");
        assertEquals("sid_1", sid.get());
    }

    @Test
    public void moduleServerCallsReachTheFusionServer() throws Exception {
        AppHarness.server("1.0.0");
        // The map is wrapped in a HashMap, presumably because the module may write to it, which a
        // singletonMap would reject.
        JSONObject login = new JSONObject(result(l -> uc.getLoginParams(new HashMap<>(Collections.singletonMap("sid", "s1")), l)));
        assertEquals("s1", login.getString("sid"));
        assertTrue(login.getString("userId").startsWith("uc_"));
        // Without a sid, the module answers with an empty string instead of failing. That still
        // ends the wait, since only null keeps waitFor looping.
        assertEquals("", result(l -> uc.getLoginParams(new HashMap<>(), l)));
        assertEquals("FO9", new JSONObject(result(l -> uc.checkOrderStatus("FO9", l))).getString("order_id"));
        JSONObject status = new JSONObject(result(l -> uc.checkAndCollectPay("FO9", "cp9", l)));
        assertEquals("cp9", status.getString("cp_order_id"));
        assertEquals(0, status.getInt("status"));
        // checkPush answers with an empty JSON array.
        assertEquals("[]", result(uc::checkPush));
        // post is blocking and returns the raw reply, which is parsed here to check the echoed
        // order_id.
        String posted = uc.post(PolymerUrls.getInstance().getUrl(3, "order", "check_h5"), Collections.singletonMap("order_id", "FO8"));
        assertEquals("FO8", new JSONObject(posted).getString("order_id"));

        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer rh = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rh.createContext("/", ex -> {
            seen.set(ex.getRequestURI() + " " + read(ex.getRequestBody()));
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        rh.start();
        try {
            // Points the log endpoint at this server. It must be set before uploadMonitorLog reads
            // it.
            meta().putString("fusion_rh_url", "http://127.0.0.1:" + rh.getAddress().getPort() + "/rh");
            RhaRequest.uploadMonitorLog(Collections.singletonMap("device_model", "robo"));
            String request = waitFor(seen::get);
            // ct and ac are added as a query on the configured URL. The body carries the given
            // device_model plus channel_name taken from the default channel name.
            assertTrue(request, request.startsWith("/rh?ct=tf_log&ac=loading_tf_log "));
            assertTrue(request, request.contains("device_model=robo") && request.contains("channel_name=9you"));
        } finally {
            rh.stop(0);
        }
    }

    /**
     * Returns the live meta-data Bundle of the app's own package info, so a put here changes what
     * the app reads afterwards.
     */
    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Turns a callback API into a blocking value: got::set serves as the BaseListener, then the
     * main looper is pumped until the answer arrives. An empty string counts as an answer.
     */
    private static String result(Consumer<BaseListener> call) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        call.accept(got::set);
        return waitFor(got::get);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read gives -1 at end of stream. Data is then decoded as UTF-8 only once
        // complete, so multi-byte characters split across buffers stay intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
