package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in SharedPreferences. An unset string reads as "" and an unset int as
 * 0.
 */
public class AppConfig {
    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
