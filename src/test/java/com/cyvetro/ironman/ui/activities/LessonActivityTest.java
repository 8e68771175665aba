/*
 * Robolectric tests that step LessonActivity through the 12-step House lesson. open starts the
 * activity with lesson_name and steps_number extras and runs it to resumed. assertStep checks the
 * toolbar counter, the picture and which arrow buttons are visible. shows is also used by
 * PlayActivityTest to compare an ImageView with an asset picture.
 */
package com.cyvetro.ironman.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetro.ironman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {

    /** Whether the view shows the picture of the given asset. */
    static boolean shows(ImageView view, String asset) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            // Fails with ClassCastException or NullPointerException if the view holds no bitmap
            // drawable; sameAs compares size, config and pixels.
            return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static ActivityController<LessonActivity> open(String name, int steps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class)
                .putExtra("lesson_name", name).putExtra("steps_number", steps);
        return Robolectric.buildActivity(LessonActivity.class, intent).setup();
    }

    private static void assertStep(LessonActivity lesson, int step, int prev, int next) {
        // Pads to two digits, so step 3 reads House/03.png and step 12 reads House/12.png.
        String file = (step < 10 ? "0" : "") + step;
        // The total is fixed at 12, so this helper only fits the 12-step House lesson.
        assertEquals(step + "/12", ((TextView) lesson.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shows(lesson.findViewById(R.id.imv_draw), "House/" + file + ".png"));
        assertEquals(prev, lesson.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(next, lesson.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void walksForwardToTheLastStepAndBack() {
        LessonActivity lesson = open("House", 12).get();
        assertStep(lesson, 1, View.INVISIBLE, View.VISIBLE);
        for (int step = 2; step <= 12; step++) {
            lesson.findViewById(R.id.btn_next).performClick();
            // Next is hidden only on the last step; prev stays visible from step 2 on.
            assertStep(lesson, step, View.VISIBLE, step == 12 ? View.INVISIBLE : View.VISIBLE);
        }
        for (int step = 11; step >= 1; step--) {
            lesson.findViewById(R.id.btn_prev).performClick();
            // Walking back, next stays visible and prev hides again only at step 1.
            assertStep(lesson, step, step == 1 ? View.INVISIBLE : View.VISIBLE, View.VISIBLE);
        }
    }

    @Test
    public void recreationKeepsTheStepAndShowsNoSecondInterstitial() {
        ActivityController<LessonActivity> controller = open("House", 12);
        shadowOf(Looper.getMainLooper()).idle(); // the first interstitial loads and shows
        controller.get().findViewById(R.id.btn_next).performClick();
        controller.get().findViewById(R.id.btn_next).performClick();

        // Two next clicks from step 1 leave step 3; recreate destroys the activity and builds a
        // new one from its saved state.
        controller.recreate();
        assertStep(controller.get(), 3, View.VISIBLE, View.VISIBLE);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The flag that an interstitial was already shown survives recreation into the next saved
        // state.
        assertTrue(state.getBoolean("Interstitial"));
    }
}
