/*
 * Holds app-wide string keys, identifiers and fixed values shared between screens, with no
 * behaviour of its own. Most strings here equal their own field name, so a key's value can usually
 * be read from its name, though not in every case. The lower-case place-type group matches Google
 * Places type names, next to the radius, status and result keys kept beside them.
 */
package smile.findlostphone.utils;

public class Constants {
    public static final String NAVIGATE = "NAVIGATE";
    public static final String NEVERSHOW = "NEVERSHOW";
    public static final String GRANTED = "GRANTED";
    public static final String PHONE_TRACKIN = "PHONE_TRACKIN";
    public static final String AntiTheftSecurity = "AntiTheftSecurity";
    public static final String RingSilentPhone = "RingSilentPhone";
    public static final String SavedPlaces = "SavedPlaces";
    public static final String PhoneSecurity = "PhoneSecurity";
    public static final String RateUSDIALOGUEMain = "RateUSDIALOGUEMain";
    public static final String RateUSDIALOGUEOTHER = "RateUSDIALOGUEOTHER";
    public static final String RateUSLAYOUT = "RateUSLAYOUT";
    public static final String HOME = "HOME";
    public static final String WORK = "WORK";
    public static final String SPECIALPLACES_Gym = "SPECIALPLACES_Gym";
    public static final String SPECIALPLACES_HOME = "SPECIALPLACES_HOME";
    public static final String SPECIALPLACES_Office = "SPECIALPLACES_Office";
    public static final String ONCLICK_EVENTS = "ONCLICK_EVENTS";
    /**
     * The value differs from the name: it is CLICK_EVENTS_NAVDRAWER, without the ONCLICK prefix.
     */
    public static final String ONCLICK_EVENTS_NAVIGATION_DRAWER = "CLICK_EVENTS_NAVDRAWER";
    public static final String KIDS_TRACKING = "KIDS_TRACKING";
    public static final String FRIENDS_TRACKING = "FRIENDS_TRACKING";
    public static final String LIVE_LOCATION = "LIVE_LOCATION";
    public static final String Alerts = "Alerts";
    public static final String LATER = "LATER";
    public static final String CANCEL = "CANCEL";
    public static final String EXIT_APP = "EXIT_APP";
    public static final String GetLostPhone = "GetLostPhone";
    public static final String LIVE_FRIEND_LOCATION = "LIVE_FRIEND_LOCATION";
    public static final String AddPlace = "AddPlace";
    public static final String SearchAddress = "SearchAddress";
    /**
     * The live and offline sharing notification ids differ, so both notifications can be posted at
     * once without one replacing the other.
     */
    public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;

    public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;
    public static final int TIME_DIALOG_ID = 999;
    // Google Places API key

    public static final String GOOGLE_PLACE_SERVER_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    public static final String STATUS_CODE_OK = "OK";
    /**
     * Both default coordinates are 0.0, the point where the equator meets the prime meridian.
     */
    public static final double DEFAULT_LAT = 0.0;
    public static final double DEFAULT_LON = 0.0;
    /**
     * Kept as a string so it can be placed straight into a request query without conversion.
     */
    public static final String RADIUS_NEARBY_LOCATION = "10000";
    public static final String PLACES_RESULT = "places_result";
    public static final String PLACES_TITLE = "places_title";
    public static final String PLACES_TYPE = "places_type";
    public static final String PLACES_Name = "PLACES_Name";
    public static final String PLACES_TAG = "PLACES_TAG";

    // PLACES TYPE
    public static final String ATM = "atm";
    /**
     * Field names mix cases, but every value in this group is lower-case with underscores, and
     * Salon holds beauty_salon rather than salon.
     */
    public static final String BANK = "bank";
    public static final String Movie_theater = "movie_theater";
    public static final String Book_store = "book_store";
    public static final String University = "university";
    public static final String Airport = "airport";
    public static final String Bus_Station = "bus_station";
    public static final String Parking = "parking";
    public static final String Hindu_temple = "hindu_temple";
    public static final String Gas_station = "gas_station";
    public static final String Mosque = "mosque";
    public static final String School = "school";
    public static final String Church = "church";
    public static final String Police = "police";
    public static final String Hospital = "hospital";
    public static final String Pharmacy = "pharmacy";
    public static final String Salon = "beauty_salon";
    public static final String Restaurant = "restaurant";
    public static final String Park = "park";
    public static final String Shopping_mall = "shopping_mall";
    /**
     * Gym_value holds the Places type gym, while GYM below holds the upper-case key GYM; the two
     * are distinct values.
     */
    public static final String Gym_value = "gym";
    public static final String Navigation = "Navigation";
    public static final String GYM = "GYM";


}
