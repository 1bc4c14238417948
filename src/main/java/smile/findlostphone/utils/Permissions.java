/*
 * Checks and requests the app's runtime permissions: phone state, fine location, and sending and
 * receiving SMS. getMultiplePermissions asks only for the ones still missing. The two has- checks
 * let services and screens test the location and SMS permissions before using them.
 */
package smile.findlostphone.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * The permissions getMultiplePermissions asks for, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS};

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for those of the app's permissions that are not granted yet.
     */
    public static void getMultiplePermissions(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!granted(activity, permission)) {
                missing.add(permission);
            }
        }
        // No dialog appears when everything is already granted; otherwise the answer arrives in
        // the activity's onRequestPermissionsResult with requestCode.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public static boolean hasLocationPermissions(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasSMSPermission(Context context) {
        // True only when both sending and receiving SMS are granted.
        return granted(context, Manifest.permission.SEND_SMS) && granted(context, Manifest.permission.RECEIVE_SMS);
    }
}
