/*
 * Holds the shared test helpers. One StandInServer lives in static fields across tests and is
 * restarted only for a different latest version. Other helpers cover the launch from
 * SplashScreenActivity into MainActivity, reading what UnityPlayer.messages recorded, and
 * capturing System.exit codes. waitFor is the common waiting step: it repeatedly advances the main
 * looper, so callbacks posted there get to run, and polls a condition until it yields a value.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garrivo.mobygamesdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import fusion.mj.communal.element.SplashScreenActivity;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.garrivo.sdk.MGSDK;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared test set-up: the stand-in server on the port the manifest names, the launch from the splash, and waiting. */
public final class AppHarness {
    public static final String APP_KEY = "demo_app_key_7f3a";
    /**
     * Static so the server outlives single tests and classes in the same JVM. A second server on
     * 18765 could not bind while this one still holds the port.
     */
    private static StandInServer server;
    private static String serverVersion;

    private AppHarness() {
    }

    /** Starts (or restarts, for another latest version) the stand-in server on 127.0.0.1:18765. */
    public static void server(String latestVersion) throws Exception {
        if (server != null && latestVersion.equals(serverVersion)) {
            return;
        }
        if (server != null) {
            // The old server is stopped first so the new one can bind the same port.
            server.stop();
        }
        server = new StandInServer(18765, APP_KEY, latestVersion);
        server.start();
        serverVersion = latestVersion;
    }

    /** Launches from the splash with consent already stored, and waits for the channel init to report "3". */
    public static MainActivity startGame() throws Exception {
        server("1.0.0");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).edit().putBoolean("agreen_protocol", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for MGSDK's "sdkInitResult" variable to read "3".
        waitFor(() -> "3".equals(MGSDK.getVar("sdkInitResult")));
        return game;
    }

    public static int id(Activity activity, String name) {
        // Android's getIdentifier gives 0 when no id of that name exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Payloads of the messages the game received under this method name. */
    public static List<JSONObject> messages(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Iterates while holding the list's own lock. Each entry's index 1 is compared with the
        // method name and index 2 is parsed as the JSON payload.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    found.add(new JSONObject(m[2]));
                }
            }
        }
        return found;
    }

    /** Waits for the first message under this method name and gives its payload. */
    public static JSONObject message(String method) throws Exception {
        return waitFor(() -> {
            List<JSONObject> found = messages(method);
            // null keeps waitFor looping until the first matching message arrives.
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** Runs the action with System.exit blocked (the app's exits end the process) and gives the codes asked for. */
    public static List<Integer> exitsDuring(Callable<?> action) throws Exception {
        List<Integer> exits = new CopyOnWriteArrayList<>();
        SecurityManager old = System.getSecurityManager();
        // The empty checkPermission allows everything else, including the setSecurityManager call
        // in finally that puts the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing here prevents the exit, and the code is recorded first, so exits the
                // app catches and swallows are still listed.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.call();
        } catch (RuntimeException blocked) {
            if (exits.isEmpty()) {
                throw blocked;
            }
        } finally {
            System.setSecurityManager(old);
        }
        return exits;
    }

    /** Runs the main looper (and its clock) until the condition gives true or a value, up to 15 seconds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            // null and Boolean.FALSE keep the loop going. Any other value, even "" or 0, ends it
            // and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The short sleep gives background threads, such as server handlers and downloads,
            // real time to progress between looper passes.
            Thread.sleep(20);
        }
        // A timeout fails the test with an AssertionError instead of hanging.
        throw new AssertionError("timed out waiting");
    }
}
