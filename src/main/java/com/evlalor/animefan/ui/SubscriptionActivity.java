/*
 * Lists subscription offers from the billing library and buys the one the user picks.
 * BillingManager is built with the product codes from Config, and its querySkus callback hands the
 * SkuDetails to the UI thread. There showOffers builds a two-column grid whose adapter calls
 * setSelectedSku on each pick. The subscribe button stays disabled until that first pick. A
 * completed purchase stores SUBSCRIBED=TRUE in AppConfig and shows a success toast.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.evlalor.animefan.R;
import com.evlalor.animefan.config.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.SubscriptionAdapter;
import billing.BillingListener;
import billing.BillingManager;
import config.AppConfig;
import config.LocaleHelper;
import es.dmoral.toasty.Toasty;

public class SubscriptionActivity extends AppCompatActivity {

    private TextView subscribeButton;
    private RecyclerView offersList;
    private BillingManager billingManager;
    private SubscriptionAdapter skuAdapter;
    private SkuDetails selectedSku = null;
    /**
     * Four color resources, copied into a list in onCreate and handed to the offers adapter
     * alongside the SKUs.
     */
    private int[] colorIds = {
            R.color.color_subscribtion_1,
            R.color.color_subscribtion_2,
            R.color.color_subscribtion_3,
            R.color.color_subscribtion_4
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper =  new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        subscribeButton=findViewById(R.id.subscribe_buttons);
        // Disabled because selectedSku starts null; setSelectedSku enables it.
        subscribeButton.setEnabled(false);
        offersList=findViewById(R.id.offers_list);
        // Without an item animator, list changes redraw without animation.
        offersList.setItemAnimator(null);

        billingManager=new BillingManager(this, Arrays.asList(Config.getItemPurchaseCodes()),new BillingListener() {

            @Override
            public void onError() {

            }

            @Override
            public void onCanceled() {
                Toasty.warning(SubscriptionActivity.this, R.string.operation_canceled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPurchased() {
                AppConfig preferences =new AppConfig(getApplicationContext());
                // Purchase state is kept as the string TRUE under the key SUBSCRIBED, so readers
                // of this flag must compare against these exact strings.
                preferences.putString("SUBSCRIBED","TRUE");
                Toasty.success(SubscriptionActivity.this, R.string.success_subscribed, Toast.LENGTH_SHORT).show();
            }
        });

        List<Integer> colors=new ArrayList<>();
        for (int i = 0; i < colorIds.length; i++) { colors.add(colorIds[i]); }

        // The result is routed through runOnUiThread because showOffers creates and attaches
        // views.
        billingManager.querySkus(skuList -> showOffersOnUiThread(colors,skuList));

        subscribeButton.setOnClickListener(this::purchaseSelected);
    }

    private void setSelectedSku(SkuDetails selectedSku) {
        this.selectedSku = selectedSku;
        subscribeButton.setEnabled(true);
    }

    private void showOffers(List<SkuDetails> skuList,List<Integer> colors) {
        // Each pick in the adapter replaces the previous choice through setSelectedSku.
        skuAdapter = new SubscriptionAdapter(skuList, this::setSelectedSku,colors);
        offersList.setLayoutManager(new GridLayoutManager(this, 2));
        offersList.setAdapter(skuAdapter);
    }

    /**
     * Parameters arrive as colors then SKUs but are passed to showOffers in the reverse order.
     */
    private void showOffersOnUiThread(List<Integer> colors,List<SkuDetails> sku) {
        runOnUiThread(() -> showOffers(sku,colors));
    }

    private void purchaseSelected(View v) {
        // Buys whichever SkuDetails the adapter last reported.
        billingManager.purchase(selectedSku);
    }
}
