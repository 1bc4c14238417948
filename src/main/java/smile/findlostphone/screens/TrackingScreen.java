/*
 * Shows the phone's last saved location on a map and, when a destination is chosen, that
 * destination too, with the route's steps listed. onCreate takes the destination from the intent
 * (a contact's row or the saved destination), registers on the EventBus and asks for the map
 * asynchronously. While the map loads, loadRoute fetches directions from the phone's saved
 * position. onMapReady and each "location-updated" event redraw the markers through showMarkers,
 * which does nothing until the map has arrived. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package smile.findlostphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
import smile.findlostphone.R;
import smile.findlostphone.databases.DatabaseHandler;
import smile.findlostphone.models.LocationDataModel;
import smile.findlostphone.models.StepsOfRoute;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.rest.RestClient;
import smile.findlostphone.screens.adapters.StepsAdapter;
import smile.findlostphone.utils.Constants;

/**
 * The phone and its destination on a map with the route's steps; without a destination it only
 * follows the phone's own location.
 */
public class TrackingScreen extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Intent extra keys written by ActivityStackManager.startMainTrackingScreen; CONTACT_POSITION
     * is checked before USING_MY_LOCATION.
     */
    public static final String USING_MY_LOCATION = "usingMyLocation";
    public static final String CONTACT_POSITION = "contactPosition";
    public static final String TRACKING_MODE = "trackingMode";
    /**
     * Null until onMapReady; showMarkers checks it because location events can arrive before the
     * map does.
     */
    private GoogleMap mMap;
    /**
     * Null means follow mode: no destination marker, no route request, and the camera centres on
     * the phone.
     */
    private LatLng mDestination;
    private TextView routeMessage;
    private ListView stepsLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        routeMessage = (TextView) findViewById(R.id.routeMessage);
        stepsLv = (ListView) findViewById(R.id.stepsLv);
        // The extra is a row index into getAllLocations, so it relies on the list having the same
        // order as when the row was picked; for example, position 2 takes the third saved contact.
        if (getIntent().hasExtra(CONTACT_POSITION)) {
            LocationDataModel contact = new DatabaseHandler(this).getAllLocations()
                    .get(getIntent().getIntExtra(CONTACT_POSITION, 0));
            mDestination = new LatLng(contact.getLatitude(), contact.getLongitude());
            setTitle(getIntent().getStringExtra(TRACKING_MODE) + ": " + contact.getNumber());
        } else if (!getIntent().getBooleanExtra(USING_MY_LOCATION, true)) {
            mDestination = AppPreferences.getDestinationLocation(this);
        }
        // Paired with unregister in onDestroy; without that the bus would keep posting to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        if (mDestination != null) {
            loadRoute();
        } else {
            routeMessage.setText(R.string.following_my_location);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        showMarkers();
    }

    /**
     * Receives the string LocationService posts after each fix; any other string on the bus is
     * ignored.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equalsIgnoreCase("location-updated")) {
            showMarkers();
        }
    }

    private void showMarkers() {
        if (mMap == null) {
            return;
        }
        LatLng phone = new LatLng(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        // Clearing first keeps a single phone marker instead of adding one per update.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(phone).title("Your Phone Location"));
        if (mDestination != null) {
            mMap.addMarker(new MarkerOptions().position(mDestination).title("Destination"));
        }
        // Zoom level 14, animated over 1000 ms, centred on the destination when there is one, else
        // on the phone.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                mDestination != null ? mDestination : phone, 14)), 1000, null);
    }

    /**
     * Both ends are sent as "lat,lng" strings, for example "52.5,13.4"; the origin is the last
     * saved fix, not a fresh one.
     */
    private void loadRoute() {
        routeMessage.setText(R.string.loading);
        RestClient.getDirections(AppPreferences.getLatitude(this) + "," + AppPreferences.getLongitude(this),
                mDestination.latitude + "," + mDestination.longitude, new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Response<JsonObject> response, Retrofit retrofit) {
                        JsonObject body = response.body();
                        // Without a body the HTTP message takes the place of the API status, so a
                        // transport error is shown in routeMessage the same way as a status that
                        // is not OK.
                        String status = body == null ? response.message() : body.get("status").getAsString();
                        if (!Constants.STATUS_CODE_OK.equals(status)) {
                            routeMessage.setText(status);
                            return;
                        }
                        ArrayList<StepsOfRoute> steps = new ArrayList<>();
                        // Only the first route's first leg is listed; each step becomes its HTML
                        // instruction and its distance text.
                        for (JsonElement step : body.getAsJsonArray("routes").get(0).getAsJsonObject()
                                .getAsJsonArray("legs").get(0).getAsJsonObject().getAsJsonArray("steps")) {
                            steps.add(new StepsOfRoute(step.getAsJsonObject().get("html_instructions").getAsString(),
                                    step.getAsJsonObject().getAsJsonObject("distance").get("text").getAsString()));
                        }
                        routeMessage.setText(R.string.route);
                        stepsLv.setAdapter(new StepsAdapter(TrackingScreen.this, steps));
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        routeMessage.setText(t.getMessage());
                    }
                });
    }
}
