/*
 * Implements the places callback with two empty handlers, so both a places result and an error are
 * received and ignored.
 */
package smile.findlostphone.repository;

import smile.findlostphone.models.PlacesList;

public class PlacesDataHandler implements IPlacesDataHandler{

    public void onPlacesResponse(PlacesList response){

    }

    public void onError(String error){

    }
}
