package com.evlalor.animefan.ui;

// PLACEHOLDER to be written by its issue.
public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {
}
