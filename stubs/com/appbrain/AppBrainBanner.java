// Stand-in for the AppBrain ad SDK's banner: an empty view, as no ad network is here.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context) {
        super(context);
    }
}
