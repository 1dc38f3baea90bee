package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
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

    /** Builds and sets up the screen; an intent that names a screen must name this one. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (intent.getComponent() != null) assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A row of the list, laid out afresh so that its rows are bound. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A day in the Persian calendar, as ICU computes it: 2025-01-31 is 1403/11/12. */
    protected static String persian(LocalDate day) {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        c.setTime(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }
}
