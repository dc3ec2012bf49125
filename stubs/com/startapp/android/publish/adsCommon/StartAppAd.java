// Stand-in for the StartApp ad SDK: no ad network here, so nothing loads and nothing shows.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
