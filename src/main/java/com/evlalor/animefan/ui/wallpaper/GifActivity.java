/*
 * Shows one animated GIF wallpaper, read from the launching intent's "wallpaper" extra, over a
 * blurred copy of its thumbnail, and lets the user share it, download it or set it as a live
 * wallpaper. The share, download and apply buttons all go through handleAction. It decides from
 * the premium flag, the subscription state and an interstitial click counter kept in AppConfig
 * whether to run the action now, show an interstitial first, or open the rewarded-ad dialog.
 * executeAction then starts one of two AsyncTasks, which stream the GIF into the cache "wallpaper"
 * directory and update the UI when done. Ad objects, pendingClickId and the watch-ad dialog are
 * fields shared between click handlers and asynchronous ad callbacks, and onCreate must bind views
 * before anything touches them.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jackandphantom.blurimage.BlurImage;
import com.kinda.progressx.ProgressWheel;
import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.services.wallpaper.GIFLiveWallpaper;
import com.evlalor.animefan.ui.SupportActivity;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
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
import billing.BillingListener;
import billing.BillingManager;
import utils.MediaUtils;
import model.Pack;
import config.AppConfig;

public class GifActivity extends AppCompatActivity {




    /**
     * Maps each power-of-thousand threshold to its short suffix; the TreeMap keeps keys sorted, so
     * a floor lookup such as floorEntry(2_500L) lands on 1_000L and "k".
     */
    private static final NavigableMap<Long, String> numberSuffixes = new TreeMap<>();
    static {
        numberSuffixes.put(1_000L, "k");
        numberSuffixes.put(1_000_000L, "M");
        numberSuffixes.put(1_000_000_000L, "G");
        numberSuffixes.put(1_000_000_000_000L, "T");
        numberSuffixes.put(1_000_000_000_000_000L, "P");
        numberSuffixes.put(1_000_000_000_000_000_000L, "E");
    }
    /**
     * Created in setupSubscription during onCreate; subscribe() dereferences it, so a Go Pro click
     * relies on onCreate having run first.
     */
    BillingManager subscriptionManager;
    private ImageView gifView;
    private ImageView shareButton;

    private Pack wallpaper;

    private ProgressWheel applyProgress;

    private ProgressWheel downloadProgress;


    private TextView titleView;

    private ProgressWheel loadingProgress;

    private ImageView applyButton;
    private ImageView downloadButton;

    private ImageView doneButton;

    private ImageView blurImage;

    private ImageView backButton;

    private ImageView detailsButton;
    private InterstitialAd interstitialAd;

    /**
     * Set when the user taps "watch ad" while no rewarded ad is cached; the load callbacks check
     * it to show the new ad at once instead of only caching it, then reset it.
     */
    private Boolean watchAdPending = false;


    /**
     * Only one of this and rewardedInterstitialAd is filled, chosen by ADMIN_REWARDED_AD_TYPE;
     * each is cleared after its reward is earned or its load fails.
     */
    private RewardedAd rewardedAd;

    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * The watch-ad dialog from showWatchAdsDialog; reward callbacks dismiss it, and they only run
     * after the dialog's button has been tapped, so it exists by then.
     */
    private Dialog dialog;


    /**
     * Records which layout toggleFullScreenLayout last applied; onBackPressed reads it to leave
     * full screen before closing the screen.
     */
    boolean fullScreen = false;

    /**
     * Code of the most recent click, kept so the interstitial's dismiss callback can run that
     * action once the ad closes.
     */
    private Integer pendingClickId;

    /**
     * Copies temp_holder's current constraints, changes only card_image's margins and bottom
     * anchor, then applies them inside an animated transition. Entering full screen zeroes the
     * margins and corner radius, pins the card's bottom to the parent and raises the full_screen
     * button's elevation so it stays above the card. Leaving restores 40/40/70/20 sdp margins
     * (start, end, top, bottom) and anchors the card's bottom back to the title's top.
     */
    private void toggleFullScreenLayout() {

        CardView cardView = findViewById(R.id.card_image);
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = findViewById(R.id.temp_holder);
        constraintSet.clone(constraintLayout);

        if (!fullScreen) {
            cardView.setRadius(0);
            findViewById(R.id.full_screen).setElevation(getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, 0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, 0);
            // Target id 0 is ConstraintSet.PARENT_ID, so the card stretches to the bottom of the
            // container.
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            fullScreen = true;

        } else {
            fullScreen = false;
            cardView.setRadius(getResources().getDimension(R.dimen._20sdp));

            findViewById(R.id.full_screen).setElevation(0);
            constraintSet.setMargin(R.id.card_image, ConstraintSet.START, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.END, (int) getResources().getDimension(R.dimen._40sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.TOP, (int) getResources().getDimension(R.dimen._70sdp));
            constraintSet.setMargin(R.id.card_image, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen._20sdp));
            constraintSet.connect(R.id.card_image, ConstraintSet.BOTTOM, R.id.text_view_wallpaper_activity_title, ConstraintSet.TOP);
        }


        Transition transition = new AutoTransition();
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(100);
        // beginDelayedTransition has to come before applyTo so the transition records the old
        // bounds and animates to the new ones over 100 ms.
        TransitionManager.beginDelayedTransition(findViewById(R.id.temp_holder), transition);
        constraintSet.applyTo(constraintLayout);


    }

    /**
     * Converts the screen width from pixels to dp, the unit the adaptive banner API expects; for
     * example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Builds a self-starting, light-gray, left-to-right shimmer with a 500 ms sweep, shown in
     * main_image as a loading placeholder.
     */
    private ShimmerDrawable createShimmer() {
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(new Shimmer.ColorHighlightBuilder()
                .setDuration(500)
                .setBaseAlpha(0.5f)
                .setBaseColor(Color.LTGRAY)
                .setHighlightAlpha(0.6f)
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true)
                .build());
        return shimmerDrawable;
    }

    /**
     * Share, apply and download go through handleAction with different action codes, while back,
     * details and full screen act directly; this must run after bindViews, or the button fields
     * are still null.
     */
    private void setupClickListeners() {
        shareButton.setOnClickListener(this::onShareClicked);
        applyButton.setOnClickListener(this::onApplyClicked);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        backButton.setOnClickListener(this::onBackClicked);
        detailsButton.setOnClickListener(this::reportWallpaper);
        findViewById(R.id.full_screen).setOnClickListener(this::onFullScreenClicked);

    }

    /**
     * Caches every view the activity changes later; each id must exist in activity_gif, or the
     * matching field stays null and the first use throws.
     */
    private void bindViews() {
        gifView = findViewById(R.id.gif_view_activity_gif);
        downloadProgress = findViewById(R.id.progress_wheel_wallpaper_activity_download_progress);
        loadingProgress = findViewById(R.id.progress_wheel);
        applyButton = findViewById(R.id.linear_layout_wallpaper_activity_apply);
        downloadButton = findViewById(R.id.linear_layout_wallpaper_activity_download);
        doneButton = findViewById(R.id.linear_layout_wallpaper_activity_done_download);
        applyProgress = findViewById(R.id.linear_layout_wallpapar_activity_apply_progress);
        titleView = findViewById(R.id.text_view_wallpaper_activity_title);
        shareButton = findViewById(R.id.image_view_wallpaper_activity_btn_share);
        blurImage = findViewById(R.id.blur_image);
        backButton = findViewById(R.id.back_btn);
        detailsButton = findViewById(R.id.details);
    }

    /**
     * Starts three independent Glide requests: the shimmer into main_image, the thumbnail bitmap
     * (blurred into blurImage), and the original GIF into gifView. The loading wheel is hidden
     * only in the GIF's success callback.
     */
    private void loadImages() {
        titleView.setText(wallpaper.getTitle());

        Glide.with(this).load(createShimmer()).into((ImageView) findViewById(R.id.main_image));

        Glide.with(this)
                .asBitmap()
                .load(wallpaper.getThumbnail())
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // Reading pixels from a recycled Bitmap fails, so such a bitmap is skipped
                        // rather than blurred.
                        if (resource.isRecycled()) return;

                        // Blurs the thumbnail at intensity 20 off the main thread and shows the
                        // result as the backdrop behind the card.
                        BlurImage.with(getApplicationContext()).load(resource).intensity(20).Async(true).into(blurImage);
                    }

                });

        Glide.with(this)
                .asGif()
                .load(wallpaper.getOriginal())
                .into(new CustomTarget<GifDrawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super GifDrawable> transition) {
                        // Passes the already decoded drawable back through Glide into gifView,
                        // then hides the loading wheel now that the animation can be shown.
                        Glide.with(GifActivity.this).load(resource).into(gifView);
                        GifActivity.this.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    }

                });


    }

    /**
     * Action codes used by the buttons: 5001 shares, 5002 downloads, 5003 applies as a live
     * wallpaper; executeAction maps each code to its task.
     */
    private void onShareClicked(View view) {
        handleAction(5001);
    }

    private void onApplyClicked(View view) {
        handleAction(5003);
    }

    private void onDownloadClicked(View view) {
        handleAction(5002);
    }

    /**
     * Same exit path as onBackPressed outside full screen, including the slide animation, but it
     * closes even while the card is in full screen.
     */
    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    /**
     * Opens SupportActivity with a prefilled "message" extra that carries this wallpaper's id and
     * title, so the report identifies which item is meant.
     */
    private void reportWallpaper(View view) {
        Intent reportIntent = new Intent(this, SupportActivity.class);
        reportIntent.putExtra("message", "Hi Admin, Please check this Wallpaper\n\nIndex : " + wallpaper.getId() + "\nName : " + wallpaper.getTitle() + "\n\nExplain your reason : ....  \n\n\nThank you for your report, we will check it and make the right decision as soon as possible");
        startActivity(reportIntent);
    }

    private void onFullScreenClicked(View view) {
        toggleFullScreenLayout();
    }

    private void onGoProClicked(View view) {
        subscribe();
    }

    /**
     * Returns true for every key, so the dialog consumes all key events; only Back has an effect,
     * which is to dismiss it.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Requests an interstitial only while none is held. The loaded ad's callback runs
     * pendingClickId when the user closes it, so the clicked action completes after the ad rather
     * than being lost.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            AppConfig config = new AppConfig(GifActivity.this);
            AdRequest adRequest = new AdRequest.Builder().build();


            InterstitialAd.load(getApplicationContext(), config.getString("ADMIN_INTERSTITIAL_ADMOB_ID"), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Reads the field at dismissal time, so it runs whichever action
                            // handleAction stored last.
                            executeAction(pendingClickId);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad is shown, because a shown interstitial
                            // cannot be reused; the next loadInterstitialAd call then requests a
                            // new one.
                            interstitialAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    // With no ad held, handleAction runs the action directly when the click
                    // threshold is reached.
                    interstitialAd = null;
                    Log.d("TAG_ADS", "onAdFailedToLoad: " + loadAdError.getMessage());

                }
            });
        }
    }

    /**
     * Share and download both run FileDownloadTask with the URL, title, extension and a result
     * code ("40001" share, "40000" download) that its onPostExecute switches on. Apply goes
     * through startDownload, which handles storage permission before WallpaperDownloadTask.
     * THREAD_POOL_EXECUTOR lets several downloads run in parallel. actionId must not be null,
     * since switching on a null Integer throws NullPointerException; any other code does nothing.
     */
    private void executeAction(Integer actionId) {
        switch (actionId) {
            case 5001:
                new FileDownloadTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        wallpaper.getOriginal(),
                        wallpaper.getTitle(),
                        wallpaper.getExtension(),
                        "40001"
                );
                break;
            case 5002:
                new FileDownloadTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        wallpaper.getOriginal(),
                        wallpaper.getTitle(),
                        wallpaper.getExtension(),
                        "40000"
                );
                break;
            case 5003:
                startDownload();
                break;
        }
    }


    /**
     * Sends a server counter and returns at once; both callbacks are empty, so network failures
     * are ignored and the UI never waits. It is called when the apply download starts, not when
     * the wallpaper is set.
     */
    public void countApply() {

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addApply(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }
        });
    }


    /**
     * Same fire-and-forget pattern for the download counter, called by FileDownloadTask only after
     * a successful "40000" download.
     */
    public void countDownload() {

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addDownload(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }
        });
    }


    /**
     * Same pattern for the share counter, called right after the share chooser is launched,
     * whether or not the user finishes sharing.
     */
    public void countShare() {

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addShare(wallpaper.getId());
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
            }
        });
    }


    /**
     * Compares the stored flag with "TRUE", the exact value onPurchased writes; any other stored
     * value counts as not subscribed.
     */
    public boolean isSubscribed() {
        AppConfig config = new AppConfig(getApplicationContext());
        return config.getString("SUBSCRIBED").equals("TRUE");
    }

    /**
     * Static copies of the GIF name and path, written by WallpaperDownloadTask just before the
     * live wallpaper is set; the same values are also persisted in AppConfig under LOCAL_GIF_NAME
     * and LOCAL_GIF_PATH.
     */
    public static String localGifName, localGifPath;


    /**
     * Hides the apply wheel now and brings the apply button back 2 seconds later. Timer runs its
     * task on a background thread, and views may only be changed on the main thread, hence
     * runOnUiThread. Each call creates its own Timer.
     */
    protected void showApplyDone() {
        applyProgress.setVisibility(View.GONE);
        TimerTask task = new TimerTask() {

            private void applyDone() {
                applyButton.setVisibility(View.VISIBLE);
                applyProgress.setVisibility(View.GONE);
            }

            @Override
            public void run() {
                runOnUiThread(this::applyDone);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 2000);
    }


    /**
     * Builds a BillingManager for the single subscription SKU from Config. onPurchased stores
     * SUBSCRIBED=TRUE, which isSubscribed reads, so later premium actions skip the ad dialog. A
     * banner already on screen stays, because loadBannerAd checks the subscription only from
     * onCreate.
     */
    public void setupSubscription() {
        List<String> skuList = new ArrayList<>();
        skuList.add(Config.getSubscriptionId());

        subscriptionManager = new BillingManager(this, skuList, new BillingListener() {
            @Override
            public void onPurchased() {
                AppConfig config = new AppConfig(getApplicationContext());
                config.putString("SUBSCRIBED", "TRUE");
                es.dmoral.toasty.Toasty.success(GifActivity.this, "you have successfully subscribed ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled() {
                es.dmoral.toasty.Toasty.warning(GifActivity.this, "Operation has been cancelled  ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * ADMIN_REWARDED_AD_TYPE chooses the format: "ADMOB" loads a RewardedAd and "MAX" loads a
     * RewardedInterstitialAd, both with ADMIN_REWARDED_ADMOB_ID; any other value loads nothing and
     * never calls onAdFailed. If the user is already waiting (watchAdPending), the loaded ad is
     * shown at once; otherwise it is cached for the dialog's button. onAdFailed may be null, as in
     * the preload from onCreate.
     */
    public void loadRewardedAd(Runnable onAdFailed) {

        AppConfig config = new AppConfig(getApplicationContext());
        if (config.getString("ADMIN_REWARDED_AD_TYPE").equals("ADMOB")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getApplicationContext(), config.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest,
                    new RewardedAdLoadCallback() {

                        // Unlocks by clearing the premium flag on the in-memory wallpaper, so the
                        // next click skips the dialog; the reward does not run the pending action,
                        // and the user must tap again.
                        private void onRewardEarned(RewardItem rewardItem) {
                            dialog.dismiss();
                            wallpaper.setPremium(false);
                            dialog.dismiss();
                            rewardedAd = null;
                            es.dmoral.toasty.Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            super.onAdLoaded(ad);
                            if (watchAdPending) {
                                dialog.dismiss();
                                watchAdPending = false;
                                rewardedAd = ad;
                                // Shown immediately because the user tapped "watch ad" and is
                                // waiting; the dialog is dismissed first so the ad is not covered.
                                rewardedAd.show(GifActivity.this, rewardItem -> onRewardEarned(rewardItem));
                            } else {
                                rewardedAd = ad;
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            rewardedAd = null;
                            // Lets the dialog replace its "ADS LOADING..." label with a failure
                            // message; the preload passes null, so nothing is reported then.
                            if (onAdFailed != null)
                                onAdFailed.run();
                        }
                    });
        } else if (config.getString("ADMIN_REWARDED_AD_TYPE").equals("MAX")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedInterstitialAd.load(this, config.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    if (watchAdPending) {
                        dialog.dismiss();
                        watchAdPending = false;
                        rewardedInterstitialAd = ad;
                        ad.show(GifActivity.this, rewardItem -> onRewardEarned(rewardItem));
                    } else {
                        rewardedInterstitialAd = ad;
                    }
                }

                // Same unlock as the rewarded-ad path: the flag is cleared in memory only and the
                // pending action is not run.
                private void onRewardEarned(RewardItem rewardItem) {
                    dialog.dismiss();
                    wallpaper.setPremium(false);
                    rewardedInterstitialAd = null;
                    dialog.dismiss();
                    es.dmoral.toasty.Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    rewardedInterstitialAd = null;
                    if (onAdFailed != null)
                        onAdFailed.run();
                }
            });
        }
    }

    /**
     * On API 33 (TIRAMISU) and above it starts at once without a storage permission check. Below
     * that it needs both READ and WRITE external storage granted; otherwise it asks with request
     * code 0, and onRequestPermissionsResult calls back here once both are granted.
     */
    public void startDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new WallpaperDownloadTask().execute(wallpaper.getOriginal());
            countApply();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new WallpaperDownloadTask().execute(wallpaper.getOriginal());
                countApply();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when both requested permissions come back granted; a denial leaves the
        // apply button as it was, and nothing else happens. The request code is not checked.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    /**
     * Turns the cached file into a content URI through FileProvider with the authority
     * "<package>.fileprovider", which must match the provider declared in the manifest, or
     * getUriForFile throws. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the file,
     * the MIME type comes from wallpaper.getType(), and a missing share target is silently
     * ignored.
     */
    public void shareFile(String localPath) {
        File file = new File(localPath);
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(wallpaper.getType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via) + " " + getResources().getString(R.string.app_name)));
        } catch (ActivityNotFoundException ex) {
        }

    }

    /**
     * Creates an adaptive AdMob banner sized by getAdSize and appends it to linear_layout_ads;
     * each call adds another view.
     */
    @SuppressLint("MissingPermission")
    public void loadAdmobBanner() {
        AppConfig config = new AppConfig(getApplicationContext());

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(config.getString("ADMIN_BANNER_ADMOB_ID"));
        adView.loadAd(new AdRequest.Builder().build());

        LinearLayout linearLayout = findViewById(R.id.linear_layout_ads);
        linearLayout.addView(adView);
    }


    /**
     * Subscribers get no banner. "BOTH" alternates networks by flipping the stored
     * Banner_Ads_display value on each call: a stored "FACEBOOK" is rewritten to "ADMOB" and an
     * AdMob banner is shown, and the next screen then shows Facebook. An unrecognised type shows
     * nothing.
     */
    public void loadBannerAd() {
        AppConfig config = new AppConfig(getApplicationContext());

        if (isSubscribed()) {
            return;
        }

        switch (config.getString("ADMIN_BANNER_TYPE")) {
            case "BOTH":
                if (config.getString("Banner_Ads_display").equals("FACEBOOK")) {

                    config.putString("Banner_Ads_display", "ADMOB");
                    loadAdmobBanner();

                } else {
                    config.putString("Banner_Ads_display", "FACEBOOK");
                    loadFacebookBanner();
                }
                break;


            case "FACEBOOK":

                loadFacebookBanner();
                break;

            case "ADMOB":

                loadAdmobBanner();
                break;


        }
    }

    /**
     * Builds a transparent, full-size dialog anchored to the bottom with no dimming, offering
     * either watching an ad or subscribing. Each call replaces the dialog field, which the reward
     * callbacks later dismiss.
     */
    public void showWatchAdsDialog() {

        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        windowParams.gravity = Gravity.BOTTOM;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        AppConfig config = new AppConfig(getApplicationContext());

        // This later setCancelable(false) is the one in effect, so touches outside do not close
        // the dialog; Back is handled by onDialogKey instead.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_subscribe);
        TextView ads = dialog.findViewById(R.id.text_view_watch_ads);
        ads.setText(R.string.watch_ad_to_download);
        RelativeLayout watch_Ads = dialog.findViewById(R.id.relative_layout_watch_ads);
        watch_Ads.setVisibility(View.VISIBLE);
        watch_Ads.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses whichever rewarded ad is already cached. Only one of the two is ever set,
                // because loadRewardedAd fills the one that matches the configured type.
                if (rewardedAd != null) {
                    rewardedAd.show(GifActivity.this, rewardItem -> onRewardedAdEarned(rewardItem));
                } else if (rewardedInterstitialAd != null) {
                    rewardedInterstitialAd.show(GifActivity.this, rewardItem -> onInterstitialRewardEarned(rewardItem));
                } else {
                    // With nothing cached, the pending flag makes the load callback show the ad as
                    // soon as it arrives; the label shows progress and switches to a failure text
                    // if the load fails.
                    watchAdPending = true;
                    loadRewardedAd(() -> showAdsFailed(ads));
                    ads.setText("ADS LOADING...");
                }
            }

            // Clears the premium flag for this screen and drops the used ad, so the next tap on
            // the button triggers a fresh load.
            private void onInterstitialRewardEarned(RewardItem rewardItem) {
                dialog.dismiss();
                wallpaper.setPremium(false);
                es.dmoral.toasty.Toasty.normal(getApplicationContext(), "Live wallpapers unlocked").show();
                rewardedInterstitialAd = null;
            }

            private static void showAdsFailed(TextView ads) {
                ads.setText("ADS FAILED TO LOAD");
            }

            private void onRewardedAdEarned(RewardItem rewardItem) {
                dialog.dismiss();
                wallpaper.setPremium(false);
                es.dmoral.toasty.Toasty.normal(getApplicationContext(), "Live wallpapers unlocked").show();
                rewardedAd = null;
            }
        });
        TextView subscribe = dialog.findViewById(R.id.text_view_go_pro);
        subscribe.setOnClickListener(this::onGoProClicked);

        dialog.setOnKeyListener(this::onDialogKey);

        dialog.show();
    }

    /**
     * Creates two separate 90 dp banners with the same Facebook placement id, one in
     * linear_layout_ads and one in native_ad_layout, each loading on its own.
     */
    public void loadFacebookBanner() {
        AppConfig config = new AppConfig(getApplicationContext());
        com.facebook.ads.AdView banner = new com.facebook.ads.AdView(this, config.getString("ADMIN_BANNER_FACEBOOK_ID"), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        com.facebook.ads.AdView nativeSlotBanner = new com.facebook.ads.AdView(this, config.getString("ADMIN_BANNER_FACEBOOK_ID"), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        LinearLayout linearLayout = findViewById(R.id.linear_layout_ads);
        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
        linearLayout.addView(banner);
        frameLayout.addView(nativeSlotBanner);
        banner.loadAd(banner.buildLoadAdConfig().build());
        nativeSlotBanner.loadAd(nativeSlotBanner.buildLoadAdConfig().build());
    }


    /**
     * Depends on setupSubscription having created subscriptionManager; called from the dialog's Go
     * Pro text.
     */
    public void subscribe() {
        subscriptionManager.subscribe(Config.getSubscriptionId());
    }

    /**
     * First Back leaves full screen, and only a second Back closes the screen with the slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen) {
            toggleFullScreenLayout();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * Order matters: the wallpaper extra is read before loadImages uses it, and bindViews runs
     * before loadImages and setupClickListeners dereference the view fields. The layout flags let
     * content draw behind the status bar. The interstitial and rewarded ads are preloaded here so
     * one may be ready by the first click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        wallpaper = getIntent().getParcelableExtra("wallpaper");

        bindViews();

        loadImages();

        setupClickListeners();

        loadBannerAd();

        setupSubscription();
        loadInterstitialAd();
        loadRewardedAd(null);
    }



    /**
     * Stores the code first so an interstitial's dismiss callback can run it. Premium items run
     * directly for subscribers and otherwise open the watch-ad dialog, which never runs the action
     * itself. For free items, ADMIN_INTERSTITIAL_TYPE "FALSE" disables interstitials. Otherwise,
     * with ADMIN_INTERSTITIAL_CLICKS = 3, clicks 1 to 3 run directly and raise the counter from 0
     * to 3, and click 4 sees 3 == 3, resets the counter to 0 and shows the ad. If no ad is ready
     * at the threshold, the action runs, the counter is not reset, and the next click tries again.
     */
    public void handleAction(Integer clickId) {
        AppConfig config = new AppConfig(GifActivity.this);
        
        pendingClickId = clickId;
        if (wallpaper.isPremium()) {
            if (isSubscribed()) {
                executeAction(clickId);
            } else {
                showWatchAdsDialog();
            }
        } else {

            if (config.getString("ADMIN_INTERSTITIAL_TYPE").equals("FALSE")) {
                executeAction(clickId);
                return;
            }
            // Loading is asynchronous, so this call only prepares an ad for later clicks; the
            // check below sees an ad only if an earlier load has already finished.
            loadInterstitialAd();

            if (config.getInt("ADMIN_INTERSTITIAL_CLICKS") == config.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS")) {
                if (interstitialAd != null) {
                    config.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", 0);
                    interstitialAd.show(GifActivity.this);

                } else {
                    executeAction(clickId);
                    loadInterstitialAd();
                }
            } else {
                executeAction(clickId);
                config.putInt("ADMOB_INTERSTITIAL_COUNT_CLICKS", config.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS") + 1);
            }
        }
    }

    /**
     * Takes parameters in the order URL, title, extension, action code, and streams the file into
     * cache/wallpaper/<title>_<id>.<ext>, with "/" in the title replaced so it cannot create
     * subdirectories. After the stream closes, it triggers a media scan, sends a scanner broadcast
     * and copies the file to the gallery. The result goes out through downloadedFilePath rather
     * than the return value: null means failure.
     */
    class FileDownloadTask extends AsyncTask<Object, String, String> {
        private String downloadedFilePath;

        private String actionCode;
        /**
         * Starts at a value no real percentage can take, so the first progress update is always
         * applied.
         */
        private String lastProgress = "-100";

        @Override
        protected String doInBackground(Object... params) {
            try {
                URL url = new URL((String) params[0]);
                String title = (String) params[1];
                String ext = (String) params[2];
                actionCode = (String) params[3];
                URLConnection connection = url.openConnection();
                // Asks for an uncompressed body, so getContentLength matches the bytes actually
                // read and the percentage stays accurate.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("User-Agent", Config.getWallUserAgent());
                connection.connect();
                // getContentLength returns -1 when the server sends no length; the fileSize > 0
                // guard then skips progress reporting.
                int fileSize = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                File dir = new File(getCacheDir(), "wallpaper");

                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.mkdir();
                }

                File file = new File(dir, title.replace("/", "_") + "_" + wallpaper.getId() + "." + ext);

                try (input; OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int progress;
                    while ((progress = input.read(buffer)) != -1) {
                        total += progress;
                        // total is a long, so total * 100 does not overflow for large files;
                        // 2_500_000 of 5_000_000 bytes gives 50. A value is published for every 1
                        // KB read, so onProgressUpdate drops repeats.
                        if (fileSize > 0) publishProgress("" + (int) ((total * 100) / fileSize));
                        output.write(buffer, 0, progress);
                    }
                    output.flush();
                }

                downloadedFilePath = file.getAbsolutePath();
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{file.getAbsolutePath()},
                        null,
                        (path, uri) -> onScanCompleted(path, uri));

                // update media library.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                MediaUtils.saveToGallery(file, getContentResolver(), "gif", wallpaper);

            } catch (Exception e) {
                downloadedFilePath = null;
                Log.e("exdownload", "erorr occured " + e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (downloadedFilePath == null) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                return;
            }
            doneButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            // Shows the done icon for 2 seconds, then restores the download button; the switch
            // from the background Timer thread goes through runOnUiThread.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doneButton.setVisibility(View.GONE);
                            downloadButton.setVisibility(View.VISIBLE);
                            downloadProgress.setVisibility(View.GONE);
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 2000);

            // actionCode was set in doInBackground from the code passed by executeAction: "40000"
            // only counts a download, and "40001" opens the share chooser on the cached file and
            // counts a share.
            switch (actionCode) {
                case "40000":
                    countDownload();
                    break;
                case "40001":
                    if (downloadedFilePath != null) {
                        shareFile(downloadedFilePath);
                    }
                    countShare();


                    break;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                if (!values[0].equals(lastProgress)) {
                    lastProgress = values[0];
                    float progress = Float.parseFloat(lastProgress);
                    downloadProgress.setProgress(progress / 100f);
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread before the background work, hiding both buttons behind the
         * download wheel; shares use the same wheel as downloads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            doneButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.VISIBLE);

        }

        private static void onScanCompleted(String path, Uri uri) {

        }
    }

    /**
     * Streams the GIF the same way as FileDownloadTask, but into cache/wallpaper/<title>.<ext>
     * without the id. On success it persists the name and path and asks GIFLiveWallpaper to set
     * it, driving the apply button and wheel instead of the download ones.
     */
    class WallpaperDownloadTask extends AsyncTask<String, String, String> {

        private String downloadedPath = null;

        @Override
        protected String doInBackground(String... urls) {
            int count;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("User-Agent", Config.getWallUserAgent());
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                File dir = new File(getCacheDir(), "wallpaper");
                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.mkdir();
                }
                // onPostExecute rebuilds this path from the title and extension instead of using
                // downloadedPath, so both expressions must stay identical, or the stored path will
                // point at a file that was never written.
                File fileToSave = new File(dir, wallpaper.getTitle().replace("/", "_") + "." + wallpaper.getExtension());
                try (input; OutputStream output = new FileOutputStream(fileToSave)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Same overflow-safe percentage as FileDownloadTask, skipped when the
                        // length is unknown.
                        if (fileLength > 0) publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                downloadedPath = fileToSave.getAbsolutePath();
            } catch (Exception e) {
                // On failure downloadedPath stays null, which onPostExecute treats as an error.
                Log.v("exdownload", e.getMessage(), e);
            }
            return null;
        }

        /**
         * Unlike FileDownloadTask, every value is applied without skipping repeats; a parse
         * failure is ignored.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                float percentage = Float.parseFloat(progress[0]);
                applyProgress.setProgress(percentage / 100f);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            applyButton.setVisibility(View.GONE);
            applyProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {

            // Failure shows the server error and lets showApplyDone bring the apply button back
            // after 2 seconds.
            if (downloadedPath == null) {
                es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                showApplyDone();
            } else {
                try {
                    // The name and path are set in both the static fields and AppConfig before
                    // GIFLiveWallpaper is called, so they are in place when it runs.
                    localGifName = wallpaper.getTitle().replace("/", "_") + "." + wallpaper.getExtension();
                    localGifPath = new File(new File(getCacheDir(), "wallpaper"), localGifName).getAbsolutePath();

                    AppConfig config = new AppConfig(getApplicationContext());
                    config.putString("LOCAL_GIF_NAME", localGifName);
                    config.putString("LOCAL_GIF_PATH", localGifPath);


                    // Any exception while storing the values or setting the wallpaper falls to the
                    // catch below, which shows the same server error and restores the apply
                    // button.
                    GIFLiveWallpaper.setToWallpaper(GifActivity.this);
                    applyProgress.setProgress(1.0f);
                    showApplyDone();

                } catch (Exception e) {
                    Log.v("exdownload", e.getMessage(), e);
                    es.dmoral.toasty.Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    showApplyDone();
                }
            }
        }
    }
}
