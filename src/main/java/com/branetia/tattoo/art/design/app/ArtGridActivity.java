/*
 * Runs the shared DesignArtGridActivity unchanged under this app's package.
 */
package com.branetia.tattoo.art.design.app;

import com.branetia.design.DesignArtGridActivity;

public class ArtGridActivity extends DesignArtGridActivity {
}
