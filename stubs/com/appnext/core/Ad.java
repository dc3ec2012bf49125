// Stand-in for the Appnext ad SDK's full-screen ads: no ad network here, so nothing loads and
// nothing shows.
package com.appnext.core;

import android.content.Context;

public class Ad {

    public Ad(Context context, String placementId) {
    }

    public void setMute(boolean mute) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
