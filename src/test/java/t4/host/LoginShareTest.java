/*
 * Robolectric tests that drive the Facebook login, Facebook share and Google sign-in helpers
 * through a freshly built T4Activity. Each test plays the part of the screen a helper starts: it
 * takes the started-for-result intent, checks its action and extras, and feeds back a result code
 * and data. What the helpers report is checked as strings recorded in GameShadows.received. The
 * friends test points the GraphRequest stub at a local HTTP server and waits for the answer, which
 * arrives on a background thread and is then posted to the main looper.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.fennotix.facebooklogin.FacebookLoginManip;
import com.fennotix.facebookshare.FacebookShareManip;
import com.fennotix.googlelogin.GoogleLoginManip;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
    T4Activity activity;
    /**
     * Robolectric's view of the activity, used to take the intents it started and to hand results
     * back to it.
     */
    ShadowActivity screen;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        screen = shadowOf(activity);
        // AccessToken, Profile and GameShadows.received are static, so without this reset a login
        // or report from an earlier test would carry into the next one.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        GameShadows.received.clear();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, for example the callbacks that
        // GraphRequest.executeAsync posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the screen the code started with requestCode: it answers resultCode with data. */
    Intent answer(int requestCode, int resultCode, Intent data) {
        // Idles first so any start posted to the main looper has happened; if nothing was started,
        // `started` is null and the next line throws.
        idle();
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Delivers the result to the activity's onActivityResult, and the idle after it lets any
        // report posted from there reach GameShadows.
        screen.receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    void fbLogin(int resultCode, Intent data) {
        FacebookLoginManip.login();
        Intent login = answer(LoginManager.REQUEST_CODE, resultCode, data);
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        // The login screen must be asked for public_profile and nothing else.
        assertEquals(Arrays.asList("public_profile"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
    }

    static Intent fbUser(String token) {
        // The data a successful login screen returns: the given token, user id "42" and name
        // "Ann".
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token)
                .putExtra(LoginManager.EXTRA_USER_ID, "42").putExtra(LoginManager.EXTRA_USER_NAME, "Ann");
    }

    static void assertGame(String... calls) {
        // Compares the whole record in order, so an extra, missing or reordered report fails the
        // test.
        assertEquals(Arrays.asList(calls), GameShadows.received);
    }

    @Test
    public void facebookLoginReportsFirstAndLaterLoginsCancelAndError() {
        FacebookLoginManip.init();
        idle();
        // A successful login is reported as name, code 0 and id, here "Ann,0,42"; a second login
        // with another token is reported the same way.
        fbLogin(Activity.RESULT_OK, fbUser("tok"));
        assertGame("fbLogin Ann,0,42");
        fbLogin(Activity.RESULT_OK, fbUser("tok2"));
        assertGame("fbLogin Ann,0,42", "fbLogin Ann,0,42");
        GameShadows.received.clear();
        fbLogin(Activity.RESULT_CANCELED, null);
        fbLogin(Activity.RESULT_OK, new Intent());
        // A cancel is reported with code 1, and an OK result with no token (an empty intent) with
        // code 2; both leave the name and id empty.
        assertGame("fbLogin ,1,", "fbLogin ,2,");
    }

    @Test
    public void friendsOfTheLoggedInUserReachTheGame() throws Exception {
        // A thread-safe list, because the handler runs on the server's thread while the test reads
        // the list on its own thread.
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port; the backlog of 0 leaves the queue length to
        // the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery());
            // Every path gets the same answer: two friends, with ids 11 and 12.
            byte[] body = "{\"data\":[{\"id\":\"11\"},{\"id\":\"12\"}]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Sends the GraphRequest stub to the local server; the property is cleared in the
            // finally block so that later tests use the default.
            System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
            FacebookLoginManip.init();
            fbLogin(Activity.RESULT_OK, fbUser("tok"));
            GameShadows.received.clear();

            // Returns before the answer arrives, so the loop idles and sleeps until both reports
            // are in, or until 5 seconds have passed.
            FacebookLoginManip.getFacebookUserFriends("42");
            long end = System.currentTimeMillis() + 5000;
            while (GameShadows.received.size() < 2 && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            idle();
            assertGame("fbFriend 11", "fbFriend 12");
            assertEquals(1, hits.size());
            // The path is the stub's version "/v3.3" followed by the user's friends path, and the
            // token is the one from the login above.
            assertTrue(hits.get(0), hits.get(0).startsWith("/v3.3/42/friends?"));
            assertTrue(hits.get(0), hits.get(0).contains("access_token=tok"));

            GameShadows.received.clear();
            // An empty or null id must send no request: after 300 ms there is still one hit and no
            // report.
            FacebookLoginManip.getFacebookUserFriends("");
            FacebookLoginManip.getFacebookUserFriends(null);
            Thread.sleep(300);
            idle();
            assertEquals(1, hits.size());
            assertGame();
        } finally {
            server.stop(0);
            System.clearProperty("facebook.graph.url");
        }
    }

    @Test
    public void shareLinkShowsTheLinkAndReportsTheAnswer() {
        FacebookShareManip.init();
        idle();
        // Arguments are title, link and image, in that order.
        FacebookShareManip.shareLink("Jigsaw", "https://example.org/game", "https://example.org/p.png");
        Intent share = answer(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
        assertEquals("Jigsaw", share.getStringExtra(ShareDialog.EXTRA_TITLE));
        // Both addresses travel as Uri parcelables, not as strings.
        assertEquals(Uri.parse("https://example.org/game"), share.getParcelableExtra(ShareDialog.EXTRA_URL));
        assertEquals(Uri.parse("https://example.org/p.png"), share.getParcelableExtra(ShareDialog.EXTRA_IMAGE_URL));
        FacebookShareManip.shareLink("Jigsaw", "https://example.org/game", "https://example.org/p.png");
        answer(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // OK is reported as "share 0" and a cancel as "share 1".
        assertGame("share 0", "share 1");
    }

    /** GL's pixel at row r (from the bottom), column c, as read in RGBA on little-endian: R, G, B differ. */
    static int glPixel(int r, int c) {
        // Low byte is R = 0x10*(r+1)+c, then G = 0x33*r, then B = 0x80+c. For example, r=1, c=2
        // gives 0xFF823322. The three channels differ, so a swapped channel or a flipped row shows
        // up.
        return 0xFF000000 | (0x80 + c) << 16 | (0x33 * r) << 8 | (0x10 * (r + 1) + c);
    }

    @Test
    public void sharePhotoSharesTheNextFrameFlippedWithRedAndBlueSwapped() {
        FacebookShareManip.init();
        idle();
        // A one-element array, so the lambda can count the glReadPixels calls.
        int[] reads = {0};
        // A GL10 that only answers glReadPixels: it fills args[6] with width args[2] times height
        // args[3] pixels, row by row, starting at the bottom row r=0.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, args) -> {
            if (m.getName().equals("glReadPixels")) {
                reads[0]++;
                IntBuffer pixels = (IntBuffer) args[6];
                for (int r = 0; r < (int) args[3]; r++)
                    for (int c = 0; c < (int) args[2]; c++)
                        pixels.put(glPixel(r, c));
            }
            return null;
        });
        int w = 3, h = 2;
        // Gives the window a 3 by 2 size, which the shared bitmap is expected to match.
        activity.getWindow().getDecorView().layout(0, 0, w, h);
        // sharePhoto only arms the capture; the pixels are read on the next onDrawFrame.
        FacebookShareManip.sharePhoto();
        FacebookShareManip.onDrawFrame(gl);
        idle();
        // Peeks rather than takes, so that the later answer() can still take this intent.
        ShadowActivity.IntentForResult share = screen.peekNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        ArrayList<Bitmap> photos = share.intent.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(1, photos.size());
        Bitmap bmp = photos.get(0);
        assertEquals(w, bmp.getWidth());
        assertEquals(h, bmp.getHeight());
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++) {
                int p = glPixel(r, c);
                // Swaps the low and high bytes to get ARGB. Continuing the example, 0xFF823322
                // becomes 0xFF223382. GL's row r from the bottom lands on bitmap row h-1-r, so r=0
                // lands on y=1.
                int argb = (p & 0xFF00FF00) | (p & 0xFF) << 16 | (p >> 16) & 0xFF;
                assertEquals("row " + r + " col " + c, Integer.toHexString(argb), Integer.toHexString(bmp.getPixel(c, h - 1 - r)));
            }
        // RESULT_FIRST_USER is reported as "share 2".
        answer(ShareDialog.REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        assertGame("share 2");

        // A later frame must neither read the pixels again nor start another share.
        FacebookShareManip.onDrawFrame(gl);
        idle();
        assertEquals(1, reads[0]);
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void googleLoginReportsTheAccountOrAFailure() {
        GoogleLoginManip.init();
        idle();
        GoogleLoginManip.login();
        // Request code 9003; the email, id and token come back in that order in the report,
        // followed by code 0.
        Intent signIn = answer(9003, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "a@b")
                .putExtra(GoogleSignIn.EXTRA_ID, "1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok"));
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        assertTrue(signIn.getBooleanExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, false));
        GoogleLoginManip.login();
        // An OK result with no account data is reported with empty fields and code 2.
        answer(9003, Activity.RESULT_OK, new Intent());
        assertGame("google a@b,1,tok,0", "google ,,,2");
        GoogleLoginManip.logout();
    }
}
