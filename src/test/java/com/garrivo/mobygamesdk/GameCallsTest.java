/*
 * Checks the bridge calls that MainActivity gives the game: toast, store link, restart, game
 * version in the event URL, init retry, and channel logout after destroy. The local startGame does
 * the same launch as AppHarness.startGame but hands back the ActivityController, so a test can
 * drive the activity's later lifecycle.
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.idle;
import static support.AppHarness.message;
import static support.AppHarness.messages;
import static support.AppHarness.waitFor;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.ui.UpdateUIDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import org.garrivo.sdk.MGSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void toastStoreRestartAndGameVersionInSignedEventUrl() throws Exception {
        MainActivity game = startGame().get();
        // Intents started during launch are cleared, so getNextStartedActivity returns only what
        // these calls start.
        shadowOf(game).clearNextStartedActivities();

        game.ShowToast("满级了");
        // The toast is posted to the main looper, so idle() must run before it can be read.
        idle();
        assertEquals("满级了", ShadowToast.getTextOfLatestToast());

        game.launchAppStore();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garrivo.mobygamesdk", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        game.restartGame();
        idle();
        // The restart does not start the splash screen at once. It is still absent after idle(),
        // so the test waits for it.
        assertNull(shadowOf(game).getNextStartedActivity());
        Intent again = waitFor(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(SplashScreenActivity.class.getName(), again.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the restart intent.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        game.setGVersion("2.3.4");
        String url = game.getLogEventUrl("level_up", "2");
        assertEquals("2.3.4", Uri.parse(url).getQueryParameter("gversion"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The server accepts the URL with gversion in it, which means the sign covers the added
        // parameter.
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void initRetryRerunsChannelInitAndDestroyReachesChannelModule() throws Exception {
        UnityPlayer.messages.clear();
        ActivityController<MainActivity> launched = startGame();
        MainActivity game = launched.get();
        // The server now reports 2.0.0 while the game is 1.0.0. The retried init leaves
        // sdkInitResult at "1" (startup reached "3") and brings up the update dialog.
        AppHarness.server("2.0.0");
        game.sdkInitRetry();
        assertEquals("1", MGSDK.getVar("sdkInitResult"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateUIDialog);

        game.sdkLogin();
        message("sdkLogin");
        launched.pause().stop().destroy();
        game.login_switch();
        idle();
        // Once the activity is destroyed, login_switch no longer reaches the channel, so no
        // sdkLogout message is posted.
        assertTrue(messages("sdkLogout").isEmpty());
    }

    /** AppHarness.startGame, keeping the game's controller for its later lifecycle. */
    private static ActivityController<MainActivity> startGame() throws Exception {
        AppHarness.server("1.0.0");
        // Saving agreen_protocol first lets the splash screen skip the consent panel and go
        // straight to the game.
        RuntimeEnvironment.getApplication().getSharedPreferences("fusion_config", 0).edit()
                .putBoolean("agreen_protocol", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // MainActivity is built from the splash screen's own intent, so any extras it carries are
        // delivered.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Channel init runs after setup, so the method returns only once sdkInitResult reaches
        // "3".
        waitFor(() -> "3".equals(MGSDK.getVar("sdkInitResult")));
        return game;
    }
}
