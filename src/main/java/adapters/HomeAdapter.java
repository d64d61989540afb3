package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.ui.wallpaper.GifActivity;
import com.evlalor.animefan.ui.wallpaper.VideoActivity;
import com.evlalor.animefan.ui.wallpaper.WallActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import model.BannerItem;
import model.Category;
import model.Pack;
import model.WallpaperItem;

/**
 * The rows of the home feed and of the wallpaper grids, by each item's view type: 2 the top
 * wallpapers slider, 5 the categories, 8 the banner packs, 9 a native ad, 10 the title over the
 * latest wallpapers, and any other type (1, or none as a page of the server's list comes) a
 * wallpaper. The lists are the caller's, kept by reference.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Pack> items;
    private final List<WallpaperItem> topItems;
    private final List<Category> categories;
    private final List<BannerItem> bannerItems;
    private final Activity activity;
    private ArrayList<Integer> bannerIds = new ArrayList<>();

    public HomeAdapter(List<Pack> items, List<WallpaperItem> topItems, List<Category> categories, List<BannerItem> bannerItems, Activity activity) {
        this.items = items;
        this.topItems = topItems;
        this.categories = categories;
        this.bannerItems = bannerItems;
        this.activity = activity;
    }

    /**
     * A grid of wallpapers only; the second list (empty from the pack screen) is not shown.
     */
    public HomeAdapter(List<Pack> items, List<Pack> otherItems, Activity activity) {
        this(items, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), activity);
    }

    /**
     * The ids of every banner pack of the feed, kept by reference.
     */
    public void setBannerIds(ArrayList<Integer> ids) {
        this.bannerIds = ids;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.item_home_slider, parent, false);
                break;
            case 5:
            case 8:
                view = inflater.inflate(R.layout.item_home_list, parent, false);
                ((RecyclerView) view).setLayoutManager(viewType == 5 ? new GridLayoutManager(activity, 4) : new LinearLayoutManager(activity));
                break;
            case 9:
                view = loadNativeAd(inflater);
                break;
            case 10:
                view = inflater.inflate(R.layout.item_home_title, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_wallpaper, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                ((ViewPager) holder.itemView).setAdapter(new WallpaperPagerAdapter(activity, topItems));
                break;
            case 5:
                ((RecyclerView) holder.itemView).setAdapter(new CategoryListAdapter(categories, activity));
                break;
            case 8:
                // PackAdapter copies the list and leaves out its type 2 marker.
                ((RecyclerView) holder.itemView).setAdapter(new PackAdapter(bannerItems, activity));
                break;
            case 9:
            case 10:
                break;
            default:
                Pack pack = items.get(position);
                Glide.with(activity)
                        .load(pack.getThumbnail())
                        .placeholder(R.drawable.bg_gradient_packs)
                        .into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(view -> openWallpaper(pack));
        }
    }

    /**
     * An empty row that shows a native ad once one fills.
     */
    private View loadNativeAd(LayoutInflater inflater) {
        FrameLayout frame = new FrameLayout(activity);
        new AdLoader.Builder(activity, Config.getGoogleNativeAdId()).forNativeAd(nativeAd -> {
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_admob_layout, frame, false);
            adView.setNativeAd(nativeAd);
            frame.addView(adView);
        }).build().loadAd(new AdRequest.Builder().build());
        return frame;
    }

    /**
     * Opens the screen for the wallpaper's type ("video", "gif", or the still image screen) with
     * the wallpaper as the "wallpaper" extra.
     */
    private void openWallpaper(Pack pack) {
        Intent intent;
        if ("video".equals(pack.getType())) {
            intent = new Intent(activity, VideoActivity.class);
        } else if ("gif".equals(pack.getType())) {
            intent = new Intent(activity, GifActivity.class);
        } else {
            intent = new Intent(activity, WallActivity.class);
        }
        intent.putExtra("wallpaper", pack);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
