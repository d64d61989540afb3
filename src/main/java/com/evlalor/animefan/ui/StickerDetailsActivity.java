/*
 * Shows one sticker pack passed in through the launching intent: its header, a grid of sticker
 * previews, ratings, the publisher's follow state, a favorite toggle and ads. The add-to-WhatsApp
 * action first runs a background task that saves the tray icon and records the pack in the
 * "whatsapp_sticker_packs" list. That task then submits one task per sticker, each saving an image
 * under the app's files directory. The shared downloadedCount must reach the sticker count plus
 * one before the WhatsApp enable intent fires. Premium packs need a subscription or a watched
 * rewarded ad, which flips the in-memory premium flag to "false". onPause cancels the queued
 * tasks, and onResume restarts the whole download while the progress layout is visible.
 */
package com.evlalor.animefan.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.evlalor.animefan.R;
import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;
import com.evlalor.animefan.config.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import adapter.StickerImageAdapter;

import api.ApiClient;
import api.ApiService;

import billing.BillingListener;
import billing.BillingManager;

import entity.ApiResult;
import entity.FavoritePack;

import es.dmoral.toasty.Toasty;

import config.AppConfig;
import config.LocaleHelper;

import storage.ListStorage;

import wallpaper.BackgroundTasks;

import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

public class StickerDetailsActivity extends AppCompatActivity {
    private static final String TAG = "StickerDetailsActivity";
    StickerPack stickerPack;
    Toolbar toolbar;
    List<Sticker> stickers;
    RecyclerView recyclerView;
    StickerImageAdapter stickerAdapter;
    ArrayList<String> stickerImages;
    /**
     * Set in onCreate to the app files directory plus "/stickers_asset". The static save methods
     * build their paths from it, so they rely on onCreate having run first.
     */
    public static String stickersRootDir;
    /**
     * Per-pack directory with a trailing slash, built in onCreate from the pack identifier.
     */
    public static String stickerDir;
    /**
     * Created in setupBilling; startSubscription calls through it, so it must exist before the
     * user taps the go-pro text.
     */
    BillingManager billingClient;
    private Boolean dialogShown = false;
    /**
     * The subscribe dialog built by showSubscribeDialog. The reward callbacks dismiss it, so they
     * depend on that method having set it.
     */
    private Dialog dialog;

    private ProgressBar packProgress;
    private ProgressBar stickerProgress;
    private LinearLayout signalLayout, telegramLayout, whatsappLayout, adsLayout;
    private LinearLayout shareLayout, addToWhatsappLayout, addToTelegramLayout, addToSignalLayout, progressLayout;
    private RewardedAd rewardedAd;
    private com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd rewardedInterstitialAd;
    private CircularImageView userImage;
    private ImageView trustedImage;
    private TextView userNameText, packNameText, publisherText, createPackText, downloadsText, sizeText, signalText;
    private TextView telegramText;
    private RelativeLayout screenshotLayout;
    private FavoritePack favoritePack;
    private ImageView favImage;
    private AppCompatRatingBar ratingValueBar;
    private AppCompatRatingBar mainRatingBar;

    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private RatingBar ratingBar4;
    private RatingBar ratingBar5;
    private TextView rateCount1;
    private TextView rateCount2;
    private TextView rateCount3;
    private TextView rateCount4;
    private TextView rateCount5;
    private TextView mainRateText;
    private ProgressBar rateProgress1;
    private ProgressBar rateProgress2;
    private ProgressBar rateProgress3;
    private ProgressBar rateProgress4;
    private ProgressBar rateProgress5;
    private Button followButton;
    /**
     * True while the user has asked to watch an ad that is not loaded yet. The load callbacks then
     * show the ad at once instead of only caching it.
     */
    private Boolean pendingAdShow = false;
    private ImageView trayImage;
    /**
     * Synchronized because entries are added from background threads: each sticker task is
     * submitted from inside the tray icon task.
     */
    private List<Future<?>> downloadTasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Counts the saved tray icon plus every saved sticker for the current download run.
     * startDownload resets it, and the run is complete when it equals the sticker count plus one.
     */
    private int downloadedCount = 0;
    /**
     * Read from the intent extra "from"; when true, back and home navigation open HomeActivity
     * instead of the default back behaviour.
     */
    private Boolean fromHome = false;

    /**
     * Writes the bitmap as a PNG under the cache directory's "images" folder and returns a content
     * Uri for it, or null on an IOException. The file name is fixed, so each share overwrites the
     * previous image.
     */
    private Uri saveSharedImage(Bitmap bitmap) {
        Uri imageUri = null;
        File cachePath = new File(this.getCacheDir(), "images");
        try {
            // mkdirs returns false when the folder already exists; the result is ignored because
            // only the folder's presence matters for the write below.
            cachePath.mkdirs(); // create folders where we can write file and then share with other apps

            File file = new File(cachePath, "+100kAnime_Stickers.png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
            }
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority covers the cache path. A content Uri is needed because other apps cannot
            // read a raw file path in this app's cache.
            imageUri = FileProvider.getUriForFile(this, "com.evlalor.animefan.fileprovider", file);
        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return imageUri;
    }

    /**
     * Sends the image with the pack name and app name as text. The read-permission flag lets the
     * receiving app open the content Uri; a null Uri from saveSharedImage is passed on as a null
     * stream extra.
     */
    private void shareImage(Uri imageUri) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, stickerPack.name + "\n\n" + getResources().getString(R.string.app_name) + " - Download it from : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, " Shared via " + getResources().getString(R.string.app_name)));
    }

    /**
     * Reads the stored "favorite" list, treating a missing list as empty, and looks for an entry
     * with this pack's identifier. Without a match, the pack is appended; with one, that entry is
     * removed. The list is written back and the heart icon is switched to match. Example: the
     * stored list is [A, B] and this pack is B, so position becomes 1, B is removed, [A] is saved,
     * and the icon shows the border outline.
     */
    private void toggleFavorite() {
        List<FavoritePack> favoritesList = ListStorage.readList(this, "favorite", new TypeToken<List<FavoritePack>>() {
        });
        Boolean fav = false;
        int position = -1;
        if (favoritesList == null) {
            favoritesList = new ArrayList<>();
        }

        // The loop does not stop at the first hit, so with duplicate identifiers position ends at
        // the last match, and only that one entry is removed.
        for (int i = 0; i < favoritesList.size(); i++) {
            if (favoritesList.get(i).getIdentifier().equals(favoritePack.getIdentifier())) {
                fav = true;
                position = i;
            }
        }

        if (!fav) {
            favoritesList.add(favoritePack);
            ListStorage.writeList(this, "favorite", favoritesList);

            favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_black));
        } else {
            favoritesList.remove(position);
            ListStorage.writeList(this, "favorite", favoritesList);

            favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
        }
    }

    /**
     * Runs the same identifier scan as toggleFavorite without changing storage, and only sets the
     * filled or outlined heart. It needs favoritePack, so onCreate calls it after creating that
     * object.
     */
    private void updateFavoriteIcon() {
        List<FavoritePack> favoritesList = ListStorage.readList(this, "favorite", new TypeToken<List<FavoritePack>>() {
        });
        Boolean fav = false;

        if (favoritesList == null) {
            favoritesList = new ArrayList<>();
        }

        for (int i = 0; i < favoritesList.size(); i++) {
            if (favoritesList.get(i).getIdentifier().equals(favoritePack.getIdentifier())) {
                fav = true;
            }
        }

        if (fav) {
            favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_black));
        } else {
            favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border));
        }
    }

    /**
     * Renders the pack header layout to a bitmap for sharing. The view must already be laid out,
     * since createBitmap throws on a zero width or height.
     */
    private Bitmap captureScreenshot() {
        return viewToBitmap(screenshotLayout);
    }

    /**
     * Only the tray icon task is submitted here. Sticker tasks are submitted from inside that task
     * after the icon is saved, so the icon always comes first within a run.
     */
    private void downloadPackImages() {
        Future<?> task = BackgroundTasks.submit(() -> downloadTrayIcon());
        downloadTasks.add(task);
    }

    /**
     * Queues one sticker download and keeps its Future so onPause can cancel it.
     */
    private void downloadSticker(int index) {
        Future<?> task = BackgroundTasks.submit(() -> downloadStickerImage(index));
        downloadTasks.add(task);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels, which the adaptive
     * banner API expects. Example: 1080 px at density 2.75 gives 392.7, truncated to 392 by the
     * int cast.
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the same size. The view's background is
     * painted first, or a white fill when there is none, so the shared image has no transparent
     * areas. The view's own content is drawn on top.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return screenshot;
    }

    /**
     * Runs only when the stored LOGGED flag is "TRUE". The follow button stays disabled until the
     * server replies. The button is shown only when the viewer's ID differs from the pack's
     * publisher ID; both IDs are parsed as ints, so a non-numeric value throws
     * NumberFormatException.
     */
    private void loadFollowState() {
        AppConfig user = new AppConfig(getApplicationContext());
        if (user.getString("LOGGED").equals("TRUE")) {
            followButton.setEnabled(false);
            Integer userId = Integer.parseInt(user.getString("ID_USER"));

            // userId is an Integer, but comparing it with an int unboxes it, so this is a numeric
            // comparison and not a reference comparison.
            if (userId != Integer.parseInt(stickerPack.userid)) {
                followButton.setVisibility(View.VISIBLE);
            }

            ApiClient.getClient().create(ApiService.class).checkFollowing(Integer.parseInt(stickerPack.userid), userId).enqueue(new Callback<ApiResult>() {

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    followButton.setEnabled(true);
                }

                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    // The reply is a list of name/value pairs. Only the entry named "follow"
                    // matters: the value "true" means the viewer already follows the publisher, so
                    // the button offers unfollow.
                    if (response.isSuccessful()) {
                        for (int i = 0; i < response.body().getValues().size(); i++) {
                            if (response.body().getValues().get(i).getName().equals("follow")) {
                                if (response.body().getValues().get(i).getValue().equals("true")) {
                                    followButton.setText(R.string.un_follow);
                                } else {
                                    followButton.setText(R.string.follow);
                                }
                            }
                        }
                    }
                    // The button is re-enabled after any response, successful or not, so an error
                    // reply leaves the label unchanged but clickable.
                    followButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Inflates the native ad layout, fills the price, headline, store, call-to-action and icon
     * views, registers them with the NativeAdView, and adds it to the container.
     */
    private void showNativeAd(NativeAd nativeAd) {
        FrameLayout frameLayout = findViewById(R.id.native_banner_ad_container);
        NativeAdView adView = (NativeAdView) LayoutInflater.from(StickerDetailsActivity.this).inflate(R.layout.native_admob_layout, frameLayout, false);
        // The ad callback can arrive after the activity has been destroyed; returning here avoids
        // attaching views to a dead screen.
        if (isDestroyed()) {
            return;
        }

        TextView priceView = adView.findViewById(R.id.ad_price);
        priceView.setText(nativeAd.getPrice());

        TextView headlineView = adView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.getHeadline());

        TextView storeView = adView.findViewById(R.id.ad_store);
        storeView.setText(nativeAd.getStore());

        Button callToActionButton = adView.findViewById(R.id.ad_call_to_action);
        // A null call to action hides the button rather than showing an empty one.
        if (nativeAd.getCallToAction() != null) {
            callToActionButton.setText(nativeAd.getCallToAction());
        } else {
            callToActionButton.setVisibility(View.GONE);
        }

        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.setIconView(iconView);
        adView.setCallToActionView(callToActionButton);
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        // The asset views are registered before setNativeAd, so the ad view knows which of its
        // children hold each ad asset.
        adView.setNativeAd(nativeAd);

        frameLayout.addView(adView);

    }

    /**
     * Integer percentage of the sticker count. Example: with 10 stickers, after only the tray icon
     * the count is 1, so 1 * 100 / 10 = 10. It divides by the sticker list size, which onCreate
     * already assumes is non-empty through stickers.get(0).
     */
    private void updatePackProgress() {
        packProgress.setProgress((downloadedCount * 100) / stickerPack.getStickers().size());
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and follows symbolic links. It
     * then requires the target to start with the base path plus a separator, so a path equal to
     * the base, or a sibling such as "stickers_asset2", does not count as inside. Example: an
     * identifier of "../x" resolves outside the root and yields false. Any IOException also yields
     * false.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves a static sticker as WEBP at quality 90 under the pack's directory. When either path
     * check fails it logs and returns without throwing, so the calling task still counts that
     * sticker as done. An existing file is deleted before writing. Write errors are logged and
     * rethrown, and the caller's catch turns them into the failure message.
     */
    public static void saveWebpSticker(final Bitmap bmp, String fileName, String identifier) throws IOException {
        Log.d(TAG, "SaveImage: " + bmp.getWidth() + " " + bmp.getHeight());

        String newDir = stickersRootDir + "/" + identifier;
        File packDir = new File(newDir);
        File file = new File(packDir, fileName);
        if (!isInside(new File(stickersRootDir), packDir) || !isInside(packDir, file)) {
            Log.e(TAG, "SaveImage: invalid sticker path " + identifier + " " + fileName);
            return;
        }

        packDir.mkdirs();
        if (file.exists()) {
            file.delete();
        }

        try {
            Log.d(TAG, "SaveImage: " + file);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.WEBP, 90, fos);
                fos.flush();
            }
        } catch (Exception exception) {
            Log.e(TAG, "SaveImage: ", exception);
            throw exception;
        }
    }

    /**
     * Saves the tray icon under the pack directory's "try" subfolder. The name is normalised
     * first: every ".png" occurrence is removed, spaces become underscores, and ".png" is
     * appended. Example: "tray icon.png" becomes "tray_icon.png". A path outside the root is
     * logged and skipped without an exception.
     */
    public static void saveTrayIcon(final Bitmap bmp, String fileName, String identifier) throws IOException {
        String newDir = stickersRootDir + "/" + identifier;
        File trayDir = new File(newDir + "/" + "try");

        fileName = fileName.replace(".png", "");
        fileName = fileName.replace(" ", "_");

        File file = new File(trayDir, fileName + ".png");
        if (!isInside(new File(stickersRootDir), trayDir) || !isInside(trayDir, file)) {
            Log.e(TAG, "saveTrayIcon: invalid tray icon path " + identifier + " " + fileName);
            return;
        }

        trayDir.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 40 does not shrink the file.
                bmp.compress(Bitmap.CompressFormat.PNG, 40, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Unlocks the pack by setting premium to "false" on this activity's own StickerPack object.
     * Nothing in this class writes that flag to storage. The cached ad is cleared because a
     * rewarded ad can be shown only once.
     */
    private void onRewardEarnedAdmob(RewardItem rewardItem) {
        dialog.dismiss();
        stickerPack.premium = "false";
        dialog.dismiss();
        Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
        rewardedAd = null;
    }

    /**
     * Same unlock as onRewardEarnedAdmob, for the rewarded interstitial ad type.
     */
    private void onRewardEarnedInterstitial(RewardItem rewardItem) {
        dialog.dismiss();
        stickerPack.premium = "false";
        rewardedInterstitialAd = null;
        dialog.dismiss();
        Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
    }

    /**
     * Chooses the ad format from the stored ADMIN_REWARDED_AD_TYPE: "ADMOB" loads a RewardedAd and
     * "MAX" loads a RewardedInterstitialAd. Any other value does nothing and never runs onFailure.
     * When a show is pending and an ad of that type is already cached, it is shown without a new
     * load. Otherwise a load starts. On success the ad is shown at once if still pending, or else
     * kept for the next tap. On failure the cache is cleared and onFailure runs when it is not
     * null; onCreate passes null to preload silently.
     */
    public void loadRewardedAd(Runnable onFailure) {
        AppConfig user = new AppConfig(getApplicationContext());
        if (user.getString("ADMIN_REWARDED_AD_TYPE").equals("ADMOB")) {
            if (pendingAdShow && rewardedAd != null) {
                pendingAdShow = false;
                rewardedAd.show(this, rewardItem -> onRewardEarnedAdmob(rewardItem));
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getApplicationContext(), user.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd rewardedAd1) {

                    super.onAdLoaded(rewardedAd1);

                    // pendingAdShow is checked when the ad arrives, not when the load starts, so a
                    // tap made during the load still gets the ad shown.
                    if (pendingAdShow) {
                        dialog.dismiss();
                        pendingAdShow = false;
                        rewardedAd = rewardedAd1;

                        rewardedAd.show(StickerDetailsActivity.this, new OnUserEarnedRewardListener() {

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                dialog.dismiss();
                                rewardedAd = null;
                                stickerPack.premium = "false";
                                dialog.dismiss();
                                Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                            }
                        });
                    } else {
                        rewardedAd = rewardedAd1;
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Clearing the cached ad makes the next watch-ad tap start a fresh load.
                    rewardedAd = null;
                    if (onFailure != null) onFailure.run();
                }
            });
        } else if (user.getString("ADMIN_REWARDED_AD_TYPE").equals("MAX")) {
            if (pendingAdShow && rewardedInterstitialAd != null) {
                pendingAdShow = false;
                rewardedInterstitialAd.show(this, rewardItem -> onRewardEarnedInterstitial(rewardItem));
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this, user.getString("ADMIN_REWARDED_ADMOB_ID"), adRequest, new RewardedInterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedAd1) {

                    super.onAdLoaded(rewardedAd1);

                    if (pendingAdShow) {
                        dialog.dismiss();
                        pendingAdShow = false;
                        rewardedInterstitialAd = rewardedAd1;

                        rewardedInterstitialAd.show(StickerDetailsActivity.this, new OnUserEarnedRewardListener() {

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                dialog.dismiss();
                                stickerPack.premium = "false";
                                dialog.dismiss();
                                rewardedInterstitialAd = null;
                                Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                            }
                        });
                    } else {
                        rewardedInterstitialAd = rewardedAd1;
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    rewardedInterstitialAd = null;
                    if (onFailure != null) onFailure.run();
                }
            });
        }
    }

    /**
     * Leaves a bitmap that already matches the target size untouched. Otherwise it fits the longer
     * side to the target and draws the scaled image at the top-left of a transparent canvas of the
     * full target size. Example: 800x400 has aspect 2, so the image becomes 512x256 and the lower
     * 256 rows stay transparent. Example: 300x600 has aspect 0.5, so the width becomes 256. The
     * input bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        Log.d(TAG, "scaleBitmap: " + bitmap.getHeight() + " x " + bitmap.getWidth());
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            Bitmap scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            Canvas canvas = new Canvas(scaledBitmap);
            float aspectRatio = width / height;
            if (width > height) {
                targetHeight = Math.round(targetWidth / aspectRatio);
            } else {
                // Dividing by 1/aspect is the same as multiplying the height by the aspect ratio;
                // a square image takes this branch and keeps both sides at the target.
                targetWidth = Math.round(targetHeight / (1.0f / aspectRatio));
            }
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true), new Matrix(), paint);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    /**
     * Shows the publisher's name and avatar, with the profile drawable as the placeholder. The
     * badge is visible only when the pack's trused field is the string "true".
     */
    public void updatePackInfo() {
        userNameText.setText(stickerPack.username);
        Glide.with(this).load(stickerPack.userimage).placeholder(getResources().getDrawable(R.drawable.profile)).placeholder(getResources().getDrawable(R.drawable.profile)).into(userImage);
        if (stickerPack.trused.equals("true")) {
            trustedImage.setVisibility(View.VISIBLE);
        } else {
            trustedImage.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the header, saves it to the cache and opens the share chooser.
     */
    public void shareStickerPack() {
        Bitmap bitmap = captureScreenshot();
        if (bitmap != null) {
            Uri imageUri = saveSharedImage(bitmap);
            shareImage(imageUri);
        }
    }

    /**
     * Builds the banner ad view in code with the adaptive size and the stored ad unit ID, then
     * adds it to the ads layout. The listener makes the ad view visible once an ad arrives.
     */
    public void loadBannerAd() {
        AppConfig app = new AppConfig(getApplicationContext());
        Log.v("ADMIN_BANNER_ADMOB_ID", app.getString("ADMIN_BANNER_ADMOB_ID"));
        LinearLayout linearLayout = findViewById(R.id.linear_layout_ads);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getBannerAdSize());
        mAdView.setAdUnitId(app.getString("ADMIN_BANNER_ADMOB_ID"));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearLayout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * No banner is loaded for subscribers, or when the stored ADMIN_BANNER_TYPE is "FALSE".
     */
    public void maybeShowBanner() {
        if (!isSubscribed()) {
            if (!new AppConfig(getApplicationContext()).getString("ADMIN_BANNER_TYPE").equals("FALSE")) {
                loadBannerAd();
            }
        }
    }

    /**
     * Builds a full-screen, transparent, bottom-aligned dialog with no dimming, offering either a
     * rewarded ad or a subscription. A tap on watch-ad shows whichever rewarded ad is cached. With
     * none cached, it marks the show as pending, starts a load, and changes the label to a loading
     * or failure message.
     */
    public void showSubscribeDialog() {
        // custom dialog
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

        AppConfig app = new AppConfig(getApplicationContext());
        // This overrides the earlier setCancelable(true), so touching outside does not close the
        // dialog; the key listener below handles back instead.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_subscribe);
        TextView watchAdsText = dialog.findViewById(R.id.text_view_watch_ads);
        watchAdsText.setText(R.string.watch_ad_to_download);
        RelativeLayout watchAdsLayout = dialog.findViewById(R.id.relative_layout_watch_ads);
        watchAdsLayout.setVisibility(View.VISIBLE);

        watchAdsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (rewardedAd != null) {
                    rewardedAd.show(StickerDetailsActivity.this, new OnUserEarnedRewardListener() {

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            dialog.dismiss();
                            stickerPack.premium = "false";
                            Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                            Log.d("Rewarded", "onRewarded ");
                        }
                    });
                } else if (rewardedInterstitialAd != null) {
                    rewardedInterstitialAd.show(StickerDetailsActivity.this, new OnUserEarnedRewardListener() {

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            dialog.dismiss();
                            stickerPack.premium = "false";
                            Toasty.info(getApplicationContext(), R.string.premium_sticker).show();
                            Log.d("Rewarded", "onRewarded ");
                        }
                    });
                } else {
                    // The flag is set before the load starts, so the load callback shows the ad as
                    // soon as it arrives and dismisses this dialog.
                    pendingAdShow = true;
                    loadRewardedAd(() -> showAdFailure(watchAdsText));
                    watchAdsText.setText("ADS LOADING...");
                }
            }

            private void showAdFailure(TextView watchAdsText) {
                watchAdsText.setText("ADS FAILED TO LOAD");
            }
        });

        TextView goProText = dialog.findViewById(R.id.text_view_go_pro);

        goProText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startSubscription();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    StickerDetailsActivity.this.dialog.dismiss();
                }
                // Returning true consumes every key event while the dialog is open, not only the
                // back key.
                return true;
            }
        });

        //show dialog
        dialog.show();

        dialogShown = true;
    }

    /**
     * Starts the subscription purchase flow for the configured subscription ID through the manager
     * built in setupBilling.
     */
    public void startSubscription() {
        billingClient.subscribe(Config.getSubscriptionId());
    }

    /**
     * Reports one download of this pack to the server and shows the count it returns. Failures are
     * ignored and leave the old number on screen. onActivityResult calls it after a Telegram or
     * WhatsApp add returns RESULT_OK.
     */
    public void loadDownloadCount() {
        ApiClient.getClient().create(ApiService.class).addDownload(Integer.parseInt(stickerPack.identifier)).enqueue(new Callback<Integer>() {

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

                if (response.isSuccessful()) {
                    downloadsText.setText("" + String.valueOf(response.body()));
                }
            }
        });
    }

    /**
     * Applies the saved language to the configuration before super.attachBaseContext, because an
     * override configuration must be in place before any resources are loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        applyOverrideConfiguration(LocaleHelper.createConfiguration(base, new LocaleHelper(base).getLanguage()));
        super.attachBaseContext(base);
    }

    /**
     * When logged in, posts the rating with the user ID and the pack ID parsed as an int. Any
     * successful HTTP reply shows the server's message and reloads the rating summary. When not
     * logged in, it opens the login screen instead.
     */
    public void submitRating(float rating) {
        AppConfig user = new AppConfig(getApplicationContext());
        if (user.getString("LOGGED").equals("TRUE")) {
            ApiClient.getClient().create(ApiService.class).addRate(user.getString("ID_USER"), Integer.parseInt(stickerPack.identifier), rating).enqueue(new Callback<ApiResult>() {

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 200) {
                            Toasty.success(StickerDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toasty.success(StickerDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        loadRatings();
                    }
                }
            });
        } else {
            startActivity(new Intent(StickerDetailsActivity.this, LoginActivity.class));
        }
    }

    /**
     * Subscription status is the string flag SUBSCRIBED, which the billing listener sets to "TRUE"
     * after a purchase.
     */
    public boolean isSubscribed() {
        return new AppConfig(getApplicationContext()).getString("SUBSCRIBED").equals("TRUE");
    }

    /**
     * When logged in, shows a loading label and disables the button while the follow request runs.
     * Reply code 200 means the viewer now follows the publisher, so the button offers unfollow;
     * 202 means they unfollowed. Any other code, or a network failure, restores the previous
     * label. Logged-out users are sent to the login screen.
     */
    public void toggleFollow() {
        AppConfig app = new AppConfig(getApplicationContext());
        if (app.getString("LOGGED").equals("TRUE")) {
            CharSequence followLabel = followButton.getText();
            followButton.setText(getResources().getString(R.string.loading));
            followButton.setEnabled(false);
            String iduser = app.getString("ID_USER");
            String tokenuser = app.getString("TOKEN_USER");
            ApiClient.getClient().create(ApiService.class).follow(Integer.parseInt(stickerPack.userid), Integer.parseInt(iduser), tokenuser).enqueue(new Callback<ApiResult>() {

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    followButton.setText(followLabel);
                    followButton.setEnabled(true);
                }

                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    followButton.setText(followLabel);
                    if (response.isSuccessful()) {
                        if (response.body().getCode().equals(200)) {
                            followButton.setText(R.string.un_follow);
                        } else if (response.body().getCode().equals(202)) {
                            followButton.setText(R.string.follow);
                        }
                    }
                    followButton.setEnabled(true);
                }
            });
        } else {
            startActivity(new Intent(StickerDetailsActivity.this, LoginActivity.class));
        }
    }

    /**
     * Logged-out viewers are sent as user ID "0". Reply code 200 carries the viewer's own rating
     * in the message, which fills the main rating bar; any other code sets it to 0. Unless the
     * code is 500, the reply values also hold a count per star level and the average under "rate".
     * These fill the texts and the percentage bars.
     */
    public void loadRatings() {
        AppConfig app = new AppConfig(getApplicationContext());
        String iduser = "0";
        if (app.getString("LOGGED").equals("TRUE")) {
            iduser = app.getString("ID_USER");
        }
        ApiClient.getClient().create(ApiService.class).getRates(iduser, Integer.parseInt(stickerPack.identifier)).enqueue(new Callback<ApiResult>() {

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                if (response.isSuccessful()) {

                    if (response.body().getCode() == 200) {
                        // Setting the rating from code calls the change listener with fromUser
                        // false, so this does not submit the rating again.
                        mainRatingBar.setRating(Integer.parseInt(response.body().getMessage()));
                    } else if (response.body().getCode() == 202) {
                        mainRatingBar.setRating(0);
                    } else {
                        mainRatingBar.setRating(0);
                    }

                    if (response.body().getCode() != 500) {
                        float rate = 0;
                        Integer rate1 = 0, rate2 = 0, rate3 = 0, rate4 = 0, rate5 = 0, total;

                        for (int i = 0; i < response.body().getValues().size(); i++) {
                            if (response.body().getValues().get(i).getName().equals("1")) {
                                rate1 = Integer.parseInt(response.body().getValues().get(i).getValue());
                            }
                            if (response.body().getValues().get(i).getName().equals("2")) {
                                rate2 = Integer.parseInt(response.body().getValues().get(i).getValue());
                            }
                            if (response.body().getValues().get(i).getName().equals("3")) {
                                rate3 = Integer.parseInt(response.body().getValues().get(i).getValue());
                            }
                            if (response.body().getValues().get(i).getName().equals("4")) {
                                rate4 = Integer.parseInt(response.body().getValues().get(i).getValue());
                            }
                            if (response.body().getValues().get(i).getName().equals("5")) {
                                rate5 = Integer.parseInt(response.body().getValues().get(i).getValue());
                            }
                            if (response.body().getValues().get(i).getName().equals("rate")) {
                                rate = Float.parseFloat(response.body().getValues().get(i).getValue());
                            }
                        }
                        ratingValueBar.setRating(rate);
                        mainRateText.setText("" + rate);
                        rateCount1.setText("" + rate1);
                        rateCount2.setText("" + rate2);
                        rateCount3.setText("" + rate3);
                        rateCount4.setText("" + rate4);
                        rateCount5.setText("" + rate5);
                        // Per-star bars use integer percentages of the total. Example: counts 3,
                        // 1, 0, 0, 1 give a total of 5 and bars of 60, 20, 0, 0 and 20. A total of
                        // 0 is raised to 1 so an unrated pack shows all zeros instead of dividing
                        // by zero.
                        total = rate1 + rate2 + rate3 + rate4 + rate5;
                        if (total == 0) {
                            total = 1;
                        }
                        rateProgress1.setProgress((rate1 * 100) / total);
                        rateProgress2.setProgress((rate2 * 100) / total);
                        rateProgress3.setProgress((rate3 * 100) / total);
                        rateProgress4.setProgress((rate4 * 100) / total);
                        rateProgress5.setProgress((rate5 * 100) / total);
                    }
                }
            }
        });

    }

    /**
     * Wires every click on the screen. onCreate must call this after bindViews, because every
     * listener is set on a field that bindViews assigns.
     */
    public void setupListeners() {
        addToWhatsappLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download starts for any premium value other than "true", or for subscribers;
                // others get the subscribe dialog. A watched ad sets premium to "false", so the
                // next tap downloads.
                if (!stickerPack.premium.equals("true")) {
                    startDownload();
                } else {
                    if (isSubscribed()) {
                        startDownload();
                    } else {
                        showSubscribeDialog();
                    }
                }
            }
        });

        addToTelegramLayout.setOnClickListener(this::onAddToTelegramClick);

        addToSignalLayout.setOnClickListener(this::onAddToSignalClick);

        favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStickerPack();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        mainRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user are submitted; updates from loadRatings arrive
                // with fromUser false.
                if (fromUser) {
                    submitRating(rating);
                }
            }
        });

        // Opens the publisher's profile with their ID, image, name and badge flag, animating the
        // new screen up from the tapped view's bounds.
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserActivity.class);

                intent.putExtra("id", Integer.parseInt(stickerPack.userid));
                intent.putExtra("image", stickerPack.userimage);
                intent.putExtra("name", stickerPack.username);
                intent.putExtra("trusted", stickerPack.trused.equals("true"));
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, (int) v.getX(), (int) v.getY(), v.getWidth(), v.getHeight());
                startActivity(intent, optionsCompat.toBundle());
            }
        });

        // Same profile launch as the name tap, started from the avatar.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserActivity.class);

                intent.putExtra("id", Integer.parseInt(stickerPack.userid));
                intent.putExtra("image", stickerPack.userimage);
                intent.putExtra("name", stickerPack.username);
                intent.putExtra("trusted", stickerPack.trused.equals("true"));
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(v, (int) v.getX(), (int) v.getY(), v.getWidth(), v.getHeight());
                startActivity(intent, optionsCompat.toBundle());
            }
        });

    }

    /**
     * Subscribers get no native ad. Otherwise the loader passes a loaded ad to showNativeAd and
     * only logs failures.
     */
    public void loadNativeAd() {
        AppConfig app = new AppConfig(getApplicationContext());
        if (app.getString("SUBSCRIBED").equals("TRUE")) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(this, Config.getGoogleNativeAdId()).forNativeAd(this::showNativeAd).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getResponseInfo());
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private static void onStickerClicked(String src) {
    }

    /**
     * Request code 200 is shared by openTelegram and addToWhatsapp. Either one returning RESULT_OK
     * reports a download to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            loadDownloadCount();
        }
    }

    /**
     * When the screen was opened from home, back launches HomeActivity with the slide animation
     * instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (fromHome) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * Returns right after setting the layout when the intent has no pack, leaving the views
     * unbound and no listeners set. Otherwise it fills the header, builds the preview grid, and
     * binds views before setting listeners. favoritePack is created before updateFavoriteIcon,
     * which needs it. It then preloads a rewarded ad, sets up billing and loads the native ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        // Must be set before any download task runs, because the static save methods build every
        // path from it.
        stickersRootDir = getFilesDir() + "/stickers_asset";
        stickerPack = getIntent().getParcelableExtra("stickerpack");
        if (stickerPack == null) {
            return;
        }
        fromHome = getIntent().getBooleanExtra("from", false);

        toolbar = findViewById(R.id.toolbar);
        packNameText = findViewById(R.id.item_pack_name);
        publisherText = findViewById(R.id.item_pack_publisher);
        createPackText = findViewById(R.id.text_view_create_pack);
        downloadsText = findViewById(R.id.text_view_downloads_pack);
        trayImage = findViewById(R.id.pack_try_image);
        sizeText = findViewById(R.id.text_view_size_pack);
        addToWhatsappLayout = findViewById(R.id.linear_layout_add_to_whatsapp);
        progressLayout = findViewById(R.id.linear_layout_progress);

        Glide.with(this).load(stickerPack.trayImageUrl).placeholder(getResources().getDrawable(R.drawable.sticker_error)).error(getResources().getDrawable(R.drawable.sticker_error)).into(trayImage);
        packNameText.setText(stickerPack.name);
        publisherText.setText(stickerPack.publisher);
        createPackText.setText(stickerPack.created);
        downloadsText.setText(stickerPack.downloads);
        sizeText.setText(stickerPack.size);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.light_white, null));
        Objects.requireNonNull(getSupportActionBar()).setTitle("Anime Stickers");
        getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#fd79a8'>(\u21c0\u2038\u21bc\u2036)</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        recyclerView = findViewById(R.id.recyclerView);
        stickers = stickerPack.getStickers();
        stickerImages = new ArrayList<>();
        stickerDir = getFilesDir() + "/stickers_asset/" + stickerPack.identifier + "/";
        // stickers.get(0) throws on a pack with no stickers; the File built here is only used for
        // the log line.
        File file = new File(stickerDir + stickers.get(0).imageFileName);
        Log.d(TAG, "onCreate: " + stickerDir + stickers.get(0).imageFileName);
        for (Sticker sticker : stickers) {
            stickerImages.add(sticker.preview);
        }
        stickerAdapter = new StickerImageAdapter(stickerImages, this);

        stickerAdapter.setListener(StickerDetailsActivity::onStickerClicked);

        // Four preview columns; nested scrolling is turned off so the grid does not scroll on its
        // own inside its parent.
        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        bindViews();
        setupListeners();
        maybeShowBanner();
        updatePackInfo();
        loadRatings();
        loadFollowState();

        // Create favorite resource
        favoritePack = new FavoritePack(stickerPack);

        updateFavoriteIcon();

        loadRewardedAd(null);
        setupBilling();
        loadNativeAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pack, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The home arrow behaves like back. action_infos opens InfosActivity with the pack's publisher
     * and policy details, and action_report opens SupportActivity with a prefilled report message.
     * Any other item goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id != android.R.id.home) {
            if (id != R.id.action_infos) {
                if (id == R.id.action_report) {
                    Intent intent_contact = new Intent(this, SupportActivity.class);
                    intent_contact.putExtra("message", "Hi Admin, Please check this Pack\n\nName : " + favoritePack.getName() + "\nFrom : " + stickerPack.username + "\nExplain your reason :   \n\n\n Thank you for your report, we will check it and make the right decision as soon as possible");
                    startActivity(intent_contact);
                    return true;
                }
                return super.onOptionsItemSelected(menuItem);
            }
            Intent intent = new Intent(getApplicationContext(), InfosActivity.class);
            intent.putExtra("name", favoritePack.getName());
            intent.putExtra("publisher", favoritePack.getPublisher());
            intent.putExtra("publisherEmail", favoritePack.getPublisherEmail());
            intent.putExtra("publisherWebsite", favoritePack.getPublisherWebsite());
            intent.putExtra("privacyPolicyWebsite", favoritePack.getPrivacyPolicyWebsite());
            intent.putExtra("licenseAgreementWebsite", favoritePack.getLicenseAgreementWebsite());
            startActivity(intent);
            return true;
        }

        if (fromHome) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }

        return true;
    }

    /**
     * cancel(true) drops tasks still queued and interrupts running ones. The progress layout stays
     * visible, which is what makes onResume start the download over.
     */
    @Override
    public void onPause() {
        super.onPause();

        for (int i = 0; i < downloadTasks.size(); i++) {
            downloadTasks.get(i).cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A download that onPause cancelled starts again.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            startDownload();
        }
    }

    /**
     * Downloads one sticker with the configured User-Agent. For animated packs the bytes are
     * copied unchanged, so the animation is kept. Other stickers are decoded and scaled to 512x512
     * before being saved as WEBP. On success the shared count is incremented and progress plus the
     * completion check are posted to the UI thread. Any exception, including a null bitmap from
     * undecodable data, posts the failure UI, and that sticker is not counted.
     */
    private void downloadStickerImage(int index) {
        try {
            Sticker sticker = stickerPack.getStickers().get(index);
            Log.d(TAG, "doInBackground: " + sticker.url);
            URLConnection request = new URL(sticker.url).openConnection();
            request.setRequestProperty("User-Agent", Config.getUserAgent());
            request.connect();
            try (InputStream input = request.getInputStream()) {
                if (stickerPack.animatedStickerPack != null && stickerPack.animatedStickerPack.equals("true")) {
                    saveStreamedSticker(input, sticker.imageFileName, stickerPack.identifier);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);

                    saveWebpSticker(scaleBitmap(bitmap, 512, 512), sticker.imageFileName, stickerPack.identifier);
                }
            }

            // The stickers download in parallel, so their counts must not overwrite each other.
            synchronized (this) {
                downloadedCount++;
            }
            // The percentage here is also out of the sticker count alone. Example: 20 stickers
            // with the tray icon and 10 stickers saved gives 11 * 100 / 20 = 55.
            int progress = (downloadedCount * 100) / stickerPack.getStickers().size();
            runOnUiThread(() -> setPackProgress(progress));
            // Both calls are posted to the main thread queue in this order, so the bar is updated
            // before the completion check runs.
            runOnUiThread(() -> checkDownloadComplete());
        } catch (Exception e) {
            runOnUiThread(() -> showDownloadFailed());
        }
    }

    private void setPackProgress(int progress) {
        packProgress.setProgress(progress);
    }

    /**
     * Runs on the UI thread after each saved sticker. Example: a 10-sticker pack completes when
     * the count reaches 11. At that point it restores the add button, hides the progress and sends
     * the WhatsApp intent.
     */
    private void checkDownloadComplete() {
        // the tray icon counts as one extra download
        if (downloadedCount == stickerPack.getStickers().size() + 1) {
            addToWhatsappLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            addToWhatsapp();
        }
    }

    /**
     * Each failing task calls this, so several failures in one run each show their own toast.
     */
    private void showDownloadFailed() {
        addToWhatsappLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        Toasty.error(this, R.string.error_server, Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches and decodes the tray image, scales it to 96x96 without filtering, and saves it. It
     * counts the icon, then records the pack in the "whatsapp_sticker_packs" list before any
     * sticker is saved. Finally it submits one task per sticker. Any exception shows the failure
     * UI and submits no sticker tasks.
     */
    private void downloadTrayIcon() {
        try {
            URLConnection request = new URL(stickerPack.trayImageUrl).openConnection();
            request.setRequestProperty("User-Agent", Config.getUserAgent());
            request.connect();
            Bitmap trayBitmap;
            try (InputStream input = new BufferedInputStream(request.getInputStream(), 8192)) {
                trayBitmap = BitmapFactory.decodeStream(input);
            }
            trayBitmap = Bitmap.createScaledBitmap(trayBitmap, 96, 96, false);

            saveTrayIcon(trayBitmap, stickerPack.trayImageFile, stickerPack.identifier);

            // This increment runs outside the lock used by the sticker tasks; sticker tasks for
            // this run are only submitted further down.
            downloadedCount++;
            runOnUiThread(() -> updatePackProgress());
            List<StickerPack> savedPacks = ListStorage.readList(this, "whatsapp_sticker_packs", new TypeToken<List<StickerPack>>() {
            });
            if (savedPacks == null) {
                savedPacks = new ArrayList<>();
            }

            // Removes every entry with this pack's identifier so the list holds the fresh copy
            // once. i-- re-checks the index that the removal shifted. Example: [X, X, Y] with
            // identifier X removes both X entries and leaves [Y] before the new entry is appended.
            for (int i = 0; i < savedPacks.size(); i++) {
                if (savedPacks.get(i).identifier.equals(stickerPack.identifier)) {
                    savedPacks.remove(i);
                    i--;
                }
            }
            savedPacks.add(stickerPack);

            ListStorage.writeList(this, "whatsapp_sticker_packs", savedPacks);

            for (int i = 0; i < stickerPack.getStickers().size(); i++) {
                downloadSticker(i);
            }
        } catch (Exception e) {
            runOnUiThread(() -> showDownloadFailed());
        }
    }

    /**
     * Registers the subscription ID with the billing manager. A completed purchase stores
     * SUBSCRIBED as "TRUE", which isSubscribed reads, so premium actions then skip the dialog. A
     * cancelled purchase only shows a warning.
     */
    public void setupBilling() {
        List<String> skuList = new ArrayList<>();
        skuList.add(Config.getSubscriptionId());

        billingClient = new BillingManager(this, skuList, new BillingListener() {

            @Override
            public void onBillingReady() {

            }

            @Override
            public void onPurchased() {
                new AppConfig(getApplicationContext()).putString("SUBSCRIBED", "TRUE");
                Toasty.success(StickerDetailsActivity.this, R.string.success_subscribed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled() {
                Toasty.warning(StickerDetailsActivity.this, R.string.operation_canceled, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up every view the listeners and the rating callbacks use, then sets platform
     * visibility from the pack's string flags. whatsapp equal to "false" hides the WhatsApp
     * section and shows the Signal and Telegram labels. telegram or signal equal to "true" shows
     * that section. A null flag leaves the layout's own visibility.
     */
    private void bindViews() {
        adsLayout = findViewById(R.id.linear_layout_ads);
        userImage = findViewById(R.id.circle_image_view_user_image);
        trustedImage = findViewById(R.id.image_view_trusted_user);
        userNameText = findViewById(R.id.text_view_user_name);
        stickerProgress = findViewById(R.id.progress_bar_sticker);
        packProgress = findViewById(R.id.progress_bar_pack);
        telegramLayout = findViewById(R.id.linear_layout_telegram);
        signalLayout = findViewById(R.id.linear_layout_signal);
        whatsappLayout = findViewById(R.id.linear_layout_whatsapp);
        addToTelegramLayout = findViewById(R.id.linear_layout_add_to_telegram);
        addToSignalLayout = findViewById(R.id.linear_layout_add_to_signal);
        telegramText = findViewById(R.id.text_view_telegram);
        signalText = findViewById(R.id.text_view_signal);
        shareLayout = findViewById(R.id.linear_layout_share);
        shareLayout = findViewById(R.id.linear_layout_share);
        screenshotLayout = findViewById(R.id.linear_layout_pack_screen_shot);
        mainRatingBar = findViewById(R.id.rating_bar_guide_main_pack_activity);
        ratingValueBar = findViewById(R.id.rating_bar_guide_value_pack_activity);
        ratingBar1 = findViewById(R.id.rating_bar_guide_1_pack_activity);
        ratingBar2 = findViewById(R.id.rating_bar_guide_2_pack_activity);
        ratingBar3 = findViewById(R.id.rating_bar_guide_3_pack_activity);
        ratingBar4 = findViewById(R.id.rating_bar_guide_4_pack_activity);
        ratingBar5 = findViewById(R.id.rating_bar_guide_5_pack_activity);
        rateCount1 = findViewById(R.id.text_view_rate_1_pack_activity);
        rateCount2 = findViewById(R.id.text_view_rate_2_pack_activity);
        rateCount3 = findViewById(R.id.text_view_rate_3_pack_activity);
        rateCount4 = findViewById(R.id.text_view_rate_4_pack_activity);
        rateCount5 = findViewById(R.id.text_view_rate_5_pack_activity);
        mainRateText = findViewById(R.id.text_view_rate_main_pack_activity);
        rateProgress1 = findViewById(R.id.progress_bar_rate_1_pack_activity);
        rateProgress2 = findViewById(R.id.progress_bar_rate_2_pack_activity);
        rateProgress3 = findViewById(R.id.progress_bar_rate_3_pack_activity);
        rateProgress4 = findViewById(R.id.progress_bar_rate_4_pack_activity);
        rateProgress5 = findViewById(R.id.progress_bar_rate_5_pack_activity);
        favImage = findViewById(R.id.image_view_fav);
        followButton = findViewById(R.id.button_follow_user);

        if (stickerPack.whatsapp != null && stickerPack.whatsapp.equals("false")) {
            whatsappLayout.setVisibility(View.GONE);
            signalText.setVisibility(View.VISIBLE);
            telegramText.setVisibility(View.VISIBLE);
        }
        if (stickerPack.telegram != null && stickerPack.telegram.equals("true")) {
            telegramLayout.setVisibility(View.VISIBLE);
        }
        if (stickerPack.signal != null && stickerPack.signal.equals("true")) {
            signalLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the pack's Signal link with a plain startActivity, so no download is reported for it.
     * Any exception, such as no app handling the link, shows the not-installed warning.
     */
    public void openSignal() {
        try {
            Intent signalIntent = new Intent(Intent.ACTION_VIEW);
            signalIntent.setData(Uri.parse(stickerPack.signalurl));
            startActivity(signalIntent);
        } catch (Exception e) {
            Toasty.warning(this, R.string.signal_app_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the pack's Telegram link for result with request code 200, so a RESULT_OK return
     * reports a download through onActivityResult.
     */
    public void openTelegram() {
        final Intent viewIntentTelegram = new Intent(Intent.ACTION_VIEW);
        viewIntentTelegram.setData(Uri.parse(stickerPack.telegramurl));

        try {
            startActivityForResult(viewIntentTelegram, 200);
        } catch (ActivityNotFoundException exceptionTelegram) {
            Toasty.error(this, R.string.telegram_app_not, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks WhatsApp to enable the pack by identifier and name. The authority extra names the
     * content provider the receiving app should query for the pack. Request code 200 links the
     * result to loadDownloadCount, and a missing app shows an error toast.
     */
    public void addToWhatsapp() {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.evlalor.animefan.provider.StickerContentProvider");
        intent.putExtra("sticker_pack_name", stickerPack.name);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toasty.error(this, R.string.whatsapp_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the stream byte for byte into the pack directory in 8192-byte chunks until read
     * returns -1, with no decoding or scaling. It uses the same containment checks as
     * saveWebpSticker, and a failing check returns without throwing. Write errors are logged and
     * rethrown to the calling task.
     */
    public void saveStreamedSticker(InputStream input, String fileName, String identifier) throws IOException {
        String newDir = stickersRootDir + "/" + identifier;
        Log.d(TAG, "SaveWebImage: " + newDir + " " + fileName);
        File packDir = new File(newDir);
        File file = new File(packDir, fileName);
        if (!isInside(new File(stickersRootDir), packDir) || !isInside(packDir, file)) {
            Log.e(TAG, "SaveWebImage: invalid sticker path " + identifier + " " + fileName);
            return;
        }
        packDir.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int bytes;
                while (true) {
                    bytes = input.read(buffer);
                    if (bytes == -1) {
                        break;
                    }
                    fos.write(buffer, 0, bytes);
                }
                fos.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "SaveWebImage: second exception ", e);
            throw e;
        }
    }

    /**
     * Premium packs go to the subscribe dialog for non-subscribers; all other cases open Telegram
     * directly.
     */
    private void onAddToTelegramClick(android.view.View view) {
        if (stickerPack.premium.equals("true")) {
            if (!isSubscribed()) {
                showSubscribeDialog();
            } else openTelegram();
        } else openTelegram();
    }

    /**
     * Same premium gate as the Telegram tap, ending in openSignal.
     */
    private void onAddToSignalClick(android.view.View view) {
        if (stickerPack.premium.equals("true")) {
            if (!isSubscribed()) {
                showSubscribeDialog();
            } else openSignal();
        } else openSignal();
    }

    /**
     * Swaps the add button for the progress view and resets the count before submitting the first
     * task, because the tasks increment the count and completion compares it to the sticker count
     * plus one. onResume also calls this to restart a cancelled run from zero.
     */
    private void startDownload() {
        addToWhatsappLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        downloadedCount = 0;
        downloadPackImages();
    }
}
