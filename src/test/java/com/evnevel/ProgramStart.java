package com.evnevel;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.RunClubServer;

/**
 * The program's start (see README): mvn -q test -Dtest=ProgramStart [-Dscreen=<activity class>]
 * Launches the manifest's launcher, or the given screen, against the server stand-in, prints the
 * texts of the screen it lands on and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        RunClubServer server = RunClubServer.start();
        try {
            Host.gpsFix(39.9, 116.4);
            String screen = System.getProperty("screen");
            Activity top = screen == null || screen.isEmpty() ? Host.launch()
                    : Host.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), screen));
            top = Host.run(top, Long.getLong("seconds", 15) * 1000);
            System.out.println("== " + top.getClass().getName());
            for (String text : Host.texts(top)) {
                System.out.println(text);
            }
            File png = new File("target/screen.png");
            Host.savePng(top, png);
            System.out.println("== saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
