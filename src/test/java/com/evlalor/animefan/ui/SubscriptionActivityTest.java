/*
 * Checks the subscription offers list and the purchase flow through BillingClient. After setup and
 * an idle looper, the list is measured and laid out at 720 × 1280 so all four rows get view
 * holders. Each row's label, marker and background colour are then read. A click with no staged
 * purchase must show a cancel toast and leave SUBSCRIBED empty. After
 * BillingClient.completeNextPurchase, the same click stores "TRUE".
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.evlalor.animefan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void offersShowFirstSelectedUnpaidStaysUnpaidOnlyTestPurchasePays() {
        SubscriptionActivity a = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView offers = a.findViewById(R.id.offers_list);
        // RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would find none.
        offers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        offers.layout(0, 0, 720, 1280);
        assertEquals(4, offers.getAdapter().getItemCount());
        String[] labels = {"1 Month", "3 Month", "6 Month", "1 Year"};
        int[] colors = new int[4];
        for (int i = 0; i < 4; i++) {
            View row = offers.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.sub_text)).getText().toString());
            // Only the first offer starts selected, which shows as its visible subscribe marker.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.subscribe).getVisibility());
            colors[i] = ((GradientDrawable) row.findViewById(R.id.first_offer).getBackground()).getColor().getDefaultColor();
        }
        assertEquals(a.getColor(R.color.color_subscribtion_1), colors[0]);
        // The first offer uses the first subscription colour, and the last offer's colour must
        // differ from it.
        assertNotEquals(colors[0], colors[3]);

        AppConfig config = new AppConfig(a);
        a.findViewById(R.id.subscribe_buttons).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Operation canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("", config.getString("SUBSCRIBED"));

        BillingClient.completeNextPurchase();
        a.findViewById(R.id.subscribe_buttons).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TRUE", config.getString("SUBSCRIBED"));
    }
}
