/*
 * Hides a BubbleNavigationConstraintView as a CoordinatorLayout behavior: it slides the view down
 * by its own height when nested content is about to scroll down, and back to 0 when the scroll
 * reverses. onStartNestedScroll accepts only purely vertical nested scrolls. The decision is made
 * in onNestedPreScroll from the requested delta, before the scrolling view consumes any of it, so
 * the bar reacts even when the content cannot move further. The consumed array is left untouched,
 * so the scrolling view still gets the full distance.
 */
package com.evlalor.animefan.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;

public class ScrollHandler extends CoordinatorLayout.Behavior<BubbleNavigationConstraintView> {

    public ScrollHandler() {
    }

    // Used when a layout names this class in app:layout_behavior.
    public ScrollHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hide(BubbleNavigationConstraintView bottomNavigationView) {
        // Reads the current height on each call, so a 64 px tall view moves to translationY 64.
        // The animator uses its default duration here.
        bottomNavigationView.animate().translationY(bottomNavigationView.getHeight());
    }

    private void show(BubbleNavigationConstraintView bottomNavigationView) {
        bottomNavigationView.animate().translationY(0);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BubbleNavigationConstraintView child, View dependency) {
        // Marks every FrameLayout sibling as a dependency, which makes the coordinator lay this
        // view out after them.
        return dependency instanceof FrameLayout;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BubbleNavigationConstraintView child,
                                  View target, int dx, int dy, int[] consumed) {
        // A dy of zero matches neither branch and leaves the bar as it is.
        if (dy < 0) {
            show(child);
        } else if (dy > 0) {
            hide(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BubbleNavigationConstraintView child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
