/*
 * Checks the consent splash screen, first with no server and then with one. The panel still shows
 * when the server is down, but its title is empty. A link click first reports a network error and
 * reloads, and later clicks open NoticeActivity with the page. Cancel asks for confirmation, where
 * one button returns to the panel and the other exits. A stored consent skips the panel. shownPage
 * opens the notice intent and returns the URL its WebView loaded.
 */
package fusion.mj.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.id;
import static support.AppHarness.idle;
import static support.AppHarness.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrivo.mobygamesdk.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * This is the base URL of the pages that the two links show.
     */
    private static final String PAGES = "http://127.0.0.1:18765/page/";

    /** Needs the stand-in server down at its start: no other test of this class starts it. */
    @Test
    public void panelWithoutServerThenLinksRetryOpenNoticeAndCancelAsksBeforeExit() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View panel = splash.findViewById(id(splash, "ll_content"));
        TextView title = splash.findViewById(id(splash, "tv_title"));
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // With no server the panel still appears, but the title stays empty.
        assertEquals("", title.getText().toString());

        // With the server now started, the first click only shows the network toast and reloads.
        // The title arrives later, and no page is opened.
        AppHarness.server("1.0.0");
        View privacy = splash.findViewById(id(splash, "tv_privacy"));
        privacy.performClick();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "用户协议与隐私政策".equals(title.getText().toString()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once loaded, each link opens NoticeActivity with its page under PAGES.
        privacy.performClick();
        assertEquals(PAGES + "privacy.html", shownPage(shadowOf(splash).getNextStartedActivity()));
        splash.findViewById(id(splash, "tv_user_agreement")).performClick();
        assertEquals(PAGES + "protocol.html", shownPage(shadowOf(splash).getNextStartedActivity()));

        View cancel = splash.findViewById(id(splash, "btn_cancle"));
        // Cancel asks before it refuses. The positive button only closes the dialog and does not
        // save consent.
        cancel.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定拒绝用户协议与隐私政策吗?拒绝无法进入游戏...", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.getSharedPreferences("fusion_config", 0).getBoolean("agreen_protocol", false));

        cancel.performClick();
        // The second cancel's negative button exits with code 0. The block waits on a condition
        // that never holds while the exit happens.
        assertEquals(Collections.singletonList(0), AppHarness.exitsDuring(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            return waitFor(() -> false);
        }));
    }

    @Test
    public void storedConsentGoesToGameWithoutPanel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fusion_config", 0).edit().putBoolean("agreen_protocol", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With consent already saved, the panel stays INVISIBLE and MainActivity starts.
        assertEquals(View.INVISIBLE, splash.findViewById(id(splash, "ll_content")).getVisibility());
    }

    private static String shownPage(Intent intent) {
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        // The notice WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
