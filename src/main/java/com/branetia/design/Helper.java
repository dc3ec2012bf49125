/*
 * Holds app-wide constants (the display name used in the exit dialogs, a base folder name, a
 * second-tab label and the APIKEY string) and builds intents for the image and art-grid
 * activities.
 */
package com.branetia.design;

import android.app.Activity;
import android.content.Intent;

import com.branetia.tattoo.art.design.app.ArtGridActivity;
import com.branetia.tattoo.art.design.app.ImageActivity;

public class Helper {

    public static final String _APP_NAME = "Tattoo Design";
    public static final String _BASE_FOLDER = "Tattoo";

    /**
     * Unlike the other constants this field is not final, so it can be reassigned at runtime.
     */
    public static String APIKEY = "LlqLDyEdHsjqAOssvZgdxSse5vr3nvPT4L5byxOY1CD+NMFDmQ+Sb4af+6NilNNtgS0SQ/Hoa45te+aeLlk0c905pEVMd0RgFlA7aEE1s2a=";


    public static final String _SECOND_TAB = "NAIL ART";

    public static Intent getImageIntent(Activity activity) {
        return new Intent(activity, ImageActivity.class);
    }
    public static Intent getArtGridIntent(Activity activity){
        return new Intent(activity, ArtGridActivity.class);
    }

}
