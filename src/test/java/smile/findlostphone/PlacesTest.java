/*
 * Robolectric tests cover the saved-place screens. ViewMySpecialPlace handles the fixed Home,
 * Office and Gym slots, ViewMyPlace and MySavedPlacesScreen handle named places,
 * PlacesMainActivity is the address search, and AlertsScreen lists reminder times. setUp grants
 * permissions and stores 51.5, -0.12 as the current location, which ViewMyPlace puts into its
 * share link. Screens pass a PlacesResult under "places_result" and a slot name under "PlaceName".
 * Tests feed results back through the shadow's receiveResult and read AppPreferences to confirm
 * what was stored.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.models.SpecialPlaceModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.screens.AlertsScreen;
import smile.findlostphone.screens.MySavedPlacesScreen;
import smile.findlostphone.screens.PlacesMainActivity;
import smile.findlostphone.screens.ViewMyPlace;
import smile.findlostphone.screens.ViewMySpecialPlace;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * The application context, used for every AppPreferences read and for the system-service
     * lookups.
     */
    private Context app;

    @Before
    public void setUp() {
        app = TestSupport.app();
        TestSupport.grantAll();
        AppPreferences.saveLocation(app, 51.5, -0.12);
    }

    /**
     * The "PlaceName" extra picks which special slot the screen edits, for example "Home",
     * "Office" or "Gym".
     */
    private static ViewMySpecialPlace special(String name) {
        ViewMySpecialPlace screen = Robolectric.buildActivity(ViewMySpecialPlace.class,
                new Intent().putExtra("PlaceName", name)).setup().get();
        TestSupport.idle();
        return screen;
    }

    /**
     * The row view is built from the adapter so the list's click listener receives a real view.
     * Position and id are both set to the row index.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void homeSavedFromASearchResultThenDeleted() {
        ViewMySpecialPlace home = special("Home");
        home.findViewById(R.id.address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PlacesMainActivity.class.getName(), search.intent.getComponent().getClassName());
        PlacesResult place = new PlacesResult(48.85, 2.35);
        place.address = "1 Rue de Rivoli";
        // Delivering the result fills in the address and coordinates, and savePlace then stores
        // them under the Home slot.
        shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("places_result", place));
        home.findViewById(R.id.savePlace).performClick();

        SpecialPlaceModel saved = AppPreferences.getHomePlace(app);
        assertEquals(48.85, saved.getLatitude(), 0);
        assertEquals(2.35, saved.getLongitude(), 0);
        assertEquals("1 Rue de Rivoli", saved.address);
        assertEquals(View.VISIBLE, home.findViewById(R.id.afterSavedOptions).getVisibility());

        // Deleting clears the Home slot, so getHomePlace returns null, and the screen closes
        // itself.
        home.findViewById(R.id.deleteBtn).performClick();
        assertNull(AppPreferences.getHomePlace(app));
        assertTrue(home.isFinishing());
    }

    @Test
    public void addressPickedWithoutLocationPermissionIsSavedAndClosedScreensUnregister() {
        // Fine location is denied after setUp granted it, so the Gym screen runs without location
        // access. The address picked from search is still saved.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ViewMySpecialPlace> gym = Robolectric.buildActivity(ViewMySpecialPlace.class,
                new Intent().putExtra("PlaceName", "Gym")).setup();
        TestSupport.idle();
        gym.get().findViewById(R.id.address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(gym.get()).getNextStartedActivityForResult();
        PlacesResult place = new PlacesResult(40.7, -74.0);
        place.address = "5th Avenue";
        shadowOf(gym.get()).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("places_result", place));
        gym.get().findViewById(R.id.savePlace).performClick();
        assertEquals("5th Avenue", AppPreferences.getGymPlace(app).address);

        // A ViewMyPlace is built alongside the Gym screen so that both can be destroyed and
        // checked for EventBus unregistration.
        ActivityController<ViewMyPlace> add = Robolectric.buildActivity(ViewMyPlace.class).setup();
        gym.pause().stop().destroy();
        add.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(gym.get()));
        assertFalse(EventBus.getDefault().isRegistered(add.get()));
    }

    @Test
    public void pickedReminderTimeIsSetKeptOnReopeningAndShowsTheNotification() throws Exception {
        ViewMySpecialPlace office = special("Office");
        // Before any pick, the Office reminder hour reads 8.
        assertEquals(8, AppPreferences.getOfficeHour(app));
        office.findViewById(R.id.notificationBtn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker to 21:15, and the positive button then stores that time and
        // schedules the reminder.
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // Reopening the Office screen checks that the stored time is kept. The screen still has
        // exactly one scheduled alarm after two openings.
        special("Office");
        assertEquals(21, AppPreferences.getOfficeHour(app));
        assertEquals(15, AppPreferences.getOfficeMin(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time is converted through Calendar in the default zone, so 21:15 shows as
        // hour 21 and minute 15. The interval shows the alarm repeats daily.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Sending the alarm's PendingIntent by hand fires it as the system would. The resulting
        // notification is titled with the slot name.
        alarm.operation.send(0);
        TestSupport.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Office", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void placeSavedInViewMyPlaceIsListedAndOpensInViewMode() {
        ViewMyPlace add = Robolectric.setupActivity(ViewMyPlace.class);
        TestSupport.idle();
        ((EditText) add.findViewById(R.id.place_name)).setText("Cafe");
        add.findViewById(R.id.savePlace).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.afterSavedOptions).getVisibility());
        add.findViewById(R.id.shareBtn).performClick();
        assertEquals("Cafe:\n https://maps.google.com/maps?daddr=51.5,-0.12",
                shadowOf(add).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The saved place appears in the list by name. Tapping it opens ViewMyPlace with the name
        // filled in and the after-save options visible.
        MySavedPlacesScreen list = Robolectric.setupActivity(MySavedPlacesScreen.class);
        ListView places = list.findViewById(R.id.listView);
        assertEquals("Cafe", places.getAdapter().getItem(0));
        clickRow(places, 0);
        ViewMyPlace view = Robolectric.buildActivity(ViewMyPlace.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Cafe", ((TextView) view.findViewById(R.id.place_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.afterSavedOptions).getVisibility());
    }

    @Test
    public void placeSearchReturnsTheTappedMatchAndRefusesAnEmptyField() {
        // The "places_title" extra becomes the search screen's title.
        PlacesMainActivity search = Robolectric.buildActivity(PlacesMainActivity.class,
                new Intent().putExtra("places_title", "Pick Up Point")).setup().get();
        assertEquals("Pick Up Point", search.getTitle().toString());
        // Searching with an empty field sets an error on the input and leaves the results list
        // empty.
        search.search(null);
        assertNotNull(((EditText) search.findViewById(R.id.searchEt)).getError());
        assertEquals(0, ((ListView) search.findViewById(R.id.placesLv)).getCount());

        Address address = new Address(Locale.US);
        address.setFeatureName("Louvre");
        address.setAddressLine(0, "Rue de Rivoli, Paris");
        address.setLatitude(48.86);
        address.setLongitude(2.34);
        // The screen's Geocoder is read by reflection from the field mGeocoder, and its shadow is
        // set to return this one address.
        shadowOf((Geocoder) ReflectionHelpers.getField(search, "mGeocoder")).setFromLocation(Collections.singletonList(address));
        ((EditText) search.findViewById(R.id.searchEt)).setText("Louvre");
        search.search(null);
        clickRow((ListView) search.findViewById(R.id.placesLv), 0);
        PlacesResult result = shadowOf(search).getResultIntent().getParcelableExtra("places_result");
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Louvre", result.name);
        assertEquals("Rue de Rivoli, Paris", result.address);
        assertEquals(48.86, result.latitude, 0);
    }

    @Test
    public void alertsListTheReminderTimesAndOpenThePlace() {
        // Home is set to 7:05 and shows as "07:05", with hour and minute padded to two digits.
        // Office has no time set and shows "not set".
        AppPreferences.setHomeHour(app, 7);
        AppPreferences.setHomeMin(app, 5);
        AlertsScreen alerts = Robolectric.setupActivity(AlertsScreen.class);
        ListView rows = alerts.findViewById(R.id.listView);
        assertEquals("Home: 07:05", rows.getAdapter().getItem(0));
        assertEquals("Office: not set", rows.getAdapter().getItem(1));
        // Row 2 is the Gym row, and tapping it starts the slot screen with "Gym" as its PlaceName.
        clickRow(rows, 2);
        assertEquals("Gym", shadowOf(alerts).getNextStartedActivity().getStringExtra("PlaceName"));
    }
}
