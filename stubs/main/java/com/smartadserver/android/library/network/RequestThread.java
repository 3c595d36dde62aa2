package com.smartadserver.android.library.network;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.Timer;

/**
 * Written for the vendored ad library, whose own class is absent: runs one request of
 * HttpRequester, with the given client or a default one that honours the JVM's proxy properties,
 * and reports its body or its exception once, unless TimeoutTask has reported a timeout first.
 */
final class RequestThread extends Thread {

    final HttpRequester requester;
    final HttpUriRequest request;
    final ResponseListener listener;
    private final HttpClient client;
    final Timer timer = new Timer(true);
    boolean finished = false;

    RequestThread(HttpRequester requester, HttpUriRequest request, ResponseListener listener, HttpClient client) {
        this.requester = requester;
        this.request = request;
        this.listener = listener;
        this.client = client;
    }

    /** Called by TimeoutTask under this object's lock: the request's outcome is no longer reported. */
    void markTimedOut() {
        finished = true;
    }

    /**
     * Plain HTTP, the ad host's scheme, through the JVM's proxy properties. Its TLS factory is left
     * out: the platform's older org.apache.http classes shadow those it needs.
     */
    private static HttpClient defaultClient() {
        return HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }

    @Override
    public void run() {
        if (requester.timeout > 0) {
            timer.schedule(new TimeoutTask(this), requester.timeout);
        }
        String body = null;
        Exception error = null;
        try {
            HttpClient httpClient = client != null ? client : defaultClient();
            HttpEntity entity = httpClient.execute(request).getEntity();
            body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            error = e;
        }
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        timer.cancel();
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(body);
        }
    }
}
