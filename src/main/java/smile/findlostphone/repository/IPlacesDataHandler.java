/*
 * Callback contract for receiving a places result or an error message.
 */
package smile.findlostphone.repository;

import smile.findlostphone.models.PlacesList;

public interface IPlacesDataHandler {

    void onPlacesResponse(PlacesList response);
    void onError(String error);

}
