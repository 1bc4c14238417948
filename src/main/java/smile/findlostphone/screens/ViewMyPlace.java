/*
 * Shows one place on a map and lets the user name it, save it, navigate to it or share it as a
 * directions link. A previously saved place is loaded into myPlace when the activity is opened
 * with extras, while mPlace holds the point currently chosen. initviews registers with EventBus
 * and requests the map; onMapReady seeds mPlace and draws the marker. Long-press, the picker
 * result, EventBus PlacesResult events and the my-location button then overwrite mPlace, and save,
 * navigate and share read mPlace first, falling back to myPlace.
 */
package smile.findlostphone.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import smile.findlostphone.R;
import smile.findlostphone.models.Place;
import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.Dialogs;
import smile.findlostphone.utils.MyEditText;

public class ViewMyPlace extends FragmentActivity implements OnMapReadyCallback {
    private Button savePlace;
    private LinearLayout afterSavedOptions;
    private GoogleMap mMap;
    /**
     * Point currently shown and chosen; null until onMapReady seeds it, and it stays null there if
     * neither location permission is granted.
     */
    private PlacesResult mPlace;
    private Marker customMarker;
    private boolean mIsGeoPlace, mIsGetAddressCalled;
    private ActivityStackManager mStackManager;
    private ViewMyPlace mCurrentActivity;
    private TextView address_et;
    /**
     * Saved place loaded from AppPreferences; non-null only when the launching intent carried
     * extras.
     */
    private Place myPlace;
    private String AddressIntent = "";
    /**
     * Request code that links startPlacesActivity to the matching branch in onActivityResult.
     */
    private static int PICK_UP_CODE = 201;
    TextView MarkerText;
    private TextView place_name;
    private EventBus mEventBus = EventBus.getDefault();
    public String PlaceName;
    private String personalPlaces = "";

    boolean placenameexist = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_place);
        initviews();
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in initviews so the bus stops delivering PlacesResult events
        // to a destroyed activity.
        mEventBus.unregister(this);
        super.onDestroy();
    }

    private void initviews() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mEventBus.register(this);
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);
        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);
        address_et = (TextView) findViewById(R.id.address);
        // Any extras at all, whatever their keys, cause the place to be read from AppPreferences
        // rather than from the intent; the after-save options show at once because that place is
        // already stored.
        if (getIntent().getExtras() != null) {
            myPlace = AppPreferences.getPlaceToView(this);
            place_name.setText(myPlace.name);
            afterSavedOptions.setVisibility(View.VISIBLE);
        }

        savePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty name is reported first, then the lack of any
                // location, and only when both pass is the place saved.
                if (place_name.getText().length() == 0) {
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, view, getString(R.string.enterplace_name));
                } else if (myPlace == null && mPlace == null) {
                    Dialogs.INSTANCE.showInfo(mCurrentActivity, view, getString(R.string.searchplace_name));
                } else {
                    handelAfterAd();

                }
            }
        });


        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlacesActivity();
            }
        });
    }

    private void startTracking() {
        // The current selection wins; myPlace is used only when nothing has been chosen on this
        // screen.
        if (mPlace != null) {
            AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
        } else {
            AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(myPlace.geometry.location.lat, myPlace.geometry.location.lng));
        }
        mStackManager.startMainTrackingScreen(false);
    }

    private void handelAfterAd() {
        // Saving happens before the toast and before the after-save options are revealed.
        SavePlaceLocally();
        Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.addressSaved));
        afterSavedOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new Place from the typed name and the coordinates of mPlace, or of myPlace when
     * mPlace is null, and hands it to AppPreferences. Passing the values through LatLng normalises
     * them: latitude is clamped to -90..90 and longitude wrapped into -180..180, so a longitude of
     * 190 is stored as -170.
     */
    public void SavePlaceLocally() {
        if (mPlace != null) {
            Place sharePlace = new Place();
            sharePlace.geometry = new Place.Geometry();
            sharePlace.geometry.location = new Place.Location();
            sharePlace.name = place_name.getText().toString();
            LatLng temp = new LatLng(mPlace.latitude, mPlace.longitude);
            sharePlace.geometry.location.lat = temp.latitude;
            sharePlace.geometry.location.lng = temp.longitude;
            AppPreferences.setMySavedPlaces(this, sharePlace);
        } else {
            Place sharePlace = new Place();
            sharePlace.geometry = new Place.Geometry();
            sharePlace.geometry.location = new Place.Location();
            sharePlace.name = place_name.getText().toString();
            LatLng temp = new LatLng(myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            sharePlace.geometry.location.lat = temp.latitude;
            sharePlace.geometry.location.lng = temp.longitude;
            AppPreferences.setMySavedPlaces(this, sharePlace);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough; without one, mMap is kept but no marker is
        // drawn and mPlace is not set.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            if (myPlace == null) {
                // With no saved place, the map starts at the last coordinates held in
                // AppPreferences and the address field shows the my-location label.
                mPlace = new PlacesResult(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
                address_et.setText(R.string.my_location);
            } else {
                mPlace = new PlacesResult(myPlace.geometry.location.lat, myPlace.geometry.location.lng);
            }
            // A long press replaces the selection with the pressed point and redraws the marker
            // there, but leaves the address text unchanged.
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    mMap.clear();
                    mPlace = new PlacesResult(latLng.latitude, latLng.longitude);
                    animateCameraTo(latLng.latitude, latLng.longitude);
                }
            });
            animateCameraTo(mPlace.latitude, mPlace.longitude);
        }
    }


    /**
     * Draws the marker first, then zooms to level 16 over 1000 ms. Scrolling is turned off for the
     * animation and restored when it finishes; if it is cancelled, all gestures are enabled. The
     * null check covers calls that arrive before onMapReady, such as a picker result.
     */
    public void animateCameraTo(double latitude, double longitude) {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            addCircleAddMarker(latitude, longitude);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 16)), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }


    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        // Title and type extras for PlacesMainActivity, which returns its choice under
        // "places_result".
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);

        startActivityForResult(intent, PICK_UP_CODE);
    }

    /**
     * Receives a PlacesResult posted on the default EventBus: it replaces the selection and shows
     * its name, but does not move the camera or the marker.
     */
    @Subscribe
    public void onEvent(PlacesResult result) {
        mIsGetAddressCalled = false;
        // Any exception from dismissing the dialog is swallowed, so a missing dialog cannot stop
        // the selection from being stored.
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception e) {

        }
        mPlace = result;
        setAddress(result.name);
    }

    public void setAddress(String address) {
        address_et.setText(address);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_UP_CODE) {
            if (resultCode == RESULT_OK) {
                // The picked place becomes the selection, the camera moves to it, and the address
                // field shows its name and address on two lines.
                mPlace = data.getParcelableExtra("places_result");
                animateCameraTo(mPlace.latitude, mPlace.longitude);
                // Stores myPlace, not the newly picked mPlace, as the place to view.
                AppPreferences.savePlaceToView(mCurrentActivity, myPlace);
                setAddress(mPlace.name + "\n" + mPlace.address);
                mIsGeoPlace = true;
            }
        }
    }

    /**
     * Clearing the map first keeps at most one marker on it. The marker title is the name field's
     * text at the moment of drawing, and its icon is rendered from the inflated map_marker_layout.
     */
    public void addCircleAddMarker(double lat, double lng) {
        mMap.clear();
        customMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .title(place_name.getText().toString())
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
    }

    /**
     * The context is cast to Activity to read the display size, so a non-activity context fails
     * here. The view is measured and laid out against the screen's pixel size, then drawn into an
     * ARGB_8888 bitmap sized to its measured width and height.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    public void onClick(View view) {
        // Dispatches on view id; ids other than these three do nothing.
        switch (view.getId()) {
            case R.id.myLocationFab:
                setLocationToMy();
                break;
            case R.id.navigate:
                startTracking();
                break;
            case R.id.shareBtn:
                this.ShareAddressExtras();
                break;
        }
    }

    private void setLocationToMy() {
        // Reads the stored coordinates and uses them both as the selection and as the camera
        // target.
        mPlace = new PlacesResult(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        address_et.setText(R.string.my_location);
        animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
    }

    /**
     * Shares plain text: the place name as typed, then a Google Maps directions link whose destination is
     * "latitude,longitude", e.g. "31.5204,74.3587".
     */
    private void ShareAddressExtras() {
        // mPlace must be set here, as its coordinates are read directly; with 31.5204 and 74.3587
        // the link ends in daddr=31.5204,74.3587.
        AddressIntent = place_name.getText() + ":\n https://maps.google.com/maps?daddr=";
        AddressIntent += String.valueOf(mPlace.latitude);
        AddressIntent += ",";
        AddressIntent += String.valueOf(mPlace.longitude);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AddressIntent);
        sendIntent.setType("text/plain");
        // Any open dialog is dismissed before the system share chooser is started.
        Dialogs.INSTANCE.dismissDialog();
        startActivity(sendIntent);
    }

}
