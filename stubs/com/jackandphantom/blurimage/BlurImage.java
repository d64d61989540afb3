// Stand-in for the BlurImage library (com.jackandphantom.blurimage), which the registry does not
// serve: blurs a bitmap with three passes of a box blur (close to a Gaussian blur) whose radius is
// the intensity in pixels, and hands back the result or sets it on an ImageView.
package com.jackandphantom.blurimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BlurImage {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BlurImage");
        thread.setDaemon(true);
        return thread;
    });

    private Bitmap source;
    private float intensity = 0;
    private boolean async = false;

    private BlurImage() {
    }

    public static BlurImage with(Context context) {
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    /** The blur radius in pixels; 0 leaves the image as it is. */
    public BlurImage intensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    /** Whether into() blurs on a background thread; getImageBlur() always blurs at once. */
    public BlurImage Async(boolean async) {
        this.async = async;
        return this;
    }

    /** The blurred copy of the loaded bitmap. */
    public Bitmap getImageBlur() {
        return blur(source, Math.round(intensity));
    }

    /** Blurs the loaded bitmap and shows the result in the ImageView (on the main thread). */
    public void into(ImageView imageView) {
        if (!async) {
            imageView.setImageBitmap(getImageBlur());
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        Bitmap bitmap = source;
        int radius = Math.round(intensity);
        BACKGROUND.execute(() -> {
            Bitmap blurred = blur(bitmap, radius);
            main.post(() -> imageView.setImageBitmap(blurred));
        });
    }

    private static Bitmap blur(Bitmap source, int radius) {
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return copy;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // A horizontal pass into buffer, then a vertical pass back into pixels.
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction (edges
     * repeat their last pixel), with a running sum per channel. A line has length pixels, step
     * apart; the lines start lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (average(a, window) << 24) | (average(r, window) << 16) | (average(g, window) << 8) | average(b, window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int average(int sum, int window) {
        return (sum + window / 2) / window;
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
