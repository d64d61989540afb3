// Stand-in for NavigationTabBar (devlight.io.library.ntb), which the registry does not serve: a
// view usable from a layout; only its type is used (by BottomNavigationViewBehavior).
package devlight.io.library.ntb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NavigationTabBar extends View {

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
