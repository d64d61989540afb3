/*
 * A RecyclerView adapter that draws each Category as a pack card. Each card has a title in a
 * custom font and three images, each shown with a shimmer placeholder while it loads. The third
 * image slot shows the category's own image. The other two slots show images from categories
 * picked at random from the same list. A single Random is shared by every bind, so rebinding a row
 * can change those two side images. Tapping the title opens WallPaperCategoryActivity with the
 * category's id and title.
 */
package adapters;

import android.annotation.SuppressLint;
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
import com.evlalor.animefan.ui.wallpaper.WallPaperCategoryActivity;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

import model.Category;

public class OldPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private List<Category> items;

    /**
     * Shared across all binds, so the side images are picked again every time a row is bound.
     */
    private Random random;

    public OldPackAdapter(List<Category> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        random = new Random();
    }

    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        OldPackViewHolder packViewHolder = (OldPackViewHolder) viewHolder;
        Typeface custom = Typeface.createFromAsset(activity.getAssets(), "Pattaya-Regular.ttf");
        packViewHolder.titleView.setTypeface(custom);
        packViewHolder.titleView.setText(items.get(i).getTitle());
        Glide.with(activity)
                .load(items.get(i).getImage())
                .placeholder(createShimmer())
                .into(packViewHolder.image3);
        // The index is drawn from 0 to size minus 2. For example, with 5 items nextInt(4) gives 0
        // to 3. With 1 or 2 items, Math.max forces nextInt(1), which always gives 0.
        Glide.with(activity)
                .load(items.get(random.nextInt(Math.max(1, items.size() - 1))).getImage())
                .placeholder(createShimmer())
                .into(packViewHolder.image2);
        Glide.with(activity)
                .load(items.get(random.nextInt(Math.max(1, items.size() - 1))).getImage())
                .placeholder(createShimmer())
                .into(packViewHolder.image1);
        // Only the title text reacts to taps, and it captures this bind's position for
        // openCategory.
        packViewHolder.titleView.setOnClickListener(view -> openCategory(i, view));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pack_old, viewGroup, false);
        return new OldPackViewHolder(view);
    }

    /**
     * Builds a new drawable on each call: a light-gray highlight sweeping left to right over 500
     * ms that starts by itself. Each image slot gets its own placeholder instance.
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

    /**
     * An inner class, unlike CategoryViewHolder, holding the three image slots and the title of
     * item_pack_old.
     */
    public class OldPackViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image1;
        private final ImageView image2;
        private final ImageView image3;

        public TextView titleView;

        public OldPackViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image_view_item_pack_image_1);
            image2 = itemView.findViewById(R.id.image_view_item_pack_image_2);
            image3 = itemView.findViewById(R.id.image_view_item_pack_image_3);
            titleView = itemView.findViewById(R.id.text_view_item_pack_title);
        }
    }

    /**
     * The tapped view is not used. If the position no longer exists, the caught
     * IndexOutOfBoundsException leaves the tap without effect.
     */
    private void openCategory(int i, View view) {
        try {
            Intent sIntent = new Intent(activity.getApplicationContext(), WallPaperCategoryActivity.class);
            sIntent.putExtra("id", items.get(i).getId());
            sIntent.putExtra("title", items.get(i).getTitle());
            activity.startActivity(sIntent);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (java.lang.IndexOutOfBoundsException ignored) {

        }
    }
}
