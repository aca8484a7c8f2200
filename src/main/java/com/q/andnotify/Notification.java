/*
 * Schedules a notification alarm for later. Notify sets the fire time to now plus time
 * milliseconds. It saves every parameter to "<package>.prefs" for BReceiver, then sets an
 * RTC_WAKEUP alarm whose PendingIntent broadcasts to ShowNotification with the same values. nid is
 * the PendingIntent request code, so calling Notify again with the same nid replaces the earlier
 * alarm and its extras.
 */
package com.q.andnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class Notification {
    private Context context;
    /**
     * It names the prefs file packName + ".prefs", which must match the file BReceiver and
     * ShowNotification open from context.getPackageName().
     */
    private String packName = "";
    public Notification(Context context) {
        this.context = context;
        packName = context.getPackageName();
        Log.wtf("pack", "Notification: " + packName);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Later Notify calls use this context and pack; a different pack writes a different prefs
     * file.
     */
    public void setRebootContext( Context context, String pack ) {
        this.context = context;
        this.packName = pack;
    }

    public void Notify(int nid, String title, String content, String color, int time, long interval, int count) {
        Calendar calendar = Calendar.getInstance();
        Log.wtf("time", "" + time);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // time is a delay in milliseconds from now, e.g. 60000 fires about a minute later; a
        // negative delay gives a past time, and AlarmManager fires such an alarm at once.
        calendar.add(Calendar.MILLISECOND, time);

        // Saved so BReceiver can reschedule the notification after a reboot
        SharedPreferences prefs = context.getSharedPreferences(packName + ".prefs", Context.MODE_PRIVATE);
        Log.wtf("testpref", "testpref " + prefs.getInt("count", -1));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("nid", nid);
        editor.putString("title", title);
        editor.putString("content", content);
        editor.putString("color", color);
        editor.putInt("time", time);
        editor.putLong("interval", interval);
        editor.putInt("count", count);
        // apply writes to disk in the background, while the new values are visible in memory right
        // away.
        editor.apply();

        // time is not passed on, since ShowNotification spaces later showings by interval.
        Intent appIntent = new Intent(context, ShowNotification.class);
        appIntent.putExtra("nid", nid);
        appIntent.putExtra("title", title);
        appIntent.putExtra("content", content);
        appIntent.putExtra("color", color);
        appIntent.putExtra("interval", interval);
        appIntent.putExtra("count", count);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this nid, and
        // FLAG_IMMUTABLE keeps receivers from altering them.
        PendingIntent pending = PendingIntent.getBroadcast(context, nid, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Android 4.4 on, set is inexact, so the system may delay delivery somewhat.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }


}
