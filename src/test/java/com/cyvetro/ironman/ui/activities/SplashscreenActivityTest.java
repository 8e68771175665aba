/*
 * Robolectric tests of the launch path. The launcher entry resolves to a portrait
 * SplashscreenActivity, which opens MainActivity after three seconds and finishes, and the main
 * screen then lists the lessons. Back on the splash cancels the move, and each splash start raises
 * number_of_starts up to a cap of 2.
 */
package com.cyvetro.ironman.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.ironman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsSplashThenMainScreenWithLessons() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the resolved intent rather than named, so the test
        // checks the manifest's launcher entry.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(SplashscreenActivity.class, launcher);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

        // 2900 ms and then 100 ms more place the switch at exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starting MainActivity from the splash's own intent checks the screen the user actually
        // lands on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_lessons);
        // findViewHolderForAdapterPosition is null unless that cell is laid out, which setup has
        // already done.
        TextView first = lessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_lesson_name);
        System.out.println("Main screen: " + lessons.getAdapter().getItemCount() + " lessons, first: " + first.getText());
        assertEquals("Ball", first.getText().toString());
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // After back, the full three seconds pass with nothing started.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void countsStartsUpToTwo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Three starts read 1, 2, 2: the count stops rising at 2.
        for (int expected : new int[]{1, 2, 2}) {
            Robolectric.buildActivity(SplashscreenActivity.class).setup();
            assertEquals(expected, prefs.getInt("number_of_starts", 0));
        }
    }
}
