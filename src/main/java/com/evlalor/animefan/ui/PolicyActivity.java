/*
 * Shows the privacy policy layout in the language the user chose. attachBaseContext reads the
 * stored language code and overrides the configuration with it, and onCreate only inflates the
 * layout, with no further logic.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.animefan.R;

import config.LocaleHelper;

/**
 * Shows the privacy policy text.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
