/*
 * Checks banner placement across two ad bridges on a fixed 360x640 dp xxhdpi screen. Facebook and
 * AdMob banners are loaded for ids 3 and 4, then the overlays under the content view are scanned
 * to see which banner of each pair is visible.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennotix.admob.AdmobManip;
import com.fennotix.facebookads.FacebookAdsManip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class FacebookBannerTest {

    /** The banners in the overlays, of the given SDK's AdView class. */
    static List<View> banners(ViewGroup content, Class<?> type) {
        // Looks one level down only: direct RelativeLayout children of the content view, then
        // their children of the given class, in child order; the test indexes the result, so that
        // order matters.
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout overlay = (RelativeLayout) content.getChildAt(i);
                for (int j = 0; j < overlay.getChildCount(); j++)
                    if (type.isInstance(overlay.getChildAt(j)))
                        found.add(overlay.getChildAt(j));
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void loadedBannersShowAndAFailedOneGivesItsSlotToAdmob() {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        AdmobManip.init();
        AdmobManip.permission();
        FacebookAdsManip.init();
        // The medium box placement is not of Facebook's form: it fails to load.
        FacebookAdsManip.initConfig(0, 2, "10_1", "10_2", "box", "10_4", 0, 1, 1, 1);
        for (int id = 3; id <= 4; id++) {
            // loadAD returns the id it was given; id 3 passes 0 and id 4 passes 2 as its second
            // argument, and the AdMob banner for each id loads after it.
            assertEquals(id, FacebookAdsManip.loadAD(id, id == 3 ? 0 : 2, 9, 0, 0, 36, 64, 0, 0, 1));
            AdmobManip.loadAD(id, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> facebook = banners(content, com.facebook.ads.AdView.class);
        List<View> admob = banners(content, com.google.android.gms.ads.AdView.class);

        assertEquals(1, FacebookAdsManip.isBannerLoadedById(3));
        assertEquals(1, facebook.size());
        assertEquals(View.VISIBLE, facebook.get(0).getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) facebook.get(0).getLayoutParams();
        // Pixel margins, which depend on the screen qualifiers set on this test.
        assertEquals(Arrays.asList(54, 96), Arrays.asList(lp.leftMargin, lp.topMargin));
        // While the Facebook banner for id 3 shows, the AdMob banner for that id stays invisible.
        assertEquals(View.INVISIBLE, admob.get(0).getVisibility());

        // After its failed load, id 4 reports 2, and the AdMob banner for that id is loaded and
        // visible instead.
        assertEquals(2, FacebookAdsManip.isBannerLoadedById(4));
        assertEquals(1, AdmobManip.isBannerLoadedById(4));
        assertEquals(View.VISIBLE, admob.get(1).getVisibility());

        // Hiding returns 1 and sets GONE, not INVISIBLE, once the looper drains.
        assertEquals(1, FacebookAdsManip.showBannerById(3, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, facebook.get(0).getVisibility());
    }
}
