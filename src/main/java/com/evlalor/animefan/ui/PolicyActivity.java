package com.evlalor.animefan.ui;

// PLACEHOLDER to be written by its issue.
public class PolicyActivity extends androidx.appcompat.app.AppCompatActivity {
}
