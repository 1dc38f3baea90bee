/*
 * Runs the app under Robolectric as a launcher would and prints each screen's visible text.
 * AppTest's @Before starts a fresh stub server before launch runs. launch resolves the launcher
 * activity from the manifest and advances the main looper in 100 ms steps until the splash starts
 * another activity. It then builds that activity and prints it too. show and print walk the view
 * tree depth-first.
 */
package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher would (README: the start command): the stub backend, the manifest's
 * launcher activity, its splash animation, then prints the screen it reaches. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("stub backend: http://127.0.0.1:" + server.getPort() + "/api/");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class comes from the resolved name, so whichever activity the manifest marks as
        // launcher is used.
        Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(start, main).setup().get();
        show(screen);
        Intent next = null;
        // Gives the splash up to 100 steps of 100 ms, ten seconds of looper time, and stops as
        // soon as it starts a screen.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        // Only this second screen is built; anything it starts in turn is not followed.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // Invisible or gone views are skipped, together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is tested before TextView because it is a subclass; fields print as [hint:
        // text] even when empty.
        if (v instanceof EditText) {
            System.out.println("[" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
