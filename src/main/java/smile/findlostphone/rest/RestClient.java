/*
 * Wraps Retrofit calls to the maps web API. get builds a client from the IRestClient interface
 * with Gson conversion, and the two static calls enqueue requests that complete asynchronously.
 * getNearbyPlaces turns each reply into one call on the IPlacesDataHandler, carrying either the
 * results or an error text. getDirections passes the caller's raw JSON callback straight through.
 */
package smile.findlostphone.rest;

import com.google.gson.JsonObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import smile.findlostphone.models.PlacesList;
import smile.findlostphone.repository.IPlacesDataHandler;
import smile.findlostphone.utils.Constants;

/**
 * Calls the maps web API. The base URL is the system property "maps.api.url", Google's by default.
 */
public class RestClient {
    public static final String BASE_URL_PROPERTY = "maps.api.url";

    public static IRestClient get() {
        // A new Retrofit instance is built on every call, so a changed system property takes
        // effect on the next request.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://maps.googleapis.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IRestClient.class);
    }

    /**
     * Places of the type within radius metres of location; an error carries the status or the
     * failure text.
     */
    public static void getNearbyPlaces(String location, String type, final IPlacesDataHandler handler) {
        get().getNearbyPlaces(location, Constants.RADIUS_NEARBY_LOCATION, type, Constants.GOOGLE_PLACE_SERVER_API_KEY, null)
                .enqueue(new Callback<PlacesList>() {
                    @Override
                    public void onResponse(Response<PlacesList> response, Retrofit retrofit) {
                        PlacesList places = response.body();
                        // Only a parsed body whose status equals STATUS_CODE_OK counts as success;
                        // an empty body or any other status goes to onError.
                        if (places != null && Constants.STATUS_CODE_OK.equals(places.status)) {
                            handler.onPlacesResponse(places);
                        } else {
                            // When there is a body, the API's status string is reported; without
                            // one, the HTTP response message is used.
                            handler.onError(places != null ? places.status : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        handler.onError(t.getMessage());
                    }
                });
    }

    public static void getDirections(String origin, String destination, Callback<JsonObject> callback) {
        Call<JsonObject> call = get().getDirections(origin, destination, Constants.GOOGLE_PLACE_SERVER_API_KEY);
        call.enqueue(callback);
    }
}
