package com.fennotix.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, as the store returns it: the purchase JSON and its signature.
 */
public class Purchase {
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mOriginalJson = json;
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
