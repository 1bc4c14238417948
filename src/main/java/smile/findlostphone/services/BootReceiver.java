/*
 * When boot completes, compares the current SIM id with the one saved in the anti-theft settings
 * and, if they differ, texts the custom message to both saved phones.
 */
package smile.findlostphone.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import smile.findlostphone.models.AntiTheftModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Utils;

/**
 * After a boot with another SIM than the one saved, sends the anti-theft message to both numbers.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AntiTheftModel model = AppPreferences.getAntitheftModel(context);
        // Nothing is sent when the settings are missing or disabled. A phone whose SIM can't be
        // read gives "noSim", which also differs from a saved serial and so triggers the messages.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && model != null && model.getEnabled()
                && !Utils.getSimId(context).equals(model.getSimIMEI())) {
            Utils.sendSMSForInvitation(context, model.getPhone1(), model.getCustomMsg());
            Utils.sendSMSForInvitation(context, model.getPhone2(), model.getCustomMsg());
        }
    }
}
