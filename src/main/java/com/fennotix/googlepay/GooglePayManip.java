/*
 * Runs Google Play in-app billing through IabHelper for a game activity and reports purchases and
 * prices to a GooglePayListener, with all state held in static fields. The activity calls
 * setActivity first, then init, which builds the helper on the UI thread, sets up billing and
 * queries inventory. paymentBuy and querySkuDetails use the product map filled by
 * pushChannelProductId. When billing is not ready they run setup again, and the inventory callback
 * resumes the pending purchase or price query, consuming owned purchases first. onActivityResult
 * reports successful purchases, and dialogs ask the user to install or log in to Google Play when
 * billing fails.
 */
package com.fennotix.googlepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.fennotix.googlepay.util.IabHelper;
import com.fennotix.googlepay.util.IabResult;
import com.fennotix.googlepay.util.Inventory;
import com.fennotix.googlepay.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import t4.common.T4Activity;

public class GooglePayManip {
	static final String TAG = "GooglePay";

    // The helper object
    static IabHelper mHelper;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    /**
     * Last purchase handed to mPurchaseFinishedListener; the posted runnable reads it later to
     * consume it, so a newer purchase finishing first would replace it.
     */
    static Purchase m_purchase;
    
    static T4Activity m_activity;
    /**
     * Set in init and used by the install checks, so those checks need init to have run first.
     */
    static PackageManager m_packageManager;

    // channel product id
    static String m_channel_product_id;
    // product id
    static int _productId;
    
    //platform product id map to channel product id
    static HashMap<Integer,String> m_channel_product_list = new HashMap<Integer,String>();
    
    /**
     * Created in init; every result path below reports through it, so none of them may run before
     * init.
     */
    static GooglePayListener m_google_pay_listener;
    
    static String m_package_name; // set by the check condition tips
    
    /**
     * Set to true only after a successful setup callback. checkCondition_IsSupportPay returns
     * false while this is false.
     */
    static boolean m_is_init_success = false;
    /**
     * Marks a price query that must run again once a new setup's inventory query completes;
     * querySkuDetails sets it and the inventory or consume callback clears it.
     */
    static boolean m_is_have_not_complete_query_product = false;
    
    static String m_appkey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    
    /**
     * The dialog cannot be dismissed by tapping outside, so the user must press one of its two
     * buttons. The positive button is labelled Cancel and does nothing; the negative button
     * carries the caller's label and action.
     */
    public static void showTips(String msg, String ok, DialogInterface.OnClickListener onClick)
    {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(m_activity);
    	dialog.setCancelable(false);
    	dialog.setMessage(msg);
    	dialog.setTitle("Tips");
    	dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			return ;
			}
    	}
		);
    	dialog.setNegativeButton(ok, onClick);
    	dialog.create().show();
    }
    
    /**
     * Appends to the caller's list without clearing it. If the package manager returns null, the
     * list is left as it was.
     */
    public static void getInstalledPackagesName(List<String> out_installed_app_pkg_names)
    {
    	Log.d(TAG, "getInstalledPackagesName");
    	List<PackageInfo> packages = m_packageManager.getInstalledPackages(0);  
        if (packages == null)
        	return ;
        
        for (int i = 0; i < packages.size(); i++) {  
            PackageInfo packageInfo = packages.get(i);  
            out_installed_app_pkg_names.add(packageInfo.packageName);  
        } 
        return ;
    }
    
    /**
     * Treats Google Play Store as installed when it has a launch intent. Otherwise it shows a
     * dialog whose button opens the Store's market page and returns false at once, without waiting
     * for the user.
     */
    public static boolean checkConditionTips_GooglePlayStore(String msg)
    {
    	Log.d(TAG, "checkConditionTips_GooglePlayStore");
    		
    	m_package_name = "com.android.vending";
		Intent testIntent = m_packageManager.getLaunchIntentForPackage(m_package_name);  
	    if (testIntent != null)
	    {
	    	return true;
	    }
	    
	    showTips(msg+"，You need to install Google Play。", "Install", 
    	new  DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			// m_package_name is read when the button is clicked, not when the dialog is built,
    			// so a later check that changes the field also changes which page this opens.
    			Uri uri = Uri.parse("market://details?id=" + m_package_name);  
    	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
    	        m_activity.startActivity(intent);
			}
    	}
    	);
    	Log.d(TAG, "not install: " + m_package_name);
	    return false;
    }
    
    /**
     * Checks Play Services by searching the full list of installed package names, because that
     * package may have no launch intent. Returns false after showing the install dialog.
     */
    public static boolean checkConditionTips_GooglePlayServices(String msg)
    {
    	Log.d(TAG, "checkConditionTips_GooglePlayServices");
    		
    	List<String> out_installed_app_pkg_names = new ArrayList<String>();
        getInstalledPackagesName(out_installed_app_pkg_names);
    	m_package_name = "com.google.android.gms";
    	if (out_installed_app_pkg_names.contains(m_package_name))
    	{  
	       	return true;
	    }
    	
    	showTips(msg+"，You need to install Google Play Services。", "Install", 
    	new  DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			Uri uri = Uri.parse("market://details?id=" + m_package_name);  
    	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
    	        m_activity.startActivity(intent);
			}
    	}
    	);
    	Log.d(TAG, "not install: " + m_package_name);
	    return false;
    }
    
    /**
     * Returns true when billing is supported. Otherwise it shows a dialog that opens the Play
     * Store app so the user can log in, and returns false.
     */
    public static boolean checkConditionTips_IsInitSuccess(String msg)
    {
    	Log.d(TAG, "checkConditionTips_IsInitSuccess");
    	if (checkCondition_IsSupportPay())
    		return true;
    		
    	m_package_name = "com.android.vending";
    	showTips(msg+"，You need to Login Google play Account", "Login", 
    	new  DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			Intent testIntent=new Intent ();  
    			testIntent = m_packageManager.getLaunchIntentForPackage(m_package_name);  
    			      
    			if(testIntent == null)  
    			{  
    			    System.out.println("APP com.android.vending not found!");  
    			    return ;
    			}  
    			m_activity.startActivity(testIntent);
			}
    	}
    	);
    	Log.d(TAG, "not login google account, goto app: " + m_package_name);
    	return false;
    }
    
    /**
     * Returns true only if init succeeded, a helper and its service exist, and billing API version
     * 3 reports response 0 for "inapp". A nonzero "subs" response is only logged, so a device
     * without subscriptions still passes. A RemoteException gives false.
     */
    public static boolean checkCondition_IsSupportPay()
    {
    	Log.d(TAG, "checkCondition_IsSupportPay");
    	String packageName = m_activity.getPackageName();
    	int response = -1;
    	if (!m_is_init_success 
    		|| mHelper == null 
    		|| mHelper.mService == null)
    	{
    		Log.d(TAG, "checkCondition_IsSupportPay null");
    		return false;
    	}

        try {
            response = mHelper.mService.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
            	Log.d(TAG, "checkCondition_IsSupportPay: ITEM_TYPE_INAPP == false");
                return false;
            }
            response = mHelper.mService.isBillingSupported(3, packageName, "subs");
            if (response != 0) {
                Log.d(TAG, "checkCondition_IsSupportPay: ITEM_TYPE_SUBS == false");
            }

        } catch (RemoteException e) {
        	Log.d(TAG, "checkCondition_IsSupportPay: ITEM_TYPE_SUBS == false");
            e.printStackTrace();
            return false;
        }

    	return true;
    }
    
    /**
     * Scans the map keys for product_id and returns the mapped channel id, or null if it is not
     * mapped. For example, after pushChannelProductId(3, "coins_100"), a call with 3 returns
     * "coins_100" and a call with 7 returns null.
     */
    public static String findChannelProductId(int product_id)
    {
    	Log.d(TAG, "findChannelProductId");
    	Iterator<Integer> iter=m_channel_product_list.keySet().iterator();
    	while (iter.hasNext())
    	{
    		Integer id = iter.next();
    		if (product_id == id)
    		{
    			return m_channel_product_list.get(id);
    		}
    	}
		return null;
    }
    
    public static void clearChannelProductIdList()
    {
    	Log.d(TAG, "clearChannelProductIdList");
    	m_channel_product_list.clear();
    }
    
    /**
     * A repeated product_id replaces its earlier channel id, because HashMap.put overwrites the
     * value.
     */
    public static void pushChannelProductId(int product_id, String channel_product_id)
    {
    	Log.d(TAG, "pushChannelProductId product_id =" + product_id+"channel_product_id="+channel_product_id);
    	m_channel_product_list.put(product_id, channel_product_id);
    }
    
    public static void setActivity(T4Activity activity) {
        m_activity = activity;
    };

    static void complain(String message) {
    	Log.d(TAG, "**** googlepay Error: " + message);
    }
    
	/**
	 * Needs setActivity to have been called, since m_activity is used at once. Setup runs on the
	 * UI thread. On failure the checks run in order services, store, login; && stops at the first
	 * false, so at most one dialog appears.
	 */
	public static void init(String channel_product_id)
	{
		for (Integer key: m_channel_product_list.keySet())
		{
			Log.d(TAG, "key("+key+")value("+m_channel_product_list.get(key)+")");
		}
		
		m_packageManager = m_activity.getPackageManager();
		m_google_pay_listener = new GooglePayListener(m_activity);
		m_activity.runOnUiThread(new Runnable() {          
            @Override
            public void run() {
            	sdkInit(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "init: call onIabSetupFinished enter");                 
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            complain("Problem setting up in-app billing: " + result);
                        	if (GooglePayManip.checkConditionTips_GooglePlayServices("In this Game")
                        		&& GooglePayManip.checkConditionTips_GooglePlayStore("In this Game"))
                        	{
                        		GooglePayManip.checkConditionTips_IsInitSuccess("In this Game");
                        	}
                            return;
                        }
                            
                        m_is_init_success = true;
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        // A successful setup goes straight into the inventory query, whose
                        // listener consumes any owned purchases before a pending purchase or price
                        // query goes on.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }); 
            }          
        });
		
	}
	
	/**
	 * Disposes any existing helper before creating a new one, so only one helper is live and
	 * earlier callbacks see mHelper replaced. Setup is asynchronous and reports through the given
	 * listener.
	 */
	public static void sdkInit(final IabHelper.OnIabSetupFinishedListener listener)
	{		
    	Log.d(TAG, "sdkInit enter");
		if (mHelper != null)
		{
			mHelper.dispose();
			mHelper = null;
		}
		
		/* @description Creates an instance of IabHelper class. Initialize the context and the base64EncodePublicKey
                        of your application’s public key retrieved from the Google Play Developer Console.
		*/
        mHelper = new IabHelper(m_activity, m_appkey);
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        /*
         * @desc Starts setup. It checks the device compatibility of in-app billing.
         *       On completion the OnIabSetupFinishedListener.onIabSetupFinished
         *       will be called.
         * @param listener - Defines OnIabSetupFinished.onIabSetupFinished
         *                   to be called when in-app billing setup completes.
         */

        mHelper.startSetup(listener);	
	}
	
	 /**
	  * Resumes whatever was pending when setup ran. A non-null purchase list, even an empty one,
	  * is consumed first, and the consume callback then does the pending work. With no list, a
	  * pending channel id starts the purchase flow, and failing that a pending price query is run.
	  */
	 static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	            Log.d(TAG,  "Query inventory finished.");
	        	
	            // Have we been disposed of in the meantime? If so, quit.
	            if (mHelper == null) 
	            	return;
	            
	            // Is it a failure?
	            if (result.isFailure()) {
	                complain("Failed to query inventory: " + result);
	                return;
	            }
	            

                List<Purchase> items = inventory.getAllPurchases();
                if (items != null) 
                {	
                	Log.d(TAG, "We have gas. Consuming it.");

                	mHelper.consumeAsync(items, mConsumeMultiFinishedListener);
                	return;
                }
                else if (m_channel_product_id != null)
	    		{
                	mHelper.launchPurchaseFlow(m_activity, m_channel_product_id, RC_REQUEST, mPurchaseFinishedListener, "");
                	return;
	    		}
                else if (m_is_have_not_complete_query_product)
    		    {
                	queryProductPriceInfos();
                	// Clearing the flag right after the call is enough, because querySkuDetails
                	// only posts its work and sets the flag again if billing is still not ready.
                	m_is_have_not_complete_query_product = false;
    		    }
                Log.d(TAG, "onQueryInventoryFinished: enter done");
            }
	    };
	
	    /**
	     * Runs after owned purchases are consumed, whatever the individual results. A pending
	     * purchase takes precedence over a pending price query, the same order the inventory
	     * listener uses.
	     */
	    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
	    	public void onConsumeMultiFinished(final List<Purchase> purchases, List<IabResult> results) {
	            Log.d(TAG,  "onConsumeMultiFinished");
	            
	            if (m_channel_product_id != null)
	            {
	            	mHelper.launchPurchaseFlow(m_activity, m_channel_product_id, RC_REQUEST, mPurchaseFinishedListener, "");
	            }
	            else if (m_is_have_not_complete_query_product)
	    		{
	            	queryProductPriceInfos();
	            	m_is_have_not_complete_query_product = false;
	    		}
	           
	        }
	    };
	    
	    /**
	     * Only failures are reported to the listener here, as notifyResult(1, _productId, "").
	     * Success is reported from onActivityResult, and this listener only consumes the purchase.
	     */
	    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	            Log.d(TAG,  "Purchase finished: " + result + ", purchase: " + purchase);
	    
	            // if we were disposed of in the meantime, quit.
	            if (mHelper == null) 
	            	return;
	    
	            if (result.isFailure()) {
	                complain("Error purchasing: " + result); 
	                // The pending channel id is cleared on the UI thread before notifying, so a
	                // later inventory callback does not launch this purchase again.
	                m_activity.runOnUiThread(new Runnable() {          
	                    @Override
	                    public void run() {
	                    	m_channel_product_id = null;
	                    	m_google_pay_listener.notifyResult(1, _productId, "");
	                    }          
	                });
	                
	                if (GooglePayManip.checkConditionTips_GooglePlayServices("To buy Jigsaw")
	                	&& GooglePayManip.checkConditionTips_GooglePlayStore("To buy Jigsaw"))
	            	{
	                	GooglePayManip.checkConditionTips_IsInitSuccess("To buy Jigsaw");
	            	}
	                return;
	            }

	            m_purchase = purchase;
	            
	            m_activity.runOnUiThread(new Runnable() {          
                    @Override
                    public void run() {

                    	// Consumes with no listener, so the result of consumption is not reported
                    	// anywhere.
                    	mHelper.consumeAsync(m_purchase, null);
                    }          
                });

	            Log.d(TAG,  "Purchase successful.");
	     
	        }
	    };
	    
	    
	    /**
	     * Everything runs on the UI thread. An unmapped productId is reported at once as
	     * notifyResult(1, productId, ""). The caller's param is used as the request code, so
	     * onActivityResult gets it back and passes it to notifySuccessResult.
	     */
	    public static void paymentBuy(final int productId, final String waresname, final int param, final String cpOrderId)
	    {
	    	m_activity.runOnUiThread(new Runnable() {          
	             @Override
		         public void run() {
	            	Log.d(TAG,  "productId:" + productId +",waresname:" + waresname +",param:" + param +",cpOrderId:" + cpOrderId);
	            	m_channel_product_id = findChannelProductId(productId);
	            	Log.d(TAG,  "m_channel_product_id:" + m_channel_product_id);
		            if (m_channel_product_id == null)
		            {
		            	m_google_pay_listener.notifyResult(1, productId, "");
		            	return ;
		            }
	    		    // Stored for the failure paths in the asynchronous listeners, which no longer
	    		    // have productId in scope.
	    		    _productId = productId;

	    		    // If billing is not ready, m_channel_product_id stays set, so after a new
	    		    // setup the inventory listener or consume listener launches this purchase.
	    		    if (!GooglePayManip.checkCondition_IsSupportPay())
		    		{
	    		    	// billing not ready: set up again, then query inventory to continue the purchase
		    			sdkInit(new IabHelper.OnIabSetupFinishedListener() {
		                    public void onIabSetupFinished(IabResult result) {
		                        Log.d(TAG, "doBilling: call onIabSetupFinished enter");                 
		                        if (!result.isSuccess()) {
		                            // Oh noes, there was a problem.
		                            complain("Problem setting up in-app billing: " + result);
		                        	if (GooglePayManip.checkConditionTips_GooglePlayServices("To buy Jigsaw")
		                        		&& GooglePayManip.checkConditionTips_GooglePlayStore("To buy Jigsaw"))
		                        	{
		                        		GooglePayManip.checkConditionTips_IsInitSuccess("To buy Jigsaw");
		                        	}

		                            // On setup failure the pending purchase is dropped and
		                            // reported with _productId.
		                            m_channel_product_id = null;
		    	    		    	m_google_pay_listener.notifyResult(1, _productId, "");
		                            return;
		                        }
		                            
		                        m_is_init_success = true;
		                        
		                        Log.d(TAG, "Setup successful. Querying inventory.");
		                        mHelper.queryInventoryAsync(mGotInventoryListener);
		                    }
		                }); 
		
		    			return;
		    		}
		
		    	    Log.d(TAG, "paymentBuy 6");
		    	    if (mHelper == null)
		    	    {
		    	    	Log.d(TAG, "mHelper == null");
		    	    	return;
		    	    }
		    	    try
		    	    {
		    	    	// Exceptions from starting the flow are only logged, so in that case the
		    	    	// listener gets no result for this purchase.
		    	    	mHelper.launchPurchaseFlow(m_activity, m_channel_product_id, param, mPurchaseFinishedListener, "");
	    	    	}catch(IllegalStateException e){
	    	    		Log.d(TAG, "IllegalStateException: ");
	    	    		e.printStackTrace();
	    	    	}catch (Exception e) {
	    	    		Log.d(TAG, "=======================" + "Exception: ");
	    	    		Log.e(TAG, e.getMessage());
	    	    	}
	
	    	    	Log.d(TAG, "paymentBuy: enter done");
	          }          
		    });
	    }
	    
	    /**
	     * Wraps querySkuDetails. Because that method posts its work to the UI thread, errors
	     * during the query are reported by the runnable's own catch blocks.
	     */
	    public static void queryProductPriceInfos()
	    {
	    	Log.d(TAG, "queryProductPriceInfos enter.");
	    	try 
	    	{
	    		querySkuDetails();
	        } 
	    	catch (RemoteException e) 
	        {
	    		e.printStackTrace();

	    		m_google_pay_listener.notifyProductInfoResult(0, null);
	        } 
	    	catch (JSONException e) 
	        {
	        	e.printStackTrace();

	    		m_google_pay_listener.notifyProductInfoResult(0, null);
	        }
	    	 
	    }
	    
	    /**
	     * Asks Play for details of every mapped channel id in one getSkuDetails call. Each
	     * returned price goes to the listener under the platform id whose channel id matches, and
	     * a final notifyProductInfoResult(0, null) follows in every completed case.
	     */
	    public static void querySkuDetails() throws RemoteException, JSONException 
	    {
	    	Log.d(TAG, "querySkuDetails");
	    	m_activity.runOnUiThread(new Runnable() {          
	             @Override
		         public void run() {
	            	    try
	            	    {
		            	    if (!GooglePayManip.checkCondition_IsSupportPay())
		            		{
		            	    	// billing not ready: set up again, then query inventory and retry the price query
		            			sdkInit(new IabHelper.OnIabSetupFinishedListener() {
		                            public void onIabSetupFinished(IabResult result) {
		                                Log.d(TAG, "querySkuDetails: call onIabSetupFinished enter");                 
		                                if (!result.isSuccess()) {
		                                    // Oh noes, there was a problem.
		                                    complain("Problem setting up in-app billing: " + result);

		                                	m_google_pay_listener.notifyProductInfoResult(0, null);
		                                    return;
		                                }
		                                    
		                                m_is_init_success = true;
		                                // Set only after setup succeeds, so the inventory listener
		                                // reruns this query once owned purchases are dealt with.
		                                m_is_have_not_complete_query_product = true;
		                                
		                                Log.d(TAG, "querySkuDetails: Setup successful. Querying inventory.");
		                                mHelper.queryInventoryAsync(mGotInventoryListener);
		                            }
		                        });
		            			return ;
		            		}
		            		
		            		
		        	       ArrayList<String> skuList = new ArrayList<String>();
		        	       for (Integer key : m_channel_product_list.keySet()) 
		        	       {
		        	    	   skuList.add(m_channel_product_list.get(key));
		        	       }
		        	       Bundle querySkus = new Bundle();
		        	       querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		        	       Bundle skuDetails = mHelper.mService.getSkuDetails(3,
		        	        m_activity.getPackageName(), "inapp", querySkus);
		
		        	       int response = skuDetails.getInt("RESPONSE_CODE");
		        	       if (response == 0) 
		        	       {
		        	           ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		        	           for (String thisResponse : responseList) 
		        	           {
		        	               JSONObject object = new JSONObject(thisResponse);
		        	               String sku = object.getString("productId");
		        	               String price = object.getString("price");
		        	       		   // Only the first matching key in HashMap order is notified, so
		        	       		   // if two platform ids share one channel id, only one of them
		        	       		   // gets the price. For example, with {1:"gem_s", 2:"gem_l"} and
		        	       		   // a detail for "gem_l" priced "$1.99", the listener gets (2,
		        	       		   // "$1.99").
		        	       		   for (Integer key : m_channel_product_list.keySet()) 
			        	       	   {
			        	       	        if (!sku.equals(m_channel_product_list.get(key)))
			        	       	        	continue;
			        	       	        
			        	       	        m_google_pay_listener.notifyProductInfoResult(key.intValue(), price);
			        	       	        break;
			        	       	   }
		        	           }
		        	       }

		        	       // Also sent when the response code is nonzero, in which case it is the
		        	       // only notification.
		        	       m_google_pay_listener.notifyProductInfoResult(0, null);
    	            	    }
    	            	    catch(RemoteException  e)
    	            		{
	    	            		m_google_pay_listener.notifyProductInfoResult(0, null);
	    	                }
    	            		catch(JSONException  e)
    	        		    {
    	        		    	m_google_pay_listener.notifyProductInfoResult(0, null);
    	        		    }
	          }          
		    });
	    }
	    
	    //------------The lifecycle of the Activity---------------------//
	    public static void onDestroy() {
	        System.out.println("googlepay sdk onDestroy enter");
	        Log.d(TAG,  "Destroying helper.");
	        if (mHelper != null) 
	        {
	        	mHelper.dispose();
	        	mHelper = null;
	        }
	    }

	    /**
	     * Must be forwarded from the activity so IabHelper can finish the purchase flow. Only
	     * results the helper accepts are examined. A missing intent, a nonzero RESPONSE_CODE or
	     * purchase data that cannot be parsed ends with nothing reported here.
	     */
	    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        Log.d(TAG,  "onActivityResult enter.");
	        if (mHelper == null) 
	        	return;

	        if (mHelper.handleActivityResult(requestCode, resultCode, intent)) {
            	if (intent == null)
            		return ;
            	
	        	Log.d(TAG, "onActivityResult intent: " + intent);
	    	        
	            // handle purchase data response
                int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                Log.d(TAG, "onActivityResult handled by IABUtil responseCode = " + responseCode);
                if (responseCode !=0) 
                	return ;
                
                // get purchase data and dataSignature
                String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                Log.d(TAG, "onActivityResult handled by IABUtil = " + purchaseData);
                String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
                Log.d(TAG, "onActivityResult handled by IABUtil dataSignature = " + dataSignature);
               
                try 
                {
                	 JSONObject jo = new JSONObject(purchaseData);   
                     // get purchase token
                     String token = jo.getString("purchaseToken");
                     Log.d(TAG, "onActivityResult handled by IABUtil purchaseToken = " + token);
                     if(responseCode == 0)
                     {
                     	// Clearing the pending id stops a later inventory callback from launching
                     	// this purchase again.
                     	m_channel_product_id = null;
                     	Log.d(TAG, "onActivityResult handled notifySuccessResult.");
                     	// Passes requestCode back to the listener: paymentBuy's param, or
                     	// RC_REQUEST when the purchase was launched from an inventory or consume
                     	// callback.
                     	m_google_pay_listener.notifySuccessResult(0, requestCode, "", token, purchaseData, dataSignature);
                     	
                     }    
                 } catch (JSONException e) {
                	 Log.d(TAG, "onActivityResult JSONException.");
                 }   
                Log.d(TAG, "onActivityResult handled by IABUtil.");
	        }
	    }
}
