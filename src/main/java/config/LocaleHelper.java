package config;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;

import com.evlalor.animefan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The UI language the user chose: its code is stored in the app settings, and a Configuration
 * with that locale is built for an activity's applyOverrideConfiguration.
 */
public class LocaleHelper {
    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static final String DEFAULT_LANGUAGE = "en";

    private final AppConfig appConfig;

    public LocaleHelper(Context context) {
        appConfig = new AppConfig(context);
    }

    /** The stored language code, English until one is chosen. */
    public String getLanguage() {
        String code = appConfig.getString(KEY_LANGUAGE);
        return code.isEmpty() ? DEFAULT_LANGUAGE : code;
    }

    public void setLanguageCode(String code) {
        appConfig.putString(KEY_LANGUAGE, code);
    }

    /** A copy of the context's configuration with its locale set to the given language. */
    public static Configuration createConfiguration(Context context, String code) {
        Locale locale = new Locale(code);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }

    /** The languages offered in the settings, as (code, name in that language). */
    public static List<Pair<String, String>> getLanguages() {
        List<Pair<String, String>> languages = new ArrayList<>();
        languages.add(new Pair<>("en", "English"));
        languages.add(new Pair<>("fr", "Français"));
        languages.add(new Pair<>("es", "Español"));
        return languages;
    }

    public static int getFlagIcon(String code) {
        switch (code) {
            case "fr":
                return R.drawable.flag_fr;
            case "es":
                return R.drawable.flag_es;
            default:
                return R.drawable.flag_en;
        }
    }
}
