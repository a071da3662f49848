package com.evnevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.ThreadPoolExecutor;

import server.RunClubServer;

/** Runs the server stand-in around each test (a JUnit rule). */
public class Backend extends ExternalResource {
    public RunClubServer server;

    @Override
    protected void before() {
        server = RunClubServer.start();
    }

    /** The server goes away while the host still sends api.runclub.example to its address, where nothing listens now. */
    public void stopServer() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
    }

    /**
     * Answers still on their way reach the program before the server stops: the main looper runs
     * until it stays idle with no request task left running (a late one would land in the next test).
     */
    @Override
    protected void after() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
                Thread.sleep(40);
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
                quiet = idle ? quiet + 1 : 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            server.stop();
        }
        // A request still asked for meanwhile fails at once now: its answer, too, lands in this test.
        try {
            for (int i = 0; i < 50 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
