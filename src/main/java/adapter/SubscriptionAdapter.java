/*
 * Lists billing subscription plans (SkuDetails) as cards, colours each card from a list of colour
 * resources, and tracks a single selected plan that shows a tick icon. The first plan is selected
 * by default and reported to the listener as soon as the adapter is built. Later taps move the
 * selection, rebind the old and new rows, and report the new plan. selectedPosition alone holds
 * the choice, so each bind reads it again.
 */
package adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.evlalor.animefan.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    private List<SkuDetails> skus = new ArrayList<>();
    /**
     * This is an index into skus, and 0 means the first plan starts selected.
     */
    private int selectedPosition = 0; // default plan
    private OnPlanSelectedListener listener;
    private List<Integer> colors;

    public SubscriptionAdapter(List<SkuDetails> skus, OnPlanSelectedListener listener, List<Integer> colors) {
        this.skus = skus;
        this.listener = listener;
        this.colors = colors;

        // The default plan is reported during construction, so the caller learns the starting
        // choice before any tap. An empty list reports nothing.
        if (!skus.isEmpty()) {
            listener.onPlanSelected(skus.get(0));
        }
    }

    /**
     * Billing periods arrive as ISO 8601 durations such as P3M or P1Y. The character at index 1 is
     * paired with the unit, so "P3M" gives "3 Month" and "P1Y" gives "1 Year". A blank period
     * gives "1 Month", and any suffix other than M is labelled Year.
     */
    private String formatPeriod(String period) {
        if (period.trim().length() == 0) {
            return "1 Month";
        } else {
            if (period.endsWith("M")) {
                return period.charAt(1) + " Month";
            } else {
                return period.charAt(1) + " Year";
            }
        }
    }

    private void selectPlan(int position, View view) {
        // Tapping the plan that is already selected does nothing, so the listener fires only on a
        // real change.
        if (selectedPosition != position) {
            int previous = selectedPosition;
            selectedPosition = position;
            // Both rows are rebound so the tick moves: the previous row hides it and the new row
            // shows it.
            notifyItemChanged(previous);
            notifyItemChanged(position);
            // fire listener
            if (listener != null) {
                listener.onPlanSelected(skus.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionViewHolder holder, int position) {

        // The first_offer background must be a GradientDrawable for the cast below. mutate() gives
        // this row its own drawable, so tinting one card does not recolour others that share it.
        Log.d("SubscriptionAdapter", "onBindViewHolder: " + holder.firstOfferLayout.getBackground());
        // pad the colour list with its last colour so every position has one
        while (colors.size() <= position) {
            // This grows the caller's list in place, so the list must be mutable and start with at
            // least one colour. For example, with [a, b] and position 3, it becomes [a, b, b, b].
            colors.add(colors.get(colors.size() - 1));
        }
        ((GradientDrawable) holder.firstOfferLayout.getBackground().mutate())
                .setColor(holder.firstOfferLayout.getContext().getColor(colors.get(position)));

        if (position == selectedPosition) {
            holder.subscribeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.subscribeIcon.setVisibility(View.INVISIBLE);
        }
        // The lambda captures the position given at bind time. notifyItemChanged rebinds the row,
        // which replaces the handler.
        holder.itemView.setOnClickListener(view -> selectPlan(position, view));
        holder.priceView.setText(skus.get(position).getPrice());
        holder.textView.setText(formatPeriod(skus.get(position).getSubscriptionPeriod()));

    }

    @NonNull
    @Override
    public SubscriptionAdapter.SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubscriptionViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subscription_rec_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    public interface OnPlanSelectedListener {
        public void onPlanSelected(SkuDetails sku);
    }

    class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        public TextView priceView;
        public TextView textView;
        public ImageView subscribeIcon;
        public LinearLayout firstOfferLayout;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);

            priceView = itemView.findViewById(R.id.sub_price);
            textView = itemView.findViewById(R.id.sub_text);
            subscribeIcon = itemView.findViewById(R.id.subscribe);
            firstOfferLayout = itemView.findViewById(R.id.first_offer);

        }
    }
}
