package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lists kept as JSON in SharedPreferences, one under each key.
 */
public class ListStorage {
    private static final String PREFERENCES = "list_storage";

    public static <T> void writeList(Context context, String key, List<T> list) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }

    /** The list stored under key, read as the given type; null when nothing was stored. */
    public static <T> T readList(Context context, String key, TypeToken<T> type) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, type.getType());
    }
}
