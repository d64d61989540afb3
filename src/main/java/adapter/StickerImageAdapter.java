/*
 * Shows sticker images loaded by URL with Glide in a RecyclerView, and reports taps through an
 * optional listener. Each holder registers its click handler once, at creation, and looks up the
 * URL by the holder's current adapter position at tap time. The reported URL therefore follows the
 * data rather than the position the row was bound at.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerImageAdapter.StickerViewHolder> {

    ArrayList<String> urls;
    OnStickerClickListener listener;
    Context context;

    public StickerImageAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    public OnStickerClickListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {

        // The sticker_error drawable serves both as the placeholder while loading and as the
        // fallback when the load fails.
        Glide.with(context)
                .load(urls.get(position))
                .placeholder(ContextCompat.getDrawable(context, R.drawable.sticker_error))
                .error(ContextCompat.getDrawable(context, R.drawable.sticker_error))
                .into(holder.imageView);

    }

    @NonNull
    @Override
    public StickerImageAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
        return new StickerViewHolder(view);
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.urls.size();
    }

    public interface OnStickerClickListener {
        public void onStickerClick(String imgUrl);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The click handler is attached once per holder, not on every bind, so rebinding never
            // stacks handlers.
            itemView.setOnClickListener(view -> onItemClick(view));
            imageView = itemView.findViewById(R.id.sticker_image);
        }


        private void onItemClick(View view) {
            // The listener is optional, so taps are ignored until setListener supplies one.
            if (getListener() != null) {
                // The position is read when the tap happens, so a holder reused at another
                // position reports that position's URL.
                getListener().onStickerClick(urls.get(getAbsoluteAdapterPosition()));
            }
        }
    }
}
