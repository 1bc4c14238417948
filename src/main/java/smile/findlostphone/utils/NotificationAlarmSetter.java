/*
 * Schedules the daily place reminder that PlaceReminderReceiver shows, with one repeating alarm
 * per tag.
 */
package smile.findlostphone.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import smile.findlostphone.services.PlaceReminderReceiver;

public class NotificationAlarmSetter {

    /**
     * A daily alarm at hour:min for the tag; a new time replaces the old one of the same tag.
     */
    public static void setPlaceNotification(Context context, int hour, int min, String tag) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, min);
        time.set(Calendar.SECOND, 0);
        // A time already past today moves to tomorrow, so the alarm never fires at once: set at
        // 10:00 for 9:30, it first fires at 9:30 the next day.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, PlaceReminderReceiver.class).putExtra(Constants.PLACES_TAG, tag);
        // The request code tag.hashCode() with FLAG_UPDATE_CURRENT yields the same PendingIntent
        // for the same tag, so setRepeating replaces that tag's earlier alarm instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
