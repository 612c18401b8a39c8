/*
 * Exercises GooglePayManip against a bound billing service. start() sets up the activity,
 * optionally registers the billing binding, declares two products and inits the bridge; got()
 * drains the looper and takes the game calls since the last look. Tests check price queries,
 * failed and cancelled buys, the tips dialogs shown when Play components are missing, and
 * unbinding on destroy.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.fennotix.googlepay.GooglePayManip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.Map;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    static final String VENDING = "com.android.vending";
    ActivityController<T4Activity> app;
    T4Activity activity;
    ShadowApplication shell;

    /** Starts the app; with billing, Play's billing service binds as the stand-in. Then the game's init. */
    void start(boolean billing) {
        app = Robolectric.buildActivity(T4Activity.class).setup();
        activity = app.get();
        shell = shadowOf(activity.getApplication());
        // Cleared before init so got() sees only this test's calls.
        GameShadows.received.clear();
        // Must precede init, since binding happens there; gem_small and gem_big are priced $0.99
        // and $4.99.
        if (billing)
            shell.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(VENDING),
                    new ComponentName(VENDING, "Billing"),
                    new BillingServiceStandIn(activity, Map.of("gem_small", "$0.99", "gem_big", "$4.99")));
        GooglePayManip.pushChannelProductId(1, "gem_small");
        GooglePayManip.pushChannelProductId(2, "gem_big");
        GooglePayManip.init("");
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's calls since the last look, then forgets them. */
    static List<String> got() {
        idle();
        // A copy, so clearing the shared list does not empty the result.
        List<String> calls = List.copyOf(GameShadows.received);
        GameShadows.received.clear();
        return calls;
    }

    /** The latest tips dialog says what is missing; its action button goes where it should. */
    Intent tips(String says, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains(says));
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button carries the action; the activity it starts is returned after the
        // looper drains, or null if none started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package makes it count as installed, so the bridge moves on to the next
        // missing piece.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void pricesReachTheGameThenUnknownAndCancelledBuysPay1() {
        start(true);
        GooglePayManip.pushChannelProductId(3, "retired");
        GooglePayManip.queryProductPriceInfos();
        // Prices come in channel id order; id 3, whose product the service does not offer, arrives
        // as product 0 with price null.
        assertEquals(List.of("price 1,$0.99", "price 2,$4.99", "price 0,null"), got());

        GooglePayManip.paymentBuy(99, "nothing", 7, "order-1");
        // An unknown channel id fails at once: result 1, service 99 echoed, empty receipt.
        assertEquals(List.of("pay 1,99,"), got());

        GooglePayManip.paymentBuy(2, "big gems", 7, "order-2");
        IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        // The purchase screen carries the caller's request code, 7, and nothing reaches the game
        // until its result returns.
        assertEquals(7, screen.requestCode);
        assertEquals(List.of(), got());
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("pay 1,2,"), got());

        assertEquals(1, shell.getBoundServiceConnections().size());
        app.destroy();
        // One billing connection is bound while the activity lives; destroy unbinds it.
        assertEquals(List.of(), shell.getBoundServiceConnections());
    }

    @Test
    public void billingUnavailableFailsAndTipsToInstallPlayOrLogin() {
        start(false); // nothing binds: the billing service connects with no binder
        assertEquals("market://details?id=com.google.android.gms",
                tips("install Google Play Services", "Install").getDataString());
        GooglePayManip.queryProductPriceInfos();
        assertEquals(List.of("price 0,null"), got());

        install("com.google.android.gms");
        GooglePayManip.paymentBuy(1, "small gems", 7, "order-3");
        // With Play Services present a buy still fails with result 1, and the tip moves on to the
        // Play store app.
        assertEquals(List.of("pay 1,1,"), got());
        assertEquals("market://details?id=" + VENDING, tips("install Google Play。", "Install").getDataString());

        install(VENDING);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = VENDING;
        launcher.activityInfo.name = "Store";
        // Gives the store package a launcher activity, which the Login tip's intent targets.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(VENDING), launcher);
        GooglePayManip.paymentBuy(1, "small gems", 7, "order-4");
        assertEquals(List.of("pay 1,1,"), got());
        assertEquals(VENDING, tips("Login Google play Account", "Login").getPackage());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyPays1Never0() {
        start(true);
        GooglePayManip.paymentBuy(1, "small gems", 5, "order-5");
        assertEquals(5, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_small\",\"purchaseToken\":\"tok\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, answer);
        // Despite response code 0 and purchase data, the game gets result 1 and no receipt, as the
        // signature does not verify.
        assertEquals(List.of("pay 1,1,"), got());
    }
}
