package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, which SDK 35's android-all lacks, so WallpaperManager could not initialise under the
 * sdk=35 these tests run on. An empty class of that name lets it load; nothing calls it.
 */
public final class WallpaperDescription {
}
