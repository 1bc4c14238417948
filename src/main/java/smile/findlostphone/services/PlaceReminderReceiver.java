/*
 * Receives the daily alarm set by NotificationAlarmSetter and posts a notification that names the
 * place from the intent's tag; tapping it opens ViewMySpecialPlace for that place.
 */
package smile.findlostphone.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import smile.findlostphone.R;
import smile.findlostphone.screens.ViewMySpecialPlace;
import smile.findlostphone.utils.Constants;

/**
 * Shows the daily reminder of Home ("HOME"), Office ("WORK") or Gym ("GYM").
 */
public class PlaceReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = intent.getStringExtra(Constants.PLACES_TAG);
        // Any tag other than HOME or WORK is shown as Gym.
        String placeName = Constants.HOME.equals(tag) ? "Home" : Constants.WORK.equals(tag) ? "Office" : "Gym";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8 on; creating a channel that already exists is
        // harmless, so this runs on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.nav_alerts), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // tag.hashCode() is both the request code and the notification id, so each place keeps its
        // own PendingIntent and one notification, which a later reminder for the same place
        // replaces.
        PendingIntent open = PendingIntent.getActivity(context, tag.hashCode(),
                new Intent(context, ViewMySpecialPlace.class).putExtra("PlaceName", placeName),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(tag.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.reminder_title, placeName))
                .setContentText(context.getString(R.string.reminder_text, placeName))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
