package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.AppHarness.messages;
import static support.AppHarness.waitFor;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.garrivo.sdk.utils.OaidHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class EventsAndHttpTest {

    @Test
    public void logEventIsAcceptedAndLogEventUrlIsSignedSoOnlyAForgedSignIsRefused() throws Exception {
        MainActivity game = AppHarness.startGame();
        UnityPlayer.messages.clear();

        game.logEvent("level_up", "2");
        // The send is asynchronous, so the test waits for the "LogEvent" log entry instead of
        // checking right after the call.
        waitFor(() -> ShadowLog.getLogsForTag("LogEvent").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent level_up (2) sent:") && l.msg.contains("\"action\":\"level_up\"")));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured while the URL is built, to check that the OAID is never printed.
        // The finally block restores the real stream even if the call throws.
        System.setOut(new PrintStream(printed, true));
        String url;
        try {
            url = game.getLogEventUrl("level_up", "2");
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString(), printed.toString().contains(OaidHelper.getOaid()));
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/API/Point/slog?"));
        // TreeMap keeps parameters sorted by name, so iterating over values joins them in key
        // order. The sign is md5 of those joined values followed by APP_KEY.
        Map<String, String> query = new TreeMap<>();
        for (String pair : url.split("\\?")[1].split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String sign = query.remove("sign");
        assertEquals("level_up", query.get("action"));
        assertEquals("2", query.get("remark"));
        // account is present but empty because no one has logged in during this test.
        assertEquals("", query.get("account"));
        StringBuilder values = new StringBuilder();
        for (String value : query.values()) {
            values.append(value);
        }
        byte[] d = MessageDigest.getInstance("MD5").digest((values + AppHarness.APP_KEY).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, d)), sign);

        game.requestHttp("signed", url);
        // Adding "0" changes the last parameter value, so the sign no longer matches and the
        // server answers 403 with empty content.
        game.requestHttp("forged", url + "0");
        // This remark holds '&', '=', '+', ' ' and '#'. A 200 answer shows that the URL encodes
        // them in a way the server's signature check still accepts.
        game.requestHttp("remark", game.getLogEventUrl("note", "a&b=c+d #1"));
        JSONObject signed = answer("signed");
        assertEquals(200, signed.getInt("code"));
        assertEquals("level_up", new JSONObject(signed.getString("content")).getString("action"));
        JSONObject forged = answer("forged");
        assertEquals(403, forged.getInt("code"));
        assertEquals("", forged.getString("content"));
        assertEquals(200, answer("remark").getInt("code"));
    }

    @Test
    public void requestHttpHandsThePageToTheGameAndAnUnreachableUrlGivesMinusOne() throws Exception {
        MainActivity game = AppHarness.startGame();
        UnityPlayer.messages.clear();
        String page = "http://127.0.0.1:18765/page/privacy.html";

        game.requestHttp("privacy", page);
        // An unreachable host gives code -1 and empty content, not an exception.
        game.requestHttp("down", "http://127.0.0.1:1/page");
        JSONObject ok = answer("privacy");
        assertEquals(page, ok.getString("url"));
        assertEquals(200, ok.getInt("code"));
        assertTrue(ok.getString("content").contains("<h1>隐私政策</h1>"));
        JSONObject down = answer("down");
        assertEquals(-1, down.getInt("code"));
        assertEquals("", down.getString("content"));
    }

    private static JSONObject answer(String type) throws Exception {
        // Returns the first onRequestHttp message with the given type, or null while none has
        // arrived, so waitFor can keep waiting for it.
        return waitFor(() -> {
            for (JSONObject m : messages("onRequestHttp")) {
                if (m.getString("type").equals(type)) {
                    return m;
                }
            }
            return null;
        });
    }
}
