/*
 * Checks CategoryViewHolder's tap handling under Robolectric with a one-item adapter bound to a
 * single Category. The listener records the selection it sees on each tap. A first tap must select
 * the category, check the box and darken the card; a second tap must undo the selection. The
 * listener must run on both taps, after the toggle.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;

import java.util.ArrayList;
import java.util.List;

import model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryViewHolderTest {

    @Test
    public void tapSelectsAndASecondTapOnTypeTwoClears() {
        Category category = new Category();
        List<Boolean> seen = new ArrayList<>();
        // The adapter of the README's example: each card shows its category's selection.
        RecyclerView.Adapter<CategoryViewHolder> adapter = new RecyclerView.Adapter<CategoryViewHolder>() {
            @NonNull
            @Override
            public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_select, parent, false), item -> seen.add(item.isSelected()));
            }

            @Override
            public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
                holder.item = category;
                holder.titleView.setText(category.getTitle());
                holder.applySelection(category.isSelected());
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        // Adapter.createViewHolder stores 2 as the holder's item view type, readable through
        // getItemViewType(), even though this adapter's onCreateViewHolder ignores it.
        CategoryViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 2);
        adapter.bindViewHolder(holder, 0);

        // The first tap must set the model's flag, check the box and change the card background to
        // the translucent black shown below.
        holder.cardView.performClick();
        assertTrue(category.isSelected());
        assertTrue(holder.checkedText.isChecked());
        assertEquals(Color.parseColor("#66000000"), holder.cardView.getCardBackgroundColor().getDefaultColor());

        // A second tap on the same holder must clear both the model flag and the check mark.
        holder.cardView.performClick();
        assertFalse(category.isSelected());
        assertFalse(holder.checkedText.isChecked());
        // The listener sees true and then false, so it runs after each toggle and not before.
        assertEquals(List.of(true, false), seen);
    }
}
