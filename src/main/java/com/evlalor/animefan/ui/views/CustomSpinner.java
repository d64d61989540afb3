/*
 * Tracks whether a spinner's dropdown is open and tells a listener when it opens and closes.
 * performClick sets the flag and fires onSpinnerOpened before the superclass opens the popup. When
 * the spinner's window regains focus while the flag is set, the spinner takes that as the popup
 * having gone away: closeSpinner clears the flag and fires onSpinnerClosed.
 */
package com.evlalor.animefan.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {

    private boolean opened = false;
    private SpinnerEventsListener spinnerEventsListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Callers can also use this directly to mark the spinner closed. It fires the listener even if
     * the flag was already false.
     */
    public void closeSpinner() {
        opened = false;
        if (null != spinnerEventsListener) {
            spinnerEventsListener.onSpinnerClosed(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Both conditions are needed, so losing focus, or a focus change while the spinner is
        // closed, reports nothing.
        if (isOpened() && hasWindowFocus) {
            closeSpinner();
        }
    }

    @Override
    public boolean performClick() {
        opened = true;
        if (null != spinnerEventsListener) {
            spinnerEventsListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(
            SpinnerEventsListener onSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener;
    }


    public interface SpinnerEventsListener {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

}
