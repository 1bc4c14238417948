/*
 * Joins the parts of an incoming SMS into one text and checks it against each saved command. The
 * ring command starts RingAlarmService; the lock command sets the lock code and locks the phone
 * when the app is a device admin; the location command texts back a link with the last saved
 * coordinates. Separately, a text that contains such a link is parsed and saved as the sender's
 * location, which is how another phone's reply gets stored.
 */
package smile.findlostphone.services;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smile.findlostphone.databases.DatabaseHandler;
import smile.findlostphone.models.CommandModel;
import smile.findlostphone.models.LocationDataModel;
import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Utils;

/**
 * Acts on incoming SMS: an enabled ring, lock or location command, or a contact's location link.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Prefix of the link the location reply sends; LOCATION_PATTERN reads the two numbers that
     * follow it.
     */
    public static final String LOCATION_LINK = "https://maps.google.com/maps?daddr=";
    /**
     * The prefix is quoted so its ? and . match literally. Each group is an optional minus
     * followed by digits and dots; for example "daddr=-33.86,151.2" gives -33.86 and 151.2.
     */
    private static final Pattern LOCATION_PATTERN =
            Pattern.compile(Pattern.quote(LOCATION_LINK) + "(-?[\\d.]+),(-?[\\d.]+)");

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        String sender = null;
        // A long SMS arrives in parts; the bodies are joined in order and the sender of the last
        // part is kept.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
            sender = message.getOriginatingAddress();
        }
        String text = body.toString().trim();
        // The checks are not exclusive: a text that equals several enabled commands triggers each
        // of them.
        if (isCommand(AppPreferences.getRingPhoneModel(context), text)) {
            context.startService(new Intent(context, RingAlarmService.class));
        }
        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(context);
        // Locking needs an active device admin; without it the command is ignored.
        if (isCommand(lockPhoneModel, text) && Utils.isAdminActive(context)) {
            lockPhone(context, lockPhoneModel.getLockCode());
        }
        if (isCommand(AppPreferences.getGetPhoneLocationModel(context), text)) {
            Utils.sendSMSForInvitation(context, sender, LOCATION_LINK + AppPreferences.getLatitude(context)
                    + "," + AppPreferences.getLongitude(context));
        }
        Matcher link = LOCATION_PATTERN.matcher(text);
        if (link.find()) {
            new DatabaseHandler(context).saveLocation(new LocationDataModel(sender,
                    Double.parseDouble(link.group(1)), Double.parseDouble(link.group(2))));
        }
    }

    /**
     * Matches the whole text, ignoring case and surrounding spaces, so a command " Ring " matches
     * an SMS "ring". A null or disabled model never matches.
     */
    private static boolean isCommand(CommandModel model, String text) {
        return model != null && model.getEnabled() && model.getCommand() != null
                && model.getCommand().trim().equalsIgnoreCase(text);
    }

    private static void lockPhone(Context context, String lockCode) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null or empty code only locks the phone and keeps its current lock.
        if (lockCode != null && lockCode.length() > 0) {
            try {
                manager.resetPassword(lockCode, 0);
            } catch (SecurityException e) {
                // Android 8+ refuses a new password to a plain device admin; the phone is still locked.
            }
        }
        manager.lockNow();
    }
}
