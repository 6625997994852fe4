// Stand-in for Google Play billing (not the real service): always answers unpaid; only a test's
// own call to setPurchasedForTest may mark a product as bought.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> sPurchased = new HashSet<String>();

    private BillingService() {
    }

    /** Returns whether sku is bought; no purchase flow is shown. */
    public static synchronized boolean purchase(Activity activity, String sku) {
        return sPurchased.contains(sku);
    }

    public static synchronized boolean isPurchased(String sku) {
        return sPurchased.contains(sku);
    }

    /** For tests only. */
    public static synchronized void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) {
            sPurchased.add(sku);
        } else {
            sPurchased.remove(sku);
        }
    }
}
