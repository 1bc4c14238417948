/*
 * Robolectric tests run nearby-place lookups and route tracking against a local MapsApiServer,
 * started in setUp and stopped in tearDown. The expected names, addresses, steps and distances
 * depend on what that server answers. nearby() clicks a category button on MainActivity, builds
 * the NearbyPlacesScreen from the intent it recorded, and waits until the list message leaves the
 * loading text. tracking() builds TrackingScreen and waits for its steps list to get an adapter,
 * and step() reads a route step from that list. A test may stop the server early to reach the
 * failure message.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mapsapi.MapsApiServer;
import smile.findlostphone.databases.DatabaseHandler;
import smile.findlostphone.models.LocationDataModel;
import smile.findlostphone.models.StepsOfRoute;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.screens.MainActivity;
import smile.findlostphone.screens.NearbyPlacesScreen;
import smile.findlostphone.screens.TrackingScreen;

@RunWith(RobolectricTestRunner.class)
public class NearbyTrackingTest {
    /**
     * A new server is started for each test. Stopping it twice, once in a test and again in
     * tearDown, is expected by the failure test.
     */
    private MapsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMapsServer();
        TestSupport.grantAll();
        // The current location is stored before any screen is built, so lookups and routes start
        // from 51.5, -0.12.
        AppPreferences.saveLocation(TestSupport.app(), 51.5, -0.12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The wait ends as soon as the message differs from the loading string. At that point the
     * screen may show results, an empty status or an error, so each caller checks which one it
     * got.
     */
    private static NearbyPlacesScreen nearby(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        final NearbyPlacesScreen screen = Robolectric.buildActivity(NearbyPlacesScreen.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView message = screen.findViewById(R.id.listMessage);
        TestSupport.waitFor(() -> !message.getText().toString().equals(screen.getString(R.string.loading)));
        return screen;
    }

    private static TrackingScreen tracking(Intent intent) throws Exception {
        final TrackingScreen screen = Robolectric.buildActivity(TrackingScreen.class, intent).setup().get();
        // The steps adapter appears once the route has been loaded, so its presence marks the
        // screen as ready for step() calls.
        TestSupport.waitFor(() -> ((ListView) screen.findViewById(R.id.stepsLv)).getAdapter() != null);
        return screen;
    }

    private static StepsOfRoute step(TrackingScreen screen, int position) {
        // The adapter's items are StepsOfRoute objects, so position 0 is the first instruction of
        // the route.
        return (StepsOfRoute) ((ListView) screen.findViewById(R.id.stepsLv)).getAdapter().getItem(position);
    }

    @Test
    public void categoryListsOnlyItsTypeNearestFirstAndATapOpensTracking() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NearbyPlacesScreen screen = nearby(main, R.id.restaurant);
        ListView places = screen.findViewById(R.id.listView);
        assertEquals(2, places.getCount());
        assertEquals("Harbour Grill\n12 Quay Street", places.getAdapter().getItem(0));
        assertEquals("Corner Bistro\n3 Market Lane", places.getAdapter().getItem(1));

        // Tapping the first row saves that place's latitude of 51.501 as the destination. It then
        // opens TrackingScreen with USING_MY_LOCATION set to false, so the route leads to the
        // saved destination.
        places.performItemClick(null, 0, 0);
        assertEquals(51.501, AppPreferences.getDestinationLocation(screen).latitude, 1e-9);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackingScreen.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(TrackingScreen.USING_MY_LOCATION, true));
    }

    @Test
    public void noResultsAndAFailedCallShowTheirMessage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // An empty lookup shows the status text ZERO_RESULTS exactly as it is written.
        assertEquals("ZERO_RESULTS", ((TextView) nearby(main, R.id.mosque).findViewById(R.id.listMessage)).getText().toString());
        // With the server stopped, the next lookup fails. Matching "onnect" accepts the error text
        // whether it is written "Connect" or "connect".
        server.stop();
        TextView failure = nearby(main, R.id.atm).findViewById(R.id.listMessage);
        assertTrue(failure.getText().toString().contains("onnect"));
    }

    @Test
    public void trackingListsTheRouteToTheSavedDestination() throws Exception {
        // The destination is saved before the screen is built. The false extra makes
        // TrackingScreen route to that destination instead of using the current location.
        AppPreferences.saveDestinationLocation(TestSupport.app(), new com.google.android.gms.maps.model.LatLng(51.51, -0.11));
        TrackingScreen screen = tracking(new Intent().putExtra(TrackingScreen.USING_MY_LOCATION, false));
        assertEquals("Head north", step(screen, 0).getInstruction());
        assertEquals("1.1 km", step(screen, 0).getDistance());
        assertEquals("Turn right", step(screen, 1).getInstruction());
        assertEquals("692 m", step(screen, 1).getDistance());
        GoogleMap map = TestSupport.map(screen);
        // The destination marker is the second one on the map, at index 1.
        assertEquals("Destination", map.markers.get(1).getTitle());
    }

    @Test
    public void contactRowOfTheTrackFriendsDialogOpensTrackingToThatContact() throws Exception {
        // A stored location row for the contact's number gives the track-friends dialog one row to
        // show.
        new DatabaseHandler(TestSupport.app()).saveLocation(new LocationDataModel("+15550002", 51.49, -0.13));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.TrackFriendsBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.friendsLv)).performItemClick(null, 0, 0);
        // Tapping the contact's row closes the dialog and starts TrackingScreen. That screen is
        // titled with the number, and its second marker sits at the contact's latitude of 51.49.
        assertFalse(dialog.isShowing());

        TrackingScreen screen = tracking(shadowOf(main).getNextStartedActivity());
        assertEquals("friend: +15550002", screen.getTitle().toString());
        assertEquals(51.49, TestSupport.map(screen).markers.get(1).getPosition().latitude, 0);
        assertEquals("Head south", step(screen, 0).getInstruction());
        assertEquals("Turn right", step(screen, 1).getInstruction());
    }
}
