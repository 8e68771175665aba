/*
 * Robolectric tests of LessonsFragment inside MainActivity. They cover a two-column grid of Ball
 * then House, and a tap that opens PlayActivity only after an interstitial on the first start.
 * They also check that no further interstitial loads once one has shown, that a rebuilt view does
 * not list lessons twice, and that no interstitial appears when number_of_starts is already 2.
 * cell and assertOpensPreview are the shared lookup and intent check.
 */
package com.cyvetro.ironman.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.ironman.R;
import com.cyvetro.ironman.ui.activities.MainActivity;
import com.cyvetro.ironman.ui.activities.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LessonsFragmentTest {

    private static RecyclerView.ViewHolder cell(MainActivity main, int position) {
        RecyclerView lessons = main.findViewById(R.id.rv_lessons);
        // Null if no cell is laid out at that position.
        return lessons.findViewHolderForAdapterPosition(position);
    }

    private static void assertOpensPreview(Intent intent, String name, int steps) {
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("lesson_name"));
        assertEquals(steps, intent.getIntExtra("steps_number", 0));
        // The default is true, so this passes only if the tap set lesson_rewarded to false.
        assertFalse(intent.getBooleanExtra("lesson_rewarded", true));
    }

    @Test
    public void gridShowsLessonsInOrderAndTapOpensPreviewAfterInterstitial() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial loads
        RecyclerView lessons = main.findViewById(R.id.rv_lessons);
        assertEquals(2, ((GridLayoutManager) lessons.getLayoutManager()).getSpanCount());
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("Ball", ((TextView) cell(main, 0).itemView.findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals("House", ((TextView) cell(main, 1).itemView.findViewById(R.id.tv_lesson_name)).getText().toString());

        cell(main, 1).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity()); // the interstitial shows first
        shadowOf(Looper.getMainLooper()).idle(); // and is dismissed
        // Cell 1 is House, so the preview gets House with 12 steps.
        assertOpensPreview(shadowOf(main).getNextStartedActivity(), "House", 12);

        // Once one was shown, this screen loads no other: the next tap opens the preview at once.
        controller.pause().resume();
        // Idling lets any load posted on resume finish; with none, the Ball tap below starts the
        // preview at once.
        shadowOf(Looper.getMainLooper()).idle();
        cell(main, 0).itemView.performClick();
        assertOpensPreview(shadowOf(main).getNextStartedActivity(), "Ball", 4);
    }

    @Test
    public void recreatedViewShowsEachLessonOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_lessons);
        // Detach then attach destroys and rebuilds the fragment's view while keeping the fragment;
        // commitNow runs each step before the next line.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Two items, not four, shows the rebuilt view does not add the lessons to the list again.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_lessons)).getAdapter().getItemCount());
    }

    @Test
    public void noInterstitialOnTheSecondStart() {
        // commit writes synchronously, so the count is stored before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("number_of_starts", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Even after idling, the tap below starts the preview without any interstitial step.
        shadowOf(Looper.getMainLooper()).idle();

        cell(main, 0).itemView.performClick();
        assertOpensPreview(shadowOf(main).getNextStartedActivity(), "Ball", 4);
    }
}
