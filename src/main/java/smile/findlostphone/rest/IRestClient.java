/*
 * Retrofit interface whose annotations turn each method into a GET request on a maps API path,
 * with every argument sent as the query parameter named in Fields; each call returns a Call that
 * the caller must execute or enqueue.
 */
package smile.findlostphone.rest;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

import com.google.gson.JsonObject;

import smile.findlostphone.models.PlacesList;

public interface IRestClient {

    /**
     * Retrofit leaves a null query argument out of the URL, so a caller can pass null for the page
     * token when it wants no token sent.
     */
    @GET("maps/api/place/search/json")
    public Call<PlacesList> getNearbyPlaces(
            @Query(Fields.GooglePlaces.LOCATION) String location,
            @Query(Fields.GooglePlaces.RADIUS) String radius,
            @Query(Fields.GooglePlaces.TYPE) String type,
            @Query(Fields.GooglePlaces.KEY) String key,
            @Query(Fields.GooglePlaces.NEXT_PAGE_TOKEN) String pageToken
    );

    /**
     * A route from origin to destination, each given as "latitude,longitude".
     */
    @GET("maps/api/directions/json")
    public Call<JsonObject> getDirections(
            @Query(Fields.GoogleDirections.ORIGIN) String origin,
            @Query(Fields.GoogleDirections.DESTINATION) String destination,
            @Query(Fields.GooglePlaces.KEY) String key
    );

}
