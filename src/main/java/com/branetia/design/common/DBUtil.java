/*
 * Answers whether the device has network access by asking AppBanner.isNetworkAvailable with the
 * given context.
 */
package com.branetia.design.common;

import android.content.Context;

import com.branetia.apps.AppBanner;

public class DBUtil {

    public static boolean isOnline(Context context) {
        return AppBanner.isNetworkAvailable(context);
    }
}
