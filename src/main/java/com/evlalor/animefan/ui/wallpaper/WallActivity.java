/*
 * Shows one wallpaper passed in the launching intent and lets the user share, download, apply,
 * edit or report it. Each action button goes through onActionRequested. It either gates premium
 * items behind a subscription or rewarded-ad dialog, or counts clicks to decide when to show an
 * interstitial. performAction then sends share and download to WallSaveTask and apply to
 * checkStoragePermissionAndSave. pendingAction carries the chosen action across an interstitial,
 * so the ad's dismissal callback can still run it. An edited image returned by the editor is kept
 * in bitmap and, when present, is used instead of the downloaded original.
 */
package com.evlalor.animefan.ui.wallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jackandphantom.blurimage.BlurImage;
import com.kinda.progressx.ProgressWheel;
import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.ui.SupportActivity;

import androidx.transition.Transition;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import config.AppConfig;
import model.Pack;
import billing.BillingListener;
import billing.BillingManager;
import com.bumptech.glide.request.target.CustomTarget;
import es.dmoral.toasty.Toasty;
import utils.MediaUtils;
import wallpaper.WallpaperHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import api.ApiClient;
import api.ApiService;

public class WallActivity extends AppCompatActivity {
    /**
     * Read once in onCreate from the "wallpaper" extra and used by almost every method; the
     * rewarded-ad callbacks clear its premium flag so later taps skip the subscribe dialog.
     */
    private Pack wallpaper;
    /**
     * Non-null only between a successful load and the moment the ad is shown; loadInterstitialAd
     * does nothing while it holds an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Filled by loadRewardedAd when the rewarded type is "MAX"; the subscribe dialog tries it only
     * when rewardedAd is null.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Edited image decoded in onActivityResult, null until the editor returns RESULT_OK. When set,
     * apply goes through saveEditedWallpaper, and share and download also write this image as a
     * JPEG.
     */
    private Bitmap bitmap = null;
    /**
     * Created in setupSubscription during onCreate; startSubscription relies on it being set.
     */
    BillingManager billingClient;
    /**
     * Last action code given to onActionRequested (5001 share, 5002 download, 5003 apply); the
     * interstitial's dismissal callback runs it again.
     */
    private int pendingAction;
    private  TextView titleView;
    /**
     * progressWheel covers the main image load, applyProgress tracks WallDownloadTask and
     * downloadProgress tracks WallSaveTask; setProgress is fed a fraction from 0 to 1.
     */
    private ProgressWheel progressWheel, applyProgress, downloadProgress;
    private ImageView editButton;
    private ImageView blurImage ;
    private ImageView mainImage;
    private ImageView doneDownloadIcon;
    private ImageView backButton;
    private ImageView applyButton;
    private ImageView shareButton;
    /**
     * Built in showSubscribeDialog; the rewarded-ad callbacks and onDialogKey dismiss it, and
     * rewardRequested is only set from inside it, so it exists whenever those callbacks dismiss
     * it.
     */
    private Dialog dialog;
    private RewardedAd rewardedAd;
    /**
     * Wallpaper colour with each RGB channel scaled to 70 percent, computed once in onCreate and
     * passed to the apply-target chooser as its tint.
     */
    private int darkColor;
    private ImageView downloadButton;

    /**
     * True while the user waits for a rewarded ad asked for from the dialog; the load callback
     * then shows the ad at once and resets this flag.
     */
    private Boolean rewardRequested = false;
    /**
     * Maps each power of 1000 from 10^3 to 10^18 to its metric suffix letter; as a NavigableMap it
     * can return the largest threshold not above a given number.
     */
    private static final NavigableMap<Long, String> unitSuffixes = new TreeMap<>();
    /**
     * Records which layout toggleFullScreen last applied; onBackPressed uses it to leave full
     * screen before closing the screen.
     */
    boolean fullScreen = false;

    static {
        unitSuffixes.put(1_000L, "k");
        unitSuffixes.put(1_000_000L, "M");
        unitSuffixes.put(1_000_000_000L, "G");
        unitSuffixes.put(1_000_000_000_000L, "T");
        unitSuffixes.put(1_000_000_000_000_000L, "P");
        unitSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Clones the current constraints of temp_holder, changes only card_image, then applies the set
     * with an animation. Leaving full screen restores the rounded corners and the 40/40/70/20 sdp
     * margins and anchors the card's bottom to the title's top. Entering full screen removes the
     * radius and margins and anchors the bottom to the parent.
     */
    private void toggleFullScreen(){
        CardView cardView = findViewById(R.id.card_image);
        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone((ConstraintLayout) findViewById(R.id.temp_holder));
        if (fullScreen){
            cardView.setRadius(getResources().getDimension(R.dimen._20sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, (int) getResources().getDimension(R.dimen._70sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen._20sdp));
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, R.id.text_view_wallpaper_activity_title, ConstraintSet.TOP);
            fullScreen = false;
            findViewById(R.id.full_screen).setElevation(0);
        } else {
            cardView.setRadius(0);
            // Raises the full_screen control in z-order by 40 sdp while the card fills the screen;
            // it drops back to 0 when leaving.
            findViewById(R.id.full_screen).setElevation(getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, 0);
            // Target id 0 equals ConstraintSet.PARENT_ID, so the card's bottom is pinned to the
            // layout's bottom edge.
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            fullScreen = true;
        }

        Transition transition = new AutoTransition();
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(100);
        // beginDelayedTransition must come before applyTo so the transition captures the old
        // bounds and animates the change over 100 ms.
        TransitionManager.beginDelayedTransition(findViewById(R.id.temp_holder), transition);
        constraintSet.applyTo((ConstraintLayout) findViewById(R.id.temp_holder));
    }

    /**
     * The adaptive banner API takes a width in dp, so the pixel width is divided by density; for
     * example, 1080 px at density 2.75 gives 392 dp after truncation.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Placeholder drawable that animates by itself because auto-start is on: a light grey base at
     * half alpha, swept left to right every 500 ms.
     */
    private ShimmerDrawable createShimmer() {
        ShimmerDrawable shimmer = new ShimmerDrawable();
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder()
                .setDuration(500L)
                .setBaseAlpha(0.5f)
                .setBaseColor(Color.LTGRAY)
                .setHighlightAlpha(0.6f).setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true);
        shimmer.setShimmer(shimmerBuilder
                .build());
        return shimmer;
    }

    /**
     * The stored colour is hex without '#'. For "FF8040", red 255*0.7=178.5 rounds to 179, green
     * 128*0.7 gives 90 and blue 64*0.7 gives 45, and a six-digit colour has alpha 255. parseColor
     * throws on an unparseable string, which would abort onCreate.
     */
    private void computeDarkColor() {
        int alpha = Color.alpha(Color.parseColor("#" + wallpaper.getColor()));
        int red = Math.round(Color.red( Color.parseColor("#" + wallpaper.getColor())) * 0.7f);
        int green = Math.round(Color.green(Color.parseColor("#" + wallpaper.getColor())) * 0.7f);
        int blue = Math.round(Color.blue(Color.parseColor("#" + wallpaper.getColor())) * 0.7f);
        darkColor = Color.argb(alpha, Math.min(red,255), Math.min(green,255), Math.min(blue,255));
    }

    /**
     * Needs bindViews to have run first, since it uses the bound view fields; the details view
     * opens the report screen.
     */
    private void setClickListeners() {
        editButton.setOnClickListener(this::openEditor);
        shareButton.setOnClickListener(this::onShareClicked);
        applyButton.setOnClickListener(this::onApplyClicked);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        findViewById(R.id.details).setOnClickListener(this::reportWallpaper);
        backButton.setOnClickListener(this::onBackClicked);
        this.editButton.setVisibility(View.VISIBLE);
        findViewById(R.id.full_screen).setOnClickListener(this::onFullScreenClicked);
    }

    /**
     * Looks up every view field used elsewhere; all later setup steps read these fields.
     */
    private void bindViews() {
        downloadProgress = findViewById(R.id.progress_wheel_wallpaper_activity_download_progress);
        progressWheel = findViewById(R.id.progress_wheel);
        editButton = findViewById(R.id.linear_layout_wallpaper_activity_edit);
        applyButton = findViewById(R.id.linear_layout_wallpaper_activity_apply);
        downloadButton = findViewById(R.id.linear_layout_wallpaper_activity_download);
        doneDownloadIcon = findViewById(R.id.linear_layout_wallpaper_activity_done_download);
        applyProgress = findViewById(R.id.linear_layout_wallpapar_activity_apply_progress);
        titleView = findViewById(R.id.text_view_wallpaper_activity_title);
        shareButton = findViewById(R.id.image_view_wallpaper_activity_btn_share);
        mainImage = findViewById(R.id.main_image);
        blurImage = findViewById(R.id.blur_image);
        backButton = findViewById(R.id.back_btn);
        this.editButton.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a shimmer into mainImage as a placeholder, then loads the thumbnail as a bitmap. When
     * the thumbnail arrives, a blurred copy (intensity 20, built asynchronously) fills the
     * background, and only then does loadMainImage start fetching the full original. The original
     * is therefore requested only after the thumbnail has loaded.
     */
    private void loadImages() {
        this.titleView.setText(wallpaper.getTitle());
        Glide.with(this).load(createShimmer()).into(this.mainImage);
        Glide.with(this)
                .asBitmap()
                .load(wallpaper.getThumbnail())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // A recycled bitmap cannot be read, so blurring it would throw.
                        if ( resource.isRecycled() )
                            return ;
                        BlurImage.with(WallActivity.this).load(resource)
                                .intensity(20).Async(true).into(blurImage);
                        loadMainImage();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Passes the original's URL as "original". Request code 1 is matched in onActivityResult,
     * which then reads the editor's result from "tempFile.png" in the cache directory.
     */
    private void openEditor(View v){
        Intent intent = new Intent(this, EditorActivityWallpaper.class);
        intent.putExtra("original", wallpaper.getOriginal());
        startActivityForResult(intent, 1);
    }

    /**
     * Share, apply and download all take the same gated path; only the action code differs.
     */
    private void onShareClicked(View v) {
        onActionRequested(5001);
    }

    private void onApplyClicked(View v){
        onActionRequested(5003);
    }

    private void onDownloadClicked(View v){
        onActionRequested(5002);
    }

    /**
     * Opens the support screen with a prefilled message naming the wallpaper's id and title.
     */
    private void reportWallpaper(View v){
        Intent intent = new Intent(this, SupportActivity.class);
        intent.putExtra("message",
                "Hi Admin, Please check this Wallpaper"+
                        "\n\nIndex : "+ wallpaper.getId()+
                        "\nName : "+ wallpaper.getTitle()+"\n\n"+
                        "Explain your reason : ....  \n\n\nThank you for your report, we will check it and make the right decision as soon as possible"
        );
        startActivity(intent);
    }

    /**
     * Closes the screen with the same slide animation that onBackPressed uses.
     */
    private void onBackClicked(View v){
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    private void onFullScreenClicked(View v){
        toggleFullScreen();
    }

    private void setWallpaperFromFile(File file, int flag){
        WallpaperHelper.setWallpaper(file, this, flag);
    }

    /**
     * Shows the target chooser tinted with darkColor; the flag the user picks is passed with the
     * file to WallpaperHelper.setWallpaper.
     */
    private void applyFileWithAction(File file){

        WallpaperHelper.showTargetChooser(
                this,
                (flag) -> setWallpaperFromFile(file, flag),
                darkColor
        );
    }

    /**
     * Returns true for every key, so all key events are consumed and only back has an effect,
     * dismissing the non-cancelable dialog.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }

    private void onGoProClicked(View v) {
        startSubscription();
    }

    /**
     * Loads only when no ad is held. On load, the callback clears the field as soon as the ad is
     * shown, so the next call fetches a fresh one. On dismissal it runs pendingAction, so the
     * click that triggered the ad still takes effect.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            AppConfig appConfig = new AppConfig(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getApplicationContext(), appConfig.getString("ADMIN_INTERSTITIAL_ADMOB_ID"), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    WallActivity.this.interstitialAd = interstitialAd;
                    WallActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            performAction(pendingAction);
                        }

                         @Override
                        public void onAdShowedFullScreenContent() {
                            WallActivity.this.interstitialAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    WallActivity.this.interstitialAd = null;
                    Log.d("TAG_ADS", "onAdFailedToLoad: " + loadAdError.getMessage());
                }
            });
        }
    }

    /**
     * 5001 and 5002 both download the original through WallSaveTask; the fourth argument tells
     * onPostExecute what to do next ("40001" shares, "40000" records a download). 5003 goes to the
     * apply path, and any other code does nothing.
     */
    private void performAction(Integer codeAction) {
        switch (codeAction) {
            case 5001:
                new WallSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper.getOriginal(), wallpaper.getTitle(), wallpaper.getExtension(), "40001");
                break;
            case 5002:
                new WallSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper.getOriginal(), wallpaper.getTitle(), wallpaper.getExtension(), "40000");
                break;
            case 5003:
                checkStoragePermissionAndSave();
                break;
        }
    }

    /**
     * Runs off the main thread through MediaUtils.runInBackground. It overwrites
     * Anime_wallpaper.jpg in the cache at JPEG quality 85 and inserts a copy into MediaStore. It
     * then switches to the UI thread, because the chooser is UI. Any exception ends as a toast
     * carrying its message.
     */
    private void saveEditedWallpaper() {
        try {

            File mycache = new File(getCacheDir(), "Anime_wallpaper.jpg");
            try (FileOutputStream outputStream = new FileOutputStream(mycache, false)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            }
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    mycache.getAbsolutePath(),
                    mycache.getName(),
                    mycache.getName()
            );
            runOnUiThread(()->{
                applyFileWithAction(mycache);
            });
        } catch (Exception e) {
            Log.e("exdownload", "setEditedWallpaper: " + e.getMessage(), e);
            runOnUiThread(() -> Toasty.error(this, getString(R.string.editor_save_failed) + " " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Fire-and-forget counter update; both callbacks are empty, so a failure is neither reported
     * nor retried.
     */
    public void recordDownload() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addDownload(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as recordDownload, for the view counter; it is called each time the apply path
     * goes ahead.
     */
    public void recordView() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addView(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern again, for the share counter; shareWallpaper calls it even when no share target
     * was found.
     */
    public void recordShare() {
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addShare(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Compares the stored flag with the exact string "TRUE", which only onPurchased writes.
     */
    public boolean isSubscribed() {
        AppConfig appConfig= new AppConfig(getApplicationContext());
        return appConfig.getString("SUBSCRIBED").equals("TRUE");
    }

    /**
     * Registers a single subscription id. A purchase stores "SUBSCRIBED" as "TRUE", which
     * isSubscribed and showBannerAds read on later calls.
     */
    public void setupSubscription(){
        List<String> subscriptionsList = new ArrayList<>();
        subscriptionsList.add(Config.getSubscriptionId());
        billingClient =
                new BillingManager(this,subscriptionsList, new BillingListener() {
                    @Override
                    public void onBillingReady() {
                    }

                    @Override
                    public void onPurchased() {
                        AppConfig appConfig = new AppConfig(getApplicationContext());
                        appConfig.putString("SUBSCRIBED", "TRUE");
                        Toasty.success(WallActivity.this, "you have successfully subscribed ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        Toasty.warning(WallActivity.this, "Operation has been cancelled  ", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hides the spinner whether the load finishes or is cleared, then hands the decoded bitmap
     * back to Glide so it replaces the shimmer in mainImage.
     */
    public void loadMainImage(){
        Glide.with(this).asBitmap().load(this.wallpaper.getOriginal()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                progressWheel.setVisibility(View.GONE);
            }
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                progressWheel.setVisibility(View.GONE);
                Glide.with(WallActivity.this).load(resource).into(mainImage);
            }
        });
    }

    /**
     * Code 1 with RESULT_OK decodes the editor's cached PNG into bitmap, which switches later
     * actions to the edited image; a missing file shows a toast. Code 50001 hides the apply
     * spinner and restores the apply button after 2 seconds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try (FileInputStream is = new FileInputStream(new File(getCacheDir(), "tempFile.png"))) {
                bitmap = BitmapFactory.decodeStream(is);
                Glide.with(this).load(bitmap).placeholder(createShimmer()).into(mainImage);
            } catch (IOException e) {
                Toast.makeText(this, "byteArray null", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 50001) {
            this.applyProgress.setVisibility(View.GONE);
            // TimerTask runs on a background thread, so the view changes are posted back with
            // runOnUiThread.
            new Timer().schedule(new TimerTask(){
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        applyButton.setVisibility(View.VISIBLE);
                        applyProgress.setVisibility(View.GONE);
                    });
                }
            }, 2000);
        }
    }

    /**
     * Back first leaves full screen; a second press closes the screen with the slide animation.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen){
            toggleFullScreen();
        }else {
            finish();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * Order matters: wallpaper must be read before computeDarkColor and loadImages, and bindViews
     * must run before setClickListeners and loadImages. The layout flags let content draw behind
     * the system bars. A rewarded ad is preloaded without an error callback, so the dialog can
     * often show one at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        this.wallpaper = getIntent().getParcelableExtra("wallpaper");
        computeDarkColor();

        bindViews();
        setClickListeners();
        loadImages();
        setupSubscription();
        showBannerAds();
        loadInterstitialAd();
        loadRewardedAd(null);
    }

    /**
     * "ADMIN_REWARDED_AD_TYPE" chooses the ad: "ADMOB" loads a RewardedAd and "MAX" loads a
     * RewardedInterstitialAd with the same unit id. Any other value loads nothing and never runs
     * adError. If the user is already waiting, the loaded ad is shown at once. Earning the reward
     * clears the premium flag, so the user's next tap runs the action directly.
     */
    public void loadRewardedAd(Runnable adError) {
        AppConfig appConfig = new AppConfig(getApplicationContext());

        if (appConfig.getString("ADMIN_REWARDED_AD_TYPE").equals("ADMOB")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getApplicationContext(), appConfig.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);

                    if (rewardRequested) {
                        dialog.dismiss();
                        rewardRequested = false;
                        WallActivity.this.rewardedAd = rewardedAd;
                        WallActivity.this.rewardedAd.show(WallActivity.this, rewardItem -> {
                            dialog.dismiss();
                            wallpaper.setPremium(false);
                            dialog.dismiss();
                            WallActivity.this.rewardedAd = null;
                            Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                        });
                    } else {
                        WallActivity.this.rewardedAd = rewardedAd;
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    WallActivity.this.rewardedAd = null;

                    // Lets the caller react to a failed load, such as the dialog changing its
                    // label to the failure text.
                    if (adError != null) {
                        adError.run();
                    }
                }
            });
        } else if (appConfig.getString("ADMIN_REWARDED_AD_TYPE").equals("MAX")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(WallActivity.this, appConfig.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    if (rewardRequested) {
                        dialog.dismiss();
                        rewardRequested = false;

                        WallActivity.this.rewardedInterstitialAd = rewardedAd;
                        rewardedAd.show(WallActivity.this, rewardItem -> {
                            dialog.dismiss();
                            wallpaper.setPremium(false);
                            dialog.dismiss();
                            WallActivity.this.rewardedInterstitialAd = null;
                            Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                        });
                    } else {
                        WallActivity.this.rewardedInterstitialAd = rewardedAd;
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    WallActivity.this.rewardedInterstitialAd = null;

                    if (adError != null) {
                        adError.run();
                    }
                }
            });
        }
    }

    /**
     * On API 33 and above the legacy storage permissions are not requested at all. Below that,
     * missing permissions are requested with code 0 and the method returns;
     * onRequestPermissionsResult calls it again once both are granted. When it goes ahead, an
     * edited bitmap is saved in the background, otherwise WallDownloadTask fetches the original.
     * recordView runs only on the paths that go ahead.
     */
    public void checkStoragePermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            recordView();
            if (bitmap != null) {
                MediaUtils.runInBackground(this::saveEditedWallpaper);
            } else {
                new WallDownloadTask().execute(wallpaper.getOriginal());
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WallActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else if (bitmap != null) {
            recordView();
            MediaUtils.runInBackground(this::saveEditedWallpaper);
        } else {
            recordView();
            new WallDownloadTask().execute(wallpaper.getOriginal());
        }
    }

    /**
     * Retries only when exactly two results both came back granted; a denial or an empty result
     * does nothing, and the request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermissionAndSave();
        }
    }

    /**
     * Stores pendingAction first so the interstitial callback can use it. Premium items run only
     * for subscribers and otherwise open the subscribe dialog without running the action. For free
     * items with interstitials enabled, a stored counter is compared with the configured click
     * count. With a setting of 3, clicks at counter 0, 1 and 2 run directly, and the click at 3
     * shows a loaded ad, resets the counter and runs the action on dismissal.
     */
    public void onActionRequested(Integer action) {
        AppConfig appConfig = new AppConfig(WallActivity.this);

        pendingAction = action;
        if (wallpaper.isPremium()) {
            if (isSubscribed()) {
                performAction(action);
            } else {
                showSubscribeDialog();
            }
        } else if (!appConfig.getString("ADMIN_INTERSTITIAL_TYPE").equals("FALSE")) {
            // Starts a preload for later clicks; the load is asynchronous, so this click sees only
            // an ad that was already loaded.
            loadInterstitialAd();
            // The interstitial is shown once the click counter reaches the configured number of clicks
            if (appConfig.getInt("ADMIN_INTERSTITIAL_CLICKS") == appConfig.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS")) {
                if (interstitialAd != null) {
                    appConfig.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", 0);
                    interstitialAd.show(WallActivity.this);
                } else {
                    // With no ad ready the action runs at once and the counter stays at the limit,
                    // so the next click tries to show an ad again.
                    performAction(action);
                    loadInterstitialAd();
                }
            } else {
                performAction(action);
                appConfig.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", appConfig.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS") + 1);
            }
        } else {
            performAction(action);
        }
    }

    /**
     * Builds a content URI through the app's FileProvider authority (package name plus
     * ".fileprovider"). If an edited bitmap exists, it is written to Anime_wallpaper.jpg in the
     * cache and the URI is switched to that file. The MIME type comes from wallpaper.getType().
     * The read-grant flag lets the receiving app open the URI.
     */
    public void shareWallpaper(String path) {
        if (path == null) return;
        File savedFile = new File(path);
        Uri uri = FileProvider.getUriForFile(
                WallActivity.this,
                getApplicationContext()
                        .getPackageName() + ".fileprovider",
                savedFile);
        if (bitmap != null) {
            File mypath = new File(getCacheDir(), "Anime_wallpaper.jpg");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(mypath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), mypath.getAbsolutePath(), mypath.getName(), mypath.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
            uri = FileProvider.getUriForFile(
                    WallActivity.this,
                    getApplicationContext()
                            .getPackageName() + ".fileprovider",
                    mypath);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.download_more_from_link));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(wallpaper.getType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via) + " "
                    + getResources().getString(R.string.app_name)));
        } catch (ActivityNotFoundException ignored) {
        }
        recordShare();
    }

    /**
     * Sizes the banner with getBannerAdSize and appends it to linear_layout_ads.
     */
    public void showAdmobBanner() {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        AdView adView = new AdView(this);
        adView.setAdSize(getBannerAdSize());
        adView.setAdUnitId(appConfig.getString("ADMIN_BANNER_ADMOB_ID"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ((LinearLayout) findViewById(R.id.linear_layout_ads)).addView(adView);
    }

    /**
     * Subscribers get no banner. "BOTH" alternates networks across calls using the stored
     * "Banner_Ads_display" value: after "FACEBOOK" it shows AdMob and stores "ADMOB", and
     * otherwise it does the reverse. Unknown types show nothing.
     */
    public void showBannerAds() {
        if (!isSubscribed()) {
            AppConfig appConfig = new AppConfig(getApplicationContext());
            switch (appConfig.getString("ADMIN_BANNER_TYPE")){
                case "BOTH":
                    if (appConfig.getString("Banner_Ads_display").equals("FACEBOOK")) {
                        appConfig.putString("Banner_Ads_display", "ADMOB");
                        showAdmobBanner();
                    } else {
                        appConfig.putString("Banner_Ads_display", "FACEBOOK");
                        showFacebookBanner();
                    }
                    break;
                case "ADMOB":
                    showAdmobBanner();
                    break;
                case "FACEBOOK":
                    showFacebookBanner();
                    break;
            }
        }
    }

    /**
     * Opens a full-size, transparent, bottom-aligned dialog with no dimming. The watch-ad row
     * shows a preloaded rewarded ad or rewarded interstitial if one exists. Otherwise it sets
     * rewardRequested, starts a load and shows the loading text, and a failed load replaces that
     * text with the failure message.
     */
    public void showSubscribeDialog() {
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        AppConfig appConfig = new AppConfig(getApplicationContext());

        // This later call overrides the earlier setCancelable(true), so only onDialogKey or a
        // reward dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_subscribe);

        TextView watchAds = dialog.findViewById(R.id.text_view_watch_ads);
        watchAds.setText(R.string.watch_ad_to_download);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.relative_layout_watch_ads);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.setOnClickListener(new View.OnClickListener(){

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {

                if (rewardedAd != null) {
                    rewardedAd.show(WallActivity.this, rewardItem -> {
                        dialog.dismiss();
                        wallpaper.setPremium(false);
                        WallActivity.this.rewardedAd = null;
                        Toasty.normal(getApplicationContext(),"Live wallpapers unlocked").show();
                    });
                } else if (rewardedInterstitialAd != null) {
                    rewardedInterstitialAd.show(WallActivity.this, rewardItem -> {
                        dialog.dismiss();
                        wallpaper.setPremium(false);
                        WallActivity.this.rewardedInterstitialAd = null;
                        Toasty.normal(getApplicationContext(),"Live wallpapers unlocked").show();
                    });
                }else {
                    rewardRequested = true;
                    loadRewardedAd(() -> watchAds.setText("ADS FAILED TO LOAD"));
                    watchAds.setText("ADS LOADING...");
                }
            }
        });

        // The go-pro button starts the billing flow through startSubscription.
        dialog.findViewById(R.id.text_view_go_pro).setOnClickListener(this::onGoProClicked);

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        dialog.show();
    }

    /**
     * Adds a 90-dp-high banner to the same container, then requests its ad.
     */
    public void showFacebookBanner() {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, appConfig.getString("ADMIN_BANNER_FACEBOOK_ID"), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        ((LinearLayout) findViewById(R.id.linear_layout_ads)).addView(adView);
        adView.loadAd(adView.buildLoadAdConfig().build());
    }

    /**
     * Depends on billingClient having been created in setupSubscription.
     */
    public void startSubscription() {
        billingClient.subscribe(Config.getSubscriptionId());
    }

    /**
     * Apply path: downloads the URL to cache/wallpaper/temp.<extension>, overwriting it each time,
     * reports progress on applyProgress, then shows the target chooser. pathfile is set only after
     * the copy finishes, so null in onPostExecute means failure; the String result is always null.
     */
    class WallDownloadTask extends AsyncTask<String, String, String> {
        String pathfile = null;

        WallDownloadTask() {
        }

        private void setWallpaperFromFile(File file, int flag) {
            WallpaperHelper.setWallpaper(file, WallActivity.this, flag);
        }


        @Override
        protected String doInBackground(String... urlStr) {
            try {

                URL url = new URL(urlStr[0]);
                URLConnection urlConnection = url.openConnection();
                // Asking for identity encoding keeps the reported content length equal to the
                // bytes actually read, so the percentage is meaningful.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("User-Agent", Config.getWallUserAgent());
                urlConnection.connect();

                // Returns -1 when the server sends no length; the loop checks for that before
                // computing a percentage.
                int lenghtOfFile =  urlConnection.getContentLength();

                InputStream input = new BufferedInputStream(urlConnection.getInputStream(),
                        8192);

                File rootCacheDir = new File(getCacheDir(), "wallpaper");

                // mkdirs also creates any missing parent directories.
                if (!rootCacheDir.exists()) {
                    rootCacheDir.mkdirs();
                    rootCacheDir.mkdir();
                }

                // Java 9 try-with-resources on the existing input variable closes both streams,
                // even when the copy fails.
                try (input; OutputStream output = new FileOutputStream(new File(rootCacheDir, "temp." + wallpaper.getExtension()))) {
                    long total = 0;
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Long arithmetic avoids overflow on large files; 524288 bytes read of
                        // 2097152 gives (524288*100)/2097152 = 25.
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }

                pathfile = new File(rootCacheDir, "temp." + wallpaper.getExtension()).getAbsolutePath();

            } catch (Exception e) {
                Log.e("exdownload", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A download failure was only logged in doInBackground, so it shows up here as a null
            // pathfile.
            if (pathfile == null) {
                Toasty.error(getApplicationContext(),getResources().getString(R.string.error_server),Toast.LENGTH_LONG).show();
            } else {
                try {
                    File filepath = new File(pathfile);
                    // The chooser's flag is passed with the downloaded file to the task's
                    // setWallpaperFromFile.
                    WallpaperHelper.showTargetChooser(WallActivity.this, (flag) -> setWallpaperFromFile(filepath, flag),  darkColor);
                    applyProgress.setVisibility(View.GONE);
                    // After 2 seconds the apply button is shown again on the UI thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> {
                                applyButton.setVisibility(View.VISIBLE);
                                applyProgress.setVisibility(View.GONE);
                            });
                        }
                    }, 2000);
                } catch (Exception e) {
                    Log.e("exdownload", e.getMessage(), e);
                }
            }
        }

        /**
         * The percent string is turned into a 0 to 1 fraction for the wheel; parse errors are
         * ignored.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                float percent = Float.parseFloat(progress[0]);
                Log.v("download", progress[0] + "%");
                applyProgress.setProgress(percent/100);
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            applyProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share and download path. The parameters are URL, title, extension and action code. The file
     * is saved as cache/wallpaper/<title>_<id>.<extension>, reported to the media scanner and
     * passed to MediaUtils.saveToGallery. lastProgress skips repeated percentages.
     */
    class WallSaveTask extends AsyncTask<Object, String, String> {
        /**
         * Starts at a value no real percentage can have, so the first update always reaches the
         * wheel.
         */
        String lastProgress = "-100";
        String pathfile, fileAction;

        WallSaveTask() {}

        @Override
        protected String doInBackground(Object... params) {
            try {
                URL url = new URL((String) params[0]);
                String name = (String) params[1];
                String extension = (String) params[2];
                this.fileAction = (String) params[3];

                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("User-Agent", Config.getWallUserAgent());
                urlConnection.connect();

                int lenghtOfFile =  urlConnection.getContentLength();
                Log.v("lenghtOfFile", ""+lenghtOfFile);

                InputStream input = new BufferedInputStream(urlConnection.getInputStream(),
                        8192);

                File rootCacheDir = new File(getCacheDir(), "wallpaper");

                if (!rootCacheDir.exists()) {
                    rootCacheDir.mkdirs();
                    rootCacheDir.mkdir();
                }

                // A slash would act as a path separator, so it is replaced; title "A/B" with id 7
                // and "jpg" gives "A_B_7.jpg".
                File pathFile = new File(rootCacheDir,name.replace("/","_")+"_"+wallpaper.getId()+"."+extension);

                if (!pathFile.exists()) {
                   pathFile.createNewFile();
                }

                try (input; OutputStream output = new FileOutputStream(pathFile)) {
                    long total = 0;
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                pathfile = pathFile.getAbsolutePath();

                // Both the scanner call and the scan broadcast tell the media store about the new
                // file; the scan callback does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[] {pathFile.getAbsolutePath()}, null, (path, uri) -> {

                });

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(pathFile));
                sendBroadcast(intent);
                MediaUtils.saveToGallery(pathFile, getContentResolver(), "image", wallpaper);

            } catch (Exception e) {
                Log.e("exdownload", e.getMessage(), e);
            }
            return null;
        }

        /**
         * On failure the download button comes back straight away. On success the done icon shows
         * for 2 seconds. Then "40001" shares the file. Otherwise the download is recorded, and an
         * edited bitmap is compressed over the same cache file name and inserted into MediaStore,
         * inside onPostExecute, which AsyncTask runs on the UI thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(String result) {
            if (pathfile == null) {
                Toasty.error(getApplicationContext(),getResources().getString(R.string.error_server),Toast.LENGTH_LONG).show();
                downloadButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                return;
            }

            doneDownloadIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doneDownloadIcon.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.VISIBLE);
                            downloadProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 2000);

            if("40001".equals(fileAction)) {
                shareWallpaper(pathfile);
            } else {

                recordDownload();
                if (bitmap != null) {
                    File rootCacheDir = new File(getCacheDir(), "wallpaper");

                    if (!rootCacheDir.exists()) {
                        rootCacheDir.mkdirs();
                        rootCacheDir.mkdir();
                    }

                    File pathFile = new File(rootCacheDir,wallpaper.getTitle().replace("/", "_") +"_"+wallpaper.getId()+"."+wallpaper.getExtension());

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(pathFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                        fos.flush();
                        fos.close();
                        MediaStore.Images.Media.insertImage(getContentResolver(), pathFile.getAbsolutePath(), pathFile.getName(), pathFile.getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Every 1 KB chunk publishes a percentage, so many repeat; only a changed value updates
         * the wheel.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                if(!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    float percent = Float.parseFloat(progress[0]);
                    Log.v("download", progress[0] + "%");
                    downloadProgress.setProgress(percent/100);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread before the download starts, swapping the download button for the
         * progress wheel.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            doneDownloadIcon.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);
        }
    }
}
