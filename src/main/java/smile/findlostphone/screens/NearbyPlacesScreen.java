/*
 * Fetches places of the type given in the intent around the phone's last saved location, and lists
 * each name with its vicinity. A tapped row stores that place's coordinates as the destination and
 * starts the main tracking screen via ActivityStackManager. mPlaces stays null until the request
 * succeeds, but the list has no rows until then, so no tap can read it.
 */
package smile.findlostphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import smile.findlostphone.R;
import smile.findlostphone.models.Place;
import smile.findlostphone.models.PlacesList;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.repository.PlacesDataHandler;
import smile.findlostphone.rest.RestClient;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.Constants;

/**
 * Places of one type near the phone; a tapped place becomes the destination and opens tracking.
 */
public class NearbyPlacesScreen extends AppCompatActivity {
    private List<Place> mPlaces;
    private ArrayAdapter<String> mAdapter;
    private TextView listMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The type string serves both as the screen title and as the search type sent to the API.
        String type = getIntent().getStringExtra(Constants.PLACES_TYPE);
        setTitle(type);
        listMessage = (TextView) findViewById(R.id.listMessage);
        // The message shows loading until a reply arrives. On error it is replaced by the error
        // text; on success it is hidden.
        listMessage.setText(R.string.loading);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // mPlaces and the adapter rows are filled in the same order, so position indexes
                // mPlaces.
                Place.Location location = mPlaces.get(position).geometry.location;
                AppPreferences.saveDestinationLocation(NearbyPlacesScreen.this, new LatLng(location.lat, location.lng));
                ActivityStackManager.getInstance(NearbyPlacesScreen.this).startMainTrackingScreen(false);
            }
        });
        // The location is sent as "latitude,longitude": 12.5 and 77.6 give "12.5,77.6". With no
        // saved fix, the default coordinates are used.
        RestClient.getNearbyPlaces(AppPreferences.getLatitude(this) + "," + AppPreferences.getLongitude(this),
                type, new PlacesDataHandler() {
                    @Override
                    public void onPlacesResponse(PlacesList response) {
                        mPlaces = response.results;
                        listMessage.setVisibility(View.GONE);
                        for (Place place : mPlaces) {
                            mAdapter.add(place.name + "\n" + place.vicinity);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        listMessage.setText(error);
                    }
                });
    }
}
