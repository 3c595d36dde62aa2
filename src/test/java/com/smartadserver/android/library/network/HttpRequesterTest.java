package com.smartadserver.android.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smartadserver.android.library.exception.TimeoutException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<Object>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            // The calling thread is queued before the body, so the first poll yields the thread
            // and the second yields the text.
            outcomes.add(Thread.currentThread());
            outcomes.add(response);
        }

        @Override
        public void onError(Exception exception) {
            outcomes.add(exception);
        }
    };
    private AdServerStandIn server;
    private HttpGet call;

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn();
        // The server answers page id "77", the fourth path segment of the call built below.
        server.answer("77", "the ad");
        call = new HttpGet("http://127.0.0.1:" + server.port() + "/call2/pubmj/42364/77/10384/M/0//u/d");
    }

    @After
    public void tearDown() {
        // Every test starts its own server in setUp, so each one is closed here.
        server.close();
    }

    @Test
    public void getReturnsTheBodyOnItsOwnThread() throws Exception {
        new HttpRequester("agent", 5000).get(call, listener);
        // The first poll waits up to ten seconds and must return a thread other than the test's
        // own, which shows that get does not block the caller.
        assertNotSame(Thread.currentThread(), outcomes.poll(10, TimeUnit.SECONDS));
        assertEquals("the ad", outcomes.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aServerSlowerThanTheTimeoutGivesATimeoutAndNoLaterSuccess() throws Exception {
        // The server delays 700 ms against a 100 ms timeout. The listener receives a
        // TimeoutException, and the further 1.5 s wait, which is longer than the delay, shows the
        // late answer is never delivered as a success.
        server.delay(700);
        new HttpRequester("agent", 100).get(call, listener);
        assertTrue(outcomes.poll(10, TimeUnit.SECONDS) instanceof TimeoutException);
        assertNull(outcomes.poll(1500, TimeUnit.MILLISECONDS));
    }
}
