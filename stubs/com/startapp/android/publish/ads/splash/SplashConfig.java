// Stand-in for the StartApp ad SDK's splash settings; no splash is shown here.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme {
        GLOOMY
    }

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
