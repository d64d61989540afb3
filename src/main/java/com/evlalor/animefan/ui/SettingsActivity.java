/*
 * Backs the settings screen: a notifications toggle stored in AppConfig, the cache size with a
 * button to clear the cache, the app version, links to the policy and support screens, and a
 * language picker. onCreate creates the AppConfig and LocaleHelper first, because initViews,
 * setupSettings and setListeners all use the views and these helpers in that order. Choosing a
 * language that differs from the saved one stores the new code and restarts this activity.
 * attachBaseContext then applies the stored language to the new instance.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.views.CustomSpinner;

import adapter.LanguageAdapter;

import delegate.ConfigDelegate;
import delegate.ConfigDelegates;

import config.AppConfig;
import config.LocaleHelper;

import entity.LanguageItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public class SettingsActivity extends AppCompatActivity {
    private LinearLayout contactLayout, policyLayout, clearCacheLayout, hashLayout;
    private TextView cacheSizeText, versionText;
    private Switch notificationSwitch;
    private AppConfig preferences;
    private LanguageAdapter languageAdapter;
    private LanguageItem selectedLanguage;
    private LocaleHelper localeHelper;
    private ConfigDelegate configDelegate;

    private CustomSpinner languageSpinner;

    /**
     * Only the internal cache directory is deleted, including the directory itself, and any
     * exception is ignored. updateCacheSize also counts the external cache, which this method does
     * not remove.
     */
    public static void clearAppCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception exception) {
        }
    }

    /**
     * Deletes depth-first, removing children before their parent. It stops at the first child that
     * fails and returns false, leaving the remaining entries in place. A null or non-existent path
     * also returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }

    private void setListeners() {
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    clearAppCache(getApplicationContext());
                    // The size is recomputed right after clearing, so the label shows whatever
                    // remained.
                    updateCacheSize();
                } catch (Exception e) {
                }
            }
        });

        // The choice is stored as the string "true" or "false" under "notifications";
        // setupSettings reads it back in that form.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    preferences.putString("notifications", "true");
                } else {
                    preferences.putString("notifications", "false");
                }
            }
        });

        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent policy = new Intent(getApplicationContext(), PolicyActivity.class);
                startActivity(policy);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent support = new Intent(getApplicationContext(), SupportActivity.class);
                startActivity(support);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Returning false leaves the long press unconsumed, so it has no effect of its own here.
        hashLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    private void initViews() {
        clearCacheLayout = findViewById(R.id.linear_layout_clea_cache);
        cacheSizeText = findViewById(R.id.text_view_cache_value);
        notificationSwitch = findViewById(R.id.switch_button_notification);
        versionText = findViewById(R.id.text_view_version);
        policyLayout = findViewById(R.id.linearLayout_policy_privacy);
        contactLayout = findViewById(R.id.linearLayout_contact_us);
        hashLayout = findViewById(R.id.linear_layout_hash);
        languageSpinner = findViewById(R.id.spinner_fruits);
    }

    private void updateCacheSize() {
        long cacheSize = 0; //in bytes
        cacheSize += getFolderSize(getCacheDir());
        cacheSize += getFolderSize(getExternalCacheDir());

        // The label string is prefixed to the size formatted over both cache directories.
        cacheSizeText.setText(getResources().getString(R.string.label_cache) + formatFileSize(cacheSize));
    }

    /**
     * digitGroups is the whole number of 1024 powers in the size. For example, 1,572,864 bytes
     * gives log10(1572864) / log10(1024) = 2.06, so 2 groups, and 1572864 / 1048576 gives "1.5
     * MB". Zero or negative sizes give "0 Bytes".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0 Bytes";

        final String[] units = new String[] { "Bytes", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void setupSettings() {
        // Any stored value other than exactly "false", including an unset or empty one, shows the
        // switch as on.
        if (preferences.getString("notifications").equals("false")) {
            notificationSwitch.setChecked(false);
        } else {
            notificationSwitch.setChecked(true);
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        List<LanguageItem> languages = buildLanguageList();
        languageAdapter = new LanguageAdapter(this, languages);

        languageSpinner.setAdapter(languageAdapter);
        // The spinner's background swaps between the down and up drawables as its dropdown opens
        // and closes.
        languageSpinner.setSpinnerEventsListener(new CustomSpinner.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                languageSpinner.setBackground(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.bg_spinner_down));
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                languageSpinner.setBackground(ContextCompat.getDrawable(SettingsActivity.this,  R.drawable.bg_spinner_up));
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The view passed in can be null, so the check guards the flag lookup.
                if (view != null) {
                    view.findViewById(R.id.flag_selected).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.flag_selected).setSelected(false);
                }

                // Every item's selected flag is cleared before the chosen one is marked, so at
                // most one item is flagged afterwards.
                for (int i = 0; i < languageAdapter.getCount(); i++) {
                    ((LanguageItem) languageAdapter.getItem(i)).setSelected(false);
                }

                selectedLanguage = (LanguageItem) languageAdapter.getItem(position);
                selectedLanguage.setSelected(true);

                Log.d("SettingsActivity", "onItemSelected: ");

                // A restart happens only when the chosen code differs from the saved one. The
                // preselection made at the end of setupSettings matches the saved language, so
                // opening the screen does not loop.
                if (!localeHelper.getLanguage().equals(selectedLanguage.getCode())) {
                    Handler handler = new Handler(Looper.myLooper());
                    // The language is applied 150 ms later on the current thread's looper rather
                    // than inside the selection callback.
                    handler.postDelayed(() -> { applyLanguage(); }, 150);
                }
            }

            private void applyLanguage() {
                // Saves the code, finishes this instance and starts a new SettingsActivity, whose
                // attachBaseContext picks up the new language.
                localeHelper.setLanguageCode(selectedLanguage.getCode());

                finish();
                Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selects the spinner row whose code matches the saved language. If several rows were
        // marked, the last one would win.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).isSelected()) {
                languageSpinner.setSelection(i);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("SettingsActivity", "attachBaseContext: " + new LocaleHelper(newBase).getLanguage());
        // The stored language is applied before the base context is attached, so the new
        // instance's resources use it.
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, new LocaleHelper(newBase).getLanguage()));
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        configDelegate = ConfigDelegates.create(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preferences = new AppConfig(getApplicationContext());
        localeHelper = new LocaleHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.light_white, null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        initViews();
        setupSettings();
        setListeners();

        // If computing the cache size throws, the exception is ignored and the label keeps its
        // layout text.
        try {
            updateCacheSize();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back with the slide animation and consumes the event by returning
        // true.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds up the lengths of all files below dir, recursing into subdirectories. Entries that are
     * neither a file nor a directory add nothing.
     */
    public long getFolderSize(File dir) {
        long size = 0;
        File[] filesList = dir.listFiles();

        for (File file : filesList) {
            if (file != null && file.isDirectory()) {
                size += getFolderSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }

        return size;
    }

    /**
     * Builds one LanguageItem per pair from LocaleHelper.getLanguages, using the pair's first
     * value as the code. An item is marked active when its code equals the saved language, and it
     * gets that code's flag icon.
     */
    public List<LanguageItem> buildLanguageList() {
        List<LanguageItem> languages = new ArrayList<>();
        String localeCode = localeHelper.getLanguage();

        for (Pair<String, String> language : LocaleHelper.getLanguages()) {
            boolean active = language.first.equals(localeCode);
            int imgRes = LocaleHelper.getFlagIcon(language.first);

            languages.add(new LanguageItem(language.first, active, imgRes));
        }

        return languages;
    }
}
