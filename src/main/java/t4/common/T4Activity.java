/*
 * Hosts the game and ties the bridges to the Android lifecycle. onCreate stores the activity as
 * the static instance, gives it to each bridge's setActivity and then registers the broadcast
 * receivers, which onDestroy unregisters before calling the bridges' onDestroy. Activity results
 * go to eight bridges, a granted permission for code 22, 23 or 25 calls a PhotoUtilsManip method,
 * and umeng follows resume and pause.
 */
package t4.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fennotix.ad_tracking.ad_tracking;
import com.fennotix.admob.AdmobManip;
import com.fennotix.adsutils.AdsUtilsManip;
import com.fennotix.device.Device;
import com.fennotix.facebookads.FacebookAdsManip;
import com.fennotix.facebooklogin.FacebookLoginManip;
import com.fennotix.facebookshare.FacebookShareManip;
import com.fennotix.googlelogin.GoogleLoginManip;
import com.fennotix.googlepay.GooglePayManip;
import com.fennotix.photoutils.PhotoUtilsManip;
import com.fennotix.umeng.umeng;

import t4.common.broadcast.ReceiverOper;

/**
 * The game's activity: hands itself to every bridge, registers the system receivers and forwards
 * the activity callbacks that the bridges wait for.
 */
public class T4Activity extends Activity {
    /**
     * Null until the first onCreate; after that it holds the most recently created activity, which
     * getInstance returns.
     */
    private static T4Activity m_instance;
    /**
     * Registered in onCreate and unregistered in onDestroy through this same object.
     */
    private final ReceiverOper m_receiverOper = new ReceiverOper();
    // With no engine here, the game's thread is the main looper.
    private final Handler m_gl_handler = new Handler(Looper.getMainLooper());

    public static T4Activity getInstance() {
        return m_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the bridges are handed the activity, so getInstance already returns this one
        // while they are.
        m_instance = this;
        ad_tracking.setActivity(this);
        AdmobManip.setActivity(this);
        AdsUtilsManip.setActivity(this);
        Device.setActivity(this);
        FacebookAdsManip.setActivity(this);
        FacebookLoginManip.setActivity(this);
        FacebookShareManip.setActivity(this);
        GoogleLoginManip.setActivity(this);
        GooglePayManip.setActivity(this);
        PhotoUtilsManip.setActivity(this);
        umeng.setActivity(this);
        // Comes after the setActivity calls, so umeng, which VolReceiver reports to, already has
        // the activity when a broadcast can arrive.
        m_receiverOper.registerReceiver(this);
    }

    /**
     * Runs the runnable later on the game's thread, never inline.
     */
    public void runOnGLThread(Runnable runnable) {
        // post queues even when called on the main thread, so the runnable runs only after the
        // current task ends.
        m_gl_handler.post(runnable);
    }

    public void promptExit() {
        // Built on the UI thread so promptExit can be called from any thread; the No button has no
        // listener and only dismisses the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(T4Activity.this)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    public void linkTo(String url) {
        // If no installed app can open the URI, startActivity throws ActivityNotFoundException to
        // the caller.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each bridge gets every result whatever the requestCode, so each must ignore codes that
        // are not its own.
        AdmobManip.onActivityResult(requestCode, resultCode, data);
        AdsUtilsManip.onActivityResult(requestCode, resultCode, data);
        FacebookAdsManip.onActivityResult(requestCode, resultCode, data);
        FacebookLoginManip.onActivityResult(requestCode, resultCode, data);
        FacebookShareManip.onActivityResult(requestCode, resultCode, data);
        GoogleLoginManip.onActivityResult(requestCode, resultCode, data);
        GooglePayManip.onActivityResult(requestCode, resultCode, data);
        PhotoUtilsManip.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty arrays; only the first permission's result decides,
        // and a denial drops the request without a call.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        // The request codes that PhotoUtilsManip asks with.
        switch (requestCode) {
            case 22:
                PhotoUtilsManip.takePhoto();
                break;
            case 23:
                PhotoUtilsManip.choosePhoto(0);
                break;
            case 25:
                PhotoUtilsManip.writeExternalPermissionOK();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        umeng.onResume();
    }

    @Override
    protected void onPause() {
        // umeng hears of the pause before the activity's own onPause, the mirror of onResume,
        // where it comes after super.
        umeng.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Receivers go first, then six bridges shut down; super.onDestroy runs last.
        m_receiverOper.unRegisterReceiver(this);
        AdmobManip.onDestroy();
        AdsUtilsManip.onDestroy();
        FacebookAdsManip.onDestroy();
        FacebookLoginManip.onDestroy();
        GoogleLoginManip.onDestroy();
        GooglePayManip.onDestroy();
        super.onDestroy();
    }
}
