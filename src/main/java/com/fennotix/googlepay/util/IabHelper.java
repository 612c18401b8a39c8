package com.fennotix.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Google Play in-app billing service (API version 3, "inapp" items only).
 * The "Async" calls run on the calling thread and call their listener before they return;
 * the purchase flow ends in handleActivityResult.
 */
public class IabHelper {
    static final String TAG = "IabHelper";

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BIND_PACKAGE = "com.android.vending";
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // Failures found on this side (the store's own response codes are 0 and up).
    public static final int ERR_SETUP_FAILED = -1001;      // nothing bound, or billing not supported
    public static final int ERR_NOT_SET_UP = -1002;        // no service (not set up, or disposed)
    public static final int ERR_REMOTE_EXCEPTION = -1003;
    public static final int ERR_BAD_RESPONSE = -1004;      // missing or malformed data from the store
    public static final int ERR_VERIFICATION_FAILED = -1005;
    public static final int ERR_SEND_INTENT_FAILED = -1006;
    public static final int ERR_USER_CANCELLED = -1007;
    public static final int ERR_UNKNOWN_RESULT = -1008;    // activity result code neither OK nor CANCELED

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The billing service once setup has succeeded; null before that and after dispose(). */
    public IInAppBillingService mService;

    Context mContext;
    String mPublicKey;
    boolean mDebugLog = false;
    boolean mDisposed = false;
    ServiceConnection mServiceConn;

    // the purchase flow waiting for its activity result
    int mPurchaseRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        Context app = ctx.getApplicationContext();
        mContext = app != null ? app : ctx;
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog)
            Log.d(TAG, msg);
    }

    /**
     * Binds the Play billing service and checks that it supports in-app items. The listener gets
     * ERR_SETUP_FAILED when nothing binds or in-app billing is not supported, success otherwise.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mDisposed || mServiceConn != null) {
            listener.onIabSetupFinished(new IabResult(ERR_SETUP_FAILED, "Helper disposed or already set up"));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (mDisposed)
                    return;
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(ERR_SETUP_FAILED, "Billing service did not bind"));
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != 0) {
                        listener.onIabSetupFinished(new IabResult(ERR_SETUP_FAILED, "In-app billing not supported (response " + response + ")"));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(ERR_SETUP_FAILED, "RemoteException during setup: " + e));
                    return;
                }
                mService = service;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }
        };

        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(BIND_PACKAGE);
        boolean bound;
        try {
            bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            bound = false;
        }
        if (!bound) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(ERR_SETUP_FAILED, "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() {
        mDisposed = true;
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logDebug("unbindService: " + e);
            }
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Lists the owned "inapp" purchases. Purchases whose signature does not verify are left out.
     * The listener gets the result and, on success only, the inventory.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        IInAppBillingService service = mService;
        if (service == null) {
            listener.onQueryInventoryFinished(new IabResult(ERR_NOT_SET_UP, "Billing not set up"), null);
            return;
        }
        Inventory inv = new Inventory();
        try {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned == null ? ERR_BAD_RESPONSE : getResponseCode(owned);
            ArrayList<String> data = response == 0 ? owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST") : null;
            ArrayList<String> sigs = response == 0 ? owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") : null;
            if (response != 0 || data == null || sigs == null || data.size() != sigs.size()) {
                listener.onQueryInventoryFinished(new IabResult(response != 0 ? response : ERR_BAD_RESPONSE, "Error refreshing inventory"), null);
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                if (!verifyPurchase(mPublicKey, data.get(i), sigs.get(i))) {
                    Log.w(TAG, "Owned purchase not verified, ignored: " + data.get(i));
                    continue;
                }
                try {
                    inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
                } catch (JSONException e) {
                    Log.w(TAG, "Bad owned purchase JSON, ignored: " + data.get(i));
                }
            }
        } catch (RemoteException e) {
            listener.onQueryInventoryFinished(new IabResult(ERR_REMOTE_EXCEPTION, "RemoteException while refreshing inventory: " + e), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    IabResult consume(Purchase purchase) {
        IInAppBillingService service = mService;
        if (service == null)
            return new IabResult(ERR_NOT_SET_UP, "Billing not set up");
        String token = purchase == null ? null : purchase.getToken();
        if (TextUtils.isEmpty(token))
            return new IabResult(ERR_BAD_RESPONSE, "Purchase has no token: " + purchase);
        try {
            int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != 0)
                return new IabResult(response, "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(ERR_REMOTE_EXCEPTION, "RemoteException while consuming: " + e);
        }
        logDebug("Consumed sku " + purchase.getSku());
        return new IabResult(0, "Successful consume of sku " + purchase.getSku());
    }

    /** Consumes one purchase; the listener may be null. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result = consume(purchase);
        if (listener != null)
            listener.onConsumeFinished(purchase, result);
    }

    /** Consumes each purchase; the listener (may be null) gets one result per purchase, in order. */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase p : purchases)
            results.add(consume(p));
        if (listener != null)
            listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Starts the store's purchase screen for an "inapp" sku; its result comes back through
     * handleActivityResult with the same requestCode. Failures go to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IInAppBillingService service = mService;
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(ERR_NOT_SET_UP, "Billing not set up"), null);
            return;
        }
        IabResult failure;
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy == null ? ERR_BAD_RESPONSE : getResponseCode(buy);
            PendingIntent pendingIntent = response == 0 ? (PendingIntent) buy.getParcelable("BUY_INTENT") : null;
            if (response != 0) {
                failure = new IabResult(response, "Unable to buy item " + sku);
            } else if (pendingIntent == null) {
                failure = new IabResult(ERR_BAD_RESPONSE, "No buy intent for " + sku);
            } else {
                mPurchaseRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (RemoteException e) {
            failure = new IabResult(ERR_REMOTE_EXCEPTION, "RemoteException while launching purchase flow: " + e);
        } catch (Exception e) {
            failure = new IabResult(ERR_SEND_INTENT_FAILED, "Failed to send buy intent: " + e);
        }
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Finishes the purchase flow launched with requestCode. Returns true only when the purchase
     * was verified against the app's public key and handed to the listener as a success; every
     * failure (cancelled, error, missing data, signature not verified) goes to the listener and returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null || requestCode != mPurchaseRequestCode)
            return false;
        mPurchaseListener = null;

        int response = getResponseCode(data == null ? null : data.getExtras());
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : ERR_USER_CANCELLED, "Purchase cancelled"), null);
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(ERR_UNKNOWN_RESULT, "Unknown purchase result code " + resultCode), null);
            return false;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(ERR_BAD_RESPONSE, "Null data in purchase result"), null);
            return false;
        }
        if (response != 0) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
            return false;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (purchaseData == null || signature == null) {
            listener.onIabPurchaseFinished(new IabResult(ERR_BAD_RESPONSE, "Purchase data or signature missing"), null);
            return false;
        }
        if (!verifyPurchase(mPublicKey, purchaseData, signature)) {
            Log.w(TAG, "Purchase signature verification FAILED");
            listener.onIabPurchaseFinished(new IabResult(ERR_VERIFICATION_FAILED, "Signature verification failed"), null);
            return false;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchaseData, signature);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(ERR_BAD_RESPONSE, "Bad purchase data: " + e), null);
            return false;
        }
        if (TextUtils.isEmpty(purchase.getToken())) {
            listener.onIabPurchaseFinished(new IabResult(ERR_BAD_RESPONSE, "Purchase has no token"), null);
            return false;
        }
        logDebug("Purchase verified: " + purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    /** RESPONSE_CODE of a store bundle; the store may leave it out when it is 0, or send a long. */
    static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null)
            return 0;
        if (o instanceof Number)
            return ((Number) o).intValue();
        return ERR_BAD_RESPONSE;
    }

    /**
     * True only if signature (Base64) is a SHA1withRSA signature of signedData by the app's public
     * key (Base64 X.509). Any exception, or a missing key, data or signature, means not verified.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
            return false;
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature not verified: " + e);
            return false;
        }
    }
}
