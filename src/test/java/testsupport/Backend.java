package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.ui.HomeActivity;
import com.evlalor.animefan.ui.LoginActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.BackendServer;

/** Starts the backend stand-in on a free loopback port for a test and points the app at it. */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start(0);
        Config.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Opens the home screen and waits for its feed: the backend's settings are stored by then. */
    public static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> {
            RecyclerView feed = home.findViewById(R.id.recycle_view_home_fragment);
            return feed != null && feed.getAdapter().getItemCount() > 0;
        });
        return home;
    }

    /** Signs in through the login screen as a user does. */
    public static void signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.edit_text_password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);
    }

    /** Runs the main looper until the condition holds (answers arrive on it), for at most 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
