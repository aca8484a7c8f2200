/*
 * Checks that crash reporting and the network-change receiver start only after privacy consent,
 * and only once per activity. Also checks the info calls the game can make. network() sets the
 * active network on the shadow ConnectivityManager and broadcasts CONNECTIVITY_ACTION, and the
 * test then counts the onNetworkChange messages the game posts.
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.idle;
import static support.AppHarness.message;
import static support.AppHarness.messages;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndInfoTest {

    @Test
    public void consentStartsBuglyAndNetworkReceiverOnce() throws Exception {
        UnityPlayer.messages.clear();
        AppHarness.server("1.0.0");
        // The activity is built directly, not through the splash screen, so no consent is recorded
        // and privacy_value is empty.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = first.get();
        assertEquals("", game.getVar("privacy_value"));
        // With the flag at "0", initSDK starts neither the receiver nor CrashReport: a network
        // change posts nothing and the app id is not set.
        game.setPrivacyFlag("0");
        game.initSDK();
        network(game, ConnectivityManager.TYPE_WIFI);
        assertTrue(messages("onNetworkChange").isEmpty());
        assertNotEquals("demo_bugly_id", CrashReport.getAppID());

        // showPrivacy records consent as "1" and starts CrashReport with the configured app id.
        game.showPrivacy();
        assertEquals("1", game.getVar("privacy_value"));
        assertEquals("demo_bugly_id", CrashReport.getAppID());
        // A second showPrivacy must not add a second receiver. Two broadcasts must give exactly
        // two messages, not four.
        game.showPrivacy();
        network(game, ConnectivityManager.TYPE_WIFI);
        network(game, -1);
        List<JSONObject> changes = messages("onNetworkChange");
        assertEquals(2, changes.size());
        // Wi-Fi is reported as network_type 1, no network as 0, and mobile (further down) as 5.
        assertEquals(1, changes.get(0).getInt("network_type"));
        assertEquals(0, changes.get(1).getInt("network_type"));

        // After the first activity is destroyed, a new one registers its own receiver. The total
        // of three shows that this broadcast produced a single message.
        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        next.showPrivacy();
        next.initSDK();
        network(next, ConnectivityManager.TYPE_MOBILE);
        changes = messages("onNetworkChange");
        assertEquals(3, changes.size());
        assertEquals(5, changes.get(2).getInt("network_type"));
    }

    @Test
    public void gameGetsAppInfoOaidStatusBarHeightAndVars() throws Exception {
        UnityPlayer.messages.clear();
        MainActivity game = AppHarness.startGame();
        // The network is set to Wi-Fi before getAppInfo so that network_type is 1 in the answer.
        network(game, ConnectivityManager.TYPE_WIFI);
        game.getAppInfo();
        JSONObject info = message("onGetAppinfo");
        assertEquals("1001", info.getString("appId"));
        assertEquals("2", info.getString("platform"));
        assertEquals("9", info.getString("channel"));
        assertEquals("demo_app_key_7f3a", info.getString("appKey"));
        assertEquals("zh", info.getString("lang"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals("1", info.getString("versionCode"));
        assertEquals("1", info.getString("branch"));
        assertEquals(1, info.getInt("network_type"));

        game.getOaid();
        // The OAID is saved under "oaid" in the "dqoaid_device" preferences, and getOaid must
        // report exactly that value.
        String oaid = RuntimeEnvironment.getApplication().getSharedPreferences("dqoaid_device", Context.MODE_PRIVATE)
                .getString("oaid", null);
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, message("ongetOaid").getString("oaid"));

        game.getStatusBarHeight();
        int dimen = game.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = message("onGetStatusBarHeight").getInt("info");
        assertTrue(height > 0);
        // The reported height must equal the platform's status_bar_height dimension in pixels.
        assertEquals(game.getResources().getDimensionPixelSize(dimen), height);

        assertEquals("kaisa", game.getVar("sdk"));
        assertEquals("3", game.getVar("sdkInitResult"));
    }

    /** Makes the given network type active (-1: none) and announces the change. */
    private static void network(MainActivity game, int type) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type of -1 leaves no active network. Otherwise a connected network of that type
        // becomes active.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle() runs the main looper so the receiver handles the broadcast before the caller
        // counts messages.
        idle();
    }
}
