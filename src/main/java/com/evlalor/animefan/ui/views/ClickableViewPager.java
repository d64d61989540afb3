/*
 * Turns single taps on a ViewPager into item clicks that report the current page index. Every
 * touch event goes to a GestureDetector through an OnTouchListener that never consumes it, so the
 * pager still handles swipes itself. TapGestureListener calls the registered listener only when
 * the detector confirms a single tap, one that is not part of a double tap.
 */
package com.evlalor.animefan.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {

    private ItemClickListener itemClickListener ;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());

        setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so ViewPager's own touch handling
                // still pages.
                return false;
            }
        });
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // reports the current page as the clicked item
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getCurrentItem()) ;
            }
            // Returns true whether or not a listener is set; tap confirmation happens either way.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position) ;
    }

    /**
     * Replaces any earlier listener. Passing null turns off click reporting, because the tap
     * handler checks for null.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener ;
    }
}
