package testsupport;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;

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
