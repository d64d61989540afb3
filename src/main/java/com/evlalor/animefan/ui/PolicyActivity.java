package com.evlalor.animefan.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.animefan.R;

/**
 * Shows the privacy policy text.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
