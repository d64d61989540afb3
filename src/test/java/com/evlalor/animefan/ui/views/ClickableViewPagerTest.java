/*
 * A Robolectric test of ClickableViewPager's single-tap reporting. It builds the pager with a
 * three-page adapter, jumps to page 2 and records every position that the item click listener
 * reports. It then sends a down and an up event 20 ms apart at the same point and checks that
 * nothing is reported at first, and that once the main looper has run for a second, only position
 * 2 is reported.
 */
package com.evlalor.animefan.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickableViewPagerTest {

    @Test
    public void confirmedSingleTapReportsCurrentPage() {
        // The pager is built with null attributes, as if created in code, with no layout inflation
        // involved.
        ClickableViewPager pager = new ClickableViewPager(RuntimeEnvironment.getApplication(), null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is its own key object, so a view matches its key only by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a plain empty View that is added to the container and returned as
                // its own key.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        // Passing false for smoothScroll makes the jump immediate, so the current item is already
        // 2 when the tap arrives.
        pager.setCurrentItem(2, false);
        List<Integer> clicked = new ArrayList<>();
        pager.setOnItemClickListener(clicked::add);

        long now = SystemClock.uptimeMillis();
        // The down and up share the point (10, 10), so the gesture is a tap with no drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        // Nothing is reported on the up event, because a second tap could still turn it into a
        // double tap.
        assertEquals(0, clicked.size());
        // The tap is confirmed once the double-tap timeout has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(2), clicked);
    }
}
