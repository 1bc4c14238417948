/*
 * Groups the query parameter names used by the REST client into nested constant holders, one per
 * maps API, so each request and its keys share one spelling.
 */
package smile.findlostphone.rest;

public class Fields {


public static final class GooglePlaces
  {
    public static final String LOCATION = "location";
    public static final String RADIUS = "radius";
    public static final String TYPE = "type";
    public static final String KEY = "key";
    public static final String NEXT_PAGE_TOKEN = "pagetoken";
  }

public static final class GoogleDirections
  {
    public static final String ORIGIN = "origin";
    public static final String DESTINATION = "destination";
  }

}
