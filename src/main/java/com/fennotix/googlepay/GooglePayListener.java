/*
 * Passes purchase results and product prices from Java to native code. Each notify method wraps
 * its native call in a Runnable posted through runOnGLThread, so the native side runs on the
 * activity's GL thread rather than the caller's. Both pay notifications share one native method
 * and differ only in whether receipt, transaction data and signature are filled in.
 */
package com.fennotix.googlepay;

import t4.common.T4Activity;

public class GooglePayListener
{
  final static String TAG = "xxxxxxx GooglePayListener";
  
  private T4Activity m_activity;
    
  public GooglePayListener(T4Activity activity)
  {
    m_activity = activity;
  }
  
  public void destory()
  {
    
  }
  
  /**
   * Used for outcomes without purchase data; receipt, transaction data and signature reach native
   * code as empty strings.
   */
  public void notifyResult(final int result,final int service_result, final String error_msg)
  {
    m_activity.runOnGLThread(new Runnable(){
      public void run()
      {
        nativeNotifyPayResult(result, service_result, error_msg,"","","");
      }
    });
  }

  public void notifySuccessResult(final int result,final int service_result, final String error_msg,final String receipt,final String trans_data,final String signature)
  {
    m_activity.runOnGLThread(new Runnable(){
      public void run()
      {
        nativeNotifyPayResult(result, service_result, error_msg,receipt,trans_data,signature);
      }
    });
  }
  
  public void notifyProductInfoResult(final int product_id, final String price)
  {
    m_activity.runOnGLThread(new Runnable(){
      public void run()
      {
        nativeNotifyProductInfoResult(product_id, price);
      }
    });
    
  }

  
  /**
   * Declared per instance, unlike the login listener's static natives, so native code receives the
   * listener object the call came through.
   */
  private native void nativeNotifyPayResult(int result, int service_result,String error_msg, final String receipt,final String trans_data,final String signature);
  
  private native void nativeNotifyProductInfoResult(int product_id,String price);
}
