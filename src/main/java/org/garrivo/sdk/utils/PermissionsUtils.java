/*
 * Runs permission requests through one stored result. chekPermissions asks only for the
 * permissions not yet granted and keeps the caller's result in mResult. The host activity must
 * forward onRequestPermissionsResult here so that stored result gets exactly one answer.
 */
package org.garrivo.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: passes at once when all are granted, else asks and answers from
 * onRequestPermissionsResult. A refusal can offer the app's settings page (showSystemSetting).
 */
public class PermissionsUtils {
    /**
     * Requests use this fixed code, so onRequestPermissionsResult ignores answers to the same
     * activity's other requests.
     */
    private static final int REQUEST_CODE = 100;
    /** Whether a refusal offers the app's settings page before reporting it. */
    public static boolean showSystemSetting = true;
    private static PermissionsUtils _instance;
    /**
     * Result of the pending request: set only when the system is asked, cleared when the answer
     * arrives.
     */
    private IPermissionsResult mResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static synchronized PermissionsUtils getInstance() {
        if (_instance == null) {
            _instance = new PermissionsUtils();
        }
        return _instance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are granted, including for an empty permissions array, the result passes at
        // once, with no request and no stored mResult.
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        mResult = result;
        // Example: asked for CAMERA and RECORD_AUDIO with CAMERA already granted, only
        // RECORD_AUDIO is requested.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mResult == null) {
            return;
        }
        final IPermissionsResult result = mResult;
        // Cleared before answering, so a repeated or late answer with REQUEST_CODE finds nothing
        // and returns.
        mResult = null;
        // an empty result means the request was cancelled
        boolean granted = grantResults.length > 0;
        // Any single refusal makes the whole request count as refused: grantResults {0, -1} gives
        // false.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.passPermissons();
        } else if (showSystemSetting) {
            showSystemSettingDialog(activity, result);
        } else {
            result.forbitPermissons();
        }
    }

    /** Offers the app's settings page; the refusal is reported either way. */
    private void showSystemSettingDialog(final Activity activity, final IPermissionsResult result) {
        // The dialog cannot be cancelled, so the user must press a button. Either button reports
        // forbitPermissons exactly once; opening the settings page does not wait to see whether
        // the permission is granted there.
        new AlertDialog.Builder(activity)
                .setMessage("已禁用权限，请在设置中手动授予")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        result.forbitPermissons();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.forbitPermissons();
                    }
                })
                .show();
    }
}
