package com.evnevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import server.RunClubServer;

/** Runs the server stand-in around each test (a JUnit rule). */
public class Backend extends ExternalResource {
    public RunClubServer server;

    @Override
    protected void before() {
        server = RunClubServer.start();
    }

    /** Answers still on their way reach the program before the server stops: the main looper runs until it stays idle. */
    @Override
    protected void after() {
        try {
            for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
                Thread.sleep(40);
                quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            server.stop();
        }
    }
}
