/*
 * Feeds a two-level expandable menu from two parallel arrays. groups[i] holds header i, and
 * children[i] holds the entries shown under it. In every pair, first is the label text and second
 * is a drawable resource id. Group and child rows inflate the same header layout, and ids are
 * plain positions.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.animefan.R;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Array of Main Menu Items
     */
    private final Pair<String, Integer>[] groups;
    /**
     * Inflater to inflate our Views
     */
    private final LayoutInflater inflater;
    /**
     * Array of Sub Menu Items (Multi-array for second-level)
     */
    private final Pair<String, Integer>[][] children;

    /**
     * @param context    The context from which this is created
     * @param sectionArr Accepts the array and assigns to the groups array
     * @param childArr   Accepts the array and assigns to the children array
     */
    public MenuExpandableAdapter(Context context, Pair<String, Integer>[] sectionArr, Pair<String, Integer>[][] childArr) {
        // The inflater is fetched once from the context and reused for every group and child row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = sectionArr;
        children = childArr;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_menunavigation6_header, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.category_title);
        ImageView imageView = convertView.findViewById(R.id.category_img);

        // An icon value of -1 marks a header without an image. Its image is hidden with GONE so it
        // takes no space, and its title uses the namajudultoolbar colour. Any other value is shown
        // as the image, and the title turns white.
        if(groups[groupPosition].second != -1){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(groups[groupPosition].second);
            tvTitle.setTextColor(Color.WHITE);
        }else{
            imageView.setVisibility(View.GONE);
            // Both branches set visibility and colour, so a recycled header does not keep the look
            // of the row it last showed.
            tvTitle.setTextColor(convertView.getContext().getColor(R.color.namajudultoolbar));
        }
        tvTitle.setText(groups[groupPosition].first);

        return convertView;
    }

    /**
     * Every child row is clickable.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_menunavigation6_header, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.category_title);
        ImageView imageView = convertView.findViewById(R.id.category_img);

        // Child pairs must carry a valid drawable id in second, because it is passed straight to
        // setImageResource with no -1 check.
        imageView.setImageResource(children[groupPosition][childPosition].second);
        tvTitle.setText(children[groupPosition][childPosition].first);

        return convertView;

    }

    public int getGroupCount() {
        return groups.length;
    }

    public int getChildrenCount(int groupPosition) {
        // children needs a row for every group index, or this lookup throws for the missing
        // groups.
        return children[groupPosition].length;
    }

}
