package delegate;

import android.app.Activity;

/**
 * Ties an activity to the app's stored configuration; made by {@link ConfigDelegates#create}.
 */
public class ConfigDelegate {
    private final Activity activity;

    ConfigDelegate(Activity activity) {
        this.activity = activity;
    }
}
