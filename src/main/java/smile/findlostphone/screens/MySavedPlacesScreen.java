/*
 * Shows saved places by name from AppPreferences. It opens ViewMyPlace either to show one place
 * or, without the viewMode extra, to add a new one. The list is reloaded in onResume, so places
 * added or changed there appear on return.
 */
package smile.findlostphone.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import smile.findlostphone.R;
import smile.findlostphone.models.Place;
import smile.findlostphone.prefrences.AppPreferences;

/**
 * The saved places by name; a row opens the place in view mode, add opens a new one.
 */
public class MySavedPlacesScreen extends AppCompatActivity {
    private ArrayList<Place> mPlaces;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.nav_places);
        findViewById(R.id.addBtn).setVisibility(View.VISIBLE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen place is handed over through preferences rather than the intent, and
                // ViewMyPlace is opened with viewMode true to show it.
                AppPreferences.savePlaceToView(MySavedPlacesScreen.this, mPlaces.get(position));
                startActivity(new Intent(MySavedPlacesScreen.this, ViewMyPlace.class).putExtra("viewMode", true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPlaces and the adapter are filled in the same order, so a row position indexes mPlaces
        // directly.
        mPlaces = AppPreferences.getMySavedPlaces(this);
        mAdapter.clear();
        for (Place place : mPlaces) {
            mAdapter.add(place.name);
        }
    }

    /**
     * Takes a View so that a layout click handler can name this method. It opens ViewMyPlace with
     * no extras.
     */
    public void addPlace(View view) {
        startActivity(new Intent(this, ViewMyPlace.class));
    }
}
