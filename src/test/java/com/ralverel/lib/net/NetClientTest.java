/*
 * Runs NetClient against a local HttpServer on the loopback address. The "/slow" handler signals
 * arrived and then blocks until release, so a test can cancel a request while the server holds it.
 * Result records whichever callback fires, and await polls it while idling the main looper so
 * callbacks posted there can run.
 */
package com.ralverel.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralverel.lib.net.listener.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private HttpServer server;
    private String base;
    private final CountDownLatch arrived = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        // Port 0 makes the system pick a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/slow", exchange -> {
            arrived.countDown();
            // The handler thread waits here until release is counted down, either by a test or by
            // stop.
            try { release.await(); } catch (InterruptedException ignored) { }
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Built from the bound address, so the real port the system chose is used.
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Releasing first lets a handler still blocked on "/slow" return before the server stops.
        release.countDown();
        server.stop(0);
    }

    private static final class Result implements StringCallback {
        /**
         * Stays -1 until onResponse sets the status code.
         */
        volatile int code = -1;
        volatile String body;
        volatile Exception error;

        @Override public void onResponse(int code, String body) { this.code = code; this.body = body; }
        @Override public void onError(Exception e) { error = e; }
        boolean done() { return body != null || error != null; }
    }

    private static void await(Result result) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the assertions run regardless.
        for (int i = 0; i < 500 && !result.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancellingByTagReportsAnError() throws Exception {
        Result result = new Result();
        Object tag = new Object();
        // The tag passed here is the one cancelRequestByTag uses to find this request.
        NetClient.getInstance().get(base + "/slow", null, result, tag);
        // The request is on its way (the server holds it), as when a screen closes while it loads.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        NetClient.getInstance().cancelRequestByTag(tag);
        await(result);
        assertTrue(result.error != null);
    }

    @Test
    public void anEmptyAnswerReachesOnResponse() throws Exception {
        server.createContext("/empty", exchange -> {
            // 204 with length -1 gives a response with no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        Result result = new Result();
        NetClient.getInstance().get(base + "/empty", null, result);
        await(result);
        assertEquals(204, result.code);
    }
}
