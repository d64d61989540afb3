/*
 * A ViewPager adapter that builds one slide per WallpaperItem. Each slide gets a title decoded
 * from Base64 as UTF-8, the item's main image and, when the item has a category, that category's
 * image. Tapping the card routes on the item's type string. Type "3" opens a viewer chosen by the
 * wallpaper's own type, "1" opens the category screen and "2" opens the item's URL in any app that
 * handles ACTION_VIEW. getItemPosition and saveState make the pager rebuild its pages rather than
 * reuse or restore them.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.GifActivity;
import com.evlalor.animefan.ui.wallpaper.VideoActivity;
import com.evlalor.animefan.ui.wallpaper.WallActivity;
import com.evlalor.animefan.ui.wallpaper.WallPaperCategoryActivity;

import com.bumptech.glide.Glide;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import model.WallpaperItem;

public class WallpaperPagerAdapter extends PagerAdapter {

    /**
     * The empty list set here is replaced by the caller's list in the constructor, which is then
     * held by reference.
     */
    private List<WallpaperItem> items = new ArrayList<>();

    private Activity activity;

    public WallpaperPagerAdapter(Activity activity, List<WallpaperItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough to match
        // a view with its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works only because instantiateItem returns the inflated view as the key object.
        View v = (View) object;
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mLayoutInflater.inflate(R.layout.item_slide_one_wall, container, false);
        TextView titleOne = itemView.findViewById(R.id.text_view_item_slide_one_title);
        ImageView ivImage = itemView.findViewById(R.id.image_view_item_slide_one);
        ImageView ivImageSecond = itemView.findViewById(R.id.image_view_item_slide_two);
        Typeface custom = Typeface.createFromAsset(activity.getAssets(), "Pattaya-Regular.ttf");
        titleOne.setTypeface(custom);
        // Titles are stored Base64-encoded. They are decoded with DEFAULT flags and the bytes read
        // as UTF-8.
        byte[] data = Base64.decode(items.get(position).getTitle(), Base64.DEFAULT);
        String title = new String(data, Charset.forName("UTF-8"));
        titleOne.setText(title);
        CardView cardViewFirst = itemView.findViewById(R.id.card_view_item_slide_one);
        cardViewFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three type checks are separate ifs, and each also needs its payload
                // (wallpaper, category or URL) to be non-null. If nothing matches, the tap does
                // nothing.
                if (items.get(position).getType().equals("3") && items.get(position).getWallpaper() != null) {
                    Intent sIntent;
                    // Wallpapers of type "video" go to VideoActivity and "gif" to GifActivity. Any
                    // other type falls through to WallActivity.
                    if (items.get(position).getWallpaper().getType().equals("video")) {
                        sIntent = new Intent(activity.getApplicationContext(), VideoActivity.class);
                    } else if (items.get(position).getWallpaper().getType().equals("gif")) {
                        sIntent = new Intent(activity.getApplicationContext(), GifActivity.class);
                    } else {
                        sIntent = new Intent(activity.getApplicationContext(), WallActivity.class);
                    }

                    sIntent.putExtra("wallpaper", items.get(position).getWallpaper());
                    activity.startActivity(sIntent);
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }

                if (items.get(position).getType().equals("1") && items.get(position).getCategory() != null) {
                    Intent sIntent = new Intent(activity.getApplicationContext(), WallPaperCategoryActivity.class);
                    sIntent.putExtra("id", items.get(position).getCategory().getId());
                    sIntent.putExtra("title", items.get(position).getCategory().getTitle());
                    activity.startActivity(sIntent);
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                }

                if (items.get(position).getType().equals("2") && items.get(position).getUrl() != null) {
                    // Unlike the other two branches, this one starts an external viewer and
                    // applies no transition animation.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                    activity.startActivity(myIntent);
                }
            }
        });

        Glide.with(activity)
                .load(items.get(position).getImage())
                .placeholder(createShimmer())
                .into(ivImage);
        // Without a category, the second image view keeps whatever its layout shows by default.
        if (items.get(position).getCategory() != null) {
            Glide.with(activity)
                    .load(items.get(position).getCategory().getImage())
                    .placeholder(createShimmer())
                    .into(ivImageSecond);
        }
        // The page has to be attached to the container before being returned as its key.
        container.addView(itemView);

        return itemView;
    }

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

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged and
        // call instantiateItem for it again.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full width of the pager.
        return 1.0F;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager has no adapter state to restore after recreation.
        return null;
    }
}
