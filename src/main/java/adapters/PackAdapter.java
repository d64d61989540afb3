/*
 * A RecyclerView adapter that shows BannerItem packs as cards. It keeps its own list, filled by
 * the constructor and by updateItems, and both leave out every item whose type is 2. Each card
 * shows the title in a custom font and up to three images from the item, with a shimmer
 * placeholder while they load. Tapping anywhere on the card opens PackActivity with the pack's id
 * and title. Because the list is the adapter's own, clearing it in updateItems never touches the
 * caller's list.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.PackActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model.BannerItem;

public class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Owned by the adapter. The lists passed in are only read to fill it and are never stored.
     */
    private List<BannerItem> items = new ArrayList<>();

    public PackAdapter(List<BannerItem> items, Activity activity) {

        // Items of type 2 are skipped here and again in updateItems, so they never reach the
        // adapter's list.
        for (BannerItem item : items) {
            if (item.getType() != 2) {
                this.items.add(item);
            }
        }
        this.activity = activity;
    }

    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PackViewHolder packViewHolder = (PackViewHolder) viewHolder;
        Typeface custom = Typeface.createFromAsset(activity.getAssets(), "Pattaya-Regular.ttf");
        packViewHolder.titleView.setTypeface(custom);
        // Every lookup below reads the item at this same position. Image slots are filled
        // independently, so the number of images decides which ones are set.
        packViewHolder.titleView.setText(items.get(i).getTitle());
        // image3 and image2 fall back to the first image when the item has fewer than three or two
        // images; an item without images loads none.
        if (items.get(i).getImages().size() > 2)
            Glide.with(activity)
                    .load(items.get(i).getImages().get(2))
                    .placeholder(createShimmer())
                    .into(packViewHolder.image3);
        else if (items.get(i).getImages().size() > 0)
            Glide.with(activity)
                    .load(items.get(i).getImages().get(0))
                    .placeholder(createShimmer())
                    .into(packViewHolder.image3);
        // For example, an item with two images puts images 0, 1 and 0 into image1, image2 and
        // image3.
        if (items.get(i).getImages().size() > 1)
            Glide.with(activity)
                    .load(items.get(i).getImages().get(1))
                    .placeholder(createShimmer())
                    .into(packViewHolder.image2);
        else if (items.get(i).getImages().size() > 0)
            Glide.with(activity)
                    .load(items.get(i).getImages().get(0))
                    .placeholder(createShimmer())
                    .into(packViewHolder.image2);
        // image1 always shows the first image whenever the item has at least one.
        if (items.get(i).getImages().size() > 0)
            Glide.with(activity)
                    .load(items.get(i).getImages().get(0))
                    .placeholder(createShimmer())
                    .into(packViewHolder.image1);
        // The whole card is the tap target, and the lambda captures the position from this bind.
        packViewHolder.itemView.setOnClickListener(view -> openPack(i, view));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pack_wallpaper, viewGroup, false);
        return new PackViewHolder(view);
    }

    /**
     * Replaces the contents using the same type-2 filter as the constructor. Passing an empty list
     * leaves the adapter empty.
     */
    public void updateItems(List<BannerItem> items) {
        this.items.clear();
        for (BannerItem item : items) {
            if (item.getType() != 2) {
                this.items.add(item);
            }
        }
        // No per-item change information is kept, so every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Builds a new light-gray shimmer placeholder on each call, so each image slot gets its own
     * instance.
     */
    private ShimmerDrawable createShimmer() {
        ShimmerDrawable shimmer = new ShimmerDrawable();
        shimmer.setShimmer(new Shimmer.ColorHighlightBuilder()
                .setDuration(500L)
                .setBaseAlpha(0.5F)
                .setBaseColor(Color.LTGRAY)
                .setHighlightAlpha(0.6F)
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true).build());
        return shimmer;
    }

    public class PackViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image1;
        private final ImageView image2;
        private final ImageView image3;

        public TextView titleView;

        public PackViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image_view_item_pack_image_1);
            image2 = itemView.findViewById(R.id.image_view_item_pack_image_2);
            image3 = itemView.findViewById(R.id.image_view_item_pack_image_3);
            titleView = itemView.findViewById(R.id.text_view_item_pack_title);
        }
    }

    /**
     * The tapped view is not used. If the position is gone, the caught IndexOutOfBoundsException
     * turns the tap into a no-op.
     */
    private void openPack(int i, View view) {
        try {
            Intent sIntent = new Intent(activity.getApplicationContext(), PackActivity.class);
            sIntent.putExtra("id", items.get(i).getId());
            sIntent.putExtra("title", items.get(i).getTitle());
            activity.startActivity(sIntent);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (java.lang.IndexOutOfBoundsException ignored) {

        }
    }
}
