/*
 * Lists the reminder times for Home, Office and Gym read from AppPreferences, and opens the tapped
 * place through ActivityStackManager. Rows are rebuilt in onResume, so a time changed on the
 * opened screen shows when the user comes back.
 */
package smile.findlostphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

import smile.findlostphone.R;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.ActivityStackManager;

/**
 * The daily reminders of Home, Office and Gym; a row opens that place.
 */
public class AlertsScreen extends AppCompatActivity {
    /**
     * Order matters: row positions index this array both when the rows are built and when one is
     * tapped.
     */
    private static final String[] PLACES = {"Home", "Office", "Gym"};
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.nav_alerts);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ActivityStackManager.getInstance(AlertsScreen.this).startSpecialPlaceScreen(PLACES[position]);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int[] hours = {AppPreferences.getHomeHour(this), AppPreferences.getOfficeHour(this), AppPreferences.getGymHour(this)};
        int[] minutes = {AppPreferences.getHomeMin(this), AppPreferences.getOfficeMin(this), AppPreferences.getGymMin(this)};
        // Clearing first keeps each resume from appending a second copy of the rows.
        mAdapter.clear();
        for (int i = 0; i < PLACES.length; i++) {
            // A NO_HOUR hour shows the not-set text. Otherwise hour and minute are zero-padded, so
            // hour 7 and minute 5 give "Home: 07:05". Locale.US keeps the digits ASCII.
            mAdapter.add(PLACES[i] + ": " + (hours[i] == AppPreferences.NO_HOUR ? getString(R.string.reminder_not_set)
                    : String.format(Locale.US, "%02d:%02d", hours[i], minutes[i])));
        }
    }
}
