package example;

import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.id;
import static support.AppHarness.idle;
import static support.AppHarness.message;
import static support.AppHarness.waitFor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrivo.mobygamesdk.MainActivity;
import com.q.andnotify.Notification;
import com.unity3d.player.UnityPlayer;

import cn.uc.gamesdk.UCGameSdk;
import fusion.mj.communal.element.SplashScreenActivity;

import org.garrivo.sdk.MGSDK;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import support.AppHarness;

/**
 * Plays the Unity game's part (an example, not a test): starts the app under Robolectric from the manifest's launcher
 * with the stand-in server up, calls MainActivity's public methods in the order a game would, and prints every message
 * the game receives (UnityPlayer prints each one as "UnitySendMessage object.method message").
 */
public class GameExample {

    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Play {

        @Test
        public void play() throws Exception {
            AppHarness.server("1.0.0");
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            say("launcher: " + launch.getComponent().getClassName());
            SplashScreenActivity splash = (SplashScreenActivity) Robolectric.buildActivity(
                    SplashScreenActivity.class, launch).setup().get();
            View panel = splash.findViewById(id(splash, "ll_content"));
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
            say("protocol panel: " + ((TextView) splash.findViewById(id(splash, "tv_title"))).getText());
            splash.findViewById(id(splash, "btn_ok")).performClick();
            Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
            say("splash starts " + next.getComponent().getClassName());

            MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            waitFor(() -> "3".equals(MGSDK.getVar("sdkInitResult")));
            say("sdkInitResult " + MGSDK.getVar("sdkInitResult"));

            game.showPrivacy();
            say("privacy_value " + game.getVar("privacy_value"));
            game.initSDK();
            game.getAppInfo();
            game.getOaid();
            game.getStatusBarHeight();

            game.sdkLogin();
            message("sdkLogin");
            game.login();
            message("login");

            game.roleCreate("s1", "Server 1", "r1001", "Hero", "1700000000");
            game.roleLogin();
            game.roleDataUpdate("RoleLevel", "1");
            game.roleDataUpdate("RoleLevel", "2");
            idle();
            say("UC role data " + UCGameSdk.defaultSdk().getLastRoleData());

            game.pay("game_order_1", "60 gems", "6.00", "gem_60__a", "6.00", "u1", "sig");
            waitFor(() -> UCGameSdk.defaultSdk().getLastPayParams());
            say("UC pay " + UCGameSdk.defaultSdk().getLastPayParams());

            game.logEvent("level_up", "2");
            say("log event url " + game.getLogEventUrl("level_up", "2").split("\\?")[0]);
            game.requestHttp("privacy_page", "http://127.0.0.1:18765/page/privacy.html");
            message("onRequestHttp");

            new Notification(game).Notify(7, "Energy full", "Come back and play", "#FF8800", 1000, 60000, 1);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
            game.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
            idle();
            NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.Notification shown = shadowOf(nm).getNotification(7);
            say("notification shown: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());

            game.login_switch();
            message("sdkLogout");
            say(UnityPlayer.messages.size() + " messages reached the game");
        }

        private static void say(String line) {
            System.out.println("[example] " + line);
        }
    }
}
