/*
 * Shows one selectable category card in a RecyclerView. A tap sets or toggles the selection on the
 * bound Category, recolours the card and ticks the check mark, then hands the item to the
 * listener. The item field must be assigned before any click arrives, since the click handler
 * reads it.
 */
package adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;

import model.Category;

public class CategoryViewHolder extends RecyclerView.ViewHolder {


    CardView cardView;
    CheckedTextView checkedText;
    TextView titleView;
    Category item;

    OnCategorySelectedListener listener;

    public CategoryViewHolder(View itemView, OnCategorySelectedListener listener) {
        super(itemView);
        this.listener = listener;
        cardView = itemView.findViewById(R.id.card_view_category_item_select);
        checkedText = itemView.findViewById(R.id.checked_text_item);
        titleView = itemView.findViewById(R.id.text_view_item_category_item_select);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only view type 2 can deselect. For any other view type a tap always selects,
                // even when the item is already selected.
                if (item.isSelected() && getItemViewType() == 2) {
                    applySelection(false);
                } else {
                    applySelection(true);
                }
                // The listener runs after applySelection, so it already sees the updated
                // isSelected value on the item.
                CategoryViewHolder.this.listener.onCategorySelected(item);
            }
        });
    }

    public void applySelection(boolean select) {
        if (select) {
            cardView.setCardBackgroundColor(Color.parseColor("#66000000"));
        } else {
            cardView.setCardBackgroundColor(Color.parseColor("#606060"));
        }
        // The selection is written into the Category model itself, not only into the views, so it
        // outlives this holder.
        item.setSelected(select);
        checkedText.setChecked(select);
    }

    public interface OnCategorySelectedListener {
        public void onCategorySelected(Category item);
    }
}
