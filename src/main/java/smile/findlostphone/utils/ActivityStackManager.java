/*
 * Wraps the activity it was created with, so screens call one method per navigation target. Each
 * call builds either an explicit intent to a screen or LocationService, or an implicit view, send
 * or sendto intent. getInstance makes a new wrapper on every call, so callers share no state. The
 * static methods take any Context for links and sharing, and every share adds the store link to
 * its text through invitation.
 */
package smile.findlostphone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import smile.findlostphone.R;
import smile.findlostphone.screens.AlertsScreen;
import smile.findlostphone.screens.AntitheftScreen;
import smile.findlostphone.screens.GeneralActivity;
import smile.findlostphone.screens.GetPhoneLocationScreen;
import smile.findlostphone.screens.GetStolenPhoneDetailsScreen;
import smile.findlostphone.screens.MySavedPlacesScreen;
import smile.findlostphone.screens.NearbyPlacesScreen;
import smile.findlostphone.screens.RingPhoneScreen;
import smile.findlostphone.screens.TrackingScreen;
import smile.findlostphone.screens.ViewMySpecialPlace;
import smile.findlostphone.services.LocationService;

/**
 * Opens the app's screens and sharing intents from the activity it was asked for.
 */
public class ActivityStackManager {
    /**
     * Every instance method starts its intents from this activity.
     */
    private final Activity mActivity;

    private ActivityStackManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Not a singleton: each call returns a fresh wrapper around the given activity.
     */
    public static ActivityStackManager getInstance(Activity activity) {
        return new ActivityStackManager(activity);
    }

    private void start(Class<?> screen) {
        mActivity.startActivity(new Intent(mActivity, screen));
    }

    public void startLockPhoneScreen() {
        start(GetStolenPhoneDetailsScreen.class);
    }

    public void startRingPhoneScreen() {
        start(RingPhoneScreen.class);
    }

    public void startAntiTheftScreen() {
        start(AntitheftScreen.class);
    }

    /**
     * Opens the same screen as startAntiTheftScreen.
     */
    public void startAnitiTheftSettingsActivity() {
        start(AntitheftScreen.class);
    }

    /**
     * Opens GetPhoneLocationScreen, not TrackingScreen.
     */
    public void startPhoneTrackingScreen() {
        start(GetPhoneLocationScreen.class);
    }

    public void startHelpScreen() {
        start(GeneralActivity.class);
    }

    public void startMySavedPlaces() {
        start(MySavedPlacesScreen.class);
    }

    public void startAlertsScreen() {
        start(AlertsScreen.class);
    }

    /**
     * "PlaceName" is the same extra key PlaceReminderReceiver puts on the intent its notification
     * opens.
     */
    public void startSpecialPlaceScreen(String placeName) {
        mActivity.startActivity(new Intent(mActivity, ViewMySpecialPlace.class).putExtra("PlaceName", placeName));
    }

    /**
     * false: the route to the saved destination; true: follow the phone's own location.
     */
    public void startMainTrackingScreen(boolean usingMyLocation) {
        // Only USING_MY_LOCATION is set, so TrackingScreen skips its contact branch and reads this
        // flag.
        mActivity.startActivity(new Intent(mActivity, TrackingScreen.class)
                .putExtra(TrackingScreen.USING_MY_LOCATION, usingMyLocation));
    }

    /**
     * The route to the contact at this row of DatabaseHandler.getAllLocations().
     */
    public void startMainTrackingScreen(int position, String mode) {
        // TrackingScreen checks CONTACT_POSITION first, so USING_MY_LOCATION is not needed here;
        // the mode string becomes the title prefix before the contact's number.
        mActivity.startActivity(new Intent(mActivity, TrackingScreen.class)
                .putExtra(TrackingScreen.CONTACT_POSITION, position)
                .putExtra(TrackingScreen.TRACKING_MODE, mode));
    }

    public void startLocationService() {
        mActivity.startService(new Intent(mActivity, LocationService.class));
    }

    public static void gotoNearbyPlacesActivity(Context context, String type) {
        context.startActivity(new Intent(context, NearbyPlacesScreen.class).putExtra(Constants.PLACES_TYPE, type));
    }

    /**
     * The string resource holds the URL; ACTION_VIEW lets the system choose the app that opens it.
     */
    private static void openLink(Context context, int link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(link))));
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * The given text resource, a newline, then the store link; HelpShareTest checks that shared
     * texts start with the text or end with the link.
     */
    private static String invitation(Context context, int text) {
        return context.getString(text) + "\n" + context.getString(R.string.store_link);
    }

    public static void shareApp(Context context) {
        context.startActivity(Intent.createChooser(textIntent(invitation(context, R.string.share_app_text)),
                context.getString(R.string.share_via)));
    }

    public static void moreApps(Context context) {
        openLink(context, R.string.more_apps_link);
    }

    public static void rateUs(Context context) {
        openLink(context, R.string.store_link);
    }

    public static void gotoPrivacyPolicy(Context context) {
        openLink(context, R.string.privacy_policy_link);
    }

    public static void openIMB(Context context) {
        openLink(context, R.string.imb_link);
    }

    /**
     * Sends the invitation to the given app, or says that it is not installed.
     */
    private void shareOnApp(String appPackage) {
        // getPackageInfo throws NameNotFoundException when the package is absent, so a toast is
        // shown instead of starting an intent that no app would receive.
        try {
            mActivity.getPackageManager().getPackageInfo(appPackage, 0);
            // setPackage sends the text straight to that app, with no chooser.
            mActivity.startActivity(textIntent(invitation(mActivity, R.string.share_app_text)).setPackage(appPackage));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(mActivity, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareOnWhatsApp() {
        shareOnApp("com.whatsapp");
    }

    public void shareOnMessenger() {
        shareOnApp("com.facebook.orca");
    }

    public void shareOnEmail() {
        // A bare mailto: URI carries no address, so the user fills in the recipient; the subject
        // is the app name.
        mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, invitation(mActivity, R.string.share_app_text)));
    }

    public void shareOnSMS() {
        // "sms_body" is the extra that messaging apps read as the prefilled text of an smsto:
        // intent.
        mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", invitation(mActivity, R.string.share_app_text)));
    }

    /**
     * Invites a friend to install the app so that the two phones can track each other.
     */
    public void shareAppForTracking() {
        // The same chooser as shareApp, but with the tracking invitation text.
        mActivity.startActivity(Intent.createChooser(textIntent(invitation(mActivity, R.string.track_invite_text)),
                mActivity.getString(R.string.share_via)));
    }
}
