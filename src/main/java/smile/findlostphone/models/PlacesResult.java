/*
 * Carries a chosen place's coordinates, name and address between activities as a Parcelable. The
 * parcel constructor and writeToParcel must read and write the same four fields in the same order.
 */
package smile.findlostphone.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place, passed as "places_result" and on the EventBus.
 */
public class PlacesResult implements Parcelable {
    public double latitude;
    public double longitude;
    public String name;
    public String address;

    public PlacesResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the order writeToParcel writes: latitude, longitude, name, address. Swapping any
     * two reads would scramble the values.
     */
    protected PlacesResult(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel and to make typed
     * arrays of them.
     */
    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };
}
