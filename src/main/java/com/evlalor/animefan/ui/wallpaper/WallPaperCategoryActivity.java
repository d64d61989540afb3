package com.evlalor.animefan.ui.wallpaper;

// PLACEHOLDER to be written by its issue.
public class WallPaperCategoryActivity extends androidx.appcompat.app.AppCompatActivity {
}
