/*
 * Shares links and screenshots to Facebook through a ShareDialog and reports outcomes to native
 * code through FacebookShareListener. setActivity must run first, then init, which builds the
 * dialog and registers its callback on the UI thread. The activity must forward onActivityResult
 * here so share results reach that callback. A photo share takes two steps: sharePhoto sets a
 * flag, and the next onDrawFrame call clears it, reads the frame's pixels into a Bitmap and posts
 * the dialog to the UI thread. saveBitmap writes a bitmap to external storage as a PNG.
 */
package com.fennotix.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FacebookShareManip
{
    static String TAG = "FacebookShareManip";
    static Activity m_activity;
    static FacebookShareListener m_facebook_share_listener;
    static CallbackManager m_callbackManager;
    static ShareDialog m_shareDialog;
    
    /**
     * Set by sharePhoto and cleared by the next onDrawFrame, so several sharePhoto calls before a
     * frame produce a single capture.
     */
    static boolean printOptionEnable = false;

    public static void setActivity(Activity activity)
    {
        m_activity = activity;
    }

    public static void init()
    {
        m_facebook_share_listener = new FacebookShareListener(m_activity);

        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                FacebookSdk.sdkInitialize(m_activity.getApplicationContext());

                m_callbackManager = CallbackManager.Factory.create();

                m_shareDialog = new ShareDialog(m_activity);

                // Results go to native code directly on the callback's thread: 0 success, 1
                // cancel, 2 error.
                m_shareDialog.registerCallback(m_callbackManager, new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                        Log.d(TAG, "share success");
                        m_facebook_share_listener.nativeNotifyShareResult(0);
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.d(TAG, "share cancel");
                        m_facebook_share_listener.nativeNotifyShareResult(1);
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        Log.d(TAG, "share error");
                        m_facebook_share_listener.nativeNotifyShareResult(2);
                    }
                });
            }
        });
    }

    public static void shareLink(final String contentTitle, final String contentURL, final String imageURL)
    {
      Log.d(TAG, "shareLink enter");
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs init's UI-thread work to have run so that m_shareDialog exists. If the
                // dialog cannot show link content, nothing is shown and no result is reported.
                if (m_shareDialog.canShow(ShareLinkContent.class))
                {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(contentTitle).setContentUrl(Uri.parse(contentURL))
                            .setImageUrl(Uri.parse(imageURL)).setContentDescription("good description")
                            .build();

                    m_shareDialog.show(linkContent);
                }
            }
        });
    }

    public static void sharePhoto()
    {
        Log.d(TAG, "sharePhoto enter");
        // Only arms the flag; the capture has to happen in onDrawFrame, where the GL context is
        // current for glReadPixels.
        printOptionEnable = true;
    }
    
    public static void doSharePhoto(GL10 gl)
    {
        Log.d(TAG, "doSharePhoto enter");       
        // view是需要截屏的视图        
        View view = m_activity.getWindow().getDecorView();  
        // Uses the decor view's size as the framebuffer size, starting at the lower-left origin.
        // The bitmap is built here on the GL thread before the dialog work is posted.
        final Bitmap bmp = createBitmapFromGLSurface(0,0,view.getWidth(), view.getHeight(), gl);  
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {                
                // If photo content cannot be shown, the captured bitmap is dropped and no result
                // is reported.
                if (m_shareDialog.canShow(SharePhotoContent.class))
                {      
                    // 设置图片
                    SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bmp)
                    .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
                    // 显示
                    m_shareDialog.show(content);
                }
            }
        });
    }
    
    /**
     * Meant to be called from the renderer on every frame; when no share is pending, it only
     * checks the flag.
     */
    public static void onDrawFrame(GL10 gl)
    {
        if (printOptionEnable == false) {
            return;
        }
        printOptionEnable = false;
        //截屏分享照片
        doSharePhoto(gl);
    }

    /**
     * Same forwarding rule as login: results that arrive before init's UI work has run are
     * dropped.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        Log.d(TAG, "onActivityResult enter.");
        if (m_callbackManager != null)
        {
            m_callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }
 
    /***
     * 讲当前openGL的画面转成bitmap图片
     * @param x,y 起点坐标
     * @param w,h 当前openGL frame buffer 的宽高
     * @param gl
     * @return
     */
    public static Bitmap createBitmapFromGLSurface(int x,int y,int w,int h,GL10 gl){   
        // One buffer receives the raw pixels and the other the reordered, flipped result.
        int bitmapBuffer[] = new int[w*h];   
        int bitmapSource[] = new int[w * h];   
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);   
        intBuffer.position(0);   
        //读取指定区域的像素
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, intBuffer);   
        int offset1,offset2;   
        // glReadPixels returns rows bottom-up, so row i is written to row h-i-1; with h=1280, row
        // 0 becomes row 1279.
        for(int i=0;i<h;i++){    
            offset1 = i*w;    
            offset2 = (h - i - 1)*w;    
            for(int j=0;j<w;j++){   
                int texturePixel = bitmapBuffer[offset1 + j];    
                // On a little-endian device, RGBA bytes read as an int give 0xAABBGGRR. Swapping
                // bytes 0 and 2 yields the 0xAARRGGBB that ARGB_8888 expects: opaque red
                // 0xFF0000FF becomes 0xFFFF0000.
                int blue = (texturePixel >> 16) & 0xff;    
                int red = (texturePixel << 16) & 0x00ff0000;    
                int pixel = (texturePixel & 0xff00ff00) | red | blue;    
                bitmapSource[offset2 + j] = pixel;    
            }    
        }    
        Bitmap bmp = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);  
        return bmp; 
    } 
    
    /***
     * bitmap文件转换成sdcard上的文件地址
     * @param bitmap
     * @return 文件路径
     */
    public static String saveBitmap(Bitmap bitmap){  
        // A null bitmap gives a null path without touching storage.
        if(bitmap == null) 
            return null;  
        try{  
            //创建新的文件保存屏幕截图
            String imagePath = Environment.getExternalStorageDirectory().getPath()+File.separator+"screenshot.png";
            Log.d(TAG, "====imagePath===="+imagePath);
            File file = new File(imagePath);  
            // The stream is closed even when writing fails.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);  
                stream.flush();  
            }
            
            // The path is returned only when no exception occurred; any exception, such as missing
            // storage access, is logged and gives null.
            return imagePath;
        }catch(Exception ex){  
            Log.d(TAG, "====screenshot:error===="+ex.getMessage());
            return null;  
        }  
    }  
}
