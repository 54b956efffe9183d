/*
 * Tests the in-app billing handler through engine messages against a store double in IabHelper,
 * whose recorded purchases a test fills to play a paying buyer. It checks product detail queries,
 * the three outcomes of a purchase, and the restoring of owned items, with consumables consumed
 * afterwards.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;

import com.ixmedex.billing.IabHelper;
import com.ixmedex.billing.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly set-up
     * activity and Engine.
     */
    private final ShadowActivity activity = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
    private final Engine engine = new Engine();
    // The store's records: a test plays the buyer who pays by recording a purchase.
    private final Map<String, Purchase> store = ReflectionHelpers.getStaticField(IabHelper.class, "sRecordedPurchases");

    @After
    public void forgetPurchases() {
        // The map is static, so without clearing it, purchases would carry over into the next
        // test.
        store.clear();
    }

    private static Messages.MsgQueryProductSkusData skus(String... skus) {
        Messages.MsgQueryProductSkusData data = new Messages.MsgQueryProductSkusData();
        data.skus = skus;
        return data;
    }

    private Messages.MsgIAPTransactionData purchase(String sku, int resultCode, boolean pays) throws Exception {
        Messages.MsgIAPPurchaseItemData item = new Messages.MsgIAPPurchaseItemData();
        item.sku = sku;
        engine.send(Messages.Msg_IAP_PurchaseItem, item);
        // Runs queued main-thread work so the purchase screen has been started before it is read.
        idleMainLooper();
        Intent screen = activity.getNextStartedActivityForResult().intent;
        if (pays) {
            // Recording the purchase before the result is delivered is what makes the flow find a
            // paid item.
            store.put(sku, new Purchase(sku));
        }
        // Feeds the store screen's result back to the activity, as if the user had left that
        // screen.
        activity.receiveResult(screen, resultCode, new Intent());
        return engine.await(Messages.Msg_IAP_Transaction);
    }

    @Test
    public void productDetailsOrStatus1ForAnUnknownSku() throws Exception {
        engine.send(Messages.Msg_IAP_QueryProductSkus, skus("remove_ads", "coins_small"));
        Messages.MsgProductSkuStatusData details = engine.await(Messages.Msg_IAP_ProductSkuStatus);
        assertEquals(0, details.status);
        assertEquals("No Ads", details.skus[0].title);
        assertEquals("1,000 coins to spend in the shop.", details.skus[1].description);
        assertEquals("$0.99", details.skus[1].price);

        engine.send(Messages.Msg_IAP_QueryProductSkus, skus("remove_ads", "no_such_sku"));
        details = engine.await(Messages.Msg_IAP_ProductSkuStatus);
        assertEquals(1, details.status);
        // One unknown sku makes the whole query fail with status 1 and no details, even though
        // remove_ads is valid.
        assertNull(details.skus);
    }

    @Test
    public void purchaseCancelledUnpaidOrPaidAndConsumed() throws Exception {
        Messages.MsgIAPTransactionData cancelled = purchase("coins_small", Activity.RESULT_CANCELED, false);
        // The status codes seen here are 0 bought, 1 result OK but no purchase recorded, and 2
        // cancelled; a cancelled transaction still names its sku.
        assertEquals(2, cancelled.status);
        assertEquals("coins_small", cancelled.sku);
        assertEquals(1, purchase("coins_small", Activity.RESULT_OK, false).status);
        // The buyer pays on the store's screen: the consumable is bought and consumed.
        assertEquals(0, purchase("coins_small", Activity.RESULT_OK, true).status);
        // After the successful purchase, the consumable's record is gone from the store.
        assertFalse(store.containsKey("coins_small"));
    }

    @Test
    public void restoreReportsOwnedItemsAndConsumesConsumables() throws Exception {
        engine.send(Messages.Msg_Native_Environment_Ready, null);
        idleMainLooper();
        // With nothing recorded, the environment-ready message reports no transactions.
        assertFalse(engine.ids.contains(Messages.Msg_IAP_Transaction));

        store.put("remove_ads", new Purchase("remove_ads"));
        store.put("coins_large", new Purchase("coins_large"));
        engine.send(Messages.Msg_IAP_RestorePurchases, null);
        Set<String> reported = new TreeSet<String>();
        // Both owned items come back, each as its own Msg_IAP_Transaction with status 0, in no
        // fixed order; hence the sorted set.
        for (int i = 0; i < 2; i++) {
            Messages.MsgIAPTransactionData transaction = engine.await(Messages.Msg_IAP_Transaction);
            assertEquals(0, transaction.status);
            reported.add(transaction.sku);
        }
        assertEquals(Set.of("coins_large", "remove_ads"), reported);
        // Restoring consumes coins_large but keeps remove_ads, the one sku in
        // GoogleConstants.NonConsumableSkus.
        assertEquals(Set.of("remove_ads"), store.keySet());
    }
}
