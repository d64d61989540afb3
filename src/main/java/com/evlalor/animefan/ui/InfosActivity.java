/*
 * Shows a sticker pack's details from the intent extras: name (also used as the toolbar title),
 * publisher, contact email, website, privacy policy and licence links. All of these are set as
 * plain text. The toolbar's up arrow closes the screen.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlalor.animefan.R;

import config.LocaleHelper;

/**
 * A sticker pack's information: name, publisher and the publisher's contact, privacy policy and
 * licence links, as given in the extras.
 */
public class InfosActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Builds the stored-language configuration and applies it as an override, so this screen's
        // strings load in that language.
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, new LocaleHelper(newBase).getLanguage()));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar exists; the up arrow uses
        // the app's back icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.text_view_infos_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.text_view_infos_publisher)).setText(getIntent().getStringExtra("publisher"));
        ((TextView) findViewById(R.id.text_view_infos_publisher_email)).setText(getIntent().getStringExtra("publisherEmail"));
        ((TextView) findViewById(R.id.text_view_infos_publisher_website)).setText(getIntent().getStringExtra("publisherWebsite"));
        ((TextView) findViewById(R.id.text_view_infos_privacy_policy)).setText(getIntent().getStringExtra("privacyPolicyWebsite"));
        ((TextView) findViewById(R.id.text_view_infos_license_agreement)).setText(getIntent().getStringExtra("licenseAgreementWebsite"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id of the up arrow, and finishing returns to whichever screen
        // opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
