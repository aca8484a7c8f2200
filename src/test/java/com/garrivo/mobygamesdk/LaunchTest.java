/*
 * Covers a first launch with no stored consent. The splash panel appears with its title. Pressing
 * OK saves agreen_protocol and starts MainActivity, and setting up that activity runs channel init
 * through to sdkInitResult "3".
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.id;
import static support.AppHarness.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fusion.mj.communal.element.SplashScreenActivity;

import org.garrivo.sdk.MGSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsProtocolThenOkEntersGameAndChannelInitSucceeds() throws Exception {
        // The server has to be up, because the panel title is loaded from it.
        AppHarness.server("1.0.0");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View panel = splash.findViewById(id(splash, "ll_content"));
        // The panel is shown asynchronously, so the test waits for it.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("用户协议与隐私政策", ((TextView) splash.findViewById(id(splash, "tv_title"))).getText().toString());

        splash.findViewById(id(splash, "btn_ok")).performClick();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Consent is saved in the "fusion_config" preferences, and SplashTest relies on that store
        // to skip the panel.
        assertEquals(true, splash.getSharedPreferences("fusion_config", 0).getBoolean("agreen_protocol", false));

        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> "3".equals(MGSDK.getVar("sdkInitResult")));
    }
}
