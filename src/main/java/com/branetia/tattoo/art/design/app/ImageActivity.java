/*
 * Runs the shared DesignImageActivity unchanged under this app's package.
 */
package com.branetia.tattoo.art.design.app;

import com.branetia.design.DesignImageActivity;

public class ImageActivity extends DesignImageActivity {
}
