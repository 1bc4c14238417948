/*
 * Robolectric tests check four small rules. Utils field validation and its errors, DatabaseHandler
 * keeping one row per phone number, AppPreferences replacing a saved place of the same name, and
 * StepsAdapter turning a route step into a row with text, a split distance and a turn sign. Each
 * test builds its objects directly, without opening any app screen.
 */
package smile.findlostphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import smile.findlostphone.databases.DatabaseHandler;
import smile.findlostphone.models.LocationDataModel;
import smile.findlostphone.models.Place;
import smile.findlostphone.models.StepsOfRoute;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.screens.adapters.StepsAdapter;
import smile.findlostphone.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void hasTextAndIsLockCodeMarkTheBadFields() {
        // A bare Activity is enough to supply a context for the EditText fields.
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText filled = new EditText(activity);
        filled.setText("LOCK");
        EditText blank = new EditText(activity);
        // A field holding only spaces counts as having no text.
        blank.setText("  ");
        assertTrue(Utils.hasText(activity, filled));
        // When any field is blank the check returns false and puts an error on the blank field,
        // while the filled field keeps no error.
        assertFalse(Utils.hasText(activity, filled, blank));
        assertNull(filled.getError());
        assertNotNull(blank.getError());

        // Four digits pass. Three digits fail and set an error, and so does a four-character code
        // that contains a letter.
        EditText code = new EditText(activity);
        code.setText("1234");
        assertTrue(Utils.isLockCode(activity, code));
        code.setText("123");
        assertFalse(Utils.isLockCode(activity, code));
        assertNotNull(code.getError());
        code.setText("12a4");
        assertFalse(Utils.isLockCode(activity, code));
    }

    @Test
    public void aNewLocationOfAKnownNumberUpdatesItsRow() {
        DatabaseHandler database = new DatabaseHandler(TestSupport.app());
        database.saveLocation(new LocationDataModel("+15550001", 1, 2));
        database.saveLocation(new LocationDataModel("+15550002", 3, 4));
        // Saving the first number again updates its existing row instead of adding one. The count
        // stays at 2, and row 0 keeps that number with the new coordinates 5 and 6.
        database.saveLocation(new LocationDataModel("+15550001", 5, 6));
        ArrayList<LocationDataModel> all = database.getAllLocations();
        assertEquals(2, all.size());
        assertEquals("+15550001", all.get(0).getNumber());
        assertEquals(5, all.get(0).getLatitude(), 0);
        assertEquals(6, all.get(0).getLongitude(), 0);
    }

    /**
     * Builds a minimal Place holding just a name and a latitude, nested in geometry.location as
     * the saved-places code reads it.
     */
    private static Place place(String name, double lat) {
        Place place = new Place();
        place.name = name;
        place.geometry = new Place.Geometry();
        place.geometry.location = new Place.Location();
        place.geometry.location.lat = lat;
        return place;
    }

    @Test
    public void aSavedPlaceReplacesTheOneOfTheSameName() {
        AppPreferences.setMySavedPlaces(TestSupport.app(), place("Cafe", 1));
        AppPreferences.setMySavedPlaces(TestSupport.app(), place("Park", 2));
        // Saving "Cafe" a second time removes the old entry and appends the new one. The list ends
        // as Park, then Cafe with latitude 3.
        AppPreferences.setMySavedPlaces(TestSupport.app(), place("Cafe", 3));
        ArrayList<Place> saved = AppPreferences.getMySavedPlaces(TestSupport.app());
        assertEquals(2, saved.size());
        assertEquals("Park", saved.get(0).name);
        assertEquals(3, saved.get(1).geometry.location.lat, 0);
    }

    @Test
    public void stepRowsShowTheTurnSignAndSplitTheDistance() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Examples: "Turn right onto High Street" at 1.2 km becomes "Turn right" with "1.2" and
        // "km", "Turn left" at 850 m keeps its text with "850" and "m", and "Head north" becomes
        // "Go Straight". Each row gets the matching turn-sign drawable.
        StepsAdapter adapter = new StepsAdapter(activity, new ArrayList<>(Arrays.asList(
                new StepsOfRoute("Turn right onto High Street", "1.2 km"),
                new StepsOfRoute("Turn left", "850 m"),
                new StepsOfRoute("Head north", "3 km"))));
        assertEquals(3, adapter.getCount());
        String[][] expected = {{"Turn right", "1.2", "km"}, {"Turn left", "850", "m"}, {"Go Straight", "3", "km"}};
        int[] signs = {R.mipmap.turn_right, R.mipmap.turn_left, R.mipmap.go_stright};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.details)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.distanceTv)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.distanceUniteTv)).getText().toString());
            // getCreatedFromResId ties the row's drawable to the mipmap resource it was loaded
            // from.
            assertEquals(signs[i], shadowOf(((ImageView) row.findViewById(R.id.signIV)).getDrawable()).getCreatedFromResId());
        }
    }
}
