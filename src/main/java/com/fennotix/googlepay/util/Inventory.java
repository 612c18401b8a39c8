package com.fennotix.googlepay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns (and has not consumed yet), as found by IabHelper.queryInventoryAsync.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase p) {
        mPurchases.add(p);
    }

    /**
     * The owned purchases, or null when nothing is owned (never an empty list): GooglePayManip
     * takes a non-null list to mean "there are purchases to consume" before buying.
     */
    public List<Purchase> getAllPurchases() {
        if (mPurchases.isEmpty())
            return null;
        return new ArrayList<Purchase>(mPurchases);
    }
}
