// Stand-in for the Toasty library (es.dmoral.toasty), which the registry does not serve: each call
// returns a plain android.widget.Toast showing the given text or string resource.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Unlike Toasty, whose info, success, warning and error toasts have a tinted background and an
 * icon, every toast here looks like a plain Toast.
 */
public final class Toasty {

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, int message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
