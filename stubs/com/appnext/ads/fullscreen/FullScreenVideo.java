// Stand-in for the Appnext ad SDK's full-screen video: it never loads.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;

public class FullScreenVideo extends Ad {

    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setOrientation(String orientation) {
    }
}
