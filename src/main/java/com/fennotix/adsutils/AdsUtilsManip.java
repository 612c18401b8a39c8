/*
 * Fetches ad configuration from a server and runs a waterfall of interstitial and video ads across
 * two ad platforms. init turns ads on and posts the package name. Each entry in the reply's data
 * array is dispatched by type to build per-id show orders, load banners, configure
 * FacebookAdsManip or AdmobManip, or save attributes through nativeSavePlayerAttr. showAD tries
 * one id's entries in order until a platform reports success, and continueShowAD steps to the next
 * entry. finishShowAD cancels the other platforms' interstitials and clears the shared static
 * cursor held in cur_adSetting and cur_ad_order.
 */
package com.fennotix.adsutils;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fennotix.admob.AdmobManip;
import com.fennotix.facebookads.FacebookAdsManip;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t4.common.T4Activity;

public class AdsUtilsManip {
    static final String TAG = "AdsUtils";
    static AdsUtilsListener m_adsutils_listener;
    static T4Activity m_activity;
    /**
     * Host for the config request; init overwrites it before httpRequestAsynch reads it.
     */
    private static String SERVER_IP = "11111";
    private static String GAME_NAME = "22222";
    /**
     * loadBanner increments this before using it, so the first banner gets 1001 and each later
     * banner gets the next number.
     */
    private static int m_banner_id = 1000;
    /**
     * httpRequestAsynch sends nothing while this is empty, so setPackageName has to run before
     * init.
     */
    private static String PACKAGE_NAME = "";
    
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    
    //广告控制的信息
    private static int AD_OPEN = 0;//广告开关控制，初始化为0. 0:不打开，1:打开
    /**
     * Keyed by show id from type-1 config entries; each ADSetting numbers its entries from 1, in
     * the order given by ad_order.
     */
    private static Map<Integer,ADSetting> m_map_ad = new HashMap<Integer,ADSetting>();//ad order setting

    /**
     * Cursor shared by showAD, continueShowAD and finishShowAD. cur_ad_order 0 means no entry has
     * been tried yet; each lookup pre-increments it, so the first entry read is order 1.
     */
    private static ADSetting cur_adSetting = null;//last show ad setting
    private static int cur_ad_order = 0;//last show ad order

    /**
     * Goes through the T4Activity singleton, not the stored m_activity.
     */
    public static void exit() {
        Log.e(TAG, "exit");
        T4Activity.getInstance().promptExit();
    }

    public static void setActivity(T4Activity activity)
    {
        m_activity = activity; 
    }

    public static void setPackageName(String pk_name){
    	PACKAGE_NAME = pk_name;
    }

    //显示广告,返回加载广告的结果
    public static int showAD(int id)
    {
        //process if failed or loaded
    	if (AD_OPEN == 0)
    		return 0;

        Log.e(TAG, "showAD 1");
        // Returns 10 when there is no config at all or none for this id, and 0 when ads are off or
        // the id has no first entry. Otherwise it returns 1 on success, 0 when every entry failed,
        // or any other platform code as it was returned.
        if (m_map_ad == null || m_map_ad.size() == 0)
            return 10;

        Log.e(TAG, "showAD 2");
        //load ad by order from the first one
        cur_ad_order = 0;
        // Resetting cur_ad_order above restarts the sequence even if an earlier show was never
        // finished.
        cur_adSetting = m_map_ad.get(id);
        if (cur_adSetting == null)
            return 10;

        Log.e(TAG, "showAD 3");

        //find first suceeded ad order
        ADData ad_plat = cur_adSetting.getOrder(++cur_ad_order);
        // With no order-1 entry, the cursor is reset but cur_adSetting stays set, so ifFinish
        // still reports 0.
        if (ad_plat == null) {
            cur_ad_order = 0;
            return 0;
        }
        
        // A platform code of 0 means the attempt failed and the next entry is tried; 2 means the
        // ad was shown. Other values are returned as they are.
        int show_ret = showADByOrder(ad_plat);

        //through current order
        while(show_ret == 0) {//request again
            // continueShowAD converts its own success to 1, so the loop stops on 1 or -1. For
            // example, with facebook.inter>admob.video, where facebook returns 0 and admob returns
            // 2, this runs once and showAD returns 1.
            show_ret = continueShowAD();
            if (show_ret == -1) {//坚持广告播放完毕,没有广告播放成功
                // continueShowAD already called finishShowAD(0, 0) before returning -1, so only
                // the result is mapped here.
                show_ret =  0;
                break;
            }
        }

        //判断是否成功播放了广告
        if (show_ret == 2) {
            // Only a success on the first entry reaches here with 2; later successes were finished
            // inside continueShowAD.
            finishShowAD(1, ad_plat.m_plat_type);
            show_ret = 1;
        }

        return show_ret;
    }
    
    //显示下一个广告,广告调用成功返回1，广告调用失败返回0，没有下一个广告返回-1.
    public static int continueShowAD()
    {
    	// Returns 0, the same code as a failed attempt, when ads are off or no show is in
    	// progress.
    	if (AD_OPEN == 0)
    		return 0;
    
        if (cur_adSetting == null)
            return 0;

        //find next ad order
        ADData ad_plat = cur_adSetting.getOrder(++cur_ad_order);
        // Past the last order, every interstitial is cancelled (platform type 0 matches none) and
        // the cursor is reset.
        if (ad_plat == null) {
            finishShowAD(0, 0);
            return -1;
        }

        int show_ret = showADByOrder(ad_plat);
        // On success, interstitials on the other platforms are cancelled and 1 is reported.
        if (show_ret == 2) {
            finishShowAD(1, ad_plat.m_plat_type);
            show_ret = 1;
        }

        return show_ret;

    }
    
    //显示广告，将广告都关闭
    public static void finishShowAD(int ret, int not_cancel_plat_type)
    {
        // With no sequence in progress there is nothing to cancel, and the cursor is left as it
        // is.
        if (cur_adSetting == null)
            return;

        // Scans every entry of the sequence, not just those already tried, and cancels only inter
        // entries (ad_type 1) whose platform differs from the one that just showed. A platform
        // listed twice is cancelled twice.
        for (Map.Entry<Integer, ADData> entry : cur_adSetting.ad_order.entrySet()) {
            ADData value = entry.getValue();
            //取消其它平台的广告展示
            if (value.m_ad_type == 1 && not_cancel_plat_type != value.m_plat_type) {
                switch (value.m_plat_type) {
                    case 1:
                        FacebookAdsManip.cancelADShow();
                        break;
                    case 2:    
                        AdmobManip.cancelADShow();
                        break;
                    default:
                }
            }
        }
        
        // Clearing both makes ifFinish return 1 and continueShowAD return 0 until showAD starts a
        // new sequence.
        cur_ad_order = 0;
        cur_adSetting = null;
    }
    
    //判断当前状态完成
    public static int ifFinish()
    {
        // Returns 1 before any showAD or once finishShowAD has cleared the sequence, and 0 while
        // one is set.
        return ((cur_adSetting == null) ? 1:0);
    }

    //顺序显示广告
    public static int showADByOrder(ADData ad_plat) {
        Log.e(TAG, "showADByOrder m_plat_type = " + ad_plat.m_plat_type + ", m_ad_type = " + ad_plat.m_ad_type);

        // Unknown platform types return 0, so the waterfall treats them as failed and moves on.
        if (ad_plat.m_plat_type == 1) 
            return FacebookAdsManip.showAD(ad_plat.m_ad_type);
        else if (ad_plat.m_plat_type ==  2)
           return AdmobManip.showAD(ad_plat.m_ad_type);  
        else 
             return 0;
    }

  	 public static void httpRequestAsynch() {

  	 	// Returns without a request when no package name has been set; nothing retries it later.
  	 	if ("".equals(PACKAGE_NAME))
  	 		return;

        // The body carries a fixed version 0 and id 2, with the package name as partner.
        String jason ="{\"version\":0,\"id\":2,\"partner\":\"" + PACKAGE_NAME + "\"}";

        Log.e(TAG, "httpRequestAsynch jason = " + jason);
       
        // Each call builds a new client; the request is enqueued, so this method returns before
        // the reply arrives.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jason);
        Request request = new Request.Builder()
                .url("http://" + SERVER_IP + ":8078/platConfig")
                .post(body)
                .build();

        // OkHttp runs these callbacks on its own background thread, so parsing and the platform
        // calls below happen off the main thread. A failed request leaves the existing config
        // unchanged.
        client.newCall(request).enqueue(new Callback() {
             @Override
             public void onFailure(@NonNull Call call, @NonNull IOException e) {
             }


             @Override
             public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                 if (response.isSuccessful()) {
                     // string() reads the whole body and closes the response; unsuccessful
                     // responses are closed unread in the else branch.
                     String result = response.body().string();
                     Log.e(TAG, "sendHttpRequest, result.toString(): " + result);
                     getResult(result);
                 } else {
                     response.close();
                 }
             }
         });
    }

    public static void getResult(String result){
         try {
                JSONObject configObject = new JSONObject(result);
                Log.d(TAG, "sendHttpRequest: configObject.toString()" + configObject.toString());
                // A missing or malformed data array is caught below, and then nothing is applied.
                JSONArray configs = configObject.getJSONArray("data");
                Log.d(TAG, "configs.length: " + configs.length());
                for (int i = 0; i < configs.length(); i++) {
                	// A non-object element throws ClassCastException, and the outer handler
                	// catches it, which stops the remaining entries. JSON errors inside one entry
                	// are caught in setConfigNew, and the loop goes on.
                	JSONObject config = (JSONObject) configs.get(i);
                	setConfigNew(config);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void setConfigNew(JSONObject json) {
         try {
          // Type 1 sets an ad order, 2 loads a banner, 4 saves show-rate attributes and 5
          // configures a platform; other types are ignored.
          int type = json.getInt("type");
          if (type == 1) {
            int id = json .getInt("id");
            String ad_order = json.getString("ad_order");  
            parseMode(id, ad_order);
          } else if (type == 2) {
          	loadBanner(json);
          } else if (type == 4) {
             int ad_show_rate = json.getInt("ad_show_rate");
             int rate_time = json.getInt("rate_time");
             //set data here AD_EDGE,RATE_TIME
             AdsUtilsListener.nativeSavePlayerAttr("AD_EDGE",  ad_show_rate);
           	 AdsUtilsListener.nativeSavePlayerAttr("RATE_TIME" , rate_time);
             
          } else if (type == 5) {
        
              // Every field below must be present; if any is missing, a JSONException is thrown
              // before initConfig, so nothing from this entry is applied.
              int id = json.getInt("id");
              int ad_load_mode = json.getInt("ad_load_mode");
              int delay = json.getInt("delay");
              int refresh = json.getInt("refresh");
              int request_delay = json.getInt("request_delay");
              
              
                int banner_open = json.getInt("banner_open");
                int inter_open = json.getInt("inter_open");
                int video_open = json. getInt("video_open");
             
              int ad_show_rate = json.getInt("ad_show_rate");

                String plat_id = json.getString("plat_id");
            String banner_id = json.getString("banner_id");

                String inter_id = json.getString("inter_id");
                String medium_id = json.getString("medium_id");
                
                String video_id = json.getString("video_id");
              
              // Id 1 configures FacebookAdsManip and id 2 configures AdmobManip, which also gets
              // plat_id; other ids configure neither but still save AD_EDGE.
              switch (id){ 
              case 1:
                FacebookAdsManip.initConfig(ad_load_mode, delay, banner_id, inter_id,medium_id, video_id, request_delay, banner_open, inter_open, video_open);
                break;
              case 2:
               AdmobManip.initConfig(ad_load_mode, delay, plat_id, banner_id, inter_id,medium_id, video_id, request_delay, banner_open, inter_open, video_open);
               break;
              }
              // Refresh is applied only when it is positive and the banner is switched on for the
              // same platform.
              if (refresh > 0) {
                if (banner_open == 1 && id == 1) 
                  FacebookAdsManip.setBannerRefresh(refresh);
                if (banner_open == 1 && id == 2) 
                  AdmobManip.setBannerRefresh(refresh);
              }
              // This overwrites any AD_EDGE saved by a type-4 entry, so whichever entry comes
              // later in data wins.
              AdsUtilsListener.nativeSavePlayerAttr("AD_EDGE",  ad_show_rate);
          }      
         } catch (JSONException e) {
            Log.d("AlexFB","ads configs cathc:");
         }
   }

    /**
     * Handles only types 1 and 2, with the same effect as setConfigNew has for those types.
     */
    public static void adSetting(JSONObject json) {
        
         try {
          int type = json.getInt("type");
          int id = 0;
       
          if (type == 1) {
             id = json.getInt("id");
            String ad_order = json.getString("ad_order");  
            
            parseMode(id, ad_order);
          } else if (type == 2) {
          	
          	 loadBanner(json);
          	
          }
   
       
            
         } catch (JSONException e) {
            Log.d("AlexFB","ads configs cathc:");
         }
    }

    public static void loadBanner(JSONObject json) {
         try {
         // All ten fields are required; a missing one throws before m_banner_id is incremented, so
         // only complete entries use up an id.
         int sizeType = json.getInt("sizeType");

         int posType = json.getInt("posType");
          int width = json.getInt("width");
          int height = json.getInt("height");
          int left = json.getInt("left");
          int top = json.getInt("top");
          int right = json.getInt("right");
          int bottom =json.getInt("bottom");
          int show = json.getInt("show");
          String desc =  json.getString("desc");
          m_banner_id++;
          // desc is saved as the attribute name holding this banner's id.
          AdsUtilsListener.nativeSavePlayerAttr(desc,  m_banner_id);
         
         // Both platforms load a banner under the same id and layout.
         FacebookAdsManip.loadAD(m_banner_id,sizeType,posType,width, height, left,top,right,bottom,show);
        AdmobManip.loadAD(m_banner_id,sizeType,posType,width, height, left,top,right,bottom,show);      
         } catch (JSONException e) {
            Log.d("AlexFB","ads configs cathc:");
         }
    }    



    //解析广告展示顺序
    public static int parseMode(int id, String mode) {

        // Returns 1 for an empty string, 2 when it starts with '>', and otherwise 0, even if a
        // segment fails to parse.
        if (mode.isEmpty())
            return 1;

        int index = mode.indexOf(">");
        if (index == 0)
            return 2;

        //没有">"时只有一个平台
        String ad_plat = index < 0 ? mode : mode.substring(0, index);
        String last_ad_plat = index < 0 ? "" : mode.substring(index+1);

        // An existing setting is reused, so new orders overwrite by number and any higher orders
        // from an earlier config stay in place.
        if (m_map_ad.get(id) == null) {
            ADSetting setting = new ADSetting(id);
            m_map_ad.put(id, setting);
        } else {
            ADSetting setting = m_map_ad.get(id);
            m_map_ad.put(id, setting);
        }

        int order = 0;
       while(ad_plat.isEmpty() == false) {
            order++;

            // A segment that fails parseAdType stops parsing, keeping earlier orders and dropping
            // the rest; "admob.video>foo.inter>facebook.inter" keeps only order 1.
            int ret = parseAdType(id, order, ad_plat);
            if (ret > 0) break;

            index = last_ad_plat.indexOf(">");
            // A further '>' takes the next segment. Without one, the remainder becomes the final
            // segment and last_ad_plat is emptied, which ends the loop on the next pass.
            if (index > 0) {
                ad_plat = last_ad_plat.substring(0, index);
                last_ad_plat = last_ad_plat.substring(index + 1);
            } else  if (last_ad_plat == ""){
                break;
            } else {
                ad_plat = last_ad_plat;
                last_ad_plat = "";
            }
        }

        if (order <= 0) return 3;

        return 0;
    }

    //解析关键字
    /**
     * Admob
     * Facebook
     */
    public  static int parseAdType(int id, int order, String ad_plat) {
        // Returns 1 for an empty string or no setting for the id, 2 for no '.' or a leading '.', 3
        // for an unknown platform word and 4 for an unknown ad word. Matching is exact and
        // case-sensitive, so "Facebook.inter" returns 3 and "admob.inter.x" returns 4.
        if (ad_plat == "") return 1;

        ADSetting setting = m_map_ad.get(id);

        if (setting == null) 
            return 1;

        int index = ad_plat.indexOf(".");
        if (index <= 0) return 2;

        //第一个单词
        String fir_kw = ad_plat.substring(0, index);

        int plat_type = 0;
        if (fir_kw.equals("facebook"))
            plat_type = 1;
        else if (fir_kw.equals("admob"))
            plat_type = 2;
        else
            return 3;

        //第二个单词
        int ad_type = 0;
        String sec_kw = ad_plat.substring(index+1);
        if (sec_kw.equals("inter")) 
            ad_type = 1;
        else if (sec_kw.equals("video"))
            ad_type = 2;
        else
            return 4;

        ADData data = new ADData(plat_type, ad_type);
        // Overwrites any entry already stored at this order.
        setting.add(order, data);
        return 0;
    }


    /**
     * game_name is only logged. Setting AD_OPEN lets showAD run even before the config reply
     * arrives; until then it returns 10 and continueShowAD returns 0.
     */
    public static void init(String server_ip, String game_name){

        Log.d(TAG, "AdsUtilsManip init enter server_ip = " + server_ip + ", game_name = " + game_name);

        SERVER_IP = server_ip;
        AD_OPEN = 1;
        httpRequestAsynch();
    }


    public static void onActivityResult( int requestCode, int resultCode, Intent data ) {
		Log.d(TAG, "onActivityResult enter.");
		return;
	}

    //显示banner的ID
    public static int showBannerById(int banner_id, int bShow){

        Log.e(TAG, "AdsUtils showBannerById, id = " + banner_id + ", show = " + bShow);
         
        return 1;
    }

    public static void onDestroy(){

   }

   public static void adLink(){
   	return;
   }

   public static void selectPhoto(){
   	return;
   }

   

}
