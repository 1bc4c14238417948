/*
 * Main screen of the app: a map inside a scroll view, a navigation drawer, and buttons that open
 * the other screens through ActivityStackManager or search nearby places by type. onCreate starts
 * both interstitial ads loading, registers on the EventBus, asks for the map asynchronously, runs
 * initialize(), checks GPS and requests permissions. initialize() must come before the GPS check,
 * because that check reads mStackManager and enableLocationLay, which initialize() sets. Location
 * arrives as a "location-updated" string event, and the map is centred from the coordinates stored
 * in AppPreferences. The usingMyLocation flag and mPlace decide whether the main marker stands for
 * the phone or for a searched place; onResume re-centres the map and refreshes the security
 * progress bar every time the screen returns.
 */
package smile.findlostphone.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import smile.findlostphone.New.StartingActivity;
import smile.findlostphone.R;
import smile.findlostphone.models.GetPhoneLocationModel;
import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.models.PlacesResult;
import smile.findlostphone.models.RingPhoneModel;
import smile.findlostphone.prefrences.AppPreferences;
import smile.findlostphone.services.LocationService;
import smile.findlostphone.utils.ActivityStackManager;
import smile.findlostphone.utils.CustomSupportMapFragment;
import smile.findlostphone.utils.Dialogs;
import smile.findlostphone.utils.Permissions;

/**
 * The activity is its own listener for drawer items, for the map-ready callback and for every
 * button click; onClick tells the buttons apart by view id.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, View.OnClickListener{
    /**
     * Request code passed to Permissions.getMultiplePermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private static final int REQUEST_INVITE = 33333;
    /**
     * Registered in onCreate and unregistered in onDestroy; onEvent only receives posts while it
     * is registered.
     */
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Set to this in initialize(), and used as the Context for preferences and dialogs and as the
     * Activity that hosts the location-settings resolution dialog; it is null until initialize()
     * runs.
     */
    private MainActivity mCurrentActivity;
    private ActivityStackManager mStackManager;
    /**
     * Stays null until onMapReady; animateCameraTo checks for null, but AddMarkers,
     * AddNavigationMarker and addPlaceMarker do not, so they must only run once the map is ready.
     */
    private GoogleMap mMap;
    /**
     * Request code for the PlacesMainActivity search; its result is handled in onActivityResult.
     */
    private static int SEARCH_PLACE = 201;
    ScrollView mScrollView;
    StateProgressBar stateProgressBar;
    private FloatingActionButton fab1;
    private FloatingActionButton navigate;
    /**
     * Labels for the progress bar states, built in onCreate before initialize() passes them to the
     * bar.
     */
    String[] descriptionData;
    TextView loadingMsg;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * The place picked in the search screen; AddMarkers reads its name while usingMyLocation is
     * false, so it has to be set before that flag is cleared.
     */
    private PlacesResult mPlace;
    /**
     * Prompt shown while the GPS provider is off; tapping it runs checkGPS through onClick.
     */
    public LinearLayout enableLocationLay;
    /**
     * Request code for the system location-settings dialog; when any result comes back,
     * onActivityResult runs checkNetworkStatus again.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Shared by the friend and kid tracking dialogs; trackingMode is read when the item is
     * clicked, so whichever mode was set just before the dialog opened is the one passed on with
     * the chosen position.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            mStackManager.startMainTrackingScreen(position, trackingMode);
        }
    };

    /**
     * Either "friend" or "kid", set right before the matching dialog is shown.
     */
    private String trackingMode = "friend";
    private Dialog mDialog;
    private GoogleApiClient googleApiClient;
    /**
     * True while the map shows the phone's own stored position; a successful place search sets it
     * to false and the myLocationFab button sets it back to true.
     */
    private boolean usingMyLocation = true;
    /**
     * Tag for the action the user last chose; handelAfterAd switches on it, and performClickAction
     * passes it on as the nearby-place type.
     */
    private String InstaTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before the layout is inflated so vector drawables referenced from resources can
        // be loaded through the support library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both ads start loading at creation; this one shows itself from its onAdLoaded callback,
        // while the AdMob one waits for ShowGoogleInterstitial.
        LoadFBInterestial();
        // The field has to be assigned before loadAdmobAd, which loads the ad held in
        // mInterstitialAdMob.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Registered before checkNetworkStatus starts the location service, so the first
        // "location-updated" event is not missed.
        mEventBus.register(this);
        // Five labels, one per progress state in order; setSecurityStatus only ever selects states
        // ONE to FOUR.
        descriptionData = new String[]{getString(R.string.weak), getString(R.string.medium),
        getString(R.string.strong), getString(R.string.veryStrong),getString(R.string.perfect)};

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer movement, and syncState makes the toolbar icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // getMapAsync returns at once; onMapReady arrives later, so the code that runs next must
        // cope with mMap still being null.
        if (mMap== null){
            CustomSupportMapFragment customMapFragment =
                    (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            customMapFragment.getMapAsync(this);
        }
        // Must run before checkNetworkStatus, which uses mStackManager and enableLocationLay set
        // here.
        initialize();
        checkNetworkStatus();
        // The user's answer arrives in onRequestPermissionsResult under
        // REQUEST_ID_MULTIPLE_PERMISSIONS.
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);

    }

    /**
     * Builds the com.facebook.ads interstitial and loads it; the listener shows it as soon as it
     * has loaded, so it can appear without any user action. All its other callbacks are empty, so
     * load errors and dismissals have no effect on the screen.
     */
    private void LoadFBInterestial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Looks only at whether the GPS provider is enabled. If it is, the prompt is hidden and the
     * location service is started through the stack manager; otherwise the prompt is shown, and
     * tapping it leads to checkGPS.
     */
    private void checkNetworkStatus() {
        if (gpsState()){
            enableLocationLay.setVisibility(View.GONE);
            mStackManager.startLocationService();
        }else{
            enableLocationLay.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Calls enableLoc only when the device has GPS hardware but the provider is switched off; if
     * the device has no GPS provider at all, nothing is asked.
     */
    private void checkGPS() {
        setFinishOnTouchOutside(true);
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && hasGPSDevice(this)){
            gps_enabled = true;
        }
        if(!gps_enabled && hasGPSDevice(this)) {
            Log.e("gps_check", "Gps already enabled");
            enableLoc();
        }else{
            Log.e("gps_check", "Gps already enabled");
        }
    }
    /**
     * Returns false when the LocationManager or its provider list is null; otherwise it is true
     * only if the GPS provider appears in getAllProviders, which lists providers whether they are
     * enabled or not.
     */
    private boolean hasGPSDevice(Context context)
    {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
    /**
     * Does nothing while a client already exists; the enableLocationLay click disconnects the
     * client and nulls it first, so each tap runs a fresh settings check. The request (high
     * accuracy, 30 s interval, 5 s fastest) is used only to describe the settings to check, not to
     * receive updates.
     */
    private void enableLoc() {

        if(googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new LocationConnectionCallbacks())
                    .addOnConnectionFailedListener(new LocationConnectionFailedListener())
                    .build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            // The check is queued on the client that was just started connecting; its outcome goes
            // to LocationSettingsCallback.
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new LocationSettingsCallback());
        }
    }

    /**
     * Reconnects the client when the connection is suspended; nothing is done on connect, because
     * the settings check was already queued.
     */
    class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {
            googleApiClient.connect();
        }
    }


    /**
     * Only logs the error code; there is no retry, so the settings dialog simply never appears if
     * the client fails.
     */
    class LocationConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d("Location error","Location error " + connectionResult.getErrorCode());
        }
    }
    /**
     * Only RESOLUTION_REQUIRED is acted on; success or an unfixable status changes nothing. The
     * system dialog returns under REQUEST_LOCATION, and onActivityResult then re-runs
     * checkNetworkStatus so the prompt and the service match the new state.
     */
    class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {

        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        }
    }

    /**
     * Checks only whether the GPS provider is enabled, not whether the device has GPS hardware as
     * hasGPSDevice does.
     */
    public boolean gpsState() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Maps the InstaTag of the last action to a follow-up step: "PhoneSecurity" opens the
     * anti-theft settings, each of the other listed tags does nothing, and any other value, such
     * as "atm" from performClickAction, is opened as a nearby-places type.
     */
    private void handelAfterAd()
    {
        switch (InstaTag) {
            case "NAVIGATE":
                break;
            case "PhoneSecurity":
                mStackManager.startAnitiTheftSettingsActivity();
                break;
            case "RingSilentPhone":
                break;
            case "GetLostPhone":
                break;
            case "AntiTheftSecurity":
                break;
            case "FRIENDS_TRACKING":
                break;
            case "KIDS_TRACKING":
                break;
            case "PHONE_TRACKIN":
                break;
            case "Navigation":
                break;
            case "Alerts":
                break;
            case "SPECIALPLACES_HOME":
                break;
            case "SPECIALPLACES_Office":
                break;
            case "SPECIALPLACES_Gym":
                break;
            case "AddPlace":
                break;
            case "CloseApp":
                break;
            case "SavedPlaces":
                break;
            default:
                ActivityStackManager.gotoNearbyPlacesActivity(this, InstaTag);
                break;
        }
    }
    /**
     * An open drawer is closed first. Otherwise StartingActivity is launched with CLEAR_TASK and
     * NEW_TASK, which clears this task instead of doing the normal back step; super is not called.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent homeIntent = new Intent(this, StartingActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The drawer is closed before the dispatch, and true is returned so the item counts as
     * handled. Of the drawer entries, only ring-silent-phone also tries to show the AdMob
     * interstitial.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        switch (id) {
            case R.id.invite:
                // inviteFriends ignores its View argument, so a throwaway View is enough here.
                inviteFriends(new View(this));
                break;
                case R.id.help:
                mStackManager.startHelpScreen();
                break;
            case R.id.getlostphone:
                mStackManager.startLockPhoneScreen();
                InstaTag = "GetLostPhone";
                break;
            case R.id.ringSilentPhone:
                mStackManager.startRingPhoneScreen();
                InstaTag = "RingSilentPhone";
                ShowGoogleInterstitial();
                break;
            case R.id.antiTheftSecurity:
                mStackManager.startAntiTheftScreen();
                InstaTag = "AntiTheftSecurity";
                break;
            case R.id.nav_security:
                    mStackManager.startAnitiTheftSettingsActivity();
                InstaTag = "PhoneSecurity";
                break;
            case R.id.trackMeBtn:
                mStackManager.startPhoneTrackingScreen();
                InstaTag = "PHONE_TRACKIN";
                break;
            case R.id.TrackFriendsBtn:
                // trackingMode is set before the dialog opens, because mItemClickListener reads it
                // only when an item is clicked.
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity
                        , mItemClickListener);
                InstaTag = "FRIENDS_TRACKING";
                break;
            case R.id.TrackkidsBtn:
                trackingMode = "kid";
                Dialogs.INSTANCE.showTrackKidsDialogDialog(mCurrentActivity
                        , mItemClickListener);
                InstaTag = "KIDS_TRACKING";
                break;
            case R.id.nav_places:
                mStackManager.startMySavedPlaces();
                InstaTag = "SavedPlaces";
                break;
            case R.id.nav_tracking:
                // Passes the current mode, so the tracking screen works either from the phone's
                // position or from the searched place.
                mStackManager.startMainTrackingScreen(usingMyLocation);
                InstaTag = "Navigation";
                break;
            case R.id.nav_alerts:
                mStackManager.startAlertsScreen();
                InstaTag = "Alerts";
                break;
        }

        return true;
    }

    /**
     * Only builds the AdMob interstitial and wires its listener; loading starts in loadAdmobAd.
     * Reloading in onAdClosed keeps a fresh ad ready for the next ShowGoogleInterstitial call.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }

            @Override
            public void onAdLoaded() {
            }

            @Override public void onAdOpened() {
            }
        };

        mInterstitialAd.setAdListener(adListener);
        return mInterstitialAd;
    }
    private void loadAdmobAd(){
        AdRequest adRequestAs = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequestAs);
    }
    /**
     * Shows the ad only if one has already loaded; otherwise the call does nothing and no show is
     * queued for later.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob == null)
            return;
        if (mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
    /**
     * Sets mCurrentActivity and mStackManager, which most later handlers use, finds the views and
     * wires the two floating buttons. The loading overlay is hidden at once when a location was
     * stored earlier and location permission is held; otherwise it stays until the first
     * "location-updated" event in onEvent.
     */
    private void initialize() {
        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView)findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        stateProgressBar = (StateProgressBar)findViewById(R.id.securitProgress);
        // Set descriptions for the progress bar states
        stateProgressBar.setStateDescriptionData(descriptionData);
        fab1 = (FloatingActionButton) findViewById(R.id.fab);
        navigate = (FloatingActionButton) findViewById(R.id.navigate);
        enableLocationLay = (LinearLayout) findViewById(R.id.enableLocationLay);
        loadingMsg = (TextView) findViewById(R.id.loadingMsg);

        fab1.setOnClickListener(this);
        navigate.setOnClickListener(this);
        if (AppPreferences.isLocationFound(this) && Permissions.hasLocationPermissions(this))
        {
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
        }
        if (!AppPreferences.isShowRateUsLayout(mCurrentActivity)){
        }
        setLoadingMessage();
    }

    /**
     * Each enabled feature adds 2, and a missing model counts as disabled, so the total is 0, 2, 4
     * or 6 and maps to states ONE to FOUR. For example, ring and lock enabled with location off
     * gives 2 + 2 = 4, which selects state THREE.
     */
    private void setSecurityStatus() {
        int securityLevel = 0;
        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        if (ringPhoneModel != null && ringPhoneModel.getEnabled())
        {
            securityLevel+=2;
        }
        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(this);
        if (lockPhoneModel != null && lockPhoneModel.getEnabled())
        {
            securityLevel+=2;
        }
        GetPhoneLocationModel getPhoneLocationModel = AppPreferences
                .getGetPhoneLocationModel(this);
        if (getPhoneLocationModel!= null && getPhoneLocationModel.getEnabled())
        {
            securityLevel+=2;
        }
        if (securityLevel == 0)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        else if (securityLevel == 2)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        else if (securityLevel == 4)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        else if (securityLevel == 6)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
        stateProgressBar.enableAnimationToCurrentState(true);
    }


    /**
     * Keeps the map, gives the map fragment a touch listener so the surrounding scroll view does
     * not take map gestures, and sets a long-press handler, then centres on the stored phone
     * position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        CustomSupportMapFragment customMapFragment =
                (CustomSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        customMapFragment.setListener(new MapTouchListener());
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                mMap.clear();
                // A long press redraws the main and place markers, drops a destination marker at
                // the pressed point, saves that point as the destination and reveals the navigate
                // button.
                AddMarkers(AppPreferences.getLatitude(MainActivity.this),
                        AppPreferences.getLongitude(MainActivity.this));
                AddNavigationMarker(latLng);
                AppPreferences.saveDestinationLocation(MainActivity.this, latLng);
                navigate.setVisibility(View.VISIBLE);
            }
        });
        mMap.getUiSettings().setMapToolbarEnabled(false);
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
    }
   /**
    * Scrolling is switched off while the camera moves and switched back on when the move finishes
    * or is cancelled. The test reads the stored phone latitude, not the lat argument: a stored
    * latitude of 0 is taken as no fix yet, so the camera stays put and scrolling is re-enabled at
    * once. Otherwise the camera moves to zoom 15 over 1000 ms.
    */
   public void animateCameraTo(double lat, double lng){
        if (mMap != null)
        {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            AddMarkers(lat, lng);
            if (AppPreferences.getLatitude(this) != 0)
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(new LatLng(lat,lng), 15)), 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                    }

                    @Override
                    public void onCancel() {
                        mMap.getUiSettings().setAllGesturesEnabled(true);

                    }
                });
            else
                mMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    /**
     * Adds a default-styled pin titled "Destination"; the map must already be ready.
     */
    public void AddNavigationMarker(LatLng latLng)
    {
        mMap.addMarker(new MarkerOptions().position(latLng).title("Destination"));
    }

    /**
     * Clears the map first, so each call removes every earlier marker, the destination pin
     * included. One main marker is then drawn from map_marker_layout, rendered to a bitmap through
     * ViewMyPlace.createDrawableFromView; it is titled for the phone or with mPlace.name,
     * depending on usingMyLocation. The saved home, gym and office markers are added after it.
     */
    public void AddMarkers(double lat, double lng) {
        mMap.clear();
        if (usingMyLocation){
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng)).title("Your Phone Location")
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            ViewMyPlace.createDrawableFromView(this,
                                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                            inflate(R.layout.map_marker_layout, null)
                            )))
            );
        }else
            mMap.addMarker(new MarkerOptions().position(new LatLng(lat,lng)).title(mPlace.name)
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    ViewMyPlace.createDrawableFromView(this,
                                            ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                                    inflate(R.layout.map_marker_layout, null)
                            )))
            );
        addPlaceMarker();
    }

   /**
    * Adds a marker for each of home, gym and office only when AppPreferences has that place
    * stored; each place's getter is called three times per marker.
    */
   public void addPlaceMarker(){
        if (AppPreferences.getHomePlace(mCurrentActivity) != null){
            mMap.addMarker(new MarkerOptions().position(new LatLng(
                    AppPreferences.getHomePlace(mCurrentActivity).getLatitude(),
                    AppPreferences.getHomePlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.home))
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            ViewMyPlace.createDrawableFromView(this,
                                    ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                            inflate(R.layout.home_marker, null)
                            )))
            );
        }
       if (AppPreferences.getGymPlace(mCurrentActivity) != null){
           mMap.addMarker(new MarkerOptions().position(new LatLng(
                   AppPreferences.getGymPlace(mCurrentActivity).getLatitude(),
                   AppPreferences.getGymPlace(mCurrentActivity).getLongitude()))
                   .title(getString(R.string.gym))
                   .icon(BitmapDescriptorFactory.fromBitmap(
                           ViewMyPlace.createDrawableFromView(this,
                                   ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                           inflate(R.layout.gym_marker, null)
                           )))
           );
       }
       if (AppPreferences.getOfficePlace(mCurrentActivity) != null){
           mMap.addMarker(new MarkerOptions().position(new LatLng(
                   AppPreferences.getOfficePlace(mCurrentActivity).getLatitude(),
                   AppPreferences.getOfficePlace(mCurrentActivity).getLongitude()))
                   .title(getString(R.string.office))
                   .icon(BitmapDescriptorFactory.fromBitmap(
                           ViewMyPlace.createDrawableFromView(this,
                                   ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                           inflate(R.layout.office_marker, null)
                           )))
           );
       }

    }

    /**
     * Receives every String posted on the bus and reacts only to "location-updated", ignoring
     * case. Because isloading is cleared after the first match, only the first update recentres
     * the map and hides the overlay. If that update arrives while a searched place is shown,
     * isloading stays true, so the next update after returning to the phone's own location does it
     * instead.
     */
    @Subscribe
    public void onEvent(String event){
        if (event.equalsIgnoreCase("location-updated"))
        {
            if (usingMyLocation && isloading) {
                if (mMap != null)
                    mMap.clear();
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),
                        AppPreferences.getLongitude(mCurrentActivity));
                isloading = false;
                findViewById(R.id.loadingLay).setVisibility(View.GONE);
            }
        }
    }
    private boolean isloading = true;
    /**
     * One handler for all clickable views, chosen by id; most branches record InstaTag and then
     * open a screen, and some also try to show the AdMob interstitial.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.getlostphone:
                InstaTag = "GetLostPhone";
                mStackManager.startLockPhoneScreen();
                ShowGoogleInterstitial();
                break;
            case R.id.ringSilentPhone:
                InstaTag = "RingSilentPhone";
                mStackManager.startRingPhoneScreen();
                ShowGoogleInterstitial();
                break;
            case R.id.antiTheftSecurity:
                InstaTag = "AntiTheftSecurity";
                mStackManager.startAntiTheftScreen();
                ShowGoogleInterstitial();
                break;
            case R.id.enableLocationLay:
                // Dropping the old client makes enableLoc build a new one and repeat the settings
                // check on every tap.
                if (googleApiClient != null)
                    googleApiClient.disconnect();
                googleApiClient = null;
                checkGPS();
                break;
            case R.id.whatsAppBtn:
                mStackManager.shareOnWhatsApp();
                break;
            case R.id.messengerBtn:
                mStackManager.shareOnMessenger();
                break;
            case  R.id.emailBtn:
                mStackManager.shareOnEmail();
                break;
            case  R.id.smsBtn:
                mStackManager.shareOnSMS();
                break;
            case R.id.invite:
                mStackManager.shareAppForTracking();
                break;
            case R.id.TrackFriendsBtn:
                InstaTag = "FRIENDS_TRACKING";
                trackingMode = "friend";
                Dialogs.INSTANCE.showTrackFriendDialogDialog(mCurrentActivity
                        , mItemClickListener);
                break;
            case R.id.TrackkidsBtn:
                InstaTag = "KIDS_TRACKING";
                trackingMode = "kid";
                Dialogs.INSTANCE.showTrackKidsDialogDialog(mCurrentActivity
                        , mItemClickListener);
                break;
            case R.id.fab:
                InstaTag = "Navigation";
                mStackManager.startMainTrackingScreen(usingMyLocation);
                break;
            case R.id.myLocationFab:
                // Returns to the phone's own position: the destination button is hidden and the
                // map re-centred on the stored coordinates.
                navigate.setVisibility(View.GONE);
                usingMyLocation = true;
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),
                        AppPreferences.getLongitude(mCurrentActivity));
                break;
            case R.id.restaurant:
                // Each category button passes a place-type string straight on to the nearby-places
                // screen through performClickAction.
                performClickAction("restaurant");
                break;
            case R.id.atm:
                performClickAction( "atm");
                break;
            case R.id.parking:
                performClickAction( "parking");
                break;
            case R.id.school:
                performClickAction( "school");
                break;
            case R.id.university:
                performClickAction( "university");
                break;
            case R.id.gasstation:
                performClickAction( "gas_station");
                break;
            case R.id.church:
                performClickAction( "church");
                break;
            case R.id.hinduTemple:
                performClickAction( "hindu_temple");
                break;
            case R.id.mosque:
                performClickAction( "mosque");
                break;
            case R.id.shoppingmall:
                performClickAction( "shopping_mall");
                break;
            case R.id.bookstore:
                performClickAction( "book_store");
                break;
            case R.id.pharmacy:
                performClickAction( "pharmacy");
                break;
            case R.id.movieTheater:
                performClickAction( "movie_theater");
                break;
            case R.id.hospital:
                performClickAction( "hospital");
                break;
            case R.id.busStation:
                performClickAction( "bus_station");
                break;
            case R.id.airport:
                performClickAction( "airport");
                break;
            case R.id.bank:
                performClickAction( "bank");
                break;
            case R.id.gym:
                performClickAction( "gym");
                break;
            case R.id.park:
                performClickAction( "park");
                break;
            case R.id.salon:
                performClickAction( "beauty_salon");
                break;
            case R.id.addHome:
                InstaTag = "SPECIALPLACES_HOME";
                mStackManager.startSpecialPlaceScreen("Home");
                ShowGoogleInterstitial();
                break;
            case R.id.addOffice:
                InstaTag = "SPECIALPLACES_Office";
                mStackManager.startSpecialPlaceScreen("Office");
                ShowGoogleInterstitial();
                break;
            case R.id.addGym:
                InstaTag = "SPECIALPLACES_Gym";
                mStackManager.startSpecialPlaceScreen("Gym");
                break;
            case R.id.officePlaceLay:
                InstaTag = "SPECIALPLACES_Office";
                mStackManager.startSpecialPlaceScreen("Office");
                break;
            case R.id.gymPlaceLay:
                InstaTag = "SPECIALPLACES_Gym";
                mStackManager.startSpecialPlaceScreen("Gym");
                break;
            case R.id.homePlaceLay:
                InstaTag = "SPECIALPLACES_HOME";
                mStackManager.startSpecialPlaceScreen("Home");
                break;
            case R.id.navigate:
                InstaTag = "NAVIGATE";
                // false tells the tracking screen not to work from the phone's own location.
                mStackManager.startMainTrackingScreen(false);
                break;
            case R.id.phoneSecurity:
                InstaTag = "PhoneSecurity";
                mStackManager.startAnitiTheftSettingsActivity();
                ShowGoogleInterstitial();
                break;
            case R.id.loadingLay:
                // Tapping the loading overlay asks for the permissions again.
                Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                break;
            case R.id.searchPlace:
                // The picked place comes back in onActivityResult under SEARCH_PLACE.
                startActivityForResult(new Intent(this, PlacesMainActivity.class), SEARCH_PLACE);
                break;
        }
    }

    /**
     * Records the place type as InstaTag and opens the nearby-places screen for it.
     */
    private void performClickAction(String actionName) {
        InstaTag = actionName;
        ActivityStackManager.gotoNearbyPlacesActivity(this, InstaTag);
    }

    /**
     * A successful search reads the "places_result" parcelable, switches to place mode and then
     * centres the map; the flag is cleared before animateCameraTo so the marker is titled with
     * mPlace.name. The place is also saved as the destination. A cancelled search changes nothing,
     * and a REQUEST_LOCATION result re-checks GPS whether the dialog was accepted or not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_PLACE)
        {
            if (resultCode == Activity.RESULT_OK) {
                mPlace = data.getParcelableExtra("places_result");
                usingMyLocation = false;
                animateCameraTo(mPlace.latitude, mPlace.longitude);
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
            }
        } else if (requestCode == REQUEST_INVITE) {
        } else if (requestCode == REQUEST_LOCATION) {
            checkNetworkStatus();
        }
    }
    /**
     * Runs after each return from another screen, so the markers, the saved places and the
     * security level reflect changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        setSecurityStatus();
        if (AppPreferences.isTrackMe(this))
        {
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        mEventBus.unregister(this);
        super.onDestroy();
    }
    /**
     * If location permission is held now, the location service is stopped and started again and
     * the loading text is updated. The two required permissions are then seeded as granted and
     * overwritten by the actual results, so a permission missing from the results counts as
     * granted. If either was denied, a dialog appears: when any rationale may be shown, OK asks
     * again; otherwise OK opens the app's settings page. Empty results skip the dialogs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                if (Permissions.hasLocationPermissions(this))
                {
                    stopService(new Intent(this, LocationService.class));
                    mStackManager.startLocationService();
                    loadingMsg.setText("Finding Location...\nmake sure GPS and Internet connection is on");
                }
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays of the same length, so
                    // index i pairs each name with its result.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION and READ_PHONE_STATE
                    if (perms.get(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                            ||
                            perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // Permission Denied
                        if (
                                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE) ||
                                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECEIVE_SMS) ||
                                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS)

                                ) {
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Permissions.getMultiplePermissions(MainActivity.this,
                                                            REQUEST_ID_MULTIPLE_PERMISSIONS);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    openPermissionsSettings();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }

    }
    /**
     * Opens the system's app-details settings screen for this package, where permissions can be
     * granted by hand.
     */
    public void openPermissionsSettings() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package",
                MainActivity.this.getPackageName(),
                null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The same listener serves all three buttons, and callers tell them apart by the which
     * argument: positive, negative, or neutral for the privacy policy.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }
    /**
     * On any touch of the map, the scroll view is told not to intercept the gesture, so a drag
     * pans the map instead of scrolling the page.
     */
    class MapTouchListener implements CustomSupportMapFragment.OnTouchListener {
        @Override
        public void onTouch() {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Before Lollipop the text is set unconditionally; from Lollipop on it is set only when
     * location permission is already held, otherwise the layout's own text stays.
     */
    public void setLoadingMessage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingMsg.setText("Finding Location\nplease turn on GPS and internet connection");
        }
        else{
            if (Permissions.hasLocationPermissions(this))
            {
                loadingMsg.setText("Finding Location\nplease turn on GPS and internet connection");
            }
        }
    }

    /**
     * The View argument is unused, so a layout onClick attribute or a code call with any View
     * works.
     */
    public void inviteFriends(View view) {
        ActivityStackManager.shareApp(this);
    }

    /**
     * Scrolls smoothly down to the bottom edge of the nearby-places list, keeping the horizontal
     * offset at 0.
     */
    public void discoverOther(View view) {
        mScrollView.smoothScrollTo(0, findViewById(R.id.nearByPlacesList).getBottom());
    }

}
