/*
 * Stand-in for the client of Google Play's billing service, which is not part of this project. It
 * stands for the store: a catalogue of products (catalogue.tsv beside this file) and the purchases
 * that the store has recorded. It records none, so it answers unpaid: nothing is ever bought. Its
 * answers come later, on the main thread, as a service's do, but for the refusal of an owned sku.
 */
package com.ixmedex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * The store's purchase screen, which the purchase flow starts for result.
     */
    public static final String ACTION_PURCHASE = "com.ixmedex.billing.PURCHASE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The purchases that the store has recorded, by sku.
     */
    static final Map<String, Purchase> sRecordedPurchases = new HashMap<String, Purchase>();

    private static final Map<String, SkuDetails> sCatalogue = readCatalogue();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mPurchaseRequestCode;
    private String mPurchaseSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> listener.onIabSetupFinished(ok("Setup successful.")));
    }

    public void dispose() {
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        inventory.mPurchaseMap.putAll(sRecordedPurchases);
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (sCatalogue.containsKey(sku)) {
                    inventory.mSkuMap.put(sku, sCatalogue.get(sku));
                }
            }
        }
        mHandler.post(() -> listener.onQueryInventoryFinished(ok("Inventory refreshed."), inventory));
    }

    /**
     * Starts the store's purchase screen for result; an owned sku is refused at once, with no screen.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        if (sRecordedPurchases.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                    "Item already owned: " + sku), null);
            return;
        }
        mPurchaseRequestCode = requestCode;
        mPurchaseSku = sku;
        mPurchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /**
     * Takes the purchase screen's result. A cancelled screen is a purchase that the buyer
     * cancelled; a result without a purchase that the store recorded is a failed purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mPurchaseRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase purchase = sRecordedPurchases.get(mPurchaseSku);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "The store recorded no purchase of " + mPurchaseSku), null);
        } else {
            listener.onIabPurchaseFinished(ok("Success"), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = sRecordedPurchases.remove(purchase.getSku()) != null
                ? ok("Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        mHandler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    private static IabResult ok(String message) {
        return new IabResult(BILLING_RESPONSE_RESULT_OK, message);
    }

    private static Map<String, SkuDetails> readCatalogue() {
        Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                IabHelper.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                catalogue.put(fields[0], new SkuDetails(fields[0], fields[1], fields[2], fields[3]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("The store's catalogue can't be read", e);
        }
        return catalogue;
    }
}
