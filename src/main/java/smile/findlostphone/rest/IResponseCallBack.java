package smile.findlostphone.rest;

/**
 * Response callback for API calls
 */
public interface IResponseCallBack {

    /**
     * occurs on succesful server response
     */
    void onResponse(Object response);
    /**
     * occurs on succesful login
     */
    void onSuccess();

    void onSendCodeSuccess();

    /**
     * Failure callback for the calls above; the error arrives as plain text.
     */
    void onError(String error);
}
