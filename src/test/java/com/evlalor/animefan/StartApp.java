/*
 * Manually run check that drives the app from its launcher screen to a rendered home feed and
 * saves a picture of it. It starts the local backend server, builds the launcher's SlideActivity
 * from the package's launch intent, and clicks skip. It then builds HomeActivity from the intent
 * that click started and waits until the feed has rows. After that it pumps the main looper so
 * images can load, lays out the window's decor view at the display size and draws it into a PNG.
 * The server is stopped in a finally block, so a failed wait does not leave it running.
 */
package com.evlalor.animefan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.ui.HomeActivity;
import com.evlalor.animefan.ui.SlideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;
import testsupport.Backend;

/**
 * The start (not part of the default test run): starts the backend stand-in, launches the app's
 * launcher activity, skips the onboarding to the home screen, lets the feed load and writes a
 * PNG of the screen to target/start-home.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start();
        try {
            // Uses the launch intent the package manager resolves for the app's package, so the
            // run starts where a launcher would.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.evlalor.animefan");
            SlideActivity slides = Robolectric.buildActivity(SlideActivity.class, launch).setup().get();
            slides.findViewById(R.id.linear_layout_skip).performClick();
            // Robolectric records the skip click's intent without starting it, so HomeActivity is
            // built here from that intent.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(slides).getNextStartedActivity()).setup().get();
            // Returns once the home fragment's list exists and its adapter reports at least one
            // row, meaning the feed response has been bound.
            Backend.await(() -> {
                RecyclerView feed = home.findViewById(R.id.recycle_view_home_fragment);
                return feed != null && feed.getAdapter().getItemCount() > 0;
            });
            // Lets the images arrive.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            View screen = home.getWindow().getDecorView();
            int width = home.getResources().getDisplayMetrics().widthPixels;
            int height = home.getResources().getDisplayMetrics().heightPixels;
            // The decor view is measured and laid out explicitly at exactly the display's pixel
            // size, so draw fills the whole bitmap.
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which for a Maven run is the project
            // folder holding target.
            File png = new File("target", "start-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
