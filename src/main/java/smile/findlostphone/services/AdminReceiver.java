package smile.findlostphone.services;

import android.app.admin.DeviceAdminReceiver;

/**
 * Makes the app a device admin, so that the lock command can set the lock code and lock the phone.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
