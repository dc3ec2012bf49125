// Stand-in for the StartApp ad SDK's set-up: there is nothing to set up here.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
