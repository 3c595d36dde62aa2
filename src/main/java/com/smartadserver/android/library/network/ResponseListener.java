package com.smartadserver.android.library.network;

/**
 * Receives a request's outcome; a timeout arrives through onError as a TimeoutException.
 */
public interface ResponseListener
{

    /**
     * On success.
     * 
     * @param response
     *            the response
     */
    public void onSuccess(String response);

    /**
     * On error.
     * 
     * @param exception
     *            the exception
     */
    public void onError(Exception exception);

}
