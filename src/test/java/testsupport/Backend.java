package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlalor.animefan.config.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
