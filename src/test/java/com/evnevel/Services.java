package com.evnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The host's part for services: creates and starts a service the program asked to start (Robolectric only records the request). */
public final class Services {
    private Services() {
    }

    public static <T extends Service> ServiceController<T> start(Class<T> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                throw new IllegalStateException(cls.getName() + " was not started");
            }
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
