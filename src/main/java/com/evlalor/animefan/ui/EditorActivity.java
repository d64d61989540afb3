package com.evlalor.animefan.ui;

// PLACEHOLDER to be written by its issue.
public class EditorActivity extends androidx.appcompat.app.AppCompatActivity {
    public android.view.View loadingView;
    public void onSaveFailed(Exception e) {}
}
