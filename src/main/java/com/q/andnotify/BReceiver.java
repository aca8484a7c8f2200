/*
 * Boot receiver that restores a scheduled notification after the device restarts. On
 * BOOT_COMPLETED or QUICKBOOT_POWERON it reads the parameters Notification.Notify last saved in
 * the "<package>.prefs" file. It then calls Notify again with them, which re-arms the alarm and
 * saves them again.
 */
package com.q.andnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BReceiver extends BroadcastReceiver {

    private static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    private static final String QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.wtf("bootr1", "bootr1");
        if (action.equals(BOOT_COMPLETED) || action.equals(QUICKBOOT_POWERON)) {
            Log.wtf("bootr2", "bootr2");
            String packageName = context.getPackageName();
            Log.wtf("pack", "" + packageName);
            SharedPreferences prefs = context.getSharedPreferences(packageName + ".prefs", Context.MODE_PRIVATE);
            // Defaults stand for an empty store; a count of -1 is the default and also what
            // ShowNotification saves after the final showing.
            int nid = prefs.getInt("nid", 0);
            String title = prefs.getString("title", "");
            String content = prefs.getString("content", "");
            String color = prefs.getString("color", "#FFFFFF");
            // time is the original delay, so after a reboot the first notification fires that many
            // milliseconds after boot, not at the moment first planned.
            int time = prefs.getInt("time", -1);
            long interval = prefs.getLong("interval", -1);
            int count = prefs.getInt("count", -1);
            // Rescheduling happens only when a non-negative count is saved, i.e. showings remain.
            if (packageName != "" && count > -1) {

                Notification notification = new Notification(context);
                notification.Notify(nid, title, content, color, time, interval, count);
            }
        }
    }
}
