/*
 * Sells one in-app premium product through the anjlab BillingProcessor and records a successful
 * purchase on the saved user model. onCreate creates the processor with this activity as its
 * handler, and purchases are allowed only after onBillingInitialized sets isReadyToPurchase. That
 * callback also loads owned purchases, starts a purchase at once when the EXTRAS_DATA flag asked
 * for one, and fills the price into the body text. A new purchase and a restored one both set the
 * premium flag, save it, notify GlobalListener callbacks and finish with RESULT_OK;
 * onActivityResult passes purchase results to the processor, and onDestroy releases it.
 */
package com.telsafen.pregnancyassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsafen.pregnancyassistant.controller.GlobalListener;
import com.telsafen.pregnancyassistant.model.UserModel;
import com.telsafen.pregnancyassistant.utils.Constants;
import com.telsafen.pregnancyassistant.utils.Logcat;
import com.telsafen.pregnancyassistant.utils.UsageTracker;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.Iterator;

public class UpgradePremiumActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    private static final String TAG = "UpgradePremiumActivity";

    private static final String PRODUCT_ID = "android.developer.pregnancy_assistant.premium";
    private static final String PRODUCT_DEBUG = "android.test.purchased";

    private TextView mBodyTextview;

    private BillingProcessor mBillingProcessor;
    /**
     * Stays false until onBillingInitialized, so until then the upgrade button only shows a
     * please-wait toast.
     */
    private boolean isReadyToPurchase = false;
    /**
     * Read from the EXTRAS_DATA boolean extra; when true, onBillingInitialized starts the purchase
     * without a tap.
     */
    private boolean requestPurchase = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logcat.LogDebug(TAG, "onCreate");

        // disable title bar
        disableTitleBar();

        setContentView(R.layout.upgrade_premium);

        // setup billing process
        mBillingProcessor = new BillingProcessor(this, Constants.getApplicationKey(), this);

        // check if we need to purchase immediately
        requestPurchase = getIntent().getBooleanExtra("EXTRAS_DATA", false);

        // get pointer for body text
        mBodyTextview = (TextView) findViewById(R.id.upgrade_premium_body);

        // close button
        final Button closeButton = (Button) findViewById(R.id.upgrade_premium_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // analytics
                UsageTracker.getInstance(getApplication()).trackEventAction("upgrade_premium", "button", "close");

                finish();
            }
        });

        final Button upgradeButton = (Button) findViewById(R.id.upgrade_premium_btn_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // test if ready
                if (isReadyToPurchase) {
                    // The outcome comes back through onActivityResult and then onProductPurchased
                    // or onBillingError; the analytics event below is sent whether or not the
                    // purchase started.
                    mBillingProcessor.purchase(UpgradePremiumActivity.this, PRODUCT_ID);

                } else {
                    showToastMessage(getString(R.string.please_wait_try_again), Toast.LENGTH_SHORT);
                }

                // analytics
                UsageTracker.getInstance(getApplication()).trackEventAction("upgrade_premium", "button", "upgrade");
            }
        });

        final Button earnFreeButton = (Button) findViewById(R.id.upgrade_premium_earn_free_btn);
        // hidden
        earnFreeButton.setVisibility(View.GONE);

        // add font to views
        addTypefaceOnView((TextView) findViewById(R.id.upgrade_premium_title));
        addTypefaceOnView((TextView) findViewById(R.id.upgrade_premium_earn_free_text));
        addTypefaceOnView(mBodyTextview);
        addTypefaceOnView(earnFreeButton);
        addTypefaceOnView(upgradeButton);
        addTypefaceOnView(closeButton);

        // analytics
        UsageTracker.getInstance(getApplication()).trackPageView("upgrade_premium");
    }

    // -------------------- BILLING --------------------

    private void downloadProductPrice() {
        Logcat.LogError(TAG, "downloadProductPrice");
        // A null listing leaves the body text as the layout set it.
        SkuDetails item = mBillingProcessor.getPurchaseListingDetails(PRODUCT_ID);
        // get formatted price
        if (item != null) {
            Logcat.LogError(TAG, "downloadProductPrice: " + item.priceText);
            updateBodyText(item.priceText);
        }
    }

    private void updateBodyText(final String price) {
        // Posted with runOnUiThread so the view is updated on the UI thread whichever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = getString(R.string.upgrade_premium_body);
                // Only the --price-- placeholder is replaced; for example "Upgrade for --price--"
                // with price "$1.99" becomes "Upgrade for $1.99", and a string without the
                // placeholder is shown unchanged.
                if (text.contains("--price--")) {
                    text = text.replace("--price--", price);
                }
                mBodyTextview.setText(text);
            }
        });
    }

    @Override
    public void onBillingInitialized() {
        Logcat.LogError(TAG, "onBillingInitialized");
        isReadyToPurchase = true;

        // restore any purchase
        mBillingProcessor.loadOwnedPurchasesFromGoogle();

        // request if selected product
        if (requestPurchase) {
            // Buying immediately spares the user a tap on upgrade when the screen was opened with
            // the flag; the price is still fetched afterwards.
            mBillingProcessor.purchase(UpgradePremiumActivity.this, PRODUCT_ID);
        }

        // get price
        downloadProductPrice();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Logcat.LogError(TAG, "onProductPurchased: " + productId);
        // A purchase of any other product id is ignored and the screen stays open.
        if (!PRODUCT_ID.equals(productId)) {
            return;
        }
        // set model has premium
        UserModel model = getSavedUserModel(this);
        model.setPremium(true);

        saveUserModel(model, this);
        showToastMessage(getString(R.string.premium_congrats), Toast.LENGTH_LONG);

        // notify listeners
        GlobalListener.getInstance().notifyCallbacksPremium();

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Errors are only logged, so the screen stays open and the user can tap upgrade again.
        Logcat.LogError(TAG, "onBillingError: " + errorCode);
        // do nothing
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logcat.LogError(TAG, "onPurchaseHistoryRestored");
        // update model if we already have the purchase
        UserModel model = getSavedUserModel(this);
        // Users already marked premium skip the owned-products check entirely.
        if (model.isPremium() == false) {
            // only the first owned product is checked
            Iterator<String> items = mBillingProcessor.listOwnedProducts().iterator();
            if (items.hasNext()) {
                String item = items.next();
                // test if already purchased
                Logcat.LogError(TAG, "Purchased: " + item);
                // Compared case-insensitively here, unlike the exact equals in onProductPurchased.
                if (item.equalsIgnoreCase(PRODUCT_ID)) {
                    model.setPremium(true);
                    saveUserModel(model, this);
                    showToastMessage(getString(R.string.premium_congrats), Toast.LENGTH_LONG);

                    // notify listeners
                    GlobalListener.getInstance().notifyCallbacksPremium();

                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor sees the result first; only results it does not handle reach the base
        // class.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        Logcat.LogError(TAG, "onActivityResult:billing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The processor is released when the screen is destroyed so it does not outlive this
        // activity.
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
    }
}
