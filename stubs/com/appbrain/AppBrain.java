// Stand-in for the AppBrain ad SDK, which no registry here serves: no ad network here, so
// nothing loads and nothing shows.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain {
    private static final AdService ADS = new AdService();

    public static void init(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }

    public static class AdService {
        /**
         * No interstitial is ever shown.
         */
        public boolean showInterstitial(Activity activity) {
            return false;
        }
    }
}
