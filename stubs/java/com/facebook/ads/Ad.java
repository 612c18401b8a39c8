// Stand-in for the Audience Network SDK's Ad: the ad object handed to listener callbacks (the
// project calls nothing on it).
package com.facebook.ads;

public interface Ad {
}
