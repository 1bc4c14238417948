package smile.findlostphone.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

import smile.findlostphone.R;
import smile.findlostphone.services.AdminReceiver;

public class Utils {

    /**
     * Keeps the soft keyboard closed when the screen opens.
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * True only when every field has text; each empty field gets an error.
     */
    public static boolean hasText(Context context, EditText... fields) {
        boolean allFilled = true;
        for (EditText field : fields) {
            if (field.getText().toString().trim().length() == 0) {
                field.setError(context.getString(R.string.field_required));
                allFilled = false;
            }
        }
        return allFilled;
    }

    /**
     * A lock code is at least 4 digits; otherwise the field gets an error.
     */
    public static boolean isLockCode(Context context, EditText field) {
        if (field.getText().toString().matches("\\d{4,}")) {
            return true;
        }
        field.setError(context.getString(R.string.lock_code_error));
        return false;
    }

    /**
     * The serial of the ready SIM, or "noSim" when there is none or it can't be read.
     */
    public static String getSimId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (manager.getSimState() == TelephonyManager.SIM_STATE_READY && manager.getSimSerialNumber() != null) {
                return manager.getSimSerialNumber();
            }
        } catch (SecurityException e) {
            // Without the permission the SIM can't be read.
        }
        return "noSim";
    }

    public static void sendSMSForInvitation(Context context, String number, String message) {
        SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
    }

    private static ComponentName getAdmin(Context context) {
        return new ComponentName(context, AdminReceiver.class);
    }

    public static boolean isAdminActive(Context context) {
        return ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(getAdmin(context));
    }

    /**
     * Asks the user to make the app a device admin, unless it is one already.
     */
    public static void askAdminAccess(Activity activity, int requestCode) {
        if (!isAdminActive(activity)) {
            activity.startActivityForResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin(activity))
                    .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.admin_explanation)), requestCode);
        }
    }

    public static void removeAdminAccess(Context context) {
        ((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(getAdmin(context));
    }
}
