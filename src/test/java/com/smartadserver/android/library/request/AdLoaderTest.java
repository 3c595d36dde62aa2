/*
 * Loads ads through AdLoader against a local server that also acts as the HTTPS proxy, so requests
 * addressed to the real ad host are answered locally. setUp points the https proxy properties at
 * that server and replaces the default SSLContext with the server's client context. tearDown
 * restores both, because they are JVM-wide. Listener outcomes go onto a blocking queue, and load
 * waits up to ten seconds for one. The last test builds a POST with ServerRequestBuilder directly
 * to check the JSON message it carries.
 */
package com.smartadserver.android.library.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.smartadserver.android.library.exception.NoAdException;
import com.smartadserver.android.library.exception.ParseException;
import com.smartadserver.android.library.model.AdResponse;
import com.smartadserver.android.library.ui.AdResponseListener;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<Object>();
    private final AdResponseListener listener = new AdResponseListener() {
        @Override
        public void adLoadingCompleted(AdResponse response) {
            outcomes.add(response);
        }

        @Override
        public void adLoadingFailed(Exception exception) {
            outcomes.add(exception);
        }
    };
    private AdServerStandIn server;
    private Context context;
    private SSLContext systemTls;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new AdServerStandIn();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
        // The previous default is saved first so tearDown can restore it. Without that, later
        // tests in the same JVM would keep using the server's context.
        systemTls = SSLContext.getDefault();
        SSLContext.setDefault(server.clientContext());
    }

    @After
    public void tearDown() {
        SSLContext.setDefault(systemTls);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
    }

    private Object load(String pageId) throws InterruptedException {
        // Every load uses a 5000 timeout and an empty JSON options object. Only the page id
        // changes between calls.
        new AdLoader(context).load(pageId, "sport news", listener, 5000, new JSONObject());
        return outcomes.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadsTheAdOfThePageFromTheServer() throws Exception {
        // Page 4321 is served with a duration of 15. The response carries the tag, two impression
        // URLs on the server's port and that duration.
        server.serve("4321", 15);
        AdResponse ad = (AdResponse) load("4321");

        assertEquals("<div>Ad of page 4321</div>", ad.getTag());
        String impressions = "http://127.0.0.1:" + server.port() + "/impression/4321";
        assertArrayEquals(new String[] {impressions + "/1", impressions + "/2"}, ad.splitUrls());
        assertEquals(15, ad.getDuration());
        // The URI seen by the proxy is the ad host's call2 path with the page id, and the space in
        // the keywords is percent-encoded as %20.
        assertTrue(server.lastUri(), server.lastUri().startsWith("https://mobile.smartadserver.com/call2/pubmj/42364/4321/"));
        assertTrue(server.lastUri(), server.lastUri().contains("/sport%20news/"));
        // The request body is a JSON message naming the app package and the platform. Its
        // connection kind is cell, because Robolectric's default network reports as mobile.
        JSONObject message = new JSONObject(server.lastJsonMessage());
        assertEquals("com.zenmefen.yedekrehberim", message.getString("appname"));
        assertEquals("Android", message.getString("platform"));
        assertEquals("cell", message.getString("connexion"));

        // A null context, null keywords and null options still load the same ad. The URI then has
        // a digits-only segment after M and the text null in its last two segments.
        new AdLoader(null).load("4321", null, listener, 5000, null);
        assertEquals("<div>Ad of page 4321</div>", ((AdResponse) outcomes.poll(10, TimeUnit.SECONDS)).getTag());
        assertTrue(server.lastUri(), server.lastUri().matches(".*/4321/10384/M/\\d+//null/null"));
    }

    @Test
    public void anEmptyAnswerIsNoAdAndABrokenOneAParseError() throws Exception {
        // No answer is set up for page 999, and that ends as NoAdException. A body cut off in the
        // middle of its JSON ends as ParseException.
        assertTrue(load("999") instanceof NoAdException);
        server.answer("500", "{\"tag\": ");
        assertTrue(load("500") instanceof ParseException);
    }

    @Test
    public void thePostNamesAWifiConnectionAndCarriesTheCallersOptions() throws Exception {
        // The active network is replaced with a connected Wi-Fi network before the builder reads
        // it.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The builder takes the app, user and device strings and the connectivity manager
        // directly, without going through AdLoader.
        ServerRequestBuilder builder = new ServerRequestBuilder("app", "user", "device", connectivity);
        HttpPost post = builder.buildPost("http://ads.example/call", new JSONObject().put("size", "banner"));

        String form = EntityUtils.toString(post.getEntity());
        // The entity is a form with the single field jsonMessage, URL-encoded. Removing the field
        // name and decoding gives the JSON, which reports wifi and keeps the caller's size option.
        JSONObject message = new JSONObject(URLDecoder.decode(form.substring("jsonMessage=".length()), "UTF-8"));
        assertEquals("wifi", message.getString("connexion"));
        assertEquals("banner", message.getString("size"));
    }
}
