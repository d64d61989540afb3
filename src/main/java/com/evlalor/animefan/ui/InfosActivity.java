package com.evlalor.animefan.ui;

// PLACEHOLDER to be written by its issue.
public class InfosActivity extends androidx.appcompat.app.AppCompatActivity {
}
