/*
 * Checks scheduled local notifications. Notify sets an alarm with the first delay. When the
 * alarm's intent is broadcast, the notification is shown and the next repeat is scheduled after
 * the interval, with one fewer repeat left. A boot broadcast restores the saved schedule using the
 * first delay again. Once the count is 0, the last show cancels the schedule and a boot restores
 * nothing.
 */
package com.q.andnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * In Robolectric's shadow, getNextScheduledAlarm takes the alarm out of the list and
     * peekNextScheduledAlarm only reads it. The tests use both.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void alarmShowsTheNotificationSchedulesTheNextAndBootRestoresIt() {
        // The arguments are: id 7, first delay 1000 ms, repeat interval 60000 ms, count 1.
        new Notification(app).Notify(7, "Energy full", "Come back", "#FF8800", 1000, 60000, 1);
        ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertDueIn(1000, first);

        fire(first);
        android.app.Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", shadowOf(shown).getContentTitle());
        assertEquals("Come back", shadowOf(shown).getContentText());
        assertEquals(Color.parseColor("#FF8800"), shown.color);
        ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertDueIn(60000, next);
        // The count drops from 1 to 0. The default -9 makes the check fail if the extra is
        // missing.
        assertEquals(0, shadowOf(next.operation).getSavedIntent().getIntExtra("count", -9));
        // This is null because the next alarm was just taken out, so exactly one alarm was
        // pending.
        assertNull(alarms.peekNextScheduledAlarm());

        boot();
        ScheduledAlarm restored = alarms.getNextScheduledAlarm();
        // The restored alarm uses the first delay of 1000 ms again, not the 60000 ms interval, and
        // carries every stored extra.
        assertDueIn(1000, restored);
        Intent again = shadowOf(restored.operation).getSavedIntent();
        assertEquals(7, again.getIntExtra("nid", 0));
        assertEquals("Energy full", again.getStringExtra("title"));
        assertEquals("Come back", again.getStringExtra("content"));
        assertEquals("#FF8800", again.getStringExtra("color"));
        assertEquals(60000, again.getLongExtra("interval", 0));
        assertEquals(0, again.getIntExtra("count", -9));
    }

    @Test
    public void lastRepeatShowsThenCancelsAndBootSchedulesNothing() {
        // With count 0 and delay 0, the first firing is the last one.
        new Notification(app).Notify(3, "Last", "Once", "#00FF00", 0, 1000, 0);
        fire(alarms.peekNextScheduledAlarm());
        assertEquals("Last", shadowOf(shadowOf(notifications).getNotification(3)).getContentTitle());
        assertNull(alarms.peekNextScheduledAlarm());

        boot();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static void assertDueIn(long delay, ScheduledAlarm alarm) {
        long left = alarm.triggerAtTime - System.currentTimeMillis();
        // The remaining time must lie in (delay - 500, delay]. For example, delay 1000 accepts 501
        // to 1000 ms, which leaves 500 ms for time spent since scheduling.
        assertTrue(left + " ms", left <= delay && left > delay - 500);
    }

    private void fire(ScheduledAlarm alarm) {
        // Broadcasting the saved intent directly fires the alarm without waiting for its time.
        // idle() then runs the receiver.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
