/*
 * Walks T4Activity through one life cycle and checks its shell duties: the singleton instance,
 * work queued to the game thread, opening links, routing activity results to the login bridge,
 * pause reporting, the exit dialog, banner refresh timers and receiver cleanup on destroy.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fennotix.admob.AdmobManip;
import com.fennotix.adsutils.AdsUtilsManip;
import com.fennotix.facebookads.FacebookAdsManip;
import com.fennotix.googlelogin.GoogleLoginManip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void shellRunsTheGameThreadLinksForwardsAndExits() throws Exception {
        ActivityController<T4Activity> controller = Robolectric.buildActivity(T4Activity.class).setup();
        T4Activity activity = controller.get();
        assertSame(activity, T4Activity.getInstance());

        boolean[] ran = {false};
        // runOnGLThread only queues the task; it runs when the main looper is drained.
        activity.runOnGLThread(() -> ran[0] = true);
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

        FacebookAdsManip.adLink("https://example.org/more");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/more", link.getDataString());

        // A result reaches the bridges: a sign-in screen that answers nothing is a failed login.
        GoogleLoginManip.init();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result on request 9003 with no data reaches the game as code 2 with empty
        // email, id and token.
        shadowOf(activity).callOnActivityResult(9003, Activity.RESULT_CANCELED, null);
        assertTrue(GameShadows.received.contains("google ,,,2"));

        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith("onPause")));

        AdsUtilsManip.exit();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        // The activity finishes only after the positive button is clicked and the looper drained.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Banner refresh: 0 is none, a tick before any banner does nothing, and nor does the
        // destroy.
        AdmobManip.permission();
        AdmobManip.setBannerRefresh(0);
        FacebookAdsManip.setBannerRefresh(0);
        AdmobManip.setBannerRefresh(1);
        // A wall-clock sleep rather than looper time, so any timer armed by a refresh of 1 can
        // fire before the looper drains; the test only needs nothing to throw.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        controller.destroy();
        // Destroy must unregister every receiver the activity registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
