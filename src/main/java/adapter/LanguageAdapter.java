/*
 * Supplies rows for an AdapterView from a list of LanguageItem. Each row shows the language name
 * and flag, and marks the selected language twice: with the row's selected state and with a
 * visible tick image.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.animefan.R;

import java.util.List;

import entity.LanguageItem;

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageItem> languages;
    private Context context;

    public LanguageAdapter(Context context, List<LanguageItem> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView index the list without a null check,
        // so they rely on the count staying zero.
        if (languages != null) {
            return languages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows may be recycled from other positions, so every field below is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        }

        TextView name = convertView.findViewById(R.id.name);
        ImageView flagImage = convertView.findViewById(R.id.flag_image);
        ImageView flagSelected = convertView.findViewById(R.id.flag_selected);

        name.setText(languages.get(position).getName());
        flagImage.setImageResource(languages.get(position).getFlagRes());
        convertView.setSelected(languages.get(position).isSelected());
        // INVISIBLE keeps the tick's space reserved, so the row's layout is the same whether or
        // not the language is selected.
        flagSelected.setVisibility(languages.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
