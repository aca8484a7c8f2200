/*
 * Exercises the update flow and the notice dialogs. The first test boots the app from
 * SplashScreenActivity against a server that reports 1.1.0 as latest. It waits for UpdateUIDialog,
 * then drives the dialog's right-hand button through download, pause, resume and install. Along
 * the way it replaces Robolectric's log stream so the download can be frozen mid-way. The other
 * tests build dialogs on a bare activity: UpdateUIDialog must start DownLoadService, and
 * NoticeDialog must map its buttons, by type, onto dialogListener callbacks in a fixed order.
 */
package fusion.mj.communal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.idle;
import static support.AppHarness.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garrivo.mobygamesdk.MainActivity;

import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.update.DownLoadService;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newerVersionPromptsDownloadWithPauseAndContinueThenInstall() throws Exception {
        // Restarts the shared server with 1.1.0 as latest version (if another version was
        // running), so the app finds an update.
        AppHarness.server("1.1.0");
        // Storage and package-install permissions are granted up front so no prompt stands between
        // the clicks and the download or the install.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The stored consent flag lets the splash move straight on to the game.
        app.getSharedPreferences("fusion_config", 0).edit().putBoolean("agreen_protocol", true).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // MainActivity is built from the intent the splash actually started, as a real launch
        // would deliver it.
        Robolectric.buildActivity(MainActivity.class, waitFor(() -> shadowOf(splash).getNextStartedActivity())).setup();
        UpdateUIDialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateUIDialog
                ? (UpdateUIDialog) ShadowDialog.getLatestDialog() : null);
        // Views are reached by position: the title is child 0, the button row is child 4, and the
        // right button is the second in that row. Any change to the layout order breaks these
        // indices.
        ViewGroup root = (ViewGroup) dialog.updateView.getView();
        assertEquals("发现新版本1.1.0", ((TextView) root.getChildAt(0)).getText().toString());
        Button right = (Button) ((ViewGroup) root.getChildAt(4)).getChildAt(1);

        // held drops to zero at the first progress log line. gate keeps the thread that logged it
        // blocked until the test releases it, so the pause click lands while the file is only
        // partly written.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        PrintStream out = ShadowLog.stream;
        // Every Log call in Robolectric ends in ShadowLog.stream, so this override runs on the
        // downloader's own thread and can block it there.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Only the first onProgress line blocks. After held reaches zero, later lines pass
                // straight through.
                if (line.contains("onProgress===") && held.getCount() > 0) {
                    held.countDown();
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                super.println(line);
            }
        };
        try {
            right.performClick();
            // Waits until progress was logged and the button shows "暂停", then clicks it again to
            // pause.
            waitFor(() -> held.getCount() == 0 && "暂停".contentEquals(right.getText()));
            right.performClick();
        } finally {
            // Runs even when a wait times out, so the download thread is never left parked on gate
            // and later tests get the normal log stream back.
            gate.countDown();
            ShadowLog.stream = out;
        }
        waitFor(() -> logged("stopped at"));
        assertEquals("继续", right.getText().toString());
        // The partial file is named after the version plus "gameupdate.apk.tmp" in the external
        // files dir. Its size must lie strictly between 0 and the full 262144 bytes the server
        // sends.
        long part = new File(app.getExternalFilesDir(null), "1.1.0gameupdate.apk.tmp").length();
        assertTrue(part > 0 && part < 262144);

        right.performClick();
        // Intents that are not ACTION_VIEW are popped and dropped, yielding null so the wait goes
        // on. A null next also keeps the wait going, until the install intent appears.
        Intent install = waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next == null || Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(262144, new File(install.getData().getPath()).length());
        // The downloader logs its resume point. Seeing the exact partial length shows that the
        // second download continued from the tmp file instead of starting over at 0.
        assertTrue(logged("from " + part + " of 262144"));
        assertEquals("立即安装", right.getText().toString());
    }

    @Test
    public void updateDialogMadeFromAContextAloneStartsTheDownloadService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with only a context: showing it must start DownLoadService from that activity.
        UpdateUIDialog dialog = new UpdateUIDialog(activity);
        dialog.show();
        assertEquals(DownLoadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noticeDialogsReportTheirButtonsToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        dialogListener listener = new dialogListener() {
            @Override
            public void clickConfirm() {
                calls.add("confirm");
            }

            @Override
            public void clickCancel() {
                calls.add("cancel");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        };
        // The arguments after the message are two button labels. For TYPE_EXIT the first goes on
        // the positive button and the second on the neutral one.
        NoticeDialog exit = new NoticeDialog(activity, "确定退出游戏吗?", "取消", "退出", listener);
        exit.show(NoticeDialog.TYPE_EXIT);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗?", shadowOf(shown).getMessage().toString());
        // The positive button carries "取消" and fires clickCancel, so the button slot does not
        // match the callback's meaning.
        assertEquals("取消", shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dismiss callback posted by the click is delivered before the
        // next show.
        idle();
        exit.show(NoticeDialog.TYPE_EXIT);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", again.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Each click yields its own callback followed by onDismiss, and the same NoticeDialog can
        // be shown twice.
        assertEquals(Arrays.asList("cancel", "dismiss", "confirm", "dismiss"), calls);

        calls.clear();
        // TYPE_NORMAL with null as the third argument: the body text and the "确定" button are found
        // by text in the window's view tree.
        new NoticeDialog(activity, "公告", "今晚维护", null, listener).show(NoticeDialog.TYPE_NORMAL);
        AlertDialog normal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(find(normal.getWindow().getDecorView(), "今晚维护") != null);
        find(normal.getWindow().getDecorView(), "确定").performClick();
        idle();
        assertFalse(normal.isShowing());

        new NoticeDialog(activity, "提示", "网络异常", null, listener).show(NoticeDialog.TYPE_WARNING);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // A warning cannot be dismissed by back or outside touch.
        assertFalse(shadowOf(warning).isCancelable());
        find(warning.getWindow().getDecorView(), "我知道了").performClick();
        idle();
        assertFalse(warning.isShowing());
        // The normal dialog's button gives confirm then dismiss. The warning's button gives only
        // dismiss.
        assertEquals(Arrays.asList("confirm", "dismiss", "dismiss"), calls);
    }

    /**
     * True once any DownLoadManager log message contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownLoadManager")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the view tree that returns the first TextView, including Buttons,
     * whose text equals the given one exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
