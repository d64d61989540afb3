/*
 * Shows one video wallpaper, passed in the intent as the "wallpaper" extra. It plays the video in
 * a loop and offers share, save-to-gallery and apply-as-live-wallpaper actions. Each click goes
 * through handleClickWithAds, which stores an action code in pendingAction. It then runs
 * runPendingAction at once, or shows an interstitial whose dismiss callback runs it, or, for
 * premium items without a subscription, opens a dialog where a rewarded ad unlocks the item.
 * runPendingAction starts MediaSaveDownloadTask for share and save, or startDownload for apply.
 * Apply downloads into the cache "wallpaper" folder and hands the path to VideoLiveWallpaper. The
 * player is built in onResume and released in onPause.
 */
package com.evlalor.animefan.ui.wallpaper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jackandphantom.blurimage.BlurImage;
import com.kinda.progressx.ProgressWheel;
import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.services.wallpaper.VideoLiveWallpaper;
import com.evlalor.animefan.ui.SupportActivity;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import billing.BillingListener;
import billing.BillingManager;
import utils.MediaUtils;
import model.Pack;
import config.AppConfig;

import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class VideoActivity extends AppCompatActivity {
    /**
     * Ordered map from powers of 1000 to suffix letters, 1000 → "k" up to 10^18 → "E". As a
     * TreeMap it keeps the keys sorted ascending.
     */
    private static final NavigableMap<Long, String> SUFFIXES_BY_MAGNITUDE = new TreeMap<>();
    /**
     * Static, so the last applied video name and path are shared by every instance. They are
     * written only by LiveWallpaperDownloadTask.onPostExecute, which also stores them in
     * AppConfig.
     */
    public static String localVideoName;
    public static String localVideoPath;
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private ImageView applyButton;
    private ImageView backButton;
    private ImageView blurImage;
    private ImageView detailsButton;
    private ImageView doneDownloadIcon;
    private ImageView downloadButton;
    private ProgressWheel downloadProgress;
    private Dialog dialog;
    private ImageView shareButton;
    /**
     * Flipped only by toggleFullScreen; onBackPressed reads it to decide whether back leaves full
     * screen or closes the activity.
     */
    boolean isFullScreen = false;
    private StyledPlayerView playerView;
    private InterstitialAd interstitialAd;
    /**
     * Action code 5001, 5002 or 5003 saved by handleClickWithAds, so the interstitial's dismiss
     * callback can run the action the user asked for after the ad closes.
     */
    private Integer pendingAction;
    private ProgressWheel applyProgress;
    /**
     * Built by setupSubscription at the end of onCreate; subscribe() dereferences it, so that
     * setup must have run first.
     */
    BillingManager subscriptionHelper;
    private ProgressWheel loadingProgress;
    private ExoPlayer player;
    /**
     * Read from the intent in onCreate and dereferenced by almost every method, so the activity
     * needs the extra to be present.
     */
    private Pack wallpaper;
    private TextView titleView;
    /**
     * Set true when the user taps "watch ad" while no rewarded ad is cached. The load callbacks
     * then show the ad as soon as it arrives and clear the flag.
     */
    private Boolean rewardPending = false;

    static {
        SUFFIXES_BY_MAGNITUDE.put(1000L, "k");
        SUFFIXES_BY_MAGNITUDE.put(1000000L, "M");
        SUFFIXES_BY_MAGNITUDE.put(1000000000L, "G");
        SUFFIXES_BY_MAGNITUDE.put(1000000000000L, "T");
        SUFFIXES_BY_MAGNITUDE.put(1000000000000000L, "P");
        SUFFIXES_BY_MAGNITUDE.put(1000000000000000000L, "E");
    }

    /**
     * Fire-and-forget counter call for a gallery save; the response and any failure are ignored,
     * so the UI never waits on it.
     */
    public void recordSave() {
        ApiClient.getClient().create(ApiService.class).addSave(wallpaper.getId()).enqueue(new Callback<Integer>() {
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Same fire-and-forget pattern; startDownload calls it when the live wallpaper download
     * starts, not when it succeeds.
     */
    public void recordDownload() {
        ApiClient.getClient().create(ApiService.class).addDownload(wallpaper.getId()).enqueue(new Callback<Integer>() {
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern; shareVideo calls it after trying to open the chooser, whether or not a chooser
     * appeared.
     */
    public void recordShare() {
        ApiClient.getClient().create(ApiService.class).addShare(wallpaper.getId()).enqueue(new Callback<Integer>() {
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }

            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * True only when AppConfig holds exactly "TRUE" under "SUBSCRIBED", the value the purchase
     * callback in setupSubscription writes.
     */
    public boolean isSubscribed() {
        return new AppConfig(getApplicationContext()).getString("SUBSCRIBED").equals("TRUE");
    }

    /**
     * Restores the apply button right away, then repeats the same restore 2000 ms later. The Timer
     * runs on a background thread, so the view changes are posted back with runOnUiThread.
     */
    protected void resetApplyButton() {
        applyButton.setVisibility(View.VISIBLE);
        applyProgress.setVisibility(View.GONE);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyButton.setVisibility(View.VISIBLE);
                        applyProgress.setVisibility(View.GONE);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Registers one subscription SKU. A purchase persists SUBSCRIBED=TRUE, which isSubscribed
     * reads, so premium items run directly on later clicks and banners are skipped on later
     * visits.
     */
    public void setupSubscription() {
        List<String> skuList = new ArrayList<>();
        skuList.add(Config.getSubscriptionId());
        this.subscriptionHelper = new BillingManager(this, skuList, new BillingListener() {
            public void onError() {
            }

            public void onPurchased() {
                new AppConfig(getApplicationContext()).putString("SUBSCRIBED", "TRUE");
                es.dmoral.toasty.Toasty.success(VideoActivity.this, "you have successfully subscribed ", 0).show();
            }

            public void onCanceled() {
                es.dmoral.toasty.Toasty.warning(VideoActivity.this, "Operation has been cancelled  ", 0).show();
            }
        });
    }

    /**
     * Picks the network from ADMIN_REWARDED_AD_TYPE. "ADMOB" loads a RewardedAd and "MAX" loads a
     * RewardedInterstitialAd; both use the ADMIN_REWARDED_ADMOB_ID unit. Any other value loads
     * nothing, and the runnable never runs. A loaded ad is shown at once if the user is already
     * waiting (rewardPending), otherwise it is cached for onWatchAdsClick. On failure the runnable
     * runs: it is null from onCreate and the "failed" label setter from the dialog.
     */
    public void loadRewardedAd(Runnable runnable) {
        AppConfig appSettingHelper = new AppConfig(getApplicationContext());
        if (appSettingHelper.getString("ADMIN_REWARDED_AD_TYPE").equals("ADMOB")) {
            RewardedAd.load(getApplicationContext(), appSettingHelper.getString("ADMIN_REWARDED_ADMOB_ID"), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);
                    // rewardPending is set only from the subscribe dialog, so dialog is non-null
                    // on this path; it is dismissed before the ad takes the screen.
                    if (rewardPending) {
                        dialog.dismiss();
                        rewardPending = false;
                        VideoActivity.this.rewardedAd = ad;
                        VideoActivity.this.rewardedAd.show(VideoActivity.this, rewardItem -> {
                            dialog.dismiss();
                            // Only clears the premium flag on this in-memory wallpaper. The
                            // pending action is not run here; the user's next tap passes the
                            // premium check in handleClickWithAds.
                            wallpaper.setPremium(false);
                            dialog.dismiss();
                            VideoActivity.this.rewardedAd = null;
                            es.dmoral.toasty.Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                        });
                        return;
                    }
                    // No one is waiting, so the ad is kept for the next tap on "watch ad".
                    VideoActivity.this.rewardedAd = ad;
                }

                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // Clearing the field makes onWatchAdsClick take the load path again on the
                    // next tap.
                    VideoActivity.this.rewardedAd = null;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        } else if (appSettingHelper.getString("ADMIN_REWARDED_AD_TYPE").equals("MAX")) {
            // Uses the same unit key as the AdMob branch; only the ad format and the field that
            // caches it differ.
            RewardedInterstitialAd.load(this, appSettingHelper.getString("ADMIN_REWARDED_ADMOB_ID"), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    if (rewardPending) {
                        dialog.dismiss();
                        rewardPending = false;
                        VideoActivity.this.rewardedInterstitialAd = ad;
                        ad.show(VideoActivity.this, rewardItem -> {
                            dialog.dismiss();
                            wallpaper.setPremium(false);
                            dialog.dismiss();
                            VideoActivity.this.rewardedInterstitialAd = null;
                            es.dmoral.toasty.Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                        });
                        return;
                    }
                    VideoActivity.this.rewardedInterstitialAd = ad;
                }

                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    VideoActivity.this.rewardedInterstitialAd = null;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * In full screen, back only restores the card layout; a second back closes the activity with
     * the slide animation.
     */
    public void onBackPressed() {
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * Clones the current constraints of temp_holder, edits only card_image, then applies them.
     * beginDelayedTransition must run before applyTo, or the layout would jump instead of
     * animating over 100 ms.
     */
    private void toggleFullScreen() {
        CardView cardView = findViewById(R.id.card_image);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) findViewById(R.id.temp_holder));
        if (isFullScreen) {
            // Restores the windowed look: rounded corners, margins 40/40/70/20 sdp, and the bottom
            // anchored to the title's top so the title stays visible.
            cardView.setRadius(getResources().getDimension(R.dimen._20sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, (int) getResources().getDimension(R.dimen._70sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen._20sdp));
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, R.id.text_view_wallpaper_activity_title, ConstraintSet.TOP);
            isFullScreen = false;
            findViewById(R.id.full_screen).setElevation(0);
        } else {
            // Full-screen look: square corners and zero margins. The card's bottom is attached to
            // id 0, which is ConstraintSet.PARENT_ID. The full_screen button is raised so it stays
            // above the enlarged card.
            cardView.setRadius(0);
            findViewById(R.id.full_screen).setElevation(getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, 0);
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            isFullScreen = true;
        }
        Transition transitionSet = new AutoTransition();
        transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
        transitionSet.setDuration(100);
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.temp_holder), transitionSet);
        constraintSet.applyTo((ConstraintLayout) findViewById(R.id.temp_holder));
    }

    /**
     * The adaptive banner needs the screen width in dp. For example, 1080 px at density 2.75 gives
     * 392.7, which truncates to 392.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    /**
     * Light-grey shimmer that sweeps left to right every 500 ms and starts by itself; it fills
     * main_image while the video loads.
     */
    private com.facebook.shimmer.ShimmerDrawable createShimmer() {
        com.facebook.shimmer.ShimmerDrawable shimmer = new com.facebook.shimmer.ShimmerDrawable();
        shimmer.setShimmer(new com.facebook.shimmer.Shimmer.ColorHighlightBuilder().setDuration(500).setBaseAlpha(0.5f).setBaseColor(Color.LTGRAY).setHighlightAlpha(0.6f).setDirection(com.facebook.shimmer.Shimmer.Direction.LEFT_TO_RIGHT).setAutoStart(true).build());
        return shimmer;
    }

    /**
     * Order matters: bindViews fills the view fields that loadBlurredBackground and
     * bindClickListeners use. loadRewardedAd(null) preloads an ad with no failure action. The
     * player is not made here; onResume creates it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video);
        // Lets the layout draw behind the status bar while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        wallpaper = getIntent().getParcelableExtra("wallpaper");
        bindViews();
        loadBlurredBackground();
        bindClickListeners();
        loadBannerAds();
        loadInterstitialAd();
        loadRewardedAd(null);
        setupSubscription();
    }

    /**
     * Each button routes to a handler; share, apply and download all go through handleClickWithAds
     * with their action code.
     */
    private void bindClickListeners() {
        shareButton.setOnClickListener(view -> onShareClick(view));
        applyButton.setOnClickListener(view -> onApplyClick(view));
        downloadButton.setOnClickListener(view -> onDownloadClick(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        detailsButton.setOnClickListener(view -> onReportClick(view));
        findViewById(R.id.full_screen).setOnClickListener(view -> onFullScreenClick(view));
    }

    /**
     * The shimmer drawable acts as a loading placeholder behind the video; initPlayer's listener
     * shows playerView once playback is ready.
     */
    private void bindViews() {
        playerView = findViewById(R.id.video_view);
        downloadProgress = findViewById(R.id.progress_wheel_wallpaper_activity_download_progress);
        loadingProgress = findViewById(R.id.progress_wheel);
        applyButton = findViewById(R.id.linear_layout_wallpaper_activity_apply);
        downloadButton = findViewById(R.id.linear_layout_wallpaper_activity_download);
        doneDownloadIcon = findViewById(R.id.linear_layout_wallpaper_activity_done_download);
        applyProgress = findViewById(R.id.linear_layout_wallpapar_activity_apply_progress);
        titleView = findViewById(R.id.text_view_wallpaper_activity_title);
        shareButton = findViewById(R.id.image_view_wallpaper_activity_btn_share);
        blurImage = findViewById(R.id.blur_image);
        backButton = findViewById(R.id.back_btn);
        detailsButton = findViewById(R.id.details);
        ImageView imageViewMainImage = findViewById(R.id.main_image);
        Glide.with(this).load(createShimmer()).into(imageViewMainImage);
    }

    /**
     * Sets the title, fetches the thumbnail as a bitmap and blurs it at intensity 20
     * asynchronously into blurImage. The recycled check keeps a bitmap Glide has already freed
     * from reaching the blur.
     */
    private void loadBlurredBackground() {
        titleView.setText(wallpaper.getTitle());
        Glide.with(this).asBitmap().load(wallpaper.getThumbnail()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (!bitmap.isRecycled()) {
                    BlurImage.with(getApplicationContext()).load(bitmap).intensity(20).Async(true).into(blurImage);
                }
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }

    /**
     * Releasing here and rebuilding in onResume means the video restarts from the beginning after
     * every pause.
     */
    public void onPause() {
        super.onPause();
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.release();
            player = null;
        }
    }

    protected void onResume() {
        super.onResume();
        initPlayer();
    }

    /**
     * Releases any previous player, so calling it twice leaves only one. The source uses an HTTP
     * factory with the app's user agent, wrapped in DefaultDataSource, which also handles non-HTTP
     * URIs. REPEAT_MODE_ALL loops the clip. On STATE_READY the view is shown and the spinner
     * hidden.
     */
    private void initPlayer() {
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            exoPlayer.release();
            player = null;
        }
        ExoPlayer build = new ExoPlayer.Builder(this).build();
        player = build;
        playerView.setPlayer(build);
        player.setVolume(1.0f);
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setUserAgent(Config.getWallUserAgent())), new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(wallpaper.getVideoUrl()))));
        player.setVolume(1.0f);
        player.prepare();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(new Player.Listener() {
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    playerView.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Codes follow runPendingAction: 5001 share, 5002 save, 5003 apply.
     */
    private void onShareClick(View view) {
        handleClickWithAds(5001);
    }

    private void onApplyClick(View view) {
        handleClickWithAds(5003);
    }

    private void onDownloadClick(View view) {
        handleClickWithAds(5002);
    }

    private void onBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    /**
     * Opens the support screen with a prefilled report holding the wallpaper id and title.
     */
    private void onReportClick(View view) {
        Intent intent = new Intent(this, SupportActivity.class);
        intent.putExtra("message", "Hi Admin, Please check this Wallpaper\n\nIndex : " + wallpaper.getId() + "\nName : " + wallpaper.getTitle() + "\n\nExplain your reason : ....  \n\n\nThank you for your report, we will check it and make the right decision as soon as possible");
        startActivity(intent);
    }

    private void onFullScreenClick(View view) {
        toggleFullScreen();
    }

    private void onGoProClick(View view) {
        subscribe();
    }

    /**
     * Returns true for every key, so the dialog consumes all key events. Because the dialog is not
     * cancelable, this back-key branch is the only way back closes it.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Unlocks the item in memory and drops the spent ad, so the next "watch ad" tap triggers a
     * fresh load.
     */
    private void onRewardedEarned(RewardItem rewardItem) {
        dialog.dismiss();
        wallpaper.setPremium(false);
        rewardedAd = null;
        es.dmoral.toasty.Toasty.normal(getApplicationContext(), "Live wallpapers unlocked").show();
    }

    private void onRewardedInterstitialEarned(RewardItem rewardItem) {
        dialog.dismiss();
        wallpaper.setPremium(false);
        rewardedInterstitialAd = null;
        es.dmoral.toasty.Toasty.normal(getApplicationContext(), "Live wallpapers unlocked").show();
    }

    private static void setAdsFailedText(android.widget.TextView txtWatchAdsToContinue) {
        txtWatchAdsToContinue.setText("ADS FAILED TO LOAD");
    }

    /**
     * A cached RewardedAd is preferred, then a cached RewardedInterstitialAd. With neither,
     * rewardPending is set and a load starts; the label reads "loading" until the ad shows or the
     * failure callback swaps it. The failure path leaves rewardPending true, so a later successful
     * load shows its ad at once.
     */
    private void onWatchAdsClick(android.widget.TextView txtWatchAdsToContinue, View view) {
        if (rewardedAd != null) {
            rewardedAd.show(this, rewardItem -> onRewardedEarned(rewardItem));
            return;
        }
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(this, rewardItem -> onRewardedInterstitialEarned(rewardItem));
            return;
        }
        rewardPending = true;
        loadRewardedAd(() -> setAdsFailedText(txtWatchAdsToContinue));
        txtWatchAdsToContinue.setText("ADS LOADING...");
    }

    /**
     * Does nothing while an ad is cached. A loaded ad gets a callback that clears the field when
     * shown, so the next click fetches a new one, and that runs pendingAction when dismissed, so
     * the action follows the ad. Load failures are only logged.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            AppConfig appSettingHelper = new AppConfig(this);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            String unitId = appSettingHelper.getString("ADMIN_INTERSTITIAL_ADMOB_ID");
            com.google.android.gms.ads.interstitial.InterstitialAd.load(this.getApplicationContext(), unitId, adRequest, new InterstitialAdLoadCallback() {
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    VideoActivity.this.interstitialAd = interstitialAd;
                    VideoActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            // Reads the field at dismiss time, so it runs the code from the most
                            // recent handleClickWithAds call.
                            runPendingAction(pendingAction);
                        }

                        public void onAdShowedFullScreenContent() {
                            VideoActivity.this.interstitialAd = null;
                        }
                    });
                }

                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    VideoActivity.this.interstitialAd = null;
                    Log.d("TAG_ADS", "onAdFailedToLoad: " + adError.getMessage());
                }
            });
        }
    }

    // 5001: share, 5002: save to gallery, 5003: set as live wallpaper
    private void runPendingAction(Integer id) {
        // 5001 and 5002 start the same save task and differ only in the fourth argument: "40001"
        // makes the task share the file afterwards. 5003 starts the live wallpaper download. Any
        // other code does nothing.
        switch (id) {
            case 5001:
                new MediaSaveDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper.getVideoUrl(), wallpaper.getTitle(), wallpaper.getExtension(), "40001");
                return;
            case 5002:
                new MediaSaveDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper.getVideoUrl(), wallpaper.getTitle(), wallpaper.getExtension(), "40000");
                return;
            case 5003:
                startDownload();
                return;
        }
    }

    /**
     * From API 33 (TIRAMISU) no storage permission is checked. Below it, both read and write must
     * be granted; otherwise they are requested with code 0, and onRequestPermissionsResult calls
     * back in here.
     */
    public void startDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new LiveWallpaperDownloadTask().execute(wallpaper.getVideoUrl());
            recordDownload();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new LiveWallpaperDownloadTask().execute(wallpaper.getVideoUrl());
            recordDownload();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when exactly two results come back and both are granted; a denial leaves
        // the apply button unchanged and nothing is downloaded.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    /**
     * Premium items run only for subscribers; otherwise the subscribe dialog opens. Free items
     * with interstitials enabled (any ADMIN_INTERSTITIAL_TYPE except "FALSE") use a click counter.
     * With ADMIN_INTERSTITIAL_CLICKS=3, counts 0, 1 and 2 run the action and increment; at 3 a
     * cached ad is shown and the count resets to 0, with the action deferred to dismissal. If no
     * ad is cached at 3, the action runs now and the count stays at 3, so the next click tries
     * again.
     */
    public void handleClickWithAds(Integer id) {
        AppConfig appSettingHelper = new AppConfig(this);
        pendingAction = id;
        if (wallpaper.isPremium()) {
            if (isSubscribed()) {
                runPendingAction(id);
            } else {
                showSubscribeDialog();
            }
        } else if (!appSettingHelper.getString("ADMIN_INTERSTITIAL_TYPE").equals("FALSE")) {
            // Starts fetching an ad if none is cached; when one is cached this is a no-op.
            loadInterstitialAd();
            if (appSettingHelper.getInt("ADMIN_INTERSTITIAL_CLICKS") == appSettingHelper.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS")) {
                if (interstitialAd != null) {
                    appSettingHelper.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", 0);
                    interstitialAd.show(this);
                } else {
                    runPendingAction(id);
                    loadInterstitialAd();
                }
            } else {
                runPendingAction(id);
                appSettingHelper.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", appSettingHelper.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS") + 1);
            }
        } else {
            runPendingAction(id);
        }
    }

    /**
     * Builds a new full-screen, bottom-gravity dialog with a transparent, undimmed background and
     * stores it in the dialog field that the reward callbacks dismiss. The later
     * setCancelable(false) is the setting in effect, so only the key listener or a reward closes
     * it.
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
        AppConfig appSettingHelper = new AppConfig(getApplicationContext());
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_subscribe);
        android.widget.TextView txtWatchAdsToContinue = dialog.findViewById(R.id.text_view_watch_ads);
        txtWatchAdsToContinue.setText(R.string.watch_ad_to_download);
        RelativeLayout relativeWatchAds = dialog.findViewById(R.id.relative_layout_watch_ads);
        relativeWatchAds.setVisibility(View.VISIBLE);
        relativeWatchAds.setOnClickListener(view -> onWatchAdsClick(txtWatchAdsToContinue, view));
        android.widget.TextView txtGoPro = dialog.findViewById(R.id.text_view_go_pro);
        txtGoPro.setOnClickListener(view -> onGoProClick(view));
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        dialog.show();
    }

    /**
     * Subscribers get no banner. For "BOTH", the persisted "Banner_Ads_display" value alternates
     * the network per visit: after "FACEBOOK" comes ADMOB. Any other stored value, including none
     * yet, leads to FACEBOOK, giving Facebook, AdMob, Facebook and so on. Unknown types show
     * nothing.
     */
    public void loadBannerAds() {
        if (!isSubscribed()) {
            AppConfig appSettingHelper = new AppConfig(getApplicationContext());
            String bannerType = appSettingHelper.getString("ADMIN_BANNER_TYPE");
            switch (bannerType) {
                case "BOTH":
                    // alternate between the two networks on each visit
                    if (appSettingHelper.getString("Banner_Ads_display").equals("FACEBOOK")) {
                        appSettingHelper.putString("Banner_Ads_display", "ADMOB");
                        showAdMobBanner();
                        break;
                    }
                    appSettingHelper.putString("Banner_Ads_display", "FACEBOOK");
                    showFacebookBanner();
                    break;
                case "ADMOB":
                    showAdMobBanner();
                    break;
                case "FACEBOOK":
                    showFacebookBanner();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fixed 90-dp-high Facebook banner, added to linear_layout_ads before it loads.
     */
    public void showFacebookBanner() {
        AppConfig appSettingHelper = new AppConfig(getApplicationContext());
        com.facebook.ads.AdView facebookBanner = new com.facebook.ads.AdView(this, appSettingHelper.getString("ADMIN_BANNER_FACEBOOK_ID"), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        ((LinearLayout) findViewById(R.id.linear_layout_ads)).addView(facebookBanner);
        facebookBanner.loadAd(facebookBanner.buildLoadAdConfig().build());
    }

    /**
     * Adaptive AdMob banner sized to the screen width by buildAdSize and appended to the same
     * container.
     */
    public void showAdMobBanner() {
        AppConfig appSettingHelper = new AppConfig(getApplicationContext());
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(buildAdSize());
        mAdView.setAdUnitId(appSettingHelper.getString("ADMIN_BANNER_ADMOB_ID"));
        mAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        ((LinearLayout) findViewById(R.id.linear_layout_ads)).addView(mAdView);
    }

    /**
     * Needs subscriptionHelper from setupSubscription; success and cancel are reported through its
     * listener.
     */
    public void subscribe() {
        subscriptionHelper.subscribe(Config.getSubscriptionId());
    }

    /**
     * Shares the file through a FileProvider whose authority is the package name plus
     * ".fileprovider", granting temporary read access. The MIME type comes from
     * wallpaper.getType(). A missing share target is swallowed, and the share is still counted.
     */
    public void shareVideo(String videoPath) {
        if (videoPath == null) {
            return;
        }
        File file = new File(videoPath);
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType(wallpaper.getType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via) + " " + getResources().getString(R.string.app_name)));
        } catch (ActivityNotFoundException unused) {
        }
        recordShare();
    }

    /**
     * Downloads the video for apply into cache/wallpaper and then hands it to VideoLiveWallpaper.
     * Success is signalled by downloadedPath, not by the return value, which is always null.
     */
    class LiveWallpaperDownloadTask extends AsyncTask<String, String, String> {
        private final String initialProgress = "-100";
        private String downloadedPath = null;

        LiveWallpaperDownloadTask() {
        }

        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                URLConnection connection = new URL(url).openConnection();
                // Asking for identity encoding keeps the reported content length equal to the
                // bytes actually read, so the percentage reaches 100.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("User-Agent", Config.getWallUserAgent());
                connection.connect();
                // getContentLength gives -1 when the server sends no length; progress is published
                // only when it is positive.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                File cacheDir = new File(getCacheDir(), "wallpaper");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                    cacheDir.mkdir();
                }
                // Slashes and spaces become underscores: title "Night Sky/Blue" with extension
                // "mp4" gives "Night_Sky_Blue.mp4". onPostExecute rebuilds the same name, so both
                // expressions must stay in sync.
                File file = new File(cacheDir, wallpaper.getTitle().replace("/", "_").replace(" ", "_") + "." + wallpaper.getExtension());
                // The resource list closes both the existing input stream and the new output
                // stream on return or exception.
                try (input; OutputStream output = new FileOutputStream(file)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count != -1) {
                            total += (long) count;
                            // The product is computed in long: 512,000 of 2,048,000 bytes gives
                            // 51,200,000 / 2,048,000 = 25 percent.
                            if (fileLength > 0) publishProgress("" + ((int) ((100 * total) / ((long) fileLength))));
                            output.write(data, 0, count);
                        } else {
                            output.flush();
                            // Set only after the whole body is written; any exception leaves it
                            // null and onPostExecute reports an error.
                            downloadedPath = file.getAbsolutePath();
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("VideoLiveWallpaper", e.getMessage(), e);
                return null;
            }
        }

        /**
         * On failure, shows a server-error toast and restores the button. On success, the name and
         * path go into the static fields and AppConfig before VideoLiveWallpaper.setAsWallpaper is
         * called, and the progress wheel is set to full.
         */
        protected void onPostExecute(String result) {
            if (downloadedPath == null) {
                es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                resetApplyButton();
                return;
            }
            try {
                localVideoName = wallpaper.getTitle().replace("/", "_").replace(" ", "_") + "." + wallpaper.getExtension();
                localVideoPath = new File(new File(getCacheDir(), "wallpaper"), localVideoName).getAbsolutePath();
                AppConfig appSettingHelper = new AppConfig(getApplicationContext());
                appSettingHelper.putString("LOCAL_VIDEO_NAME", localVideoName);
                appSettingHelper.putString("LOCAL_VIDEO_PATH", localVideoPath);
                VideoLiveWallpaper.setAsWallpaper(VideoActivity.this);
                applyProgress.setProgress(1.0f);
                resetApplyButton();
            } catch (Exception e) {
                Log.e("exdownload", e.getMessage(), e);
                es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                resetApplyButton();
            }
        }

        /**
         * Converts a percent string to the 0–1 range the wheel uses; unparsable values are
         * ignored.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                applyProgress.setProgress(Float.parseFloat(progress[0]) / 100.0f);
            } catch (Exception ignored) {
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            applyButton.setVisibility(View.GONE);
            applyProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments are URL, title, extension and action code. The file name keeps spaces but replaces
     * slashes and appends the id: "Night Sky", id 42, "mp4" gives "Night Sky_42.mp4". After
     * writing it, the task runs a media scan, sends a scan broadcast and copies the file to the
     * gallery. It then shares the file or counts a save.
     */
    class MediaSaveDownloadTask extends AsyncTask<Object, String, String> {
        // "40001" shares the file afterwards, anything else only saves it
        private String actionCode;
        /**
         * publishProgress fires once per 1 KB chunk, so the same percent repeats many times;
         * identical values are skipped to avoid redundant UI updates.
         */
        private String lastProgress = "-100";
        /**
         * Null marks failure, including a failure after the file was written but before the
         * gallery copy finished.
         */
        private String savedPath;

        MediaSaveDownloadTask() {
        }

        protected String doInBackground(Object... params) {
            try {
                URL url = new URL((String) params[0]);
                String fileName = (String) params[1];
                String fileExt = (String) params[2];
                actionCode = (String) params[3];
                URLConnection conexion = url.openConnection();
                conexion.setRequestProperty("Accept-Encoding", "identity");
                conexion.setRequestProperty("User-Agent", Config.getWallUserAgent());
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                Log.v("lenghtOfFile", "" + lenghtOfFile);

                InputStream input = new BufferedInputStream(conexion.getInputStream(), 8192);
                File fileCache = new File(getCacheDir(), "wallpaper");
                if (!fileCache.exists()) {
                    fileCache.mkdirs();
                    fileCache.mkdir();
                }
                File file = new File(fileCache, fileName.replace("/", "_") + "_" + wallpaper.getId() + "." + fileExt);
                try (input; OutputStream output = new FileOutputStream(file)) {
                    byte[] data = new byte[1024];
                    long total = 0L;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += (long) count;
                        if (lenghtOfFile > 0) publishProgress("" + ((int) ((100L * total) / ((long) lenghtOfFile))));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                // The same name expression is rebuilt for each step below; all of them must match
                // the file written above.
                savedPath = new File(fileCache, fileName.replace("/", "_") + "_" + wallpaper.getId() + "." + fileExt).getAbsolutePath();
                // The scan result is not used; the completion callback is empty.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(fileCache, fileName.replace("/", "_") + "_" + wallpaper.getId() + "." + fileExt).getAbsolutePath()}, null, MediaSaveDownloadTask::onMediaScanned);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(new File(fileCache, fileName.replace("/", "_") + "_" + wallpaper.getId() + "." + fileExt)));
                sendBroadcast(mediaScanIntent);
                // Copies the cached file into the gallery as media type "video", with the
                // wallpaper's details.
                MediaUtils.saveToGallery(new File(fileCache, fileName.replace("/", "_") + "_" + wallpaper.getId() + "." + fileExt), getContentResolver(), "video", wallpaper);
            } catch (Exception e) {
                savedPath = null;
                Log.v("exdownload", e.getMessage(), e);
            }
            return null;
        }

        private static void onMediaScanned(String path, Uri uri) {
        }

        /**
         * On failure, restores the download button and shows an error. On success, shows the done
         * icon for 2000 ms, then restores the buttons on the UI thread. Finally it shares the
         * cached file for "40001" and counts a save for any other code.
         */
        protected void onPostExecute(String res) {
            if (savedPath == null) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                return;
            }
            doneDownloadIcon.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(this::resetDownloadIcons);
                }

                private void resetDownloadIcons() {
                    doneDownloadIcon.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.GONE);
                }
            }, 2000);

            if (!actionCode.equals("40001")) {
                recordSave();
            } else {
                shareVideo(savedPath);
            }
        }

        /**
         * Updates the wheel only when the percent changes, scaled to 0–1; any parse error is
         * ignored.
         */
        protected void onProgressUpdate(String... values) {
            try {
                if (values[0].equals(lastProgress)) return;
                lastProgress = values[0];
                float progress = Float.parseFloat(values[0]);
                Log.v("download", values[0] + "%");
                downloadProgress.setProgress(progress / 100f);
            } catch (Exception ignored) {
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Hides both download icons and shows the progress wheel before the background work
         * starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            doneDownloadIcon.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);
        }
    }
}
