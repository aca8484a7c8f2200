/*
 * Alarm receiver that posts the notification, then re-arms itself or stops. It picks the "sm_icon"
 * and "lg_icon" drawables, falling back to the app icon. On Android O and later it uses the
 * platform builder with a high-importance channel named after the package; below that it uses
 * NotificationCompat. Tapping the notification opens the app. It then lowers the remaining count,
 * saves it for BReceiver, and schedules the next showing after interval milliseconds while the
 * count stays non-negative.
 */
package com.q.andnotify;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class ShowNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.wtf("test", "test");
        // nid is also the notification id, so a later showing with the same nid replaces the
        // earlier one on screen.
        int nid = intent.getIntExtra("nid", 0);
        String packName = context.getPackageName();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String color = intent.getStringExtra("color");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getIdentifier returns 0 when the package has no drawable of that name, which triggers
        // the fallback to the app icon.
        int iconId = context.getResources().getIdentifier("sm_icon", "drawable", packName);
        if (iconId == 0){iconId = context.getApplicationInfo().icon;}
        int largeIconId = context.getResources().getIdentifier("lg_icon", "drawable", packName);
        if(largeIconId == 0){largeIconId = context.getApplicationInfo().icon;}
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), largeIconId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            android.app.Notification.Builder builder = new android.app.Notification.Builder(context, packName)
                    .setLargeIcon(bm)
                    .setSmallIcon(iconId);

            // parseColor accepts forms such as "#FFFFFF"; the call is skipped only when the extra
            // is absent.
            if (color != null)
                builder.setColor(Color.parseColor(color));

            builder.setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(packName), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));


            // The channel id is the package name, so all these notifications share one channel,
            // and creating it again on later showings reuses the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(packName, "All notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("All notifications will be shown here.");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(nid, builder.build());
        }
        else
        {
            // Default sound and auto-cancel on tap are set only on this pre-O path.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(bm)
                    .setSmallIcon(iconId);
            if (color != null)
                builder.setColor(Color.parseColor(color));

            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setOngoing(false)
                    .setContentIntent( PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(packName), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) )
                    .setAutoCancel(true);
            notificationManager.notify(nid, builder.build());

        }
        SharedPreferences prefs = context.getSharedPreferences(packName + ".prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Example: Notify with count 2 shows the first time and stores 1, then stores 0, then
        // shows a third time and stores -1 and stops, so count 2 gives three showings.
        int count = intent.getIntExtra("count", -1) - 1;
        editor.putInt("count", count);
        editor.apply();
        // The new count is written back into this intent so the rescheduled broadcast carries it.
        intent.putExtra("count", count);
        Log.wtf("count", count + "");
        if (count < 0) {
            Log.wtf("count2", "ok");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // PendingIntents match by request code and intent, not by extras, so this finds the
            // alarm set with the same nid.
            PendingIntent pending = PendingIntent.getBroadcast(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pending);
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pending = PendingIntent.getBroadcast(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long interval = intent.getLongExtra("interval", 0);
            // The next showing is interval milliseconds after this one, e.g. 3600000 gives hourly
            // showings; a missing extra reads as 0 and fires again at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pending);
        }
    }
}
