// Stand-in for BubbleNavigation's BubbleNavigationConstraintView (com.gauravk.bubblenavigation),
// which the registry does not serve: a ConstraintLayout usable from a layout, holding the
// navigation items given to it there.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BubbleNavigationConstraintView extends ConstraintLayout {

    public BubbleNavigationConstraintView(Context context) {
        super(context);
    }

    public BubbleNavigationConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
