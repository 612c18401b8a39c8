package com.fennotix.facebookads;

import com.facebook.ads.AdView;

/**
 * One Facebook banner as FacebookAdsManip keeps it: its id, its margins in the 720x1280 game space,
 * its position, whether it should show, its load state, and whether its view is in the layout.
 */
public class ADData {
    public int id;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int posType;    // 0 bottom, 1 centre, 2 top, anything else placed by the margins
    public int show;       // 1 show, 0 hide
    public int loaded;     // 0 not yet, 1 loaded, 2 failed, 3 failed after an earlier success
    public int add2layout; // 1 once the view has been added to the layout
    public AdView view;

    public ADData() {
    }
}
