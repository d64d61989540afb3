/*
 * Binds a list of StickerPack items into a RecyclerView and picks, for each position, a native ad
 * row or a pack row from the item's own view type. Pack rows load the tray image and up to four
 * sticker previews through Glide. A tap on a pack row opens StickerDetailsActivity with that pack
 * as a parcel extra. Each ad holder asks AdMob for one native ad and inflates it into its frame
 * when the ad arrives. The list is held by reference, so the caller changes it and then notifies
 * the adapter.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.animefan.R;
import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;
import com.evlalor.animefan.config.Config;
import com.evlalor.animefan.ui.StickerDetailsActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * Sticker packs as rows: tray image, name, publisher and the first stickers as previews. A tap
 * opens the pack's details. Items of view type 6 are native ad rows, shown only once an ad fills.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This value of StickerPack.getViewType selects the ad layout; any other value, including the
     * default 0, gives a pack row.
     */
    private static final int NATIVE_AD = 6;
    /**
     * Number of preview slots filled per row; the preview layout must hold at least this many
     * ImageView children, because getChildAt is cast without a check.
     */
    private static final int PREVIEWS = 4;

    private Activity activity;
    private List<StickerPack> packs;

    public StickerPackAdapter(Activity activity, List<StickerPack> packs) {
        this.activity = activity;
        this.packs = packs;
    }

    @Override
    public int getItemViewType(int position) {
        return packs.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NATIVE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_native_ad, parent, false));
        }
        return new PackViewHolder(inflater.inflate(R.layout.item_sticker_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad holders carry no pack data, so they only start their load and skip the pack binding
        // below.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).load();
            return;
        }
        PackViewHolder packHolder = (PackViewHolder) holder;
        StickerPack pack = packs.get(position);
        packHolder.nameText.setText(pack.name);
        packHolder.publisherText.setText(pack.publisher);
        Glide.with(activity).load(pack.trayImageUrl).placeholder(R.drawable.sticker_error).error(R.drawable.sticker_error).into(packHolder.trayImage);

        List<Sticker> stickers = pack.getStickers();
        // Every slot has its visibility set on each bind because holders are recycled: a row that
        // showed four previews and is rebound to a pack with two stickers would otherwise keep
        // stale images in slots 2 and 3. For that pack, i = 0 and 1 load images and i = 2 and 3
        // become INVISIBLE, which keeps their space in the layout.
        for (int i = 0; i < PREVIEWS; i++) {
            ImageView preview = (ImageView) packHolder.previews.getChildAt(i);
            // A pack whose stickers were never set returns null here and shows all slots blank.
            if (stickers != null && i < stickers.size()) {
                preview.setVisibility(View.VISIBLE);
                Glide.with(activity).load(stickers.get(i).preview).placeholder(R.drawable.sticker_error).error(R.drawable.sticker_error).into(preview);
            } else {
                preview.setVisibility(View.INVISIBLE);
            }
        }
        // The position is read at tap time rather than captured from this bind, so a list that
        // shifted after binding still opens the pack now at that row.
        packHolder.itemView.setOnClickListener(v -> openPack(holder.getAdapterPosition()));
    }

    private void openPack(int position) {
        // NO_POSITION comes when the row was removed or the adapter's data is waiting for a
        // layout; the tap is then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(activity, StickerDetailsActivity.class);
        // The pack is parcelled; its packApi field is not written to the Parcel, so the details
        // screen receives it as null.
        intent.putExtra("stickerpack", packs.get(position));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        ImageView trayImage;
        TextView nameText;
        TextView publisherText;
        LinearLayout previews;

        public PackViewHolder(@NonNull View itemView) {
            super(itemView);
            trayImage = itemView.findViewById(R.id.image_view_item_sticker_pack_tray);
            nameText = itemView.findViewById(R.id.text_view_item_sticker_pack_name);
            publisherText = itemView.findViewById(R.id.text_view_item_sticker_pack_publisher);
            previews = itemView.findViewById(R.id.linear_layout_item_sticker_pack_previews);
        }
    }

    /** Loads one native ad into its row; the row stays collapsed until an ad arrives. */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        /**
         * Set on the first load so a rebound holder keeps its ad instead of sending a new request
         * each time it scrolls past.
         */
        boolean requested;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.frame_layout_native_ad);
        }

        void load() {
            if (requested) {
                return;
            }
            requested = true;
            // The loader calls show when an ad fills; with no fill, show is never called and the
            // row stays as inflated.
            new AdLoader.Builder(activity, Config.getGoogleNativeAdId()).forNativeAd(this::show).build()
                    .loadAd(new AdRequest.Builder().build());
        }

        private void show(NativeAd nativeAd) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_admob_layout, container, false);
            TextView headline = adView.findViewById(R.id.ad_headline);
            headline.setText(nativeAd.getHeadline());
            // Registering the headline lets the ad view track taps on it; this is done before
            // setNativeAd, which binds the ad to the registered views.
            adView.setHeadlineView(headline);
            adView.setNativeAd(nativeAd);
            // Clears any earlier ad view so the frame holds only the latest one.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        }
    }
}
