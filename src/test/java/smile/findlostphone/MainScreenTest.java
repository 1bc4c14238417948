/*
 * Robolectric tests drive MainActivity, the map screen, through its lifecycle and UI, then check
 * what it saves, shows and starts. Every test first runs setUp, which grants permissions and turns
 * GPS on through TestSupport. A test then builds the activity with start() or a lifecycle
 * controller, clicks views, posts events or feeds results, and calls TestSupport.idle() after
 * steps that post work. It reads back AppPreferences, view visibility, the test map's markers and
 * camera, and the intents recorded by Robolectric's shadow. Preferences written before start() are
 * seen while the activity is created, so several tests save first and start second.
 */
package smile.findlostphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.models.RingPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.screens.AlertsScreen;
import smile.findlostphone.screens.AntitheftScreen;
import smile.findlostphone.screens.GeneralActivity;
import smile.findlostphone.screens.GetPhoneLocationScreen;
import smile.findlostphone.screens.GetStolenPhoneDetailsScreen;
import smile.findlostphone.screens.MainActivity;
import smile.findlostphone.screens.MySavedPlacesScreen;
import smile.findlostphone.screens.PlacesMainActivity;
import smile.findlostphone.screens.RingPhoneScreen;
import smile.findlostphone.screens.TrackingScreen;
import smile.findlostphone.services.LocationService;
import smile.findlostphone.utils.Dialogs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test. A test that needs GPS off or a permission denied overrides these
     * settings in its own body, before it builds the activity.
     */
    @Before
    public void setUp() {
        TestSupport.grantAll();
        TestSupport.setGps(true);
    }

    /**
     * setupActivity takes the activity through create, start, resume and visible. The idle call
     * afterwards lets work posted during start-up settle before a test asserts on views.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestSupport.idle();
        return main;
    }

    /**
     * Pops the next started intent off the shadow's queue and returns its target class name. Each
     * call consumes one intent, so calls must follow the order in which the activity launched
     * screens. The intent must be explicit, because getComponent() is dereferenced.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void locationFixIsSavedHidesTheOverlayAndDrawsThePhone() {
        MainActivity main = start();
        // Before any fix arrives, the loading overlay covers the map.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingLay).getVisibility());
        // The service is created and started directly so that something is listening when the fix
        // is simulated. The assertions below then follow the fix from the service into
        // AppPreferences and onto the activity's map.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.idle();

        // A delta of 0 requires the exact coordinates that were simulated, for example 51.5 and
        // -0.12.
        assertEquals(51.5, AppPreferences.getLatitude(main), 0);
        assertEquals(-0.12, AppPreferences.getLongitude(main), 0);
        assertEquals(View.GONE, main.findViewById(R.id.loadingLay).getVisibility());
        // The map object returned by TestSupport exposes a markers list, and the phone's marker is
        // expected at index 0.
        GoogleMap map = TestSupport.map(main);
        assertEquals("Your Phone Location", map.markers.get(0).getTitle());
        assertEquals(51.5, map.markers.get(0).getPosition().latitude, 0);
        assertEquals(51.5, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void firstLocationBeforeTheMapIsReadyHidesTheOverlayAndClosingUnregisters() {
        // A controller is used instead of setupActivity so that the same instance can later be
        // paused, stopped and destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity main = controller.get();
        AppPreferences.saveLocation(main, 51.5, -0.12);
        // The location is saved first and then announced with the string event that MainActivity
        // subscribes to. The overlay must hide during the post itself, because it is asserted
        // before idle(), while the camera move is checked only after idle().
        EventBus.getDefault().post("location-updated");
        assertEquals(View.GONE, main.findViewById(R.id.loadingLay).getVisibility());
        TestSupport.idle();
        assertEquals(51.5, TestSupport.map(main).getCameraPosition().target.latitude, 0);

        // After destroy the activity must no longer be registered on the default EventBus, or
        // later posts would reach a dead screen.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void ringAndLockEnabledGiveStateThree() {
        // Both models are stored before start() so the activity reads them while building the
        // screen. With ring and lock both enabled, the label reads three of four.
        RingPhoneModel ring = new RingPhoneModel();
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneModel(TestSupport.app(), ring);
        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(TestSupport.app(), lock);
        assertEquals("3/4: Strong", ((TextView) start().findViewById(R.id.securitProgress)).getText().toString());
    }

    @Test
    public void gpsOffShowsTheStripWhoseTapOpensLocationSettingsAndTheResultFollowsGps() {
        // GPS is switched off before the activity exists, so the enable-location strip is shown
        // from the first layout.
        TestSupport.setGps(false);
        MainActivity main = start();
        View strip = main.findViewById(R.id.enableLocationLay);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // GPS is turned on before the result arrives, and the result is delivered as
        // RESULT_CANCELED. The strip still hides and LocationService still starts, which shows the
        // activity re-checks GPS state rather than trusting the result code.
        TestSupport.setGps(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAskAgainOrOfferTheSettingsPage() {
        // This denial comes after the grantAll in setUp, so fine location is the one permission
        // requested on start. Robolectric records the request as an ACTION_REQUEST_PERMISSIONS
        // intent.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // On the first denial no rationale is flagged, so the dialog's positive button opens the
        // app-details settings page.
        main.onRequestPermissionsResult(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // The last request is kept so its identity can be compared once the rationale case asks
        // again.
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        // With the rationale flag set, the positive button must record a new permission request
        // for the same names instead of opening settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        main.onRequestPermissionsResult(MainActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(asked, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = start();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The two arrays are read in parallel: items[i] must open screens[i]. Both
        // R.id.antiTheftSecurity and R.id.nav_security lead to AntitheftScreen.
        int[] items = {R.id.help, R.id.getlostphone, R.id.ringSilentPhone, R.id.antiTheftSecurity, R.id.nav_security,
                R.id.trackMeBtn, R.id.nav_places, R.id.nav_tracking, R.id.nav_alerts};
        Class<?>[] screens = {GeneralActivity.class, GetStolenPhoneDetailsScreen.class, RingPhoneScreen.class,
                AntitheftScreen.class, AntitheftScreen.class, GetPhoneLocationScreen.class, MySavedPlacesScreen.class,
                TrackingScreen.class, AlertsScreen.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), started(main));
        }
        // Invite opens a chooser intent, while TrackFriendsBtn shows the shared Dialogs.INSTANCE
        // dialog. That dialog is dismissed at the end so the singleton is not left showing for
        // later tests.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.invite));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.TrackFriendsBtn));
        assertTrue(Dialogs.INSTANCE.isShowing());
        Dialogs.INSTANCE.dismissDialog();
    }

    @Test
    public void longPressSavesTheDestinationAndNavigateOpensTracking() {
        // The saved location is stored before start so the map is centred on it when the long
        // press lands.
        AppPreferences.saveLocation(TestSupport.app(), 51.5, -0.12);
        MainActivity main = start();
        View map = main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                map.getWidth() / 2f, map.getHeight() / 2f - 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));

        LatLng destination = AppPreferences.getDestinationLocation(main);
        assertTrue(destination.latitude > 51.5);
        assertEquals(-0.12, destination.longitude, 1e-9);
        View navigate = main.findViewById(R.id.navigate);
        assertEquals(View.VISIBLE, navigate.getVisibility());
        navigate.performClick();
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackingScreen.class.getName(), tracking.getComponent().getClassName());
        // Passing true as the default means the assertion fails unless the extra is present and
        // set to false.
        assertEquals(false, tracking.getBooleanExtra(TrackingScreen.USING_MY_LOCATION, true));
    }

    @Test
    public void searchResultMovesTheMapAndBecomesTheDestination() {
        AppPreferences.saveLocation(TestSupport.app(), 51.5, -0.12);
        MainActivity main = start();
        main.findViewById(R.id.searchPlace).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlacesMainActivity.class.getName(), search.intent.getComponent().getClassName());

        PlacesResult place = new PlacesResult(48.85, 2.35);
        place.name = "Paris";
        // The PlacesResult must sit under the "places_result" key for the activity to read it back
        // from the result intent.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("places_result", place));
        GoogleMap map = TestSupport.map(main);
        assertEquals(48.85, map.getCameraPosition().target.latitude, 0);
        // The search result's name becomes the first marker's title, and its coordinates are saved
        // as the destination.
        assertEquals("Paris", map.markers.get(0).getTitle());
        assertEquals(2.35, AppPreferences.getDestinationLocation(main).longitude, 0);
    }
}
