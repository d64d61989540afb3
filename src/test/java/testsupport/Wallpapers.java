package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.ApiService;
import model.Pack;
import server.BackendServer;

/** Wallpapers as the backend stand-in serves them, and their counters on it. */
public final class Wallpapers {

    private Wallpapers() {
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while Robolectric gives every test
     * a new data directory: forget them after each test that shares files.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Pack get(int id) throws IOException {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        for (int page = 0; ; page++) {
            List<Pack> packs = api.getPacks("created", page).execute().body();
            if (packs == null || packs.isEmpty()) throw new AssertionError("no wallpaper " + id);
            for (Pack pack : packs) {
                if (pack.getId() == id) return pack;
            }
        }
    }

    /** The MIME type the gallery got the wallpaper with this title in that collection under; null if none. */
    public static String galleryMime(ContentResolver resolver, Uri collection, String title) {
        for (ShadowContentResolver.InsertStatement insert : shadowOf(resolver).getInsertStatements()) {
            if (insert.getUri().equals(collection) && title.equals(insert.getContentValues().getAsString(MediaStore.MediaColumns.TITLE))) {
                return insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE);
            }
        }
        return null;
    }

    /** The stream the activity last shared through the system's chooser. */
    public static String sharedUri(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    /** A counter ("downloads", "views", "shares", "applies", "saves") of a wallpaper on the backend. */
    public static int count(BackendServer server, int id, String counter) {
        synchronized (server.getData()) {
            for (JsonElement w : server.getData().getAsJsonArray("wallpapers")) {
                if (w.getAsJsonObject().get("id").getAsInt() == id) {
                    return w.getAsJsonObject().get(counter).getAsInt();
                }
            }
        }
        throw new AssertionError("no wallpaper " + id);
    }
}
