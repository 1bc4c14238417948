package smile.findlostphone.models;

import java.util.List;

/**
 * The reply of a nearby search.
 */
public class PlacesList {
    public String status;
    public List<Place> results;
}
