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

    /** A service that a screen will bind to: it is created, and its binder goes to the screen's connection. */
    public static <T extends Service> ServiceController<T> bindable(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), controller.get().onBind(intent));
        return controller;
    }
}
