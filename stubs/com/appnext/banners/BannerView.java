// Stand-in for the Appnext ad SDK's banner: an empty view, as no ad network is here; loadAd
// loads nothing.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerListener(BannerListener bannerListener) {
    }

    public void loadAd(BannerAdRequest request) {
    }
}
