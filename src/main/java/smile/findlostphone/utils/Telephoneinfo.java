/*
 * Reports whether each SIM slot holds a ready SIM and whether the phone has more than one slot,
 * using the per-slot API on Android 8 and later.
 */
package smile.findlostphone.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Which SIM slots hold a ready SIM.
 */
public class Telephoneinfo {
    private final TelephonyManager manager;

    private Telephoneinfo(Context context) {
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static Telephoneinfo getInstance(Context context) {
        return new Telephoneinfo(context);
    }

    private boolean isReady(int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return manager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
        // Before Android 8 only the default SIM can be queried, so slot 1 always reads as not
        // ready there.
        return slot == 0 && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSIM1Ready() {
        return isReady(0);
    }

    public boolean isSIM2Ready() {
        return isReady(1);
    }

    public boolean isDualSIM() {
        // getPhoneCount exists from Android 6 on; older phones count as single-SIM.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager.getPhoneCount() > 1;
    }
}
