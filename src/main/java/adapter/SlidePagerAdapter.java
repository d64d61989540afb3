/*
 * Builds the pages of a ViewPager from a list of slide type codes, where each code from 1 to 7
 * picks one of seven slide layouts. When the pager asks for a page, the chosen layout is inflated
 * and added to the container; when the pager destroys the page, it is removed again. The page view
 * itself serves as the key object, and no adapter state is saved.
 */
package adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.evlalor.animefan.R;

import java.util.ArrayList;
import java.util.List;

public class SlidePagerAdapter extends PagerAdapter {
    /**
     * This starting empty list is always replaced by the constructor argument.
     */
    private List<Integer> slideTypes = new ArrayList<>();
    private Context context;

    public SlidePagerAdapter(Context context, List<Integer> slideTypes) {
        this.slideTypes = slideTypes;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slideTypes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflating once here makes any code outside 1–7 fall back to the first slide layout
        // instead of leaving itemView null. For example, a type of 9 shows item_slide_1. Matching
        // codes inflate again in the switch.
        itemView = inflater.inflate(R.layout.item_slide_1, container, false);

        switch (slideTypes.get(position)) {
            case 1:
                itemView = inflater.inflate(R.layout.item_slide_1, container, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_slide_2, container, false);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.item_slide_3, container, false);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.item_slide_4, container, false);
                break;
            case 5:
                itemView = inflater.inflate(R.layout.item_slide_5, container, false);
                break;
            case 6:
                itemView = inflater.inflate(R.layout.item_slide_6, container, false);
                break;
            case 7:
                itemView = inflater.inflate(R.layout.item_slide_7, container, false);
                break;
        }

        // instantiateItem must add the view to the container itself. The returned view is later
        // matched back to its page by isViewFromObject's identity check.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so edits to
        // slideTypes show up on screen.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null leaves nothing for the pager to restore when it is recreated.
        return null;
    }
}
