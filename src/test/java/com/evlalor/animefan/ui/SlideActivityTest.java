/*
 * Walks the onboarding pager three ways: with the next button from the launcher intent, with taps
 * on the pager, and after a language change. Each path checks that the last page is index 6 and
 * that nothing starts until that page is advanced. Advancing from it starts HomeActivity and
 * finishes the slides.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evlalor.animefan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {

    @Test
    public void launcherWalksTheSlidesAndDoneOpensHome() {
        // The app's launcher intent must resolve to the slides, so a first launch lands here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evlalor.animefan");
        assertEquals(SlideActivity.class.getName(), launch.getComponent().getClassName());
        SlideActivity slides = Robolectric.buildActivity(SlideActivity.class, launch).setup().get();
        ViewPager pager = slides.findViewById(R.id.view_pager_slide);
        TextView label = slides.findViewById(R.id.text_view_next_done);
        // Six clicks move from page 0 to page 6, and the label reads NEXT before each one.
        for (int i = 0; i < 6; i++) {
            assertEquals("NEXT", label.getText().toString());
            slides.findViewById(R.id.linear_layout_next).performClick();
        }
        assertEquals(6, pager.getCurrentItem());
        assertEquals("DONE", label.getText().toString());
        // Reaching the last page starts nothing on its own; only the following click does.
        assertNull(shadowOf(slides).getNextStartedActivity());

        slides.findViewById(R.id.linear_layout_next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertTrue(slides.isFinishing());
    }

    @Test
    public void aTapMovesOnAndOnTheLastPageOpensHome() {
        SlideActivity slides = Robolectric.buildActivity(SlideActivity.class).setup().get();
        ViewPager pager = slides.findViewById(R.id.view_pager_slide);
        // Jumps without animation to the second-to-last page so that one tap lands on the last.
        pager.setCurrentItem(5, false);
        tap(pager);
        assertEquals(6, pager.getCurrentItem());
        assertNull(shadowOf(slides).getNextStartedActivity());

        tap(pager);
        assertEquals(HomeActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertTrue(slides.isFinishing());
    }

    @Test
    public void doneOpensHomeInTheChosenLanguage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_fruits)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Discards the restart intent queued by the language change; only the slides' own started
        // activities matter here.
        shadowOf(settings).clearNextStartedActivities();
        SlideActivity slides = Robolectric.buildActivity(SlideActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            slides.findViewById(R.id.linear_layout_next).performClick();
        }
        // The last page's label now comes from the French resources.
        assertEquals("TERMINÉ", ((TextView) slides.findViewById(R.id.text_view_next_done)).getText().toString());

        slides.findViewById(R.id.linear_layout_next).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertTrue(slides.isFinishing());
    }

    private static void tap(ViewPager pager) {
        // A down and an up at the same point 20 ms apart form a tap rather than a drag, so the
        // pager sees no swipe.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling a full second lets any delayed page change or activity start complete before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
