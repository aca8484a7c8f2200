/*
 * Runs the game activity through its account flows and reads each result from the JSON messages
 * the game posts to UnityPlayer: channel login, account login, relogin, switch logout and
 * third-party uid conversion. Each test starts its own game and then clears UnityPlayer.messages,
 * so message(...) only sees callbacks from that test. The expected account id is worked out again
 * here from the channel uid with md5, so the test checks the uid-to-account rule itself and not a
 * fixed value.
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.AppHarness.message;
import static support.AppHarness.messages;
import static support.AppHarness.waitFor;

import com.unity3d.player.UnityPlayer;

import fusion.mj.means.module.ModuleFactory;
import fusion.sdk.channel.uc.Uc;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.garrivo.sdk.Configs;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.UserInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void channelLoginThenAccountLoginStoresUserThenReloginAndSwitchLogout() throws Exception {
        MainActivity game = AppHarness.startGame();
        UnityPlayer.messages.clear();
        // The channel module is read as Uc so the test can see the channel user id that sdkLogin
        // sets and login_switch clears.
        Uc uc = (Uc) ModuleFactory.getInstance().getChannelModule(null);

        game.sdkLogin();
        message("sdkLogin");
        String uid = uc.getUser_id();
        // The channel uid is "uc_" followed by twelve lowercase hex digits. The md5 prefix below
        // depends on this exact text.
        assertTrue(uid, uid.matches("uc_[0-9a-f]{12}"));

        game.login();
        JSONObject login = message("login");
        // The first 8 hex digits of md5(uid) give a number from 0 to 0xFFFFFFFF. That number is
        // taken mod 900000000 and then 100000000 is added, so the account always has nine digits,
        // from 100000000 to 999999999. For example, a prefix of "00000001" gives account
        // 100000001.
        String account = String.valueOf(100000000L + Long.parseLong(md5(uid).substring(0, 8), 16) % 900000000L);
        assertEquals(account, login.getString("userid"));
        assertEquals("p_" + account, login.getString("passport"));
        assertEquals(0, login.getInt("bindStatus"));
        String serverInfo = login.getString("serverInfo");
        assertEquals("S1", new JSONObject(serverInfo).getString("server_name"));

        // Setting the _instance singleton to null by reflection makes getInstance build a new
        // MGDatas. initAll must then reload the user from storage outside the old object.
        Field single = MGDatas.class.getDeclaredField("_instance");
        single.setAccessible(true);
        single.set(null, null);
        MGDatas fresh = MGDatas.getInstance();
        fresh.initAll();
        // Only the last user comes back after the reload. No current user is restored until a
        // login happens.
        assertNull(fresh.getCurUserInfo());
        UserInfo kept = fresh.getLastUserInfo();
        assertEquals(account, kept.getUserId());
        assertEquals("p_" + account, kept.getPassport());
        assertEquals(0, kept.getBindStatus());
        assertEquals(serverInfo, kept.getServerInfo());

        game.relogin();
        JSONObject relogin = message("onSwitchLogin");
        assertEquals("p_" + account, relogin.getString("passport"));
        assertEquals(serverInfo, relogin.getString("serverInfo"));
        // The onSwitchLogin answer reuses the kept passport and serverInfo but has no bindStatus
        // field, unlike the login answer.
        assertFalse(relogin.has("bindStatus"));

        game.login_switch();
        message("sdkLogout");
        assertNull(uc.getUser_id());
        // After the logout no channel user exists. The test only waits for login_executing to go
        // back to "no", which shows that the attempt ends.
        game.login();
        waitFor(() -> "no".equals(game.getVar("login_executing")));
    }

    @Test
    public void thirdUidBecomesAccountSilentlyAndUnreachableServerReportsEmptyResult() throws Exception {
        MainActivity game = AppHarness.startGame();
        UnityPlayer.messages.clear();

        game.onThirdSdkUidToAccount("third_42");
        JSONObject result = message("onThirdSdkUidToAccountResult");
        assertEquals("third_42", result.getString("uid"));
        JSONObject data = new JSONObject(result.getString("content")).getJSONObject("data");
        assertEquals(data.getString("passport"), MGDatas.getInstance().getCurUserInfo().getPassport());
        // The conversion sets the current user without posting a login message to the game.
        assertTrue(messages("login").isEmpty());

        UnityPlayer.messages.clear();
        game.onThirdSdkUidToAccount("");
        assertEquals("", message("onThirdSdkUidToAccountResult").getString("content"));

        UnityPlayer.messages.clear();
        String server = Configs.ServerUrl;
        // Nothing listens on port 1 on loopback, so the request fails. The finally block puts back
        // the shared static URL so later tests still reach the server.
        Configs.ServerUrl = "http://127.0.0.1:1";
        try {
            game.onThirdSdkUidToAccount("third_43");
            JSONObject failed = message("onThirdSdkUidToAccountResult");
            assertEquals("third_43", failed.getString("uid"));
            assertEquals("", failed.getString("content"));
            assertEquals("no", game.getVar("login_executing"));
        } finally {
            Configs.ServerUrl = server;
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x pads with zeros to 32 characters, because BigInteger leaves out leading zero
        // digits of the digest.
        return String.format("%032x", new BigInteger(1, d));
    }
}
