package com.smartadserver.android.library.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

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
     * HTTP and HTTPS, the ad host's scheme, through the JVM's proxy properties. HTTPS goes through
     * TlsSocketFactory: httpclient's own SSL factory needs classes that the platform's older
     * org.apache.http classes shadow. The URI goes as built, empty path segments kept, as the
     * platform's client sends it.
     */
    private static HttpClient defaultClient() {
        return HttpClientBuilder.create().useSystemProperties()
                .setDefaultRequestConfig(RequestConfig.custom().setNormalizeUri(false).build())
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new TlsSocketFactory()).build()))
                .build();
    }

    /** TLS over the default SSLContext; the handshake checks the certificate against the host name. */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(connectTimeout, socket, host,
                    remoteAddress, localAddress, context);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        /**
         * The context argument is ignored, and no HostnameVerifier runs after the handshake as in
         * httpclient's SSLConnectionSocketFactory, so the host check is the JSSE endpoint
         * identification alone.
         */
        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket tls;
            try {
                tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(socket, target, port, true);
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            SSLParameters parameters = tls.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(parameters);
            tls.startHandshake();
            return tls;
        }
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
