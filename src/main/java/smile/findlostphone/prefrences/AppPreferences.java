/*
 * Static accessors over one private SharedPreferences file. Plain values are stored as ints and
 * booleans, doubles as their raw long bits, and models as Gson JSON strings. Each setter calls
 * apply, so writes are committed in the background while later reads in the same process already
 * see them. When a key is absent, getters return a default: DEFAULT_LAT and DEFAULT_LON for
 * coordinates, NO_HOUR for reminder hours, 0 for minutes, null for single models and an empty list
 * for saved places.
 */
package smile.findlostphone.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import smile.findlostphone.models.AntiTheftModel;
import smile.findlostphone.models.GetPhoneLocationModel;
import smile.findlostphone.models.LockPhoneModel;
import smile.findlostphone.models.Place;
import smile.findlostphone.models.RingPhoneModel;
import smile.findlostphone.models.SpecialPlaceModel;
import smile.findlostphone.utils.Constants;

/**
 * The app's settings in one SharedPreferences file; models are kept as JSON.
 */
public class AppPreferences {
    private static final String PREFERENCES = "findlostphone";
    /**
     * A stored reminder hour of 100 means no reminder is set.
     */
    public static final int NO_HOUR = 100;
    /**
     * One shared Gson instance, which serializes models by their fields.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A null value is written as a null string, which SharedPreferences treats as removing the
     * key, so the matching getter then returns null.
     */
    private static void putJson(Context context, String key, Object value) {
        get(context).edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    private static <T> T getJson(Context context, String key, Class<T> type) {
        // With no stored string, Gson is handed null and returns null, so callers must handle a
        // missing model.
        return GSON.fromJson(get(context).getString(key, null), type);
    }

    /**
     * SharedPreferences has no double type. Storing the bit pattern as a long round-trips the
     * value exactly, where a float would lose precision.
     */
    private static void putDouble(Context context, String key, double value) {
        get(context).edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    private static double getDouble(Context context, String key, double fallback) {
        // The fallback is converted to bits as well, so an absent key decodes back to the fallback
        // value itself.
        return Double.longBitsToDouble(get(context).getLong(key, Double.doubleToLongBits(fallback)));
    }

    private static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * Saves a fix of the phone's location and marks that one was found.
     */
    public static void saveLocation(Context context, double latitude, double longitude) {
        // Coordinates and the found flag use separate keys. Until this has run once, getLatitude
        // and getLongitude return the default coordinates and isLocationFound returns false.
        putDouble(context, "latitude", latitude);
        putDouble(context, "longitude", longitude);
        get(context).edit().putBoolean("locationFound", true).apply();
    }

    public static double getLatitude(Context context) {
        return getDouble(context, "latitude", Constants.DEFAULT_LAT);
    }

    public static double getLongitude(Context context) {
        return getDouble(context, "longitude", Constants.DEFAULT_LON);
    }

    public static boolean isLocationFound(Context context) {
        return get(context).getBoolean("locationFound", false);
    }

    public static void saveDestinationLocation(Context context, LatLng destination) {
        putDouble(context, "destinationLatitude", destination.latitude);
        putDouble(context, "destinationLongitude", destination.longitude);
    }

    /**
     * Without a saved destination, this returns the same default point that getLatitude and
     * getLongitude use.
     */
    public static LatLng getDestinationLocation(Context context) {
        return new LatLng(getDouble(context, "destinationLatitude", Constants.DEFAULT_LAT),
                getDouble(context, "destinationLongitude", Constants.DEFAULT_LON));
    }

    public static void saveLockPhoneModel(Context context, LockPhoneModel model) {
        putJson(context, "lockPhoneModel", model);
    }

    public static LockPhoneModel getLockPhoneModel(Context context) {
        return getJson(context, "lockPhoneModel", LockPhoneModel.class);
    }

    public static void saveRingPhoneModel(Context context, RingPhoneModel model) {
        putJson(context, "ringPhoneModel", model);
    }

    public static RingPhoneModel getRingPhoneModel(Context context) {
        return getJson(context, "ringPhoneModel", RingPhoneModel.class);
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {
        putJson(context, "getPhoneLocationModel", model);
    }

    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        return getJson(context, "getPhoneLocationModel", GetPhoneLocationModel.class);
    }

    public static void saveAntitheftModel(Context context, AntiTheftModel model) {
        putJson(context, "antiTheftModel", model);
    }

    public static AntiTheftModel getAntitheftModel(Context context) {
        return getJson(context, "antiTheftModel", AntiTheftModel.class);
    }

    public static void savePlaceToView(Context context, Place place) {
        putJson(context, "placeToView", place);
    }

    public static Place getPlaceToView(Context context) {
        return getJson(context, "placeToView", Place.class);
    }

    public static ArrayList<Place> getMySavedPlaces(Context context) {
        ArrayList<Place> places = GSON.fromJson(get(context).getString("mySavedPlaces", null),
                new TypeToken<ArrayList<Place>>() {}.getType());
        // A missing key gives null from Gson; an empty list is returned instead so that callers
        // can iterate over it and add to it.
        return places == null ? new ArrayList<Place>() : places;
    }

    /**
     * Adds the place to the saved list, in place of a saved one of the same name.
     */
    public static void setMySavedPlaces(Context context, Place place) {
        ArrayList<Place> places = getMySavedPlaces(context);
        // Names are compared exactly and only the first match is removed. Each write of this list
        // in this class goes through this loop, so no two saved places share a name.
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).name.equals(place.name)) {
                places.remove(i);
                break;
            }
        }
        // The new place is appended, so a replaced place moves to the end: saving B again in [A,
        // B, C] gives [A, C, B].
        places.add(place);
        // The whole list is written back as a single JSON array under one key.
        putJson(context, "mySavedPlaces", places);
    }

    /**
     * Saving null deletes the place.
     */
    public static void saveHomePlace(Context context, SpecialPlaceModel place) {
        putJson(context, "homePlace", place);
    }

    public static SpecialPlaceModel getHomePlace(Context context) {
        return getJson(context, "homePlace", SpecialPlaceModel.class);
    }

    public static void saveOfficePlace(Context context, SpecialPlaceModel place) {
        putJson(context, "officePlace", place);
    }

    public static SpecialPlaceModel getOfficePlace(Context context) {
        return getJson(context, "officePlace", SpecialPlaceModel.class);
    }

    public static void saveGymPlace(Context context, SpecialPlaceModel place) {
        putJson(context, "gymPlace", place);
    }

    public static SpecialPlaceModel getGymPlace(Context context) {
        return getJson(context, "gymPlace", SpecialPlaceModel.class);
    }

    public static void setHomeHour(Context context, int hour) {
        putInt(context, "homeHour", hour);
    }

    public static int getHomeHour(Context context) {
        // An hour that was never set reads as NO_HOUR, which lies outside 0–23 and so cannot be
        // mistaken for a real time.
        return get(context).getInt("homeHour", NO_HOUR);
    }

    public static void setHomeMin(Context context, int min) {
        putInt(context, "homeMin", min);
    }

    public static int getHomeMin(Context context) {
        // Minutes default to 0 and only matter when the matching hour is not NO_HOUR.
        return get(context).getInt("homeMin", 0);
    }

    public static void setOfficeHour(Context context, int hour) {
        putInt(context, "officeHour", hour);
    }

    public static int getOfficeHour(Context context) {
        return get(context).getInt("officeHour", NO_HOUR);
    }

    public static void setOfficeMin(Context context, int min) {
        putInt(context, "officeMin", min);
    }

    public static int getOfficeMin(Context context) {
        return get(context).getInt("officeMin", 0);
    }

    public static void setGymHour(Context context, int hour) {
        putInt(context, "gymHour", hour);
    }

    public static int getGymHour(Context context) {
        return get(context).getInt("gymHour", NO_HOUR);
    }

    public static void setGymMin(Context context, int min) {
        putInt(context, "gymMin", min);
    }

    public static int getGymMin(Context context) {
        return get(context).getInt("gymMin", 0);
    }

    public static boolean isTrackMe(Context context) {
        return get(context).getBoolean("trackMe", false);
    }

    public static boolean isShowRateUsLayout(Context context) {
        // Defaults to true, so the rate-us layout shows until false is stored under this key.
        return get(context).getBoolean("showRateUsLayout", true);
    }
}
