package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.Config;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up of the job tests: a fresh stub backend for every test, and the app pointed at it
 * through MyApp.ip, as CustomAuthActivity does.
 */
public abstract class AppTest {

    /** The first seed customer (mobile 09121234567, activation code 1234, user id 11). */
    protected static final String TOKEN = "3f6c2a9e-5b1d-4c8e-9a7f-1d2e3c4b5a60";

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        MyApp.ip = "127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
        MyApp.ip = null;
    }

    /** Stores the login token as LoginActivity does after a right activation code. */
    protected static void logIn() {
        new Config(3, TOKEN).save();
    }

    /** Logs in, opens MainActivity and taps one of its buttons or drawer items; answers the screen it starts. */
    protected static Intent fromMain(int id) {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (main.findViewById(id) != null) main.findViewById(id).performClick();
        else ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) throw new AssertionError("MainActivity opened no screen");
        return next;
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
