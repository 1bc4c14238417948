package smile.findlostphone.models;

/**
 * One place of a nearby search, as the maps API sends it; also the form of a saved place.
 */
public class Place {
    public String name;
    public String vicinity;
    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
