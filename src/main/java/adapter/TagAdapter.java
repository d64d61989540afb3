/*
 * Shows tags as coloured cards in a RecyclerView, each drawn in a font from the app's assets.
 * Tapping a card opens SearchActivity with the tag name as the "query" extra. Card colours cycle
 * through the first five entries of the colors string array according to position.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.SearchActivity;

import java.util.List;

import model.Tag;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private List<Tag> tags;
    private Activity activity;
    private Boolean loaded = false;

    public TagAdapter(List<Tag> tags, Activity activity) {
        this.tags = tags;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        holder.textView.setText(tags.get(position).getName());
        // While loaded is false, each bind styles the card and attaches its click handler.
        if (!loaded) {
            // The loop computes position mod 5. i starts at 1, steps once per position and wraps
            // after 5, then i-- turns it into an index from 0 to 4. For position 7, i runs
            // 2,3,4,5,1,2,3, so the index is 2. The colors array therefore needs at least five
            // entries.
            int i = 1;
            String[] colors = activity.getResources().getStringArray(R.array.colors);
            for (int j = 1; j < position + 1; j++) {
                i++;
                if (i > 5) i = 1;
            }
            i--;
            holder.cardView.setCardBackgroundColor(Color.parseColor(colors[i]));
            // The font is loaded from assets again on every bind.
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "Pattaya-Regular.ttf");
            holder.textView.setTypeface(font);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent searchIntent = new Intent(activity, SearchActivity.class);
                        // The position is captured at bind time. If the list has since shrunk, the
                        // catch swallows the out-of-range lookup and the tap does nothing.
                        searchIntent.putExtra("query", tags.get(position).getName());
                        activity.startActivity(searchIntent);
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }
            });
        }
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the root layout parameters from item_tag are
        // not applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, null);
        return new TagViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public CardView cardView;

        public TagViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            cardView = itemView.findViewById(R.id.card_view_tag_item_global);
            textView = itemView.findViewById(R.id.text_view_item_tag_item);
        }
    }
}
