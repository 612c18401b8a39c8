// Stand-in for the AIDL interface of the Google Play in-app billing service (version 3), which
// comes with the Play Store and is not available here. Only the calls this project makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** Local (in-process) side of the service; calls on it are direct and synchronous. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /** null for null, the service itself for a Stub, null for any other binder. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj instanceof IInAppBillingService)
                return (IInAppBillingService) obj;
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
