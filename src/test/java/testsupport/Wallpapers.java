package testsupport;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import model.Pack;
import server.BackendServer;

/** Wallpapers as the backend stand-in serves them, and their counters on it. */
public final class Wallpapers {

    private Wallpapers() {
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
