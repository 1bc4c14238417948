/*
 * Static helpers the Robolectric tests share, all acting on the single test application. They
 * grant the runtime permissions, switch the GPS provider, drain the main looper, fetch a screen's
 * map, poll for the maps-API server's replies, start that server and build incoming SMS
 * broadcasts. map and waitFor call idle themselves, because work posted to the main looper runs
 * only when a test drains it.
 */
package smile.findlostphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import mapsapi.MapsApiServer;
import smile.findlostphone.rest.RestClient;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
    }

    public static void setGps(boolean on) {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map of the activity's map fragment. */
    public static GoogleMap map(FragmentActivity activity) {
        // A one-element array lets the lambda hand the map out; idle then runs the callback, and
        // null is returned if the callback never ran.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** Idles the main looper until the condition holds, for replies of the maps-API server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 times, 25 ms apart (about 5 seconds), and returns quietly if the
        // condition never holds, so callers must assert it afterwards.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** Starts the maps-API stand-in on a free port and points the app at it. */
    public static MapsApiServer startMapsServer() throws Exception {
        // Port 0 lets the system pick a free port; the actual URL is then stored in the RestClient
        // base-URL property.
        MapsApiServer server = new MapsApiServer(0, "stubs/places.json");
        System.setProperty(RestClient.BASE_URL_PROPERTY, server.getUrl());
        return server;
    }

    /** An SMS_RECEIVED broadcast of one UCS-2 message from an international number. */
    public static Intent sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        pdu.write(0);
        pdu.write(4);
        // The address length counts digits, not bytes: +15550001 gives 8.
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits are packed two per byte, low nibble first: 15550001 gives 0x51 0x55 0x00 0x10. An
        // odd count pads the last high nibble with F, so 123 gives 0x21 0xF3.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0);
        // This data coding byte marks UCS-2, matching the UTF-16BE body below.
        pdu.write(8);
        pdu.write(new byte[]{0x62, 0x11, 0x21, 0, 0, 0, 0}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is the body's byte count, two per character: " ring me " gives 18.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // A single PDU goes in the pdus extra, with format 3gpp telling the platform how to parse
        // it.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}
