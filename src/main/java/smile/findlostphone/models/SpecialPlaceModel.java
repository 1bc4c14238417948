/*
 * Holds the coordinates, name and address of a special place, which AppPreferences stores as JSON.
 * Gson reads the public fields directly, so name and address round-trip without getters.
 */
package smile.findlostphone.models;

/**
 * The Home, Office or Gym place.
 */
public class SpecialPlaceModel {
    public double latitude;
    public double longitude;
    public String name;
    public String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
