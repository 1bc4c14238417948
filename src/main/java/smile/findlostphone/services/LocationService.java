/*
 * A started service that listens to the GPS and network providers. For each fix it saves the
 * coordinates in AppPreferences and posts "location-updated" on the default EventBus, which
 * TrackingScreen uses to redraw. onStartCommand registers the listeners and first feeds in each
 * provider's last known location, so the saved position is updated at once. onDestroy removes the
 * listeners.
 */
package smile.findlostphone.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.Permissions;

/**
 * Follows the phone's location over GPS and the network; each fix is saved and announced as
 * "location-updated" on the default EventBus.
 */
public class LocationService extends Service implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private LocationManager mLocationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Listeners are registered only when fine location is granted; without that permission nothing
     * is registered, but the service still returns START_STICKY.
     */
    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (Permissions.hasLocationPermissions(this)) {
            for (String provider : PROVIDERS) {
                // A provider the device lacks is skipped, so a phone without GPS still gets
                // network updates.
                if (mLocationManager.getAllProviders().contains(provider)) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                    // At most one update per 30 seconds and per 10 metres of movement, for each
                    // provider.
                    mLocationManager.requestLocationUpdates(provider, 30 * 1000, 10, this);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when onStartCommand never ran.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        AppPreferences.saveLocation(this, location.getLatitude(), location.getLongitude());
        EventBus.getDefault().post("location-updated");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
