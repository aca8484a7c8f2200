/*
 * Covers standalone parts of the SDK layer. These are the two RetryIntercepter classes under
 * OkHttp, UserInfo's round trip through nativeInfo and initFromNative with its ordering by login
 * time, and Net's server name for each UserType. The retry test reuses one local server whose
 * handler fails the first failFirst hits, either with a 500 or by dropping the connection. hits is
 * reset before each round so every round counts its own requests.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile because the server handler reads these on its own thread while the test rewrites
     * them between rounds.
     */
    private volatile int failFirst;
    private volatile boolean dropConnection;

    @Test
    public void bothRetryInterceptorsRetryEachRequestUpToTheirCountThenThrowTheLastError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean fail = hits.incrementAndGet() <= failFirst;
            // A failing hit with dropConnection set closes without any response, which OkHttp
            // reports as an IOException. Every other hit sends a status and a short body.
            if (!fail || !dropConnection) {
                byte[] body = (fail ? "down" : "ok").getBytes();
                ex.sendResponseHeaders(fail ? 500 : 200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Interceptor[] retries = {new RetryIntercepter(2), new com.garrivo.mobysdk.UnityHttpHelper.RetryIntercepter(2)};
        try {
            // Six rounds alternate the two interceptors through k % 2. In rounds 0-1 every hit
            // returns 500 "down", and the last response comes back as is. In rounds 2-3 the first
            // two hits are dropped and the third gives "ok". In rounds 4-5 all hits are dropped,
            // and the third IOException is thrown. Every round must make exactly 3 hits, one try
            // plus the two retries given to each interceptor.
            for (int k = 0; k < 6; k++) {
                dropConnection = k >= 2;
                failFirst = k == 2 || k == 3 ? 2 : 99;
                hits.set(0);
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(retries[k % 2])
                        .retryOnConnectionFailure(false).build();
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    assertEquals(dropConnection ? "ok" : "down", response.body().string());
                    // A 500 does not throw: after its retries, the interceptor hands back the last
                    // response.
                    assertTrue(k < 4);
                } catch (IOException e) {
                    assertTrue(k >= 4);
                }
                assertEquals(3, hits.get());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void userInfoSurvivesItsJsonRoundTrip() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserName("qq_1");
        user.setPassport("p_1");
        user.setPassword("pw");
        user.setUserId("1");
        user.setServerInfo("{\"server_id\":\"1\"}");
        user.setFrom(UserType.UT_QQ);
        user.setLoginTime(1700000000123L);
        user.setLoginType(2);
        user.setBindStatus(1);

        UserInfo back = new UserInfo();
        // Rebuilds a fresh UserInfo from the serialised form. Equal nativeInfo output on both
        // sides means every field set above survived.
        back.initFromNative(user.nativeInfo());
        assertEquals(user.nativeInfo(), back.nativeInfo());
        assertEquals(1700000000123L, back.getLoginTime());
        assertEquals(UserType.UT_QQ, back.getFrom());
        // A user with these fields counts as a guest after the round trip.
        assertEquals(true, back.isGuest());
        UserInfo later = new UserInfo();
        // The gap of 3,000,000,000 ms is larger than Integer.MAX_VALUE. The two-way check holds
        // only if compareTo orders by the full long values rather than by a difference cast to
        // int.
        later.setLoginTime(user.getLoginTime() + 3000000000L);
        assertTrue(later.compareTo(user) > 0 && user.compareTo(later) < 0);
    }

    @Test
    public void netNamesEachUserTypeForTheServer() {
        // The array is indexed by ordinal, so it needs one entry per UserType in declaration
        // order. Adding a value without an entry here throws ArrayIndexOutOfBoundsException.
        String[] names = {"google", "qq", "wechat", "weibo", "fb", "google"};
        for (UserType type : UserType.values()) {
            assertEquals(names[type.ordinal()], Net.getInstance().getUserType(type));
        }
    }
}
