package delegate;

import android.app.Activity;

/**
 * Makes the {@link ConfigDelegate} of an activity.
 */
public class ConfigDelegates {
    public static ConfigDelegate create(Activity activity) {
        return new ConfigDelegate(activity);
    }
}
