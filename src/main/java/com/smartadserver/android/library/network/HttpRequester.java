package com.smartadserver.android.library.network;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Each request runs on its own RequestThread, so get and post return immediately and the outcome
 * arrives later through the listener.
 */
public final class HttpRequester
{
    String   baseUrl;
    int      timeout;
    private HttpClient client;

    /**
     * Instantiates a new http requester.
     * 
     * @param baseUrl
     *            the base url
     */
    public HttpRequester(String baseUrl)
    {
        this(baseUrl, 0);
    }

    /**
     * The timeout is in milliseconds, as the timeout messages report it.
     */
    public HttpRequester(String baseUrl, int timeout)
    {
        this.baseUrl = baseUrl;
        this.timeout = timeout;
    }

    /**
     * The client is passed unchanged to each new request; replacing it does not affect requests
     * already started.
     */
    public final void setClient(HttpClient client)
    {
        this.client = client;
    }

    private void execute(HttpUriRequest request, ResponseListener listener, HttpClient client)
    {
        RequestThread requestThread = new RequestThread(this, request, listener, client);
        requestThread.start();
    }

    /**
     * Get request.
     * 
     * @param request
     *            the request
     * @param listener
     *            the listener notified of the result
     */
    public final void get(HttpGet request, ResponseListener listener)
    {
        execute(request, listener, client);
    }

    /**
     * Post request.
     * 
     * @param request
     *            the request
     * @param listener
     *            the listener notified of the result
     */
    public final void post(HttpPost request, ResponseListener listener)
    {
        execute(request, listener, client);
    }
}
