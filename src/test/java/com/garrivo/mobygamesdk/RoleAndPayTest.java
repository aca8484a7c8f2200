/*
 * Tests role reporting and payment through the UC channel. The results are read from
 * UCGameSdk.defaultSdk(), which keeps the last role data and pay params it received. Comparing
 * those objects by identity shows whether a call reached the channel. A pay call that is refused
 * shows up only as an "onPayFail" log entry under "CYSDK".
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.AppHarness.message;
import static support.AppHarness.waitFor;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.unity3d.player.UnityPlayer;

import fusion.mj.communal.business.SdkMonitor;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionUserExtraData;
import fusion.sdk.channel.uc.Uc;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.sy.SYSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class RoleAndPayTest {
    /**
     * All four tests read role data and pay params from this one object.
     */
    private final UCGameSdk uc = UCGameSdk.defaultSdk();

    @Test
    public void roleCreateAndLoginReachUcAndOnlyALaterLevelReportsLevelUp() throws Exception {
        MainActivity game = AppHarness.startGame();
        // The creation time comes in as text and reaches the channel as an int. A newly created
        // role is reported at level 0.
        game.roleCreate("s1", "Server 1", "r1001", "Hero", "1700000000");
        SDKParams created = uc.getLastRoleData();
        assertEquals("r1001", created.get("roleId"));
        assertEquals("Hero", created.get("roleName"));
        assertEquals("s1", created.get("zoneId"));
        assertEquals("Server 1", created.get("zoneName"));
        assertEquals(1700000000, created.get("roleCTime"));
        assertEquals(0, created.get("roleLevel"));

        game.roleLogin();
        SDKParams login = uc.getLastRoleData();
        assertNotSame(created, login);
        game.roleDataUpdate("RoleLevel", "5");
        // Updating to level 5 leaves the last role data as the same object, so nothing was
        // reported. Level 6 reports again with the same role id.
        assertSame(login, uc.getLastRoleData());
        game.roleDataUpdate("RoleLevel", "6");
        assertEquals(6, uc.getLastRoleData().get("roleLevel"));
        assertEquals("r1001", uc.getLastRoleData().get("roleId"));
    }

    @Test
    public void payMakesBillAndSignedOrderThenUcPayButNotWithoutUserOrWithAnotherRole() throws Exception {
        MainActivity game = AppHarness.startGame();
        game.roleCreate("s1", "Server 1", "r1001", "Hero", "1700000000");
        SDKParams before = uc.getLastPayParams();
        game.pay("game_order_1", "60 gems", "6.00", "gem_60__a", "6.00", "u1", "sig");
        // Paying before login never reaches the channel, so the last pay params stay the same
        // object.
        assertSame(before, uc.getLastPayParams());

        game.sdkLogin();
        message("sdkLogin");
        game.login();
        message("login");
        // The role name now differs from the created role's. The next pay fails through the pay
        // listener and does not reach UC.
        game.roleDataUpdate("RoleName", "Other");
        game.pay("game_order_1", "60 gems", "6.00", "gem_60__a", "6.00", "u1", "sig");
        waitFor(() -> ShadowLog.getLogsForTag("CYSDK").stream().anyMatch(l -> l.msg.startsWith("onPayFail")));
        assertSame(before, uc.getLastPayParams());

        game.roleDataUpdate("RoleName", "Hero");
        Locale locale = Locale.getDefault();
        // Germany's locale uses a decimal comma. amount must still come out as "6.00", so the
        // amount must be formatted without depending on locale.
        Locale.setDefault(Locale.GERMANY);
        SDKParams paid;
        try {
            game.pay("game_order_1", "60 gems", "6.00", "gem_60__a", "6.00", "u1", "sig");
            // Until the pay arrives, the lambda returns null, so the test waits until the last pay
            // params object is a different one.
            paid = waitFor(() -> uc.getLastPayParams() != before ? uc.getLastPayParams() : null);
        } finally {
            Locale.setDefault(locale);
        }
        String order = (String) paid.get("cpOrderId");
        assertTrue(order, order.startsWith("FO"));
        // callbackInfo is "654321||" followed by the generated order id, and that order id starts
        // with "FO".
        assertEquals("654321||" + order, paid.get("callbackInfo"));
        assertEquals("6.00", paid.get("amount"));
        String user = ((Uc) ModuleFactory.getInstance().getChannelModule(null)).getUser_id();
        assertEquals(user, paid.get("accountId"));
        // The expected sign is computed over accountId, amount and cpOrderId with APP_KEY, using
        // Uc.sign, and signType must be "MD5".
        Map<String, Object> signed = new HashMap<>();
        signed.put("accountId", user);
        signed.put("amount", "6.00");
        signed.put("cpOrderId", order);
        assertEquals("MD5", paid.get("signType"));
        assertEquals(Uc.sign(signed, AppHarness.APP_KEY), paid.get("sign"));
    }

    @Test
    public void payBeforeAnyRoleDataIsTurnedDownThroughThePayListener() throws Exception {
        MainActivity game = AppHarness.startGame();
        Field roleData = SYSDK.class.getDeclaredField("roleData");
        roleData.setAccessible(true);
        // Clearing roleData on the SDK object by reflection makes the game look as if no role was
        // ever reported, while login still works.
        roleData.set(MGSDKHelper.getSDKObj(), null);
        UnityPlayer.messages.clear();
        game.sdkLogin();
        message("sdkLogin");
        game.login();
        message("login");
        SDKParams before = uc.getLastPayParams();
        game.pay("game_order_1", "60 gems", "6.00", "gem_60__a", "6.00", "u1", "sig");
        waitFor(() -> ShadowLog.getLogsForTag("CYSDK").stream().anyMatch(l -> l.msg.startsWith("onPayFail")));
        assertSame(before, uc.getLastPayParams());
    }

    @Test
    public void backKeyExitsThroughUcWithExitReportFinishAndSystemExit() throws Exception {
        MainActivity game = AppHarness.startGame();
        game.roleCreate("s1", "Server 1", "r1001", "Hero", "1700000000");
        SDKParams roleData = uc.getLastRoleData();
        // exitsDuring collects the exit codes. Waiting on a condition that is never true keeps the
        // block open while the back-key flow runs through to its exit.
        List<Integer> exits = AppHarness.exitsDuring(() -> {
            game.keyBackDown();
            return waitFor(() -> false);
        });
        assertEquals(Collections.singletonList(0), exits);
        assertTrue(game.isFinishing());
        Field last = SdkMonitor.class.getDeclaredField("userExtraData");
        last.setAccessible(true);
        // userExtraData is read by reflection from the shared FusionCommonSdk, and the exit report
        // must have data type 5 and the created role id.
        FusionUserExtraData report = (FusionUserExtraData) last.get(FusionCommonSdk.getInstance());
        assertEquals(5, report.getDataType());
        assertEquals("r1001", report.getRoleId());
        // Exiting sends no new role data to UC.
        assertSame(roleData, uc.getLastRoleData());
    }
}
