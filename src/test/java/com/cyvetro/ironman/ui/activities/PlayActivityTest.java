/*
 * Robolectric tests of PlayActivity, the lesson preview. They cover its title, step count and
 * final picture, and the next button that shows a progress dialog and opens LessonActivity one
 * second later. They also cover cancelling that wait with back, and the logo link. open passes the
 * same lesson_name and steps_number extras that LessonActivity reads and returns the resumed
 * activity.
 */
package com.cyvetro.ironman.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvetro.ironman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private static PlayActivity open(String name, int steps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("lesson_name", name).putExtra("steps_number", steps);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void showsLessonAndStartsItAfterOneSecond() {
        PlayActivity play = open("House", 12);
        assertEquals("House", ((TextView) play.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Steps: 12", ((TextView) play.findViewById(R.id.tv_lesson_steps_number)).getText().toString());
        // The preview shows the last step: with 12 steps that is House/12.png.
        assertTrue(LessonActivityTest.shows(play.findViewById(R.id.imv_draw), "House/12.png"));

        play.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 900 ms and then 100 ms more pin the start to the 1000 ms mark: nothing starts before it,
        // and the lesson starts at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(play).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent lesson = shadowOf(play).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("House", lesson.getStringExtra("lesson_name"));
        assertEquals(12, lesson.getIntExtra("steps_number", 0));
        // The progress dialog is closed and the preview finishes once the lesson starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(play.isFinishing());
    }

    @Test
    public void backOnTheProgressClosesThePreview() {
        PlayActivity play = open("Ball", 4);
        play.findViewById(R.id.btn_next).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back on the progress dialog, not on the activity, is what closes the preview.
        progress.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(play.isFinishing());
        // Letting the full second pass shows the pending start was dropped, not just delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void logoOpensDeveloperPage() {
        PlayActivity play = open("Ball", 4);
        play.findViewById(R.id.imv_play_market).performClick();
        Intent page = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is the playmarket_dev_url string resource, opened with a plain view intent.
        assertEquals(Uri.parse(play.getString(R.string.playmarket_dev_url)), page.getData());
    }
}
