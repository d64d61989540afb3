/*
 * A RecyclerView adapter that shows categories as tiles. Each entry's own view type decides
 * whether a holder is built and bound. Type 1 entries get a title in a custom font and an image
 * loaded through Glide. Tapping the tile opens WallPaperCategoryActivity with the category's id
 * and title. The list and the activity passed in are stored by reference and used for the item
 * count, asset access, image loading and starting the next screen.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.WallPaperCategoryActivity;

import com.bumptech.glide.Glide;

import java.util.List;

import model.Category;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, so the item count and binding follow any later change the caller makes to
     * this list.
     */
    private List<Category> categories;

    private Activity activity;

    public CategoryListAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model itself, and onCreateViewHolder and onBindViewHolder
        // both act only on type 1.
        return categories.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Entries whose view type is not 1 go through binding untouched.
        if (getItemViewType(position) == 1) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // The font is read from the app assets on every bind, using the activity that was
            // passed to the constructor.
            Typeface custom = Typeface.createFromAsset(activity.getAssets(), "Pattaya-Regular.ttf");
            categoryViewHolder.titleView.setTypeface(custom);
            // The placeholder and the error image are the same gradient drawable, so a slow load
            // and a failed load look alike.
            Glide.with(activity)
                    .load(categories.get(position).getImage())
                    .placeholder(R.drawable.bg_gradient_packs)
                    .error(R.drawable.bg_gradient_packs)
                    .into(categoryViewHolder.imageView);
            categoryViewHolder.getTitleView().setText(categories.get(position).getTitle());
            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. If the list has shrunk by the time of
                    // the tap, get throws, the exception is caught and the tap does nothing.
                    try {
                        Intent sIntent = new Intent(activity.getApplicationContext(), WallPaperCategoryActivity.class);
                        sIntent.putExtra("id", categories.get(position).getId());
                        sIntent.putExtra("title", categories.get(position).getTitle());
                        activity.startActivity(sIntent);
                        // The enter and exit animations apply to the switch that startActivity has
                        // just begun, so this call must follow it.
                        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                    } catch (java.lang.IndexOutOfBoundsException ignored) {
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View v = inflater.inflate(R.layout.item_category_mini_wallpaper, parent, false);
                viewHolder = new CategoryViewHolder(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Caches the title and image views once per inflated row, so binding does no view lookups.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_view_item_category_title);
            imageView = itemView.findViewById(R.id.image);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
