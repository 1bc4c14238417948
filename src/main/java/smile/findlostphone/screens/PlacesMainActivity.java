/*
 * Geocodes the text in the search field to at most ten addresses, lists them, and finishes with
 * the tapped match as the activity result. showAddresses clears and fills mResults and the adapter
 * together, so a list position indexes mResults. On API 33 and later the lookup is asynchronous
 * and its reply is moved to the UI thread. On older versions it runs in place and blocks until the
 * geocoder answers.
 */
package smile.findlostphone.screens;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import smile.findlostphone.R;
import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.utils.Constants;
import smile.findlostphone.utils.Utils;

/**
 * Looks up an address and returns the tapped match as a PlacesResult under "places_result".
 */
public class PlacesMainActivity extends AppCompatActivity {
    private EditText searchEt;
    private final List<PlacesResult> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private Geocoder mGeocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_main);
        // The title extra is optional; without it the activity keeps its default title.
        if (getIntent().getStringExtra(Constants.PLACES_TITLE) != null) {
            setTitle(getIntent().getStringExtra(Constants.PLACES_TITLE));
        }
        searchEt = (EditText) findViewById(R.id.searchEt);
        mGeocoder = new Geocoder(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView placesLv = (ListView) findViewById(R.id.placesLv);
        placesLv.setAdapter(mAdapter);
        placesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The caller receives the PlacesResult as a Parcelable under PLACES_RESULT with
                // RESULT_OK. Backing out without a tap leaves the default canceled result.
                setResult(Activity.RESULT_OK, new Intent().putExtra(Constants.PLACES_RESULT, mResults.get(position)));
                finish();
            }
        });
    }

    public void search(View view) {
        // Nothing is searched unless Utils.hasText accepts the field.
        if (!Utils.hasText(this, searchEt)) {
            return;
        }
        String text = searchEt.getText().toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGeocoder.getFromLocationName(text, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The listener may be called off the main thread, while the adapter and the
                    // Toast must be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddresses(addresses);
                        }
                    });
                }
            });
            // Returns so that the older blocking path below does not also run.
            return;
        }
        try {
            showAddresses(mGeocoder.getFromLocationName(text, 10));
        } catch (IOException e) {
            // An I/O failure is shown as an empty result, which triggers the no-place toast.
            showAddresses(new ArrayList<Address>());
        }
    }

    private void showAddresses(List<Address> addresses) {
        mResults.clear();
        mAdapter.clear();
        for (Address address : addresses) {
            PlacesResult result = new PlacesResult(address.getLatitude(), address.getLongitude());
            result.name = address.getFeatureName();
            // getMaxAddressLineIndex is -1 when the address has no lines; in that case the feature
            // name stands in as the address.
            result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : result.name;
            mResults.add(result);
            mAdapter.add(result.name + "\n" + result.address);
        }
        if (mResults.isEmpty()) {
            Toast.makeText(this, R.string.no_place_found, Toast.LENGTH_SHORT).show();
        }
    }
}
