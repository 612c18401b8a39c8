// Stand-in for the Google Play billing service itself (the Play Store's side of
// IInAppBillingService), for tests: it sells nothing and never signs anything.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers as the Play billing service would, without payment: billing is supported, SKU details
 * come from the catalogue it is given (sku -> price), a buy intent is a PendingIntent for a purchase
 * screen, and nothing is owned. It never produces purchase data or signatures of its own.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    final Context m_context;
    final Map<String, String> m_catalogue = new LinkedHashMap<String, String>();
    int m_next_request_code = 0;

    public BillingServiceStandIn(Context context, Map<String, String> catalogue) {
        m_context = context;
        m_catalogue.putAll(catalogue);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        if (apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)))
            return RESULT_OK;
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle out = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            out.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return out;
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            String price = m_catalogue.get(sku);
            if (price == null)
                continue;
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type).put("price", price).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        String price = m_catalogue.get(sku);
        if (price == null) {
            out.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return out;
        }
        Intent screen = new Intent(ACTION_PURCHASE);
        screen.setPackage("com.android.vending");
        screen.putExtra("packageName", packageName);
        screen.putExtra("sku", sku);
        screen.putExtra("type", type);
        screen.putExtra("price", price);
        screen.putExtra("developerPayload", developerPayload);
        // A new request code each time, so each buy intent keeps its own extras.
        PendingIntent pi = PendingIntent.getActivity(m_context, m_next_request_code++, screen, PendingIntent.FLAG_IMMUTABLE);
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putParcelable("BUY_INTENT", pi);
        return out;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return out;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Nothing is ever owned here.
        return RESULT_ITEM_NOT_OWNED;
    }
}
