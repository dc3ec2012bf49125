/*
 * Runs the shared DesignMainActivity unchanged under this app's package.
 */
package com.branetia.tattoo.art.design.app;

import com.branetia.design.DesignMainActivity;

public class MainActivity extends DesignMainActivity {
}
