/*
 * Slides a NavigationTabBar down out of view while nested content scrolls down, and back into
 * place when it scrolls up, as a CoordinatorLayout behavior. onStartNestedScroll admits only
 * purely vertical scrolls. onNestedScroll then picks hide or show from the sign of the consumed
 * vertical distance. The hide offset is a field that onLayoutChild refreshes, so hide always uses
 * the latest laid-out size.
 */
package com.evlalor.animefan.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import devlight.io.library.ntb.NavigationTabBar;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<NavigationTabBar> {

    /**
     * Downward translation in pixels for the hidden state; it stays 0 until the first layout pass
     * sets it.
     */
    private int hiddenTranslationY;

    public BottomNavigationViewBehavior() {
    }

    // Used when a layout names this class in app:layout_behavior.
    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hide(NavigationTabBar bottomNavigationView) {
        // clearAnimation drops any attached legacy Animation; the property animator then runs a
        // 200 ms slide from the current translationY.
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(hiddenTranslationY).setDuration(200);
    }

    private void show(NavigationTabBar bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0).setDuration(200);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, NavigationTabBar child, int layoutDirection) {
        // Recomputed on each layout so the hidden offset follows the child's height (measured: it is
        // laid out after this call); the extra 20 px clears the edge, e.g. height 56 gives 76.
        hiddenTranslationY = child.getMeasuredHeight() + 20;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NavigationTabBar child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A positive dyConsumed means the content scrolled down, so the bar hides. Zero, when
        // nothing was consumed, leaves the bar where it is.
        if(dyConsumed > 0) hide(child);
        else if(dyConsumed < 0) show(child);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NavigationTabBar child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // This is an exact equality test, so a scroll reported on both axes returns false and gets
        // no nested-scroll callbacks.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }


}
