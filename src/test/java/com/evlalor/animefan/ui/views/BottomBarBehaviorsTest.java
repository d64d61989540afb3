/*
 * Robolectric tests that inflate an example layout with two bottom bars above one RecyclerView and
 * check each bar's scroll behaviour. A 30 px nested scroll downward must translate a bar out of
 * view, and a 30 px scroll upward must bring its translation back to 0. scroll sends one full
 * nested-scroll sequence from the list and then advances the main looper, so that delayed or
 * animated updates have finished before the translation is read.
 */
package com.evlalor.animefan.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomBarBehaviorsTest {

    // The list reports one nested scroll step to its CoordinatorLayout, as RecyclerView does per move.
    private static void scroll(RecyclerView list, int dy) {
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        list.dispatchNestedPreScroll(0, dy, new int[2], null, ViewCompat.TYPE_TOUCH);
        list.dispatchNestedScroll(0, dy, 0, 0, null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        // Advancing the looper by one second lets any posted or timed update reach its final value
        // before the translation is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Inflates the README's example: both bars above one list, each with its behaviour.
    private static Activity example() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.example_bottom_bars);
        // Idling the looper runs the layout pass, which gives the bars the non-zero heights that
        // the tests check first.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void scrollHandlerHidesBubbleBarOnScrollDownAndShowsItOnScrollUp() {
        Activity activity = example();
        RecyclerView list = activity.findViewById(R.id.recycler_view_example_list);
        View bar = activity.findViewById(R.id.bubble_navigation_example);
        // A bar of height 0 would make the hidden and shown translations equal, so this check
        // keeps the later assertions meaningful.
        assertTrue(bar.getHeight() > 0);

        scroll(list, 30);
        // With the scroll handler, the bubble bar is hidden by exactly its own height, which
        // leaves no extra margin.
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0f);
        scroll(list, -30);
        assertEquals(0f, bar.getTranslationY(), 0f);
    }

    @Test
    public void behaviorHidesTabBarOnScrollDownAndShowsItOnScrollUp() {
        Activity activity = example();
        RecyclerView list = activity.findViewById(R.id.recycler_view_example_list);
        View bar = activity.findViewById(R.id.navigation_tab_bar_example);
        assertTrue(bar.getHeight() > 0);

        // Hidden by its height and 20 px more, worked out at the first layout.
        scroll(list, 30);
        // For example, a bar 56 px tall would end at a translation of 76.
        assertEquals(bar.getHeight() + 20, bar.getTranslationY(), 0f);
        scroll(list, -30);
        assertEquals(0f, bar.getTranslationY(), 0f);
    }
}
