/*
 * Drives HttpRequestManager's async get and post and its blocking syncHttpRequest against the
 * local server on port 18765, and also against a throwaway server that drops every exchange. Async
 * results land in the body and error references through the body::set and error::set callbacks,
 * and each test reads them back with waitFor. JUnit builds a new test object for each test, so
 * both references start empty. Within one test, though, body must be cleared before it is reused.
 */
package fusion.mj.communal.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static support.AppHarness.waitFor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Must match the port that AppHarness.server binds (18765). The broken-server test picks its
     * own port instead.
     */
    private static final String SERVER = "http://127.0.0.1:18765";
    private final HttpRequestManager http = HttpRequestManager.getInstance();
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<Exception> error = new AtomicReference<>();

    @Before
    public void server() throws Exception {
        // Runs before every test. When version 1.0.0 is already running, AppHarness.server returns
        // at once, so the server is started only once across these tests unless another test asked
        // for a different version.
        AppHarness.server("1.0.0");
    }

    @Test
    public void getPostAndSyncReachTheServerAndBack() throws Exception {
        http.get(SERVER + "/page/privacy.html", body::set, error::set);
        assertTrue(waitFor(body::get).contains("隐私政策"));

        // Without this reset, waitFor would return at once with the privacy page from the GET and
        // never see the POST's answer.
        body.set(null);
        http.post(SERVER + "/fusion/v3?ct=api_url&ac=get_before", body::set, error::set);
        assertTrue(waitFor(body::get).contains("\"is_open\":1"));

        // The value holds a space and an ampersand. The echoed reply contains it whole only when
        // the map entry is encoded and decoded intact, rather than being split at '&' into two
        // pairs.
        String posted = http.syncHttpRequest(HttpRequestManager.EMETHOD.POST, SERVER + "/fusion/v3?ct=order&ac=check_h5",
                Collections.<String, Object>singletonMap("cp_order_id", "cp 1&2"));
        assertTrue(posted, posted.contains("\"cp_order_id\":\"cp 1&2\""));
        // Same endpoint by GET. The echoed order_id shows that the map reaches the server on this
        // method too.
        String got = http.syncHttpRequest(HttpRequestManager.EMETHOD.GET, SERVER + "/fusion/v3?ct=order&ac=check_h5",
                Collections.<String, Object>singletonMap("order_id", "FO9"));
        assertTrue(got, got.contains("\"order_id\":\"FO9\""));
        // Neither async call may have reported an error.
        assertNull(error.get());
    }

    @Test
    public void nonOkAnswerGoesToTheErrorPath() throws Exception {
        // This path answers with a non-OK status. The manager turns that into an exception
        // carrying a fixed message on the error callback, and it never calls the body callback.
        http.get(SERVER + "/V1/Pay/Bill/createno", body::set, error::set);
        assertEquals("无法加载数据", waitFor(error::get).getMessage());
        assertNull(body.get());
        // With an unknown ct/ac pair and a null map, the blocking call gives an empty string
        // instead of throwing.
        assertEquals("", http.syncHttpRequest(HttpRequestManager.EMETHOD.GET, SERVER + "/fusion/v3?ct=no&ac=such", null));
    }

    @Test
    public void ioFailureIsTriedThreeTimesThenReported() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS pick a free port, so this server never clashes with the one on 18765.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            hits.incrementAndGet();
            // Closing the exchange without sending any headers drops the connection, so the client
            // sees an IOException rather than an HTTP status.
            ex.close();
        });
        broken.start();
        try {
            http.post("http://127.0.0.1:" + broken.getAddress().getPort() + "/", body::set, error::set);
            assertTrue(waitFor(error::get) instanceof IOException);
            // Three hits means one first try plus two retries before the error reaches the
            // callback.
            assertEquals(3, hits.get());
            assertNull(body.get());
        } finally {
            broken.stop(0);
        }
        // This Request passes 0 as its second argument and goes through a client built straight
        // from HttpClient.Builder. Its execute throws IOException even though the same URL
        // answered on the running server above.
        Call noTries = new HttpClient.Builder().build().newCall(new Request(SERVER + "/page/privacy.html", 0, null, null));
        assertThrows(IOException.class, noTries::execute);
    }
}
