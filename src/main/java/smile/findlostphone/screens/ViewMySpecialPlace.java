/*
 * Shows one saved place, Home, Office or Gym as chosen by the "PlaceName" extra, on a map, and
 * lets the user set its location by search, map long-press or last known position, then save,
 * share, delete or navigate to it, or pick a reminder time. specialPlaceModel is the shared state:
 * setFields loads it from AppPreferences, the pickers and map gestures change it in memory, and
 * saveAddress persists it under the slot that matches PlaceName. onCreate must run initViews
 * first, because every later step branches on PlaceName. The map arrives asynchronously in
 * onMapReady, and a PlacesResult can also arrive through the default EventBus.
 */
package smile.findlostphone.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdate;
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
import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.models.SpecialPlaceModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.Dialogs;
import smile.findlostphone.utils.MyEditText;
import smile.findlostphone.utils.NotificationAlarmSetter;

public class ViewMySpecialPlace extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in initViews and used as the Context for preference, dialog and stack-manager calls.
     */
    private ViewMySpecialPlace mCurrentActivity;

    private TextView place_name;
    TextView MarkerText;
    private LinearLayout afterSavedOptions;
    private Button savePlace;
    private TextView address_et;
    private GoogleMap mMap;
    private Marker customMarker;
    /**
     * mIsGeoPlace becomes true when the place picker returns a location, and mIsGetAddressCalled
     * is reset to false in onEvent.
     */
    private boolean mIsGeoPlace, mIsGetAddressCalled;

    private ActivityStackManager mStackManager;
    /**
     * Request code that onActivityResult matches to recognise the place picker's reply.
     */
    private static int PICK_UP_CODE = 201;
    private String AddressIntent = "";
    /**
     * Last location received, from the picker result, an EventBus event or a map long-press.
     */
    private PlacesResult mPlace;
    /**
     * Registered in initViews and unregistered in onDestroy, so the bus delivers PlacesResult
     * events to onEvent only while the activity exists.
     */
    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Id passed to showDialog that onCreateDialog maps to the time picker.
     */
    static final int TIME_DIALOG_ID = 999;
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimeSetListener();

    /**
     * Null until setFields finds a stored place or one is built here; once built it is edited in
     * place and written only by saveAddress.
     */
    private SpecialPlaceModel specialPlaceModel;


    int day_no = 0;

    /**
     * Expected to be "Home", "Office" or "Gym"; for any other value the storage, reminder and
     * delete branches do nothing.
     */
    public String PlaceName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_special_place);

        initViews();
        // Must follow initViews, which reads PlaceName from the intent; before that PlaceName is
        // null and equals would throw.
        setPlaceNotificationForFirstTime();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews, so the bus stops delivering to this activity
        // after it is destroyed.
        mEventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Schedules the default reminder only while no time is stored (hour 100): 18:00 for Home, 8:30
     * for Office, 8:00 for Gym. Any other PlaceName schedules nothing.
     */
    private void setPlaceNotificationForFirstTime() {
        if (PlaceName.equals("Home")) {
            if (AppPreferences.getHomeHour(this) == 100) {
                setNotificationForPlace(18, 0);
            }
        } else if (PlaceName.equals("Office")) {
            if (AppPreferences.getOfficeHour(this) == 100) {
                setNotificationForPlace(8, 30);
            }
        } else if (PlaceName.equals("Gym")) {
            if (AppPreferences.getGymHour(this) == 100) {
                setNotificationForPlace(8, 0);
            }
        }
    }

    /**
     * Schedules the reminder under the tag "HOME", "WORK" or "GYM" and stores the hour and minute;
     * once a real hour replaces the stored 100, setPlaceNotificationForFirstTime no longer applies
     * its default.
     */
    private void setNotificationForPlace(int hour, int min) {
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "HOME");
            AppPreferences.setHomeHour(this, hour);
            AppPreferences.setHomeMin(this, min);
        } else if (PlaceName.equals("Office")) {

            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "WORK");
            AppPreferences.setOfficeHour(this, hour);
            AppPreferences.setOfficeMin(this, min);

        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, min, "GYM");
            AppPreferences.setGymHour(this, hour);
            AppPreferences.setGymMin(this, min);
        }
    }

    private void initViews() {

        mEventBus.register(this);
        mCurrentActivity = this;
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);
        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is handed back later through onMapReady, which reads the specialPlaceModel
        // loaded by setFields below.
        mapFragment.getMapAsync(this);

        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        Bundle b = getIntent().getExtras();
        // The launching intent must carry a "PlaceName" extra, because the methods below call
        // PlaceName.equals directly.
        PlaceName = b.getString("PlaceName");


        place_name.setText(PlaceName);
        // Disabled so the name always matches the preference slot it is stored under.
        place_name.setEnabled(false);


        savePlace.setOnClickListener(new SaveClickListener());
        address_et.setOnClickListener(new PlacesClickListener());


        setFields();

    }

    /**
     * Writes specialPlaceModel to the slot for PlaceName, then reveals the saved-place options
     * even if PlaceName matched no slot.
     */
    private void saveAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, specialPlaceModel);
        }

        afterSavedOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves specialPlaceModel null when nothing is stored for this place, which later steps read
     * as "not yet saved".
     */
    private void setFields() {
        if (PlaceName.equals("Home")) {
            specialPlaceModel = AppPreferences.getHomePlace(mCurrentActivity);
        } else if (PlaceName.equals("Office")) {
            specialPlaceModel = AppPreferences.getOfficePlace(mCurrentActivity);
        } else if (PlaceName.equals("Gym")) {
            specialPlaceModel = AppPreferences.getGymPlace(mCurrentActivity);
        }
    }

    /**
     * Stores the place as the tracking destination and opens the tracking screen;
     * specialPlaceModel must be non-null here.
     */
    private void startTracking() {
        AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(specialPlaceModel.latitude, specialPlaceModel.longitude));
        mStackManager.startMainTrackingScreen(false);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either location permission is enough; without both, no long-press listener is set, the
        // camera stays put and specialPlaceModel keeps whatever setFields loaded.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mMap.setOnMapLongClickListener(new MapLongClickListener());
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);

            // No stored place: an unsaved model is built at the last coordinates kept in
            // AppPreferences, using the name as address, and the options row stays hidden until
            // Save.
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
                specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
                specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
                specialPlaceModel.setName(PlaceName);
                specialPlaceModel.setAddress(PlaceName);
                animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
            } else {
                afterSavedOptions.setVisibility(View.VISIBLE);
                animateCameraTo(specialPlaceModel.getLatitude(), specialPlaceModel.getLongitude());
            }
        }
    }


    /**
     * Does nothing before the map is ready. Scrolling is turned off while the camera flies for
     * 1000 ms to zoom 14, and CameraCallback turns it back on when the flight ends or is
     * cancelled.
     */
    public void animateCameraTo(double aLatitude, double aLongitude) {

        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            addCircleAddMarker(aLatitude, aLongitude);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(aLatitude, aLongitude), 14));
            mMap.animateCamera(cu, 1000, new CameraCallback());
        }
    }


    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);
        startActivityForResult(intent, PICK_UP_CODE);
    }


    /**
     * Handles a PlacesResult posted on the default bus, closing any open loader (failures are
     * ignored) and showing the result's name as the address.
     */
    @Subscribe
    public void onEvent(PlacesResult result) {

        mIsGetAddressCalled = false;
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception e) {
        }

        mPlace = result;
        setAddress(result.name);
    }


    public void setAddress(String aAddress) {

        address_et.setText(aAddress);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_UP_CODE && resultCode == Activity.RESULT_OK) {

            // The picker's result moves the camera, fills the address and copies the coordinates
            // into the model, creating it if needed; nothing is persisted until Save.
            mPlace = data.getParcelableExtra("places_result");

            animateCameraTo(mPlace.latitude, mPlace.longitude);
            setAddress(mPlace.address);
            mIsGeoPlace = true;
            if (specialPlaceModel == null)
                specialPlaceModel = new SpecialPlaceModel();
            specialPlaceModel.setLatitude(mPlace.latitude);
            specialPlaceModel.setLongitude(mPlace.longitude);
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(mPlace.address);
        }

    }

    /**
     * Clears every overlay so only one marker remains, then draws a marker from the home layout
     * unless PlaceName is "Office" or "Gym"; any other name keeps the home layout. The title comes
     * from the place-name field.
     */
    public void addCircleAddMarker(double aLatitude, double aLongitude) {
        mMap.clear();
        View marker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.home_marker, null);

        if (PlaceName.equals("Office")) {
            marker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.office_marker, null);
        } else if (PlaceName.equals("Gym")) {
            marker = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.gym_marker, null);
        }

        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(aLatitude, aLongitude))
                .title(place_name.getText().toString())
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker))));
    }

    /**
     * context must be an Activity because of the cast. The screen's pixel counts are passed
     * straight in as measure specs, and with no mode bits set they read as UNSPECIFIED, so the
     * bitmap takes the view's own wrapped size.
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

    /**
     * Saves the current model; with none yet it first builds one at the last stored coordinates,
     * using the name as address, so Save works before the map is ready.
     */
    private void handelAfterAd() {
        if (specialPlaceModel != null) {
            saveAddress();
            Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.address_saved));
        } else {
            specialPlaceModel = new SpecialPlaceModel();
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            saveAddress();
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Address Saved");
        }

    }


    /**
     * Dispatches the saved-place buttons by view id; ids not listed here are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myLocationFab:
                setLocationToMy();
                break;
            case R.id.navigate:
                startTracking();
                break;

            case R.id.shareBtn:
                ShareAddressExtras();
                break;

            case R.id.notificationBtn:
                // The managed-dialog mechanism calls onCreateDialog only on the first show, then
                // reuses that dialog.
                showDialog(TIME_DIALOG_ID);
                break;

            case R.id.deleteBtn:
                deleteAddress();
                break;
        }
    }

    /**
     * Moves the place back to the last stored coordinates. If specialPlaceModel is null, the first
     * setter throws and the catch leaves everything unchanged.
     */
    private void setLocationToMy() {
        try {
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            animateCameraTo(AppPreferences.getLatitude(this), AppPreferences.getLongitude(this));
        } catch (Exception e) {
        }
    }


    /**
     * Storing null clears this place's slot; the screen then closes.
     */
    private void deleteAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, null);
        }

        finish();
    }

    private void ShareAddressExtras() {

        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        AddressIntent = "";
        AddressIntent = AddressIntent + specialPlaceModel.name + ":\n https://maps.google.com/maps?daddr=";
        AddressIntent = AddressIntent + String.valueOf(specialPlaceModel.latitude);
        AddressIntent = AddressIntent + ",";
        AddressIntent = AddressIntent + String.valueOf(specialPlaceModel.longitude);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AddressIntent);
        sendIntent.setType("text/plain");
        // The loader is dismissed before the share chooser starts, so it is not left open behind
        // it.
        Dialogs.INSTANCE.dismissDialog();
        startActivity(sendIntent);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        timePickerListener, hour, minute, false);

        }
        return null;
    }


    /**
     * hour and minute hold the last time picked and seed the next picker.
     */
    int hour;
    int minute = 0;
    int completedDays;

    /**
     * Replaces the stored reminder for this place with the picked time.
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            setNotificationForPlace(hour, minute);
        }
    }


    /**
     * Tapping the address field opens the place picker, whose answer comes back through
     * onActivityResult.
     */
    class PlacesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            startPlacesActivity();
        }
    }


    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handelAfterAd();
        }
    }


    /**
     * onFinish restores only scrolling, while onCancel enables every gesture, scrolling included.
     */
    class CameraCallback implements GoogleMap.CancelableCallback {
        @Override
        public void onFinish() {
            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        @Override
        public void onCancel() {
            mMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }


    /**
     * Registered only in onMapReady after specialPlaceModel has been set, so the model is non-null
     * here. The tapped point replaces the place's coordinates with the name as address, and is
     * persisted only when Save is pressed.
     */
    class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
        @Override
        public void onMapLongClick(LatLng latLng) {
            mMap.clear();
            mPlace = new PlacesResult(latLng.latitude, latLng.longitude);
            specialPlaceModel.setLatitude(latLng.latitude);
            specialPlaceModel.setLongitude(latLng.longitude);
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            animateCameraTo(latLng.latitude, latLng.longitude);
        }
    }
}
