/*
 * A launch check written as a Robolectric test, plus a main that runs it through JUnitCore. main
 * prints each failure's trace and exits with 0 only on success, so a shell can tell the result.
 * The test reads the launcher class name from the resolved ResolveInfo and the next class from the
 * started intent, so no screen is named in the code.
 */
package com.valvilia.choochoocoloringbookpages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: plays the host's part under Robolectric. It starts the manifest's launcher activity,
 * runs the main looper past the splash delay, starts what the splash asked for, and prints which
 * activity is showing. Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns null when no launcher activity matches, and then the next line
        // throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // The launch intent is passed in, so the activity gets the same intent a launcher would
        // send.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName());
        // 3000 ms gets past the splash delay that AppFlowTest pins near three seconds. Before that
        // no start is recorded, and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity is built from the recorded intent, since Robolectric only records
        // starts and launches nothing.
        Activity showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Showing: " + showing.getClass().getSimpleName() + " ("
                + splash.getClass().getSimpleName() + " finished: " + splash.isFinishing() + ")");
    }
}
