/*
 * Runs the shared splash screen and tells it to continue to this app's MainActivity.
 */
package com.branetia.tattoo.art.design.app;

import android.content.Intent;

import com.branetia.design.DesignSplashActivity;

public class SplashActivity extends DesignSplashActivity {

    @Override
    protected Intent getMainIntent() {
        return new Intent(this, MainActivity.class);
    }
}
