package com.fennotix.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, as the store returns it: the purchase JSON and its signature.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mToken;
    String mDeveloperPayload;
    long mPurchaseTime;
    String mOriginalJson;
    String mSignature;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
        mPurchaseTime = o.optLong("purchaseTime");
        mOriginalJson = json;
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
