/*
 * Checks TagAdapter under Robolectric with seven tags bound in turn. Each chip must show its tag's
 * name and take its colour from a cycle of five. Tapping a chip must start SearchActivity with
 * that tag as the "query" extra.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.evlalor.animefan.ui.SearchActivity;
import com.google.gson.Gson;

import java.util.Arrays;

import model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagAdapterTest {

    @Test
    public void chipsCycleFiveColoursAndATapSearchesItsTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson accepts this relaxed JSON with unquoted keys and single quotes, giving
        // seven tags named a to g.
        Tag[] tags = new Gson().fromJson(
                "[{name:'a'},{name:'b'},{name:'c'},{name:'d'},{name:'e'},{name:'f'},{name:'g'}]", Tag[].class);
        TagAdapter adapter = new TagAdapter(Arrays.asList(tags), activity);
        String[] colors = {"#E91E63", "#3F51B5", "#009688", "#FF9800", "#9C27B0"};
        TagAdapter.TagViewHolder holder = null;
        // A fresh holder is created and bound for each position, so each check sees only one bind.
        for (int position = 0; position < tags.length; position++) {
            holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(holder, position);
            assertEquals(tags[position].getName(), holder.textView.getText().toString());
            // The colour index wraps every five positions: position 5 gets #E91E63 again and
            // position 6 gets #3F51B5.
            assertEquals(Color.parseColor(colors[position % 5]),
                    holder.cardView.getCardBackgroundColor().getDefaultColor());
        }

        // After the loop the holder is the one bound to position 6, so the search must be for "g".
        holder.cardView.performClick();
        // Robolectric records started intents instead of launching them, so the test reads back
        // the one the tap sent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g", started.getStringExtra("query"));
    }
}
