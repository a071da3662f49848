package com.evnevel;

import org.junit.rules.ExternalResource;

import server.RunClubServer;

/** Runs the server stand-in around each test (a JUnit rule). */
public class Backend extends ExternalResource {
    public RunClubServer server;

    @Override
    protected void before() {
        server = RunClubServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
