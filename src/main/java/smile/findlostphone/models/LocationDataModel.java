/*
 * Immutable value holding a phone number with a latitude and longitude. DatabaseHandler builds one
 * per stored row and reads its getters when writing a row.
 */
package smile.findlostphone.models;

/**
 * A contact's phone number and the last location it sent.
 */
public class LocationDataModel {
    private final String number;
    private final double latitude;
    private final double longitude;

    public LocationDataModel(String number, double latitude, double longitude) {
        this.number = number;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNumber() {
        return number;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
