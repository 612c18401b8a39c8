/*
 * Records calls from the Java bridges into the game's native side. Each nested class shadows one
 * listener or Device, and each @Implementation method formats its arguments into a short line such
 * as admob 1,1,0 and passes it to receive, which prints it and appends it to received. Tests read
 * and clear that list to check what the game was told; nothing here clears it.
 */
package t4.host;

import com.fennotix.admob.AdmobListener;
import com.fennotix.adsutils.AdsUtilsListener;
import com.fennotix.device.Device;
import com.fennotix.facebookads.FacebookAdsListener;
import com.fennotix.facebooklogin.FacebookLoginListener;
import com.fennotix.facebookshare.FacebookShareListener;
import com.fennotix.googlelogin.GoogleLoginListener;
import com.fennotix.googlepay.GooglePayListener;
import com.fennotix.photoutils.PhotoUtilsListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's native side under Robolectric (the host's part, named in robolectric.properties):
 * each listener's native method lands here, is printed and kept in received.
 */
public class GameShadows {
    /**
     * Synchronized because entries can be added while a test thread polls the list, as
     * GameHostExample does while waiting for the config.
     */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Lines keep arrival order and duplicates; tests compare the list exactly or with contains.
     */
    static void receive(String call) {
        System.out.println("game <- " + call);
        received.add(call);
    }

    @Implements(AdmobListener.class)
    public static class Admob {
        @Implementation
        protected static void nativeNotifyAdState(int type, int state, int code) {
            receive("admob " + type + "," + state + "," + code);
        }
    }

    @Implements(AdsUtilsListener.class)
    public static class AdsUtils {
        @Implementation
        protected static void nativeSavePlayerAttr(String name, int value) {
            receive("attr " + name + "=" + value);
        }
    }

    @Implements(FacebookAdsListener.class)
    public static class FacebookAds {
        @Implementation
        protected static void nativeNotifyAdState(int type, int state, int code, String prompt) {
            // The prompt argument is left out, so lines show only type, state and code.
            receive("facebook " + type + "," + state + "," + code);
        }
    }

    @Implements(FacebookLoginListener.class)
    public static class FacebookLogin {
        @Implementation
        protected static void nativeNotifyLoginResult(String name, int state, String id) {
            receive("fbLogin " + name + "," + state + "," + id);
        }

        @Implementation
        protected static void nativeNotifyAddFriend(String friendId) {
            receive("fbFriend " + friendId);
        }
    }

    @Implements(FacebookShareListener.class)
    public static class FacebookShare {
        @Implementation
        protected static void nativeNotifyShareResult(int state) {
            receive("share " + state);
        }
    }

    @Implements(GoogleLoginListener.class)
    public static class GoogleLogin {
        @Implementation
        protected static void nativeNotifyLoginResult(String email, String id, String token, int code, String auth) {
            // The auth argument is dropped; empty values stay empty, so a failed login reads
            // google ,,,2.
            receive("google " + email + "," + id + "," + token + "," + code);
        }
    }

    @Implements(GooglePayListener.class)
    public static class GooglePay {
        /**
         * Instance methods, unlike the others, so they shadow the listener's instance methods; the
         * line keeps result, service and receipt and drops error, data and signature.
         */
        @Implementation
        protected void nativeNotifyPayResult(int result, int service, String error, String receipt, String data, String signature) {
            receive("pay " + result + "," + service + "," + receipt);
        }

        @Implementation
        protected void nativeNotifyProductInfoResult(int product, String price) {
            receive("price " + product + "," + price);
        }
    }

    @Implements(PhotoUtilsListener.class)
    public static class Photo {
        @Implementation
        protected static void nativeNotifySendMsg(int event, int tag, String param) {
            receive("photo " + event + "," + tag + "," + param);
        }
    }

    @Implements(Device.class)
    public static class DeviceNative {
        @Implementation
        protected static void onNetworkStateChanged() {
            // Shadows Device's own method, so a network change notice is recorded here instead of
            // reaching native code.
            receive("networkChanged");
        }
    }
}
